/*
 * Shows the daily sign-in progress and the coin tasks, and lets the user claim the sign-in gift.
 * On creation it fetches the task list, which fills the sign-in view, the coin text and the gift
 * button's visibility, and it fetches charge records to mark the first-charge item finished.
 * Tapping the sign item posts a sign-in and, on success, fetches the tasks again so the server's
 * new count drives the view. Tapping the charge item opens the charge screen, and an OK result
 * from it triggers a new charge-record fetch. Once the server reports today as signed, the time is
 * stored under a per-user preference key and RESULT_OK is set for the calling screen.
 */
package cn.ralnoren.voicechat.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.AppPreference;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.TaskInfo;
import cn.ralnoren.voicechat.core.http.entity.pay.OrderRecordInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.GetSignGiftRequester;
import cn.ralnoren.voicechat.core.http.requester.business.TaskRequester;
import cn.ralnoren.voicechat.core.http.requester.pay.ChargeRecordRequester;
import cn.ralnoren.voicechat.core.http.requester.pay.SignRequester;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.view.GetCoinItem;
import cn.ralnoren.voicechat.view.SignView;

import java.util.List;

/**
 * 领金币:每日签到(连续7天可领签到礼物)与任务
 */
public class GetCoinActivity extends BaseActivity {

    /**
     * Consecutive sign-in day count at which the gift button appears; the check is an equality
     * test, so 6 hides the button, 7 shows it and 8 hides it again.
     */
    private static final int SIGN_DAYS = 7;
    /**
     * Gift id and quantity sent with the sign-gift claim request.
     */
    private static final int SIGN_GIFT_ID = 1;
    private static final int SIGN_GIFT_NUM = 1;

    @FindViewById(R.id.activity_get_coin_signview)
    private SignView signView;
    @FindViewById(R.id.activity_get_coin_sign_gift_button)
    private Button signGiftBtn;
    @FindViewById(R.id.activity_get_coin_sign_item)
    private GetCoinItem signItem;
    @FindViewById(R.id.activity_get_coin_charge_item)
    private GetCoinItem chargeItem;

    /**
     * Supplies the current user's id for the per-user sign-date preference key.
     */
    @MyApplication.Manager
    private UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coin);
        // Injection must come before addListener, which calls methods on signItem and chargeItem.
        ViewInjecter.inject(this);
        addListener();
        getTask();
        getChargeRecord();
    }

    private void addListener() {
        signItem.setOnGetCoindItemClickListener(new GetCoinItem.OnGetCoindItemClickListener() {
            @Override
            public void onGetCoindItemClicked() {
                sign();
            }
        });
        chargeItem.setOnGetCoindItemClickListener(new GetCoinItem.OnGetCoindItemClickListener() {
            @Override
            public void onGetCoindItemClicked() {
                // The charge screen's outcome comes back through onActivityResult, which refreshes
                // charge records only on RESULT_OK.
                ChargeActivity.startChargeActivity(GetCoinActivity.this, true);
            }
        });
    }

    //任务数据:连续签到天数,今日是否已签到
    private void getTask() {
        TaskRequester requester = new TaskRequester(new OnResultListener<List<TaskInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<TaskInfo> taskInfos) {
                // Any non-success result shows the failure toast and leaves every view as it was.
                if (baseResult.getResult() != OnResultListener.RESULT_SUCCESS) {
                    showToast(R.string.upload_failed);
                    return;
                }
                // Only tasks of the sign type update the screen and all others are skipped; if
                // several sign entries came back, the last one would set the views.
                for (TaskInfo info : taskInfos) {
                    if (info.getTaskType() == TaskInfo.TASK_TYPE_SIGN) {
                        signView.setSignedDays(info.getTaskCount());
                        signItem.setValue(getString(R.string.get_coin_sign_coin, info.getTaskCoin()));
                        // Example: a task count of 7 shows the gift button, while a count of 6
                        // hides it.
                        signGiftBtn.setVisibility(info.getTaskCount() == SIGN_DAYS ? View.VISIBLE : View.GONE);
                        // A task state of 1 means today is already signed; any other value leaves
                        // the sign item unchanged.
                        if (info.getTaskState() == 1) {
                            setSigned();
                        }
                    }
                }
            }
        });
        requester.doPost();
    }

    //今日已签到:记下签到日期,返回时通知我的页面
    private void setSigned() {
        // The key joins a fixed prefix with the user id, so each account on the device keeps its
        // own sign date, stored as epoch milliseconds.
        AppPreference.setLongValue("key_sign_date_" + userManager.getUser().getUserId(), System.currentTimeMillis());
        signItem.setFinished();
        // Tells the screen that started this one that today's sign-in is recorded; the result is
        // delivered when this activity finishes.
        setResult(RESULT_OK);
    }

    private void sign() {
        SignRequester requester = new SignRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void data) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    showToast("签到成功");
                    // The screen re-fetches tasks instead of editing views locally, so the count,
                    // the gift button and setSigned all follow the server's reply.
                    getTask();
                } else if (baseResult.getMsg() == OnResultListener.MESSAGE_REPEAT_SIGN) {
                    showToast(R.string.me_today_signed);
                } else {
                    showToast(R.string.upload_failed);
                }
            }
        });
        requester.doPost();
    }

    //领取签到礼物
    @OnClick(R.id.activity_get_coin_sign_gift_button)
    public void onClick(View view) {
        // Claims the sign-in gift; the button is hidden only when the claim succeeds.
        GetSignGiftRequester requester = new GetSignGiftRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void data) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    signGiftBtn.setVisibility(View.GONE);
                    showToast("签到礼物已领取");
                } else if (baseResult.getMsg() == OnResultListener.MESSAGE_REPEAT_SIGN) {
                    showToast("签到礼物已领取过了");
                } else {
                    showToast(R.string.operate_failed);
                }
            }
        });
        // Gift id and quantity must be set before doPost, since the request is built when posting.
        requester.giftId = SIGN_GIFT_ID;
        requester.num = SIGN_GIFT_NUM;
        requester.doPost();
    }

    //充值记录:有记录则首次充值已完成
    private void getChargeRecord() {
        ChargeRecordRequester requester = new ChargeRecordRequester(new OnResultListener<List<OrderRecordInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<OrderRecordInfo> orderRecordInfos) {
                // Any non-empty record list counts as a finished first charge; an empty list or a
                // failure leaves the item as it is.
                if (baseResult.getResult() == 0 && orderRecordInfos.size() > 0) {
                    chargeItem.setFinished();
                }
            }
        });
        requester.doPost();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and a cancelled charge, are passed to the base class.
        if (requestCode == ChargeActivity.REQUSTER_CODE_CHARGE && resultCode == RESULT_OK) {
            getChargeRecord();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
