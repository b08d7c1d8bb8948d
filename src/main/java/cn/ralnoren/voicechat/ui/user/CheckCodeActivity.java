/*
 * Second registration step: takes the phone number and plain password from GetCodeActivity's
 * extras, shows a resend countdown driven by the VerifyCodeTimer held by UserManager, and on
 * confirm sends the six-digit code with the MD5 of the password. A successful check returns a User
 * whose id and token log into the NetEase IM SDK. The user's business card then picks the next
 * screen: no card leads to PerfectInfoActivity, an existing card to MainActivity. The timer
 * listener is added in onCreate and removed in onDestroy, and that pairing must stay.
 */
package cn.ralnoren.voicechat.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCard;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.manager.user.BusinessCardManager;
import cn.ralnoren.voicechat.core.manager.user.User;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.core.manager.user.VerifyCodeTimer;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.util.MD5Util;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.main.MainActivity;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class CheckCodeActivity extends BaseActivity {
    public static final String TAG = CheckCodeActivity.class.getSimpleName();
    public static final String EXTRA_DATA_ACCOUNT_NUM = "extra_data_account_num";
    public static final String EXTRA_DATA_PWD = "extra_data_pwd";
    @MyApplication.Manager
    private UserManager userManager;
    @MyApplication.Manager
    private BusinessCardManager businessCardManager;
    @FindViewById(R.id.activity_register_second_step_code_edittext)
    private EditText codeEt;
    /*重新发送验证码*/
    @FindViewById(R.id.activity_register_second_step_timer_textview)
    private TextView timerTv;
    private String accountNum;
    private String pwd;
    /**
     * Filled by checkCode and read by the confirm branch of onClick, so checkCode must run first.
     */
    private String code;

    /**
     * Every timer tick redraws the resend label from the timer's own counts rather than from the
     * values passed in.
     */
    private VerifyCodeTimer.OnVerifyCodeTimeChangeListener onVerifyCodeTimeChangeListener = new VerifyCodeTimer.OnVerifyCodeTimeChangeListener() {

        @Override
        public void onVerifyCodeTimeChange(int currentCount, int maxCount) {
            setSendSmsBtnState();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_second_step);
        ViewInjecter.inject(this);

        initData();

        // The listener is registered before start(60), so it sees the ticks of the countdown for
        // the code that GetCodeActivity just sent.
        userManager.getVerifyCodeTimer().addOnVerifyCodeTimeChangeListener(onVerifyCodeTimeChangeListener);
        setSendSmsBtnState();
        userManager.getVerifyCodeTimer().start(60);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userManager.getVerifyCodeTimer().removeOnVerifyCodeTimeChangeListener(onVerifyCodeTimeChangeListener);
    }

    private void initData() {
        accountNum = this.getIntent().getStringExtra(EXTRA_DATA_ACCOUNT_NUM);
        pwd = this.getIntent().getStringExtra(EXTRA_DATA_PWD);
    }

    private void setSendSmsBtnState() {
        VerifyCodeTimer verifyCodeTimer = userManager.getVerifyCodeTimer();
        // Remaining time is max minus current. With max 60 and current 45 the label reads "15s",
        // and %02d gives "05s" for 5. While counting the button is gray; once the timer stops or
        // reaches zero it turns red and asks for a new code.
        if (verifyCodeTimer.isRunning() && verifyCodeTimer.getMaxCount() - verifyCodeTimer.getCurrentCount() > 0) {
            timerTv.setText(String.format("%02ds", verifyCodeTimer.getMaxCount() - verifyCodeTimer.getCurrentCount()));
            timerTv.setBackgroundResource(R.drawable.bg_gray_round_btn);
        } else {
            timerTv.setText("获取验证码");
            timerTv.setBackgroundResource(R.drawable.bg_red_round_btn);
        }
    }

    @OnClick({R.id.activity_register_second_step_timer_textview, R.id.activity_register_second_step_sure_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_register_second_step_timer_textview:
                // Taps are ignored while the timer runs, so a new code can only be requested after
                // the countdown ends.
                if (userManager.getVerifyCodeTimer().isRunning()) {
                    break;
                }
                // The same UserManager call sends the code in GetCodeActivity and FindPwdActivity.
                userManager.phoneRegister(accountNum, new OnResultListener<Void>() {
                    @Override
                    public void onResult(BaseResult baseResult, Void retData) {
                        if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                            showToast("发送验证码成功!");
                            setSendSmsBtnState();
                            // The label is refreshed first and then a fresh 60-count countdown
                            // starts; the listener keeps it updated from there.
                            userManager.getVerifyCodeTimer().start(60);
                        } else if (baseResult.getResult() == OnResultListener.RESULT_FAILED) {
                            // The server's frequent-operation message gets its own toast; any
                            // other failure falls through to the generic one.
                            if (baseResult.getMsg() == OnResultListener.MESSAGE_OPERATE_FREQUENT) {
                                showToast("1分钟内重复发送验证码!");
                            } else {
                                showToast("发送验证码失败!");
                            }
                        } else {
                            showToast("发送验证码失败!");
                        }
                    }
                });
                break;
            case R.id.activity_register_second_step_sure_button:
                if (checkCode()) {
                    // The password is sent as its MD5 hash, not as the text from the extra.
                    userManager.checkCode(code, accountNum, MD5Util.md5(pwd), new OnResultListener<User>() {
                        @Override
                        public void onResult(BaseResult baseResult, User user) {
                            if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                                // The numeric user id is turned into a string to serve as the IM
                                // account, paired with the NetEase token from the same reply.
                                LoginInfo loginInfo = new LoginInfo("" + user.getUserId(), user.getNeteaseToken());
                                userManager.loginNmi(loginInfo, new RequestCallback<LoginInfo>() {
                                    @Override
                                    public void onSuccess(LoginInfo loginInfo) {
                                        Logger.log(Log.ERROR, TAG + "->loginNmi()->onSuccess()->loginInfo:" + loginInfo);
                                        // The card lookup uses the user held by userManager, not
                                        // the user object passed to this callback.
                                        businessCardManager.getBusinessCard(userManager.getUser().getUserId(), false, new BusinessCardManager.GetBusinessCardStateChangeListener() {
                                            @Override
                                            public void onGetBusinessCardStateChanged(BusinessCard businessCard) {
                                                if (businessCard == null) {
                                                    // This screen is not finished here, so it stays
                                                    // under PerfectInfoActivity; only the path to
                                                    // MainActivity closes it.
                                                    startActivity(new Intent(CheckCodeActivity.this, PerfectInfoActivity.class));
                                                } else {
                                                    startActivity(new Intent(CheckCodeActivity.this, MainActivity.class));
                                                    finish();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed(int i) {
                                        // Server registration has already succeeded by this point;
                                        // an IM login failure only shows a toast and leaves the
                                        // user here to tap confirm again.
                                        Logger.log(Log.ERROR, TAG + "->loginNmi()->onFailed()->i:" + i);
                                        showToast("登录失败,请重试");
                                    }

                                    @Override
                                    public void onException(Throwable throwable) {
                                        Logger.log(Log.ERROR, TAG + "->loginNmi()->onException()");
                                        showToast("登录失败,请重试");
                                    }
                                });

                            } else {
                                showToast("注册失败!");
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Accepts only a trimmed code of exactly six characters: empty input gets one toast, any other
     * length another, and both return false.
     */
    private boolean checkCode() {
        code = codeEt.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            showToast("请输入验证码");
        } else if (code.length() != 6) {
            showToast("您输入的验证码");
        } else {
            return true;
        }
        return false;
    }


}
