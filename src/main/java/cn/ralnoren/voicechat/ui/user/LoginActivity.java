/*
 * Signs a user in with an account and password or through the WeChat or QQ platform, then routes
 * to the main screen or to profile completion. Both paths run the same sequence: a server login
 * that returns a User, then an instant-messaging login via loginNmi with that user's id and token,
 * then a business card lookup whose result picks the next screen. Password login goes through
 * login(). Platform logins reach thirdLogin() from loginCallBack or, for QQ, from the IUiListener
 * methods fed by onActivityResult. The accountNum and pwd fields are filled by the check methods
 * and read right after by login().
 */
package cn.ralnoren.voicechat.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCard;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.manager.platform.LoginCallBack;
import cn.ralnoren.voicechat.core.manager.platform.ThirdManager;
import cn.ralnoren.voicechat.core.manager.platform.qq.QQHandler;
import cn.ralnoren.voicechat.core.manager.platform.wechat.WeChatHandler;
import cn.ralnoren.voicechat.core.manager.user.BusinessCardManager;
import cn.ralnoren.voicechat.core.manager.user.User;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.util.MD5Util;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.main.MainActivity;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IUiListener so the QQ handler can report its authorization result back to this
 * activity through onComplete, onError and onCancel.
 */
public class LoginActivity extends BaseActivity implements IUiListener {
    @FindViewById(R.id.activity_login_phonenum_edittext)
    private EditText phoneNumEt;
    @FindViewById(R.id.activity_login_pwd_edittext)
    private EditText pwdEt;

    /**
     * Not assigned in this class; filled through the MyApplication.Manager annotation and used by
     * every login path.
     */
    @MyApplication.Manager
    private UserManager userManager;
    @MyApplication.Manager
    private BusinessCardManager businessCardManager;
    @MyApplication.Manager
    private ThirdManager thirdManager;

    private final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Set by checkAccountNum and checkPwd as a side effect of validation; login() reads them, so
     * the checks must run first.
     */
    private String accountNum;
    private String pwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, since Android only accepts
        // window features before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_login);
        // Injection runs after the layout is set, so the ids in the FindViewById and OnClick
        // annotations can be found in it.
        ViewInjecter.inject(this);
    }

    /**
     * One handler for every id listed in the annotation; the root id falls through to default and
     * does nothing.
     */
    @OnClick({R.id.activity_login_register_button, R.id.activity_login_fogert_pwd_text, R.id.activity_login_sure_button, R.id.activity_login_wechat_button, R.id.activity_login_qq_button, R.id.activity_login_root})
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.activity_login_register_button:
                startActivity(new Intent(this, GetCodeActivity.class));
                break;
            case R.id.activity_login_fogert_pwd_text:
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            case R.id.activity_login_sure_button:
                login();
                break;
            case R.id.activity_login_wechat_button:
                // Platform id 2 is the one whose handler is a WeChatHandler; the app-installed
                // check shows a toast instead of starting the login.
                WeChatHandler weChatHandler = (WeChatHandler) thirdManager.getThirdPlatform(2);
                if (!weChatHandler.getIWXAPI().isWXAppInstalled()) {
                    showToast("设备未安装微信，无法使用微信登录功能");
                } else {
                    thirdManager.login(2, this, loginCallBack);
                }
                break;
            case R.id.activity_login_qq_button:
                QQHandler qqHandler = (QQHandler) thirdManager.getThirdPlatform(1);
                // Registering this activity as the QQ listener routes the QQ SDK result to
                // onComplete, onError and onCancel here, alongside the loginCallBack given to
                // thirdManager.login.
                qqHandler.setIUiListener(this);
                thirdManager.login(1, this, loginCallBack);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the QQ SDK, which dispatches QQ authorization results to this
        // activity's IUiListener methods.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    private void login() {
        // Short-circuit order: when the account is empty, checkPwd is not run, so only one toast
        // shows and pwd keeps its previous value.
        if (checkAccountNum() && checkPwd()) {
            final ProgressDialog progressDialog = createProgressDialog("登录中...");
            // Only the MD5 digest of the trimmed password is sent to the server.
            userManager.login(accountNum, MD5Util.md5(pwd), new OnResultListener<User>() {
                @Override
                public void onResult(BaseResult baseResult, User user) {
                    if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                        // The numeric user id becomes the string account for the instant-messaging
                        // login, paired with the token returned by the server login.
                        final LoginInfo loginInfo = new LoginInfo(user.getUserId() + "", user.getNeteaseToken());
                        userManager.loginNmi(loginInfo, new RequestCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(LoginInfo loginInfo) {
                                // The dialog closes once the instant-messaging login succeeds,
                                // before the business card request returns.
                                progressDialog.cancel();
                                businessCardManager.getBusinessCard(userManager.getUser().getUserId(), false, new BusinessCardManager.GetBusinessCardStateChangeListener() {
                                    @Override
                                    public void onGetBusinessCardStateChanged(BusinessCard businessCard) {
                                        // A null card means no profile yet, so the user goes to
                                        // PerfectInfoActivity. This activity is not finished and
                                        // stays on the stack, where PerfectInfoActivity later
                                        // clears it with its task flags.
                                        if (businessCard == null) {
                                            startActivity(new Intent(LoginActivity.this, PerfectInfoActivity.class));
                                        } else {
                                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                            // The key_action extra marks this start of
                                            // MainActivity as a user change; finish() removes the
                                            // login screen.
                                            intent.putExtra("key_action", "action_change_user");
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int code) {
                                progressDialog.cancel();
                                showToast("登录失败,请重试");
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                progressDialog.cancel();
                                showToast("登录失败,请重试");
                            }
                        });
                    } else {
                        // Each known failure message gets its own toast, any other message falls
                        // back to a generic one, and the dialog is closed in every case.
                        if (baseResult.getMsg() == OnResultListener.MESSAGE_ACCOUNT_NOT_EXIT) {
                            showToast("帐号不存在");
                        } else if (baseResult.getMsg() == OnResultListener.MESSAGE_ACCOUNT_NOT_ACTIVE) {
                            showToast("帐号未激活");
                        } else if (baseResult.getMsg() == OnResultListener.MESSAGE_ACCOUNT_PWD_ERROR) {
                            showToast("帐号或密码错误");
                        } else {
                            showToast("登录失败");
                        }
                        progressDialog.cancel();
                    }
                }
            });
        }
    }

    /**
     * Trims the phone field into accountNum and rejects only an empty value; no format check is
     * made.
     */
    private boolean checkAccountNum() {
        boolean isValied = true;
        accountNum = phoneNumEt.getText().toString().trim();
        if ("".equals(accountNum)) {
            showToast("请输入正确的手机号码");
            isValied = false;
        }
        return isValied;
    }

    private boolean checkPwd() {
        boolean isValied = true;
        pwd = pwdEt.getText().toString().trim();
        // A trimmed password shorter than six characters fails; for example " abc12 " trims to
        // "abc12", length 5, and is rejected.
        if ("".equals(pwd) || pwd.length() < 6) {
            showToast("请输入正确的密码");
            isValied = false;
        }
        return isValied;
    }

    /**
     * Receives platform login outcomes from thirdManager; on success the platform's user id and
     * platform number go to thirdLogin.
     */
    private LoginCallBack loginCallBack = new LoginCallBack() {
        @Override
        public void onResult(int platform, boolean success, String userId) {
            Logger.log(0, TAG + "->onResult()->platform:" + platform + ", isSuccess:" + success);
            if (success) {
                thirdLogin(userId, platform);
            } else {
                showToast("登录失败,请重试");
            }
        }
    };

    @Override
    public void onComplete(Object response) {
        Logger.log(0, TAG + "->onComplete");
        try {
            // The openid in the QQ JSON response is used as the user id for platform 1. A missing
            // or empty openid shows a failure toast, and a parse error is only printed.
            JSONObject result = new JSONObject(response.toString());
            String openId = result.optString("openid", "");
            if (!StringUtils.isEmpty(openId)) {
                thirdLogin(openId, 1);
            } else {
                showToast("登录失败,请重试");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {
        showToast("登录失败,请重试");
    }

    @Override
    public void onCancel() {
        showToast("登录取消");
    }

    /**
     * Mirrors the success path of login() for platform accounts but also requires a non-null user;
     * every failure branch closes the dialog before its toast.
     */
    private void thirdLogin(String userId, final int platform) {
        final ProgressDialog progressDialog = createProgressDialog("登录中...");
        userManager.thirdLogin(userId, platform, new OnResultListener<User>() {
            @Override
            public void onResult(BaseResult baseResult, User user) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS && user != null) {
                    final LoginInfo loginInfo = new LoginInfo(user.getUserId() + "", user.getNeteaseToken());
                    userManager.loginNmi(loginInfo, new RequestCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            progressDialog.cancel();
                            businessCardManager.getBusinessCard(userManager.getUser().getUserId(), false, new BusinessCardManager.GetBusinessCardStateChangeListener() {
                                @Override
                                public void onGetBusinessCardStateChanged(BusinessCard businessCard) {
                                    if (businessCard == null) {
                                        startActivity(new Intent(LoginActivity.this, PerfectInfoActivity.class));
                                    } else {
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        intent.putExtra("key_action", "action_change_user");
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code) {
                            progressDialog.cancel();
                            showToast("登录失败,请重试");
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            progressDialog.cancel();
                            showToast("登录失败,请重试");
                        }
                    });
                } else {
                    progressDialog.cancel();
                    showToast("登录失败,请重试");
                }
            }
        });
    }
}
