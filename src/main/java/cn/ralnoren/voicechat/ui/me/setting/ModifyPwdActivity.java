/*
 * Lets the signed-in user change their password. A click on the modify button validates the three
 * fields in order: old password present and at least six characters, new password present,
 * confirmation equal to the new one. It stops at the first failure with a toast. If all pass, it
 * shows a progress dialog and posts a request carrying the user's account token and MD5 hashes of
 * the old and confirmed passwords. The screen closes only on a success result.
 */
package cn.ralnoren.voicechat.ui.me.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.user.ModifyPwdRequester;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.util.MD5Util;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

public class ModifyPwdActivity extends BaseActivity {

    private final String TAG = ModifyPwdActivity.class.getSimpleName();

    /**
     * Marked for the application's manager lookup; nothing here assigns it, yet modifyPwd reads
     * the current user from it.
     */
    @MyApplication.Manager
    private UserManager userManager;

    @FindViewById(R.id.activity_modify_pwd_old_pwd_edittext)
    private EditText oldPwdEt;
    @FindViewById(R.id.activity_modify_pwd_new_pwd_edittext)
    private EditText newPwdEt;
    @FindViewById(R.id.activity_modify_pwd_sure_new_pwd_edittext)
    private EditText newPwdSureEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);

        ViewInjecter.inject(this);
    }



    @OnClick({R.id.activity_modify_pwd_modify_button})
    public void onClick(View view) {
        // Only the modify button is registered in the annotation, so this switch has a single
        // case.
        switch (view.getId()) {
            case R.id.activity_modify_pwd_modify_button:
                modifyPwd();
                break;

        }
    }

    private void modifyPwd() {
        String oldPwd = oldPwdEt.getText().toString();
        if (StringUtils.isEmpty(oldPwd)) {
            showToast("请输入旧密码");
            return;
        } else if (oldPwd.length() < 6) {
            showToast("旧密码输入错误,请重新输入!");
            return;
        }
        String newPwd = newPwdEt.getText().toString();
        // The new password has no length rule here; any non-empty value, such as "a", passes.
        if (StringUtils.isEmpty(newPwd)) {
            showToast("请输入新密码");
            return;
        }
        String newPwdSure = newPwdSureEt.getText().toString();
        // The comparison is exact, so a trailing space in only one field counts as a mismatch.
        if (!newPwd.equals(newPwdSure)) {
            showToast("两次输入的密码不一致,请重试!");
            return;
        }

        // Created only after every check passes, so a rejected input never shows a dialog.
        final ProgressDialog progressDialog = createProgressDialog("数据上传中,请稍候...");
        ModifyPwdRequester requester = new ModifyPwdRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                // Cancelled first so the dialog closes for both outcomes.
                progressDialog.cancel();
                Logger.logI(Log.ERROR, TAG + "->modifyPwd()->修改密码" + (baseResult.getResult() == OnResultListener.RESULT_SUCCESS ? "成功" : "失败"));
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    showToast("密码成功");
                    // Only success finishes the screen; on failure the inputs stay so the user can
                    // retry.
                    finish();
                } else {
                    showToast("密码修改失败,请重试!");
                }
            }
        });
        requester.accountNum = userManager.getUser().getNeteaseToken();
        requester.oldPwd = MD5Util.md5(oldPwd);
        // At this point newPwdSure equals newPwd because of the check above, so hashing either
        // gives the same value.
        requester.userPwd = MD5Util.md5(newPwdSure);
        // All request fields are assigned before doPost so they are set when the post is sent.
        requester.doPost();
    }

}
