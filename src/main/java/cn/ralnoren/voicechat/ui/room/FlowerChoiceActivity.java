/*
 * Lets the user scatter flowers in a room. It shows the coin balance, takes a recipient count and
 * a message, and posts a strew-flower request. On success it returns the package id and the
 * message to the caller with RESULT_OK. The room id comes in through an intent extra. The charge
 * link opens the charge screen, and the balance is reloaded when that screen returns with
 * REQUSTER_CODE_CHARGE.
 */
package cn.ralnoren.voicechat.ui.room;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.user.UserAccount;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.StrewFlowerRequester;
import cn.ralnoren.voicechat.core.http.requester.pay.UserAccountRequester;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.me.ChargeActivity;
import cn.ralnoren.voicechat.view.EditItem;

import java.util.List;

public class FlowerChoiceActivity extends BaseActivity {

    /**
     * 房间Id
     */
    public static final String EXTAR_DATA_ROOM_ID = FlowerChoiceActivity.class.getCanonicalName() + ".extra_data_room_id";
    /**
     * 打赏包Id
     */
    public static final String EXTAR_DATA_PACK_ID = FlowerChoiceActivity.class.getCanonicalName() + ".extra_data_pack_id";
    /**
     * 打赏留言
     */
    public static final String EXTAR_DATA_REMARK = FlowerChoiceActivity.class.getCanonicalName() + ".extra_data_remark";

    /**
     * Sent as the gift id of every strew request built here.
     */
    public static final int RANDOM_GIFT_ID = 100000;
    /**
     * Shares the charge screen's request code so onActivityResult can recognise its return.
     */
    public static final int REQUSTER_CODE_CHARGE = ChargeActivity.REQUSTER_CODE_CHARGE;

    @FindViewById(R.id.activity_flower_choice_people_item)
    private EditItem peopleItem;
    @FindViewById(R.id.activity_flower_choice_price_item)
    private EditItem priceItem;
    @FindViewById(R.id.activity_flower_choice_balance_textview)
    private TextView balanceTv;
    @FindViewById(R.id.activity_flower_choice_message_edittext)
    private EditText messageEt;

    /**
     * Read from the intent in initData, and 0 when the extra is missing.
     */
    private int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_choice);
        ViewInjecter.inject(this);
        initData();
        getBalance();
    }

    private void getBalance() {
        // Shows 0 until the account request succeeds. If the request fails, the 0 stays.
        balanceTv.setText(getString(R.string.room_my_coin, 0));
        UserAccountRequester requester = new UserAccountRequester(new OnResultListener<List<UserAccount>>() {
            @Override
            public void onResult(BaseResult baseResult, List<UserAccount> userAccounts) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    // Only the first account's buyCoin is shown.
                    balanceTv.setText(getString(R.string.room_my_coin, userAccounts.get(0).getBuyCoin()));
                }
            }
        });
        requester.doPost();
    }

    // 初始化数据
    private void initData() {
        roomId = getIntent().getIntExtra(EXTAR_DATA_ROOM_ID, 0);
    }

    @OnClick({R.id.activity_flower_choice_sure_button, R.id.activity_flower_choice_charge_textview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_flower_choice_sure_button:
                swtrewFlower();
                break;
            case R.id.activity_flower_choice_charge_textview:
                // 充值
                ChargeActivity.startChargeActivity(FlowerChoiceActivity.this, true);
                break;
        }
    }

    // 派送鲜花
    private void swtrewFlower() {
        // An empty entry, text that cannot be parsed, and 0 all end in the same toast. For
        // example, "abc" becomes 0 and is rejected.
        int peopleNum;
        String peopleNumStr = peopleItem.getInputText();
        if (StringUtils.isEmpty(peopleNumStr)) {
            showToast("请输入领取人数");
        } else {
            try {
                peopleNum = Integer.valueOf(peopleNumStr);
            } catch (NumberFormatException e) {
                // 无法解析(如超出范围)的人数按未输入处理
                peopleNum = 0;
            }
            if (peopleNum == 0) {
                showToast("请输入领取人数");
            } else {
                final String remark = messageEt.getText().toString();
                if (StringUtils.isEmpty(remark)) {
                    showToast("请输入撒花留言");
                } else {
                    // The dialog is cancelled first in the callback, whatever the result.
                    final ProgressDialog progressDialog = createProgressDialog(getString(R.string.uploading_data));
                    StrewFlowerRequester requester = new StrewFlowerRequester(new OnResultListener<String>() {
                        @Override
                        public void onResult(BaseResult baseResult, String packageId) {
                            progressDialog.cancel();
                            if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                                // The keyboard is hidden before the activity finishes. The caller
                                // gets the package id returned by the server together with the
                                // message that was sent.
                                hideSoftInput(messageEt);
                                Intent intent = new Intent();
                                intent.putExtra(EXTAR_DATA_PACK_ID, packageId);
                                intent.putExtra(EXTAR_DATA_REMARK, remark);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                showToast(R.string.operate_failed);
                            }
                        }
                    });
                    requester.roomId = roomId;
                    requester.total = peopleNum;
                    requester.remark = remark;
                    // The server request carries the room from the intent, the parsed count, the
                    // raw message and the fixed gift id.
                    requester.giftId = RANDOM_GIFT_ID;
                    requester.doPost();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The balance reloads whenever the charge screen returns, whatever its resultCode. Other
        // request codes go to super.
        if (requestCode == REQUSTER_CODE_CHARGE) {
            if (requestCode == REQUSTER_CODE_CHARGE) {
                getBalance();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
