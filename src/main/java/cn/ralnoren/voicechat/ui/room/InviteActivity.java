/*
 * Lets the user pick friends and send each chosen one an invite to a chat room. The room comes in
 * as a serializable Intent extra put there by startInviteActivity. onCreate reads it, asks
 * BusinessCardManager for the current user's own card so its nickname can go into the invites, and
 * fills an InviteAdapter from GetFriendRequester, once at start and again on every pull-down. The
 * adapter keeps the chosen user ids. inviteClick reads them, queues one invite per id through
 * MessageManager, and then closes the screen.
 */
package cn.ralnoren.voicechat.ui.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.FriendInfo;
import cn.ralnoren.voicechat.core.http.entity.room.ChatRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCard;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.GetFriendRequester;
import cn.ralnoren.voicechat.core.manager.message.MessageManager;
import cn.ralnoren.voicechat.core.manager.user.BusinessCardManager;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.view.listview.OnPullRefreshListener;
import cn.ralnoren.voicechat.library.view.listview.PullRefreshView;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

import java.util.List;
import java.util.Map;

/**
 * 邀请好友进入房间
 */
public class InviteActivity extends BaseActivity
{
    /**
     * Key for the ChatRoomInfo extra. startInviteActivity writes it and initData reads it back, so
     * both must use this same constant.
     */
    public static final String EXTRA_DATA_CHAT_ROOM_INFO = InviteActivity.class.getSimpleName() + ".etra_data_chat_room_info";

    @FindViewById(R.id.activity_invite_listview)
    private PullRefreshView listView;

    private InviteAdapter inviteAdapter;

    private ChatRoomInfo chatRoomInfo;

    /**
     * Stays null until the business card callback in initData fires; if the user taps invite
     * before then, the invites carry an empty nickname.
     */
    private BusinessCard myBusinessCard;

    /**
     * None of these three managers is assigned in this class, yet initData calls two of them and
     * inviteClick the third, so they must already be set by the time onCreate runs.
     */
    @MyApplication.Manager
    private BusinessCardManager businessCardManager;

    @MyApplication.Manager
    private MessageManager messageManager;

    @MyApplication.Manager
    private UserManager userManager;

    /**
     * Wraps the room into the Intent under EXTRA_DATA_CHAT_ROOM_INFO, so callers never build the
     * extra themselves.
     */
    public static final void startInviteActivity(Context context, ChatRoomInfo chatRoomInfo)
    {
        Intent intent = new Intent(context, InviteActivity.class);
        intent.putExtra(EXTRA_DATA_CHAT_ROOM_INFO, chatRoomInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // listView is only set through the FindViewById injection, so this call must come before
        // initAdapter and initRefreshLayout use it.
        ViewInjecter.inject(this);
        initData();
        // The adapter must exist before initRefreshLayout starts the first request, because the
        // result callback writes into inviteAdapter.
        initAdapter();
        initRefreshLayout();
    }

    private void initData()
    {
        chatRoomInfo = (ChatRoomInfo) getIntent().getSerializableExtra(EXTRA_DATA_CHAT_ROOM_INFO);
        // The callback may fire after this method returns, so myBusinessCard can still be null for
        // a short time after onCreate.
        businessCardManager.getBusinessCard(userManager.getUser().getUserId(), false, new BusinessCardManager.GetBusinessCardStateChangeListener()
        {
            @Override
            public void onGetBusinessCardStateChanged(final BusinessCard businessCard)
            {
                myBusinessCard = businessCard;
            }
        });
    }

    private void initAdapter()
    {
        inviteAdapter = new InviteAdapter(this);
        listView.setAdapter(inviteAdapter);
    }

    private void initRefreshLayout()
    {
        listView.setOnPullRefreshListener(new OnPullRefreshListener()
        {
            @Override
            public void onPullDownRefresh(PullRefreshView pullRefreshView)
            {
                getFriends();
            }
        });
        // Shows the refresh indicator for the first load. The result callback clears it with
        // stopPullRefresh on success and on failure alike.
        listView.startPullRefresh();
        getFriends();
    }

    private void getFriends()
    {
        GetFriendRequester requester = new GetFriendRequester(new OnResultListener<List<FriendInfo>>()
        {
            @Override
            public void onResult(BaseResult result, List<FriendInfo> data)
            {
                // On failure the adapter keeps whatever list it already had and only a toast is
                // shown; the indicator is stopped in both branches.
                if (result.getResult() == OnResultListener.RESULT_SUCCESS)
                {
                    inviteAdapter.setData(data);
                } else
                {
                    showToast(R.string.upload_failed);
                }
                listView.stopPullRefresh();
            }
        });
        requester.tokenDt = "0";
        requester.doPost();
    }

    public void inviteClick(View view)
    {
        // With nothing chosen the screen stays open and only shows a toast.
        if (inviteAdapter.getChoiceMember().size() == 0)
        {
            showToast(getString(R.string.room_friend_list_empty));
        } else
        {
            Map<Integer, Integer> choiceMember = inviteAdapter.getChoiceMember();
            // Keys are friend user ids. For example, two chosen friends give two
            // addChatInviteMessage calls with the same room id, room name and sender nickname,
            // then one success toast and finish.
            for (Map.Entry<Integer, Integer> entry : choiceMember.entrySet())
            {
                messageManager.addChatInviteMessage(entry.getKey(), chatRoomInfo.getRoom().getRoomId(),
                        (myBusinessCard == null) ? "" : myBusinessCard.getNickName(),
                        chatRoomInfo.getRoom().getRoomName());
            }
            showToast(getString(R.string.room_send_invite_success));
            finish();
        }
    }
}
