/*
 * Shows the user's friends in three stacked sections, starred, offline and online, each built as a
 * plain LinearLayout of inflated rows rather than through an adapter. onCreate sends two
 * independent requests. The full friend list feeds both the starred section, filtered by friend
 * type, and the offline section, while the online request fills the online section. Each row gets
 * its avatar, name, sex icon, age and location from UserInfoDisplayer keyed by the friend's user
 * id, and tapping a row opens that user's profile. Two header entries open the new-friends and
 * online-chat screens.
 */
package cn.ralnoren.voicechat.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.Constants;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.FriendInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.GetFriendRequester;
import cn.ralnoren.voicechat.core.http.requester.business.GetOnlineFriendRequester;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendsActivity extends BaseActivity {
    private final String TAG = FriendsActivity.class.getSimpleName();
    @FindViewById(R.id.activity_friends_offline_list_layout)
    private LinearLayout offlineListLl;
    @FindViewById(R.id.activity_friends_offline_empty_layout)
    private LinearLayout offlineEmptyLl;
    @FindViewById(R.id.activity_friends_online_list_layout)
    private LinearLayout onlineListLl;
    @FindViewById(R.id.activity_friends_online_empty_layout)
    private LinearLayout onlineEmptyLl;
    @FindViewById(R.id.activity_friends_star_list_layout)
    private LinearLayout starListLl;
    @FindViewById(R.id.activity_friends_star_empty_layout)
    private LinearLayout starEmptyLl;
    /**
     * Comes through the Manager annotation and is not assigned here; it fills the user fields of
     * every row in all three sections.
     */
    @MyApplication.Manager
    private UserInfoDisplayer userInfoDisplayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        // Must run before the requests are sent, since their callbacks write into the injected
        // layouts.
        ViewInjecter.inject(this);
        // The two requests are independent and may answer in either order, because each callback
        // touches only its own sections.
        getAllFriends();
        getOnlineFriends();
    }

    private void getAllFriends() {
        GetFriendRequester getFriendRequester = new GetFriendRequester(new OnResultListener<List<FriendInfo>>() {
            @Override
            public void onResult(BaseResult result, List<FriendInfo> friendInfos) {
                // The list is logged before the result code is checked, so it is logged on failure
                // too.
                Logger.log(Log.WARN, TAG + "->getAllFriends()->friendInfos:" + friendInfos);
                // On failure nothing is changed, so the sections keep whatever the layout showed
                // before.
                if (result.getResult() == OnResultListener.RESULT_SUCCESS) {
                    // Starred friends are copied by friend type into a new list. The full,
                    // unfiltered list still goes to the offline section, so a starred friend
                    // appears in both.
                    List<FriendInfo> starList = new ArrayList<>();
                    for (FriendInfo info : friendInfos) {
                        if (info.getFriendType() == Constants.FriendType.FRIEND_TYPE_STAR)
                            starList.add(info);
                    }
                    addStarFriends(starList);
                    addOfflineFriends(friendInfos);
                }
            }
        });
        // The token field is set to "0" before posting, and the request is sent only after its
        // fields are filled.
        getFriendRequester.tokenDt = "0";
        getFriendRequester.doPost();
    }

    private void getOnlineFriends() {
        GetOnlineFriendRequester getOnlineFriendRequester = new GetOnlineFriendRequester(new OnResultListener<List<FriendInfo>>() {
            @Override
            public void onResult(BaseResult result, List<FriendInfo> friendInfos) {
                Logger.log(Log.WARN, TAG + "->getOnlineFriends()->friendInfos:" + friendInfos);
                if (result.getResult() == OnResultListener.RESULT_SUCCESS) {
                    addOnlineFriends(friendInfos);
                }
            }
        });
        getOnlineFriendRequester.doPost();
    }

    /**
     * An empty list only turns on the placeholder. Otherwise the placeholder is hidden, old rows
     * are removed and one row is inflated per friend, in list order.
     */
    private void addStarFriends(List<FriendInfo> friendInfos) {
        if (friendInfos.size() == 0)
            starEmptyLl.setVisibility(View.VISIBLE);
        else {
            starEmptyLl.setVisibility(View.GONE);
            // Clearing first keeps a repeated call from stacking a second copy of the rows.
            starListLl.removeAllViews();
            for (int i = 0; i < friendInfos.size(); i++) {
                final FriendInfo info = friendInfos.get(i);
                // Inflated with a null parent, so the root's XML layout parameters are not applied
                // and the LinearLayout supplies its own on addView.
                View itemView = getLayoutInflater().inflate(R.layout.item_friends_list, null);
                AsyncImageView avatar = (AsyncImageView) itemView.findViewById(R.id.item_friends_list_avatar);
                TextView name = (TextView) itemView.findViewById(R.id.item_friends_list_name);
                ImageView sex = (ImageView) itemView.findViewById(R.id.item_friends_list_sex);
                TextView age = (TextView) itemView.findViewById(R.id.item_friends_list_age);
                TextView location = (TextView) itemView.findViewById(R.id.item_friends_list_location);
                View divider = itemView.findViewById(R.id.item_friends_list_divider);
                // The displayer is given the friend's user id and the row's five views and fills
                // them itself; this method never sets their contents.
                UserInfoDisplayer.DisplayParams params = new UserInfoDisplayer.DisplayBuilder(info.getToUserId())
                        .setAvatarView(avatar)
                        .setNickNameView(name)
                        .setSexIconView(sex)
                        .setAgeView(age)
                        .setLocationView(location)
                        .build();
                userInfoDisplayer.display(params);
                // info is declared per iteration and final, so each click listener keeps the
                // friend of its own row.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserInfoActivity.startUserInfoActivity(FriendsActivity.this, info.getToUserId());
                    }
                });
                // The divider is hidden only under the last row: for 3 friends, rows 0 and 1 keep
                // theirs and row 2 hides it.
                if (i == friendInfos.size() - 1)
                    divider.setVisibility(View.GONE);
                starListLl.addView(itemView);
            }
        }
    }

    /**
     * Same row building as the starred section, here applied to the list from getOnlineFriends.
     */
    private void addOnlineFriends(List<FriendInfo> friendInfos) {
        if (friendInfos.size() == 0)
            onlineEmptyLl.setVisibility(View.VISIBLE);
        else {
            onlineEmptyLl.setVisibility(View.GONE);
            onlineListLl.removeAllViews();
            for (int i = 0; i < friendInfos.size(); i++) {
                final FriendInfo info = friendInfos.get(i);
                View itemView = getLayoutInflater().inflate(R.layout.item_friends_list, null);
                AsyncImageView avatar = (AsyncImageView) itemView.findViewById(R.id.item_friends_list_avatar);
                TextView name = (TextView) itemView.findViewById(R.id.item_friends_list_name);
                ImageView sex = (ImageView) itemView.findViewById(R.id.item_friends_list_sex);
                TextView age = (TextView) itemView.findViewById(R.id.item_friends_list_age);
                TextView location = (TextView) itemView.findViewById(R.id.item_friends_list_location);
                View divider = itemView.findViewById(R.id.item_friends_list_divider);
                UserInfoDisplayer.DisplayParams params = new UserInfoDisplayer.DisplayBuilder(info.getToUserId())
                        .setAvatarView(avatar)
                        .setNickNameView(name)
                        .setSexIconView(sex)
                        .setAgeView(age)
                        .setLocationView(location)
                        .build();
                userInfoDisplayer.display(params);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserInfoActivity.startUserInfoActivity(FriendsActivity.this, info.getToUserId());
                    }
                });
                if (i == friendInfos.size() - 1)
                    divider.setVisibility(View.GONE);
                onlineListLl.addView(itemView);
            }
        }
    }

    /**
     * Same row building again, fed the whole friend list from getAllFriends.
     */
    private void addOfflineFriends(List<FriendInfo> friendInfos) {
        if (friendInfos.size() == 0)
            offlineEmptyLl.setVisibility(View.VISIBLE);
        else {
            offlineEmptyLl.setVisibility(View.GONE);
            offlineListLl.removeAllViews();
            for (int i = 0; i < friendInfos.size(); i++) {
                final FriendInfo info = friendInfos.get(i);
                View itemView = getLayoutInflater().inflate(R.layout.item_friends_list, null);
                AsyncImageView avatar = (AsyncImageView) itemView.findViewById(R.id.item_friends_list_avatar);
                TextView name = (TextView) itemView.findViewById(R.id.item_friends_list_name);
                ImageView sex = (ImageView) itemView.findViewById(R.id.item_friends_list_sex);
                TextView age = (TextView) itemView.findViewById(R.id.item_friends_list_age);
                TextView location = (TextView) itemView.findViewById(R.id.item_friends_list_location);
                View divider = itemView.findViewById(R.id.item_friends_list_divider);
                UserInfoDisplayer.DisplayParams params = new UserInfoDisplayer.DisplayBuilder(info.getToUserId())
                        .setAvatarView(avatar)
                        .setNickNameView(name)
                        .setSexIconView(sex)
                        .setAgeView(age)
                        .setLocationView(location)
                        .build();
                userInfoDisplayer.display(params);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserInfoActivity.startUserInfoActivity(FriendsActivity.this, info.getToUserId());
                    }
                });
                if (i == friendInfos.size() - 1)
                    divider.setVisibility(View.GONE);
                offlineListLl.addView(itemView);
            }
        }
    }

    /**
     * The OnClick annotation binds this method to the two header layouts, and the switch picks the
     * target screen by view id.
     */
    @OnClick({R.id.activity_friends_someone_to_chat_layout, R.id.activity_friends_new_friends_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_friends_new_friends_layout:
                startActivity(new Intent(this, NewFriendActivity.class));
                break;
            case R.id.activity_friends_someone_to_chat_layout:
                startActivity(new Intent(this, OnlineChatFriendsActivity.class));
                break;
        }
    }
}
