/*
 * Edits the user's nickname on one screen. The current nickname comes in through the intent, and a
 * live counter shows the trimmed length against 6. Saving sends only the nickname field of the
 * business card through the manager, then returns the new name to the caller under the same extra
 * key. An unchanged name closes the screen without a request.
 */
package cn.ralnoren.voicechat.ui.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCardUploadParams;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.manager.user.BusinessCardManager;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

public class SetNickNameActivity extends BaseActivity {
    @FindViewById(R.id.activity_set_nickname_clear_imagebutton)
    private ImageButton clearIb;

    @FindViewById(R.id.actvity_set_nickname_edittext)
    private EditText nicknameEt;

    @FindViewById(R.id.activity_set_nickname_num)
    private TextView numTv;

    @MyApplication.Manager
    private BusinessCardManager businessCardManager;

    /**
     * The nickname as received, used to skip saving when nothing changed; it may be null if the
     * extra is absent.
     */
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nickname);
        ViewInjecter.inject(this);
        initData();
        initView();
        addListener();
    }

    private void initData() {
        nickName = getIntent().getStringExtra(UserInfoEditActivity.EXTRA_DATA_KEY_NICKNAME);
    }

    private void initView() {
        // A null or empty extra shows an empty field.
        nicknameEt.setText(StringUtils.isEmpty(nickName) ? "" : nickName);
    }

    private void addListener() {
        nicknameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text, so an entry of only spaces counts as 0 and hides the
                // clear button.
                int length = nicknameEt.getText().toString().trim().length();
                // Only shows the count against 6; this watcher does not cut the text.
                numTv.setText(length + "/" + 6);
                if (length == 0) {
                    clearIb.setVisibility(View.GONE);
                } else {
                    clearIb.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.activity_set_nickname_clear_imagebutton)

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_set_nickname_clear_imagebutton:
                // Clearing the text fires the watcher, which resets the counter to 0/6 and hides
                // the button.
                nicknameEt.setText("");
                break;
        }
    }

    public void onSaveClick(View view) {
        final String nickName = nicknameEt.getText().toString().trim();
        // The comparison uses the trimmed text; an unchanged name finishes with no result set, so
        // the caller keeps its old value.
        if (nickName.equals(this.nickName)) {
            finish();
            return;
        }
        // An empty name shows a toast and keeps the screen open.
        if (StringUtils.isEmpty(nickName)) {
            showToast(R.string.me_nikename_empty);
            return;
        }
        saveNickName(nickName);
    }

    private void saveNickName(final String nickName) {
        // The dialog is cancelled after the callback on both success and failure.
        final ProgressDialog progressBar = createProgressDialog(getString(R.string.uploading_data));
        BusinessCardUploadParams params = new BusinessCardUploadParams();
        params.setNickName(nickName);
        businessCardManager.updateBusinessCard(params, new OnResultListener() {
            @Override
            public void onResult(BaseResult baseResult, Object o) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    Intent intent = new Intent();
                    // The trimmed name goes back under the same key that brought the old name in.
                    intent.putExtra(UserInfoEditActivity.EXTRA_DATA_KEY_NICKNAME, nickName);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast(R.string.upload_failed);
                }
                progressBar.cancel();
            }
        });
    }


}
