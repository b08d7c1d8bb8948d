/*
 * Settings screen for one friend, identified by a user id passed in the intent. It has a
 * special-follow switch, a blacklist switch and a link to the remark screen. On create it fetches
 * the full friend list and the blacklist, and turns each switch on if this user is found in it.
 * The two requests are independent and may answer in any order. Toggling a switch sends a request:
 * a failed blacklist change flips its switch back, while a failed follow change only shows a
 * toast.
 */
package cn.ralnoren.voicechat.ui.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.Constants;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.FriendInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.AddOrDelBlackRequester;
import cn.ralnoren.voicechat.core.http.requester.business.GetBlackRequester;
import cn.ralnoren.voicechat.core.http.requester.business.GetFriendRequester;
import cn.ralnoren.voicechat.core.http.requester.business.SetFriendTypeRequester;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.view.SwitchItem;

import java.util.List;

public class FriendSettingActivity extends BaseActivity {

    public static final String TAG = FriendSettingActivity.class.getSimpleName();

    /**
     * The key is built from the simple class name. startFriendSettingActivity writes it, and
     * initData reads it.
     */
    public static final String EXTRA_DATA_USER_ID = FriendSettingActivity.class.getSimpleName() + ".extra_data_user_id";

    @FindViewById(R.id.activity_friend_setting_star_item)
    private SwitchItem starItem;
    @FindViewById(R.id.activity_friend_setting_black_item)
    private SwitchItem blackItem;

    // 好友Id
    private int userId;

    public static void startFriendSettingActivity(Context context, int userId) {
        Intent intent = new Intent(context, FriendSettingActivity.class);
        intent.putExtra(EXTRA_DATA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_setting);
        ViewInjecter.inject(this);
        initData();
        // Listeners are attached before the remote loads start, so that later clicks send
        // requests.
        setListener();
        // 获取所有好友
        getAllFriends();
        // 获取黑名单
        getBlackList();
    }

    // 初始化数据
    private void initData() {
        userId = getIntent().getIntExtra(EXTRA_DATA_USER_ID, 0);
        Logger.logI(Log.ERROR, TAG + "->initData()->userId:" + userId);
    }

    // 设置监听器
    private void setListener() {
        starItem.setOnSwitchItemClickListener(new SwitchItem.OnSwitchItemClickListener() {
            @Override
            public void onSwitchItemClicked(boolean isChecked) {
                // 设置关注
                setFriendType(isChecked);
            }
        });

        blackItem.setOnSwitchItemClickListener(new SwitchItem.OnSwitchItemClickListener() {
            @Override
            public void onSwitchItemClicked(boolean isChecked) {
                // 添加/移出黑名单
                addOrDelBlack(isChecked ? AddOrDelBlackRequester.ACT_ADD : AddOrDelBlackRequester.ACT_DEL);
            }
        });
    }

    // 获取所有好友
    private void getAllFriends() {
        GetFriendRequester req = new GetFriendRequester(new OnResultListener<List<FriendInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<FriendInfo> friendInfos) {
                Logger.log(Log.WARN, TAG + "->getAllFriends()->friendInfos:" + friendInfos);
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    // 判断当前好友是否被我关注
                    for (FriendInfo friendInfo : friendInfos) {
                        // The first entry for this user decides the state. If it is not a special
                        // follow, the switch is left as it was.
                        if (friendInfo.getToUserId() == userId) {
                            if (friendInfo.getFriendType() == Constants.FriendType.FRIEND_TYPE_STAR) {
                                // 已经关注此用户
                                starItem.check(true);
                            }
                            break;
                        }
                    }
                }
            }
        });
        req.tokenDt = "0"; // 获取全量数据
        req.doPost();
    }

    // 获取黑名单
    private void getBlackList() {
        GetBlackRequester requester = new GetBlackRequester(new OnResultListener<List<Integer>>() {
            @Override
            public void onResult(BaseResult baseResult, List<Integer> blackUserIds) {
                Logger.logI(Log.ERROR, TAG + "->getBlackList()->baseResult:" + baseResult + ", blackUserIds:" + blackUserIds);
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    for (Integer blackId : blackUserIds) {
                        // Comparing int with Integer unboxes blackId, so values are compared
                        // rather than references.
                        if (userId == blackId) {
                            blackItem.check(true);
                            break;
                        }
                    }
                }
            }
        });
        requester.doPost();
    }

    // 设置好友类型（1-无特殊关系，2-特别关注）
    private void setFriendType(boolean isChecked) {
        // The log reads the switch's current state, while the request uses the isChecked argument.
        Logger.logI(Log.ERROR, TAG + "->setFriendType()->friendType:" + (starItem.isChecked() ? Constants.FriendType.FRIEND_TYPE_STAR : Constants.FriendType.FRIEND_TYPE_COMMON));
        SetFriendTypeRequester requester = new SetFriendTypeRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    showToast("设置成功");
                } else {
                    showToast("设置失败,请重试");
                }
            }
        });
        requester.toUserId = userId;
        // false maps to FRIEND_TYPE_COMMON and true maps to FRIEND_TYPE_STAR.
        requester.friendType = !isChecked ? Constants.FriendType.FRIEND_TYPE_COMMON : Constants.FriendType.FRIEND_TYPE_STAR;
        requester.doPost();
    }

    // 添加/移出黑名单
    private void addOrDelBlack(final int act) {
        Logger.logI(Log.ERROR, TAG + "->addOrDelBlack()->" + (act == AddOrDelBlackRequester.ACT_ADD ? "添加黑名单" : "删除黑名单"));
        AddOrDelBlackRequester requster = new AddOrDelBlackRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                Logger.logI(Log.ERROR, TAG + "->addOrDelBlack()->baseResult:" + baseResult);
                if (baseResult.getResult() != OnResultListener.RESULT_SUCCESS) {
                    // 失败时恢复开关状态
                    blackItem.check(act != AddOrDelBlackRequester.ACT_ADD);
                    showToast("设置失败,请重试");
                }
            }
        });
        requster.toUserId = userId;
        requster.act = act;
        requster.doPost();
    }

    @OnClick({R.id.activity_friend_setting_remarks_item})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_friend_setting_remarks_item:
                // 跳转到 好友备注
                SetFriendRemarkActivity.startSetFriendRemarkActivity(this, userId);
                break;
        }
    }
}
