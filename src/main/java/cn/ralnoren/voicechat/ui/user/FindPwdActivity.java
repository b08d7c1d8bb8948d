/*
 * Password reset screen: the user enters a phone number, requests a verification code, then
 * submits the code with a new password, which is posted MD5-hashed through FindPwdRequester.
 * Requesting a code uses the same UserManager.phoneRegister call as registration, with a progress
 * dialog shown until the reply arrives. No countdown is kept here, so the code button can be
 * tapped again at any time, and a frequent-operation reply from the server gets its own toast.
 */
package cn.ralnoren.voicechat.ui.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.user.FindPwdRequester;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.util.MD5Util;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

public class FindPwdActivity extends BaseActivity {
    private final String TAG = FindPwdActivity.class.getSimpleName();
    @FindViewById(R.id.activity_find_pwd_phonenum_edittext)
    private EditText phoneNumEt;
    @FindViewById(R.id.activity_find_pwd_code_edittext)
    private EditText codeEt;
    @FindViewById(R.id.activity_find_pwd_pwd_edittext)
    private EditText pwdEt;
    @FindViewById(R.id.activity_find_pwd_timer_button)
    private Button timerBtn;

    @MyApplication.Manager
    private UserManager userManager;

    /**
     * Set only by checkAccountNum and used only when requesting a code; the reset request reads
     * the field again.
     */
    private String accountNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        ViewInjecter.inject(this);
    }

    @OnClick({R.id.activity_find_pwd_timer_button, R.id.activity_find_pwd_sure_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_find_pwd_timer_button:
                getCode();
                break;
            case R.id.activity_find_pwd_sure_button:
                findPwd();
                break;
        }
    }

    private void getCode() {
        if (checkAccountNum()) {
            final ProgressDialog pd = createProgressDialog("正在发送验证码");
            userManager.phoneRegister(accountNum, new OnResultListener<Void>() {
                @Override
                public void onResult(BaseResult baseResult, Void retData) {
                    // The dialog is cancelled before the result is examined, so every outcome
                    // closes it.
                    pd.cancel();
                    if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                        showToast("发送验证码成功!");
                    } else if (baseResult.getResult() == OnResultListener.RESULT_FAILED) {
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

        }
    }

    private boolean checkAccountNum() {
        accountNum = phoneNumEt.getText().toString().trim();
        // Only an empty trimmed number is rejected; any other text passes, whatever its format.
        if ("".equals(accountNum)) {
            showToast("请输入正确的手机号码");
        } else {
            return true;
        }
        return false;
    }

    private void findPwd() {
        // The code and password are read untrimmed, unlike the phone number, so surrounding spaces
        // become part of the password that is hashed.
        String code = codeEt.getText().toString();
        if (StringUtils.isEmpty(code)) {
            showToast("请输入验证码!");
        } else {
            String pwd = pwdEt.getText().toString();
            if (StringUtils.isEmpty(pwd)) {
                showToast("请输入密码");
            } else {
                FindPwdRequester requester = new FindPwdRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(BaseResult baseResult, Void retData) {
                        // Logs the whole result at error level through logI.
                        Logger.logI(Log.ERROR, TAG + "->findPwd()->baseResult:" + baseResult);
                        if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                            showToast("密码找回成功,请登录!");
                            // On success the screen closes and the user returns to the previous
                            // screen to log in.
                            finish();
                        } else {
                            showToast("密码找回失败,请重试!");
                        }
                    }
                });
                // The number is read again from the field at submit time rather than taken from
                // accountNum, so it is whatever the field holds now.
                requester.accountNum = phoneNumEt.getText().toString().trim();
                requester.code = code;
                // Hashed with the same MD5Util call that CheckCodeActivity uses for the
                // registration password.
                requester.userPwd = MD5Util.md5(pwd);
                requester.doPost();
            }
        }
    }

}
