/*
 * First registration step: validates the phone number and password, asks the server to send a
 * verification code through UserManager.phoneRegister, and on success opens CheckCodeActivity with
 * both values as extras. The password is passed in plain form here; CheckCodeActivity hashes it
 * only when it submits the code. A progress dialog covers the wait for the send reply.
 */
package cn.ralnoren.voicechat.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

public class GetCodeActivity extends BaseActivity {
    @MyApplication.Manager
    private UserManager userManager;
    @FindViewById(R.id.activity_register_first_step_phonenum_edittext)
    private EditText phoneNumEt;
    @FindViewById(R.id.activity_register_first_step_pwd_edittext)
    private EditText pwdEt;
    private String accountNum;
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_first_step);
        ViewInjecter.inject(this);
    }

    @OnClick({R.id.activity_register_first_step_next_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_register_first_step_next_button:
                // The && short-circuits, so checkPwd runs and shows its toast only once the number
                // passes. Both checks store their trimmed values in the fields that the callback
                // reads.
                if (checkAccountNum() && checkPwd()) {
                    final ProgressDialog pd = createProgressDialog("正在发送验证码");
                    userManager.phoneRegister(accountNum, new OnResultListener<Void>() {
                        @Override
                        public void onResult(BaseResult baseResult, Void retData) {
                            // Cancelled first so the dialog closes on success and on every failure
                            // branch.
                            pd.cancel();
                            if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                                showToast("发送验证码成功!");
                                Intent intent = new Intent(GetCodeActivity.this, CheckCodeActivity.class);
                                intent.putExtra(CheckCodeActivity.EXTRA_DATA_ACCOUNT_NUM, accountNum);
                                intent.putExtra(CheckCodeActivity.EXTRA_DATA_PWD, pwd);
                                // This activity is not finished, so going back from
                                // CheckCodeActivity returns here with the fields still filled in.
                                startActivity(intent);
                            } else if (baseResult.getResult() == OnResultListener.RESULT_FAILED) {
                                // The frequent-operation message gets its own toast; other
                                // failures share the generic one.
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
                break;
        }
    }

    private boolean checkAccountNum() {
        accountNum = phoneNumEt.getText().toString().trim();
        // Only an empty trimmed number is rejected; no format check is made.
        if ("".equals(accountNum)) {
            showToast("请输入正确的手机号码");
        } else {
            return true;
        }
        return false;
    }

    /**
     * The trimmed password must be exactly six characters: "12345" is rejected, and " 123456 " is
     * accepted and stored as "123456".
     */
    private boolean checkPwd() {
        pwd = pwdEt.getText().toString().trim();
        if (StringUtils.isEmpty(pwd)) {
            showToast("请输入密码");
        } else if (pwd.length() != 6) {
            showToast("请输入正确的密码");
        } else {
            return true;
        }
        return false;
    }

}
