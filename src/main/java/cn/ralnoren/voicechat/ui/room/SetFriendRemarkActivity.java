/*
 * Lets the user enter a remark for one friend and save it. Callers start the screen through
 * startSetFriendRemarkActivity, which puts the friend's id in the intent, and initData reads it
 * back in onCreate. A text watcher keeps an "n/6" counter and shows the clear button only while
 * the trimmed text is non-empty; onSaveClick posts the trimmed remark with SetFrindRemarkRequester
 * and closes the screen only when the request succeeds.
 */
package cn.ralnoren.voicechat.ui.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.SetFrindRemarkRequester;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

/**
 * 设置好友备注界面
 */

public class SetFriendRemarkActivity extends BaseActivity {

	@FindViewById(R.id.actvity_set_friend_remark_edittext)
	private EditText remarkEt; // 备注输入框
	@FindViewById(R.id.actvity_set_friend_remark_clear_imagebutton)
	private ImageButton clearIb;
	@FindViewById(R.id.actvity_set_friend_remark_num)
	private TextView numTv; // 设置的备注长度显示

	/**
	 * The intent extra key for the friend's id is this class's simple name.
	 */
	public final static String EXTRA_DATA_USER_ID = SetFriendRemarkActivity.class
			.getSimpleName();

	private final String TAG = SetFriendRemarkActivity.class.getSimpleName();

	private int userId; // 被设置备注的好友的ID

	/**
	 * 调用设置备注界面
	 * 
	 * @param context
	 * @param userId
	 */
	public static void startSetFriendRemarkActivity(Context context, int userId) {
		Intent intent = new Intent(context, SetFriendRemarkActivity.class);
		intent.putExtra(EXTRA_DATA_USER_ID, userId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_friend_remark);

		ViewInjecter.inject(this);

		initData();

		addListener();
	}

	/**
	 * 获取上一界面传过来的用户UserId
	 */
	private void initData() {
		Intent intent = getIntent();
		// Falls back to 0 when the intent carries no id.
		userId = intent.getIntExtra(EXTRA_DATA_USER_ID, 0);
	}

	/**
	 * 输入框添加监听,实时显示当前字数最大值为6
	 */
	private void addListener() {
		remarkEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter counts trimmed text, so "  ab " shows "2/6"; the 6 is fixed text in
				// the counter.
				int length = remarkEt.getText().toString().trim().length();
				numTv.setText(length + "/6");

				// Whitespace-only input counts as empty and hides the clear button.
				if (length == 0) {
					clearIb.setVisibility(View.GONE);
				} else {
					clearIb.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 清空按钮监听
	 * 
	 * @param view
	 */
	@OnClick({ R.id.actvity_set_friend_remark_clear_imagebutton })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actvity_set_friend_remark_clear_imagebutton:
			// Clearing fires afterTextChanged, which resets the counter to "0/6" and hides the
			// clear button.
			remarkEt.setText("");
			break;
		}
	}

	/**
	 * 设置备注保存按钮监听
	 * 
	 * @param view
	 */
	public void onSaveClick(View view) {
		// The remark is trimmed before the empty check and before it is sent, so whitespace-only
		// input is rejected.
		String remark = remarkEt.getText().toString().trim();

		if (StringUtils.isEmpty(remark)) {
			showToast("备注不能为空");
			return;
		}

		Logger.logI(Log.ERROR, TAG + "->设置好友备注->remark:"
				+ remark);

		SetFrindRemarkRequester frindRemarkRequester = new SetFrindRemarkRequester(
				new OnResultListener() {
					@Override
					public void onResult(BaseResult baseResult, Object obj) {
						Logger.logI(Log.ERROR, TAG + "->设置好友备注"
								+ (baseResult.getResult() == OnResultListener.RESULT_SUCCESS ? "成功"
										: "失败"));

						// Success closes the screen; failure keeps it open with the text intact
						// for a retry.
						if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
							showToast("设置成功");
							finish();
						} else {
							showToast("设置失败,请重试!");
						}
					}
				});
		// 被设置备注的好友Id
		frindRemarkRequester.toUserId = userId;
		// 设置的备注
		frindRemarkRequester.remark = remark;
		// The friend id and remark must be set on the requester before doPost is called.
		frindRemarkRequester.doPost();
	}

}
