/*
 * Keeps the signed-in user for the app: it restores the account from preferences at start, and on
 * a successful password login, third-party login or code check it replaces the user, saves it as
 * JSON under key_account_info and asks BusinessCardManager to reload. Once every manager exists, a
 * stored account with a nonzero id is signed in to the NIM service and a location fetch starts.
 * Registration only forwards the server's result. The verify-code countdown is held here as one
 * shared timer.
 */
package cn.ralnoren.voicechat.core.manager.user;

import cn.ralnoren.voicechat.core.AppPreference;
import cn.ralnoren.voicechat.core.BaseManager;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.user.CheckCodeRequester;
import cn.ralnoren.voicechat.core.http.requester.user.LoginRequester;
import cn.ralnoren.voicechat.core.http.requester.user.PhoneRegisterRequester;
import cn.ralnoren.voicechat.core.http.requester.user.ThirdLoginRequester;
import cn.ralnoren.voicechat.core.manager.location.LocationManager;
import cn.ralnoren.voicechat.library.json.JsonHelper;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.util.MD5Util;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager extends BaseManager {

    private final String TAG = UserManager.class.getSimpleName();

    private User user;

    /**
     * Created in onManagerCreate, so getVerifyCodeTimer returns null before that; one instance
     * serves every caller, so all of them see the same countdown.
     */
    private VerifyCodeTimer verifyCodeTimer;

    /**
     * Changed only through setLogin; neither loadUserInfo nor logout touches it, so a restored
     * account reads false here until a login callback succeeds.
     */
    private boolean isLogin = false;

    public VerifyCodeTimer getVerifyCodeTimer() {
        return verifyCodeTimer;
    }

    private List<OnUserStateChangeListener> onUserStateChangeListeners = new ArrayList<>();

    @Override
    public void onManagerCreate(MyApplication application) {
        // The timer's Handler binds to the looper of the thread that runs this method.
        verifyCodeTimer = new VerifyCodeTimer();
        loadUserInfo();
    }

   @Override
   public void onAllManagerCreated() {
      super.onAllManagerCreated();
      // A userId of 0 counts as no saved account; any other id is reused to sign in without asking
      // for credentials.
      if (user.getUserId() != 0) {
         // NIM takes the account as a string, so the numeric id is joined with an empty string,
         // e.g. 10025 becomes "10025", and paired with the saved token.
         LoginInfo loginInfo = new LoginInfo(user.getUserId() + "", user.getNeteaseToken());
         // onAllManagerCreated passes a null callback here, so nothing reports the outcome of this
         // automatic sign-in.
         loginNmi(loginInfo, null);
         MyApplication.getInstance().getManager(LocationManager.class).getLocationOnAppStart();
      }
   }

   public void addOnUserStateChangeListener(OnUserStateChangeListener onUserStateChangeListener) {
        onUserStateChangeListeners.add(onUserStateChangeListener);
    }

    public void removeOnUserStateChangeListener(OnUserStateChangeListener onUserStateChangeListener) {
        onUserStateChangeListeners.remove(onUserStateChangeListener);
    }

    public User getUser() {
        return user;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
        // Only a true value starts a location fetch; passing false just clears the flag.
        if (isLogin) {
            MyApplication.getInstance().getManager(LocationManager.class).getLocationOnAppStart();
        }
    }

    public void loadUserInfo() {
        // Defaults to an empty JSON object when nothing was ever saved; after logout the stored
        // value is an empty string, which the JSONObject constructor rejects, so control lands in
        // the catch branch.
        String accountInfoStr = AppPreference.getStringValue("key_account_info", "{}");
        try {
            JSONObject jsonObject = new JSONObject(accountInfoStr);
            user = JsonHelper.toObject(jsonObject, User.class);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure still leaves a User object in place rather than the old one.
            user = new User();
        }
    }

    public void login(String iphone, String passwd, final OnResultListener<User> resultListener) {
        LoginRequester loginRequester = new LoginRequester(new OnResultListener<User>() {
            @Override
            public void onResult(BaseResult baseResult, User entity) {
                Logger.log(0, TAG + "->login()->baseResult:" + baseResult + ", userInfo:" + entity);
                // A success code with a null entity is handled like a failure: nothing is stored,
                // yet the caller still gets the raw result below.
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS && null != entity) {
                    setLogin(true);
                    user = entity;
                    // loadUserInfo reads this JSON back on the next start, which is how the login
                    // survives a restart.
                    AppPreference.setStringValue("key_account_info", JsonHelper.toJSONObject(entity).toString());
                    MyApplication.getInstance().getManager(BusinessCardManager.class).loadBusinessCard();
                }
                // Runs on both success and failure, so the caller always learns the outcome.
                resultListener.onResult(baseResult, entity);
            }
        });
        loginRequester.accountNum = iphone;
        loginRequester.userPwd = passwd;
        loginRequester.doPost();
    }

    /**
     * The caller supplies only an account and an origin code, not a password.
     */
    public void thirdLogin(String phone, int userOrigin, final OnResultListener<User> resultListener) {
        ThirdLoginRequester thirdLoginRequester = new ThirdLoginRequester(new OnResultListener<User>() {
            @Override
            public void onResult(BaseResult baseResult, User entity) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS && null != entity) {
                    setLogin(true);
                    user = entity;
                    AppPreference.setStringValue("key_account_info", JsonHelper.toJSONObject(entity).toString());
                    MyApplication.getInstance().getManager(BusinessCardManager.class).loadBusinessCard();
                }
                resultListener.onResult(baseResult, entity);
            }
        });
        thirdLoginRequester.accountNum = phone;
        thirdLoginRequester.userOrigin = userOrigin;
        // The request still carries a password, so one is made by hashing a random UUID with MD5;
        // each call produces a different value and nothing keeps it.
        thirdLoginRequester.userPwd = MD5Util.md5(UUID.randomUUID().toString());
        thirdLoginRequester.doPost();
    }

    public void logout() {
       // Clears only the in-memory user and the saved JSON; the NIM session is ended separately
       // through logoutNmi.
       user = new User();
       AppPreference.setStringValue("key_account_info", "");
    }

    /**
     * Same success handling as the other thirdLogin, but the caller chooses the password.
     */
    public void thirdLogin(String accountNum, String userPwd, int userOrigin, final OnResultListener<User> resultListener) {
        ThirdLoginRequester thirdLoginRequester = new ThirdLoginRequester(new OnResultListener<User>() {
            @Override
            public void onResult(BaseResult baseResult, User entity) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS && null != entity) {
                    setLogin(true);
                    user = entity;
                    AppPreference.setStringValue("key_account_info", JsonHelper.toJSONObject(entity).toString());
                    MyApplication.getInstance().getManager(BusinessCardManager.class).loadBusinessCard();
                }
                resultListener.onResult(baseResult, entity);
            }
        });
        thirdLoginRequester.accountNum = accountNum;
        thirdLoginRequester.userPwd = userPwd;
        thirdLoginRequester.userOrigin = userOrigin;
        thirdLoginRequester.doPost();
    }

    /**
     * Only forwards the result and changes no local state; the user becomes logged in only through
     * checkCode or a login call.
     */
    public void phoneRegister(String phone, final OnResultListener<Void> resultListener) {
        PhoneRegisterRequester phoneRegisterRequester = new PhoneRegisterRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void entity) {
                Logger.log(0, TAG + "->phoneRegister()->baseResult:" + baseResult);
                // The result type is Void, so null is the only entity to hand on.
                resultListener.onResult(baseResult, null);
            }
        });
        phoneRegisterRequester.accountNum = phone;
        phoneRegisterRequester.doPost();
    }

    /**
     * Submits the verify code with phone and password; on success it stores the returned user
     * exactly as login does.
     */
    public void checkCode(String verifyCode, String phone, String userPwd, final OnResultListener<User> resultListener) {
        CheckCodeRequester checkCodeRequester = new CheckCodeRequester(new OnResultListener<User>() {
            @Override
            public void onResult(BaseResult baseResult, User entity) {
                Logger.log(0, TAG + "->checkCode()->baseResult:" + baseResult + ", userInfo:" + entity);
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS && null != entity) {
                    setLogin(true);
                    user = entity;
                    AppPreference.setStringValue("key_account_info", JsonHelper.toJSONObject(entity).toString());
                    MyApplication.getInstance().getManager(BusinessCardManager.class).loadBusinessCard();
                }
                resultListener.onResult(baseResult, entity);
            }
        });
        checkCodeRequester.code = verifyCode;
        checkCodeRequester.accountNum = phone;
        checkCodeRequester.userPwd = userPwd;
        checkCodeRequester.doPost();
    }

    public void loginNmi(LoginInfo loginInfo, RequestCallback<LoginInfo> requestCallback) {
        Logger.log(0, TAG + "->loginNmi()->LoginInfo:" + loginInfo);
        // The sign-in runs through the NIM AuthService, and its result goes to whatever callback
        // was given.
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(requestCallback);
    }

    public void logoutNmi() {
        Logger.log(0, TAG + "->logoutNmi()");
        // Ends only the NIM session; the saved account stays until logout is called.
        NIMClient.getService(AuthService.class).logout();
    }
}
