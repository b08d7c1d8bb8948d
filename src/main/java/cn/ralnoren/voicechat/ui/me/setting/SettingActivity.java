/*
 * Settings screen for the signed-in user. It shows the user id and two switches stored in
 * preferences, and links to password change, the blacklist, two web pages and logout. Each switch
 * key is a fixed prefix plus the user id, so every account on the device keeps its own values; a
 * key with no stored value reads as false. Logout clears the user and message state and restarts
 * at the login screen in a fresh task.
 */
package cn.ralnoren.voicechat.ui.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.AppPreference;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.manager.message.MessageManager;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.WebActivity;
import cn.ralnoren.voicechat.ui.user.LoginActivity;
import cn.ralnoren.voicechat.view.SwitchItem;

public class SettingActivity extends BaseActivity {

    /**
     * Both managers are marked for the application's manager lookup; initView reads userManager
     * right after injection, so it must be set by then.
     */
    @MyApplication.Manager
    private UserManager userManager;
    @MyApplication.Manager
    private MessageManager messageManager;

    @FindViewById(R.id.activity_setting_userid_textview)
    private TextView idTv;
    @FindViewById(R.id.activity_setting_msg_notice_item)
    private SwitchItem noticeItem;
    @FindViewById(R.id.activity_setting_room_danmaku_item)
    private SwitchItem danmakuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ViewInjecter.inject(this);
        initView();
        addListener();
    }

    private void initView() {
        // Concatenating an empty string makes the argument text, so the text overload of setText
        // is used.
        idTv.setText(userManager.getUser().getUserId() + "");
        // Example: for user id 1024 the key is "key_msg_notice_1024", and the switch starts off
        // until a true value is stored.
        noticeItem.check(AppPreference.getBooleanValue("key_msg_notice_" + userManager.getUser().getUserId(), false));
        danmakuItem.check(AppPreference.getBooleanValue("key_room_danmaku_" + userManager.getUser().getUserId(), false));
    }

    /**
     * The listeners write back to the same keys initView reads, so the next time the screen opens
     * it shows the last choice.
     */
    private void addListener() {
        noticeItem.setOnSwitchItemClickListener(new SwitchItem.OnSwitchItemClickListener() {
            @Override
            public void onSwitchItemClicked(boolean isOpen) {
                // The user id is read at click time rather than cached, using the same prefix as
                // initView.
                AppPreference.setBooleanValue("key_msg_notice_" + userManager.getUser().getUserId(), isOpen);
            }
        });
        danmakuItem.setOnSwitchItemClickListener(new SwitchItem.OnSwitchItemClickListener() {
            @Override
            public void onSwitchItemClicked(boolean isOpen) {
                AppPreference.setBooleanValue("key_room_danmaku_" + userManager.getUser().getUserId(), isOpen);
            }
        });
    }

    @OnClick({R.id.activity_setting_pwd_item, R.id.activity_setting_black_item, R.id.activity_setting_logout_button, R.id.activity_setting_about_voice_chat_item, R.id.activity_setting_user_notice_item})
    public void onClick(View view) {
        // One Intent serves the navigation cases; the two web cases ignore it and use their own
        // helper.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.activity_setting_pwd_item:
                intent.setClass(this, ModifyPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_setting_black_item:
                intent.setClass(this, BlackListActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_setting_logout_button:
                // User state, the logoutNmi call and local messages are all cleared before
                // navigation, so the login screen starts after the cleanup calls return.
                userManager.logout();
                userManager.logoutNmi();
                messageManager.clearLocalMessage();
                intent.setClass(this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every existing activity in the task,
                // so Back from login cannot reach screens of the logged-out session.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.activity_setting_user_notice_item:
                // Both pages open with a URL from Config and a fixed title.
                WebActivity.startWebViewActivity(this, Config.getHelpNoteUrl(), "用户须知");
                break;
            case R.id.activity_setting_about_voice_chat_item:
                WebActivity.startWebViewActivity(this, Config.getHelpAbountUrl(), "关于66聊吧");
                break;
        }
    }
}
