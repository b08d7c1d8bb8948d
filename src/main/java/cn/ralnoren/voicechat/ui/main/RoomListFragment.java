/*
 * Shows one tab of online rooms in a pull-to-refresh list. For the all-rooms type it adds a header
 * with the user's own room and a banner carousel. The room list, own room and banners each load in
 * two steps: a database read through RoomManager or BannerManager shows any cached data, and its
 * callback passes a token to a network read that replaces that data on success. Tapping a row or
 * the own-room header joins the room's voice channel through AgoraManager. Only after the join
 * succeeds does it open RoomActivity and report the user's host or member state; without an own
 * room, the header opens CreateRoomActivity instead.
 */
package cn.ralnoren.voicechat.ui.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.BannerInfo;
import cn.ralnoren.voicechat.core.http.entity.room.ChatRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.room.OnlineRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.room.RoomHostStateInfo;
import cn.ralnoren.voicechat.core.http.entity.room.RoomMemberStateInfo;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCard;
import cn.ralnoren.voicechat.core.http.requester.FileDownloaderUtil;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.room.RoomHostStateRequester;
import cn.ralnoren.voicechat.core.http.requester.room.RoomMemberStateRequester;
import cn.ralnoren.voicechat.core.manager.business.BannerManager;
import cn.ralnoren.voicechat.core.manager.room.AgoraManager;
import cn.ralnoren.voicechat.core.manager.room.RoomManager;
import cn.ralnoren.voicechat.core.manager.user.BusinessCardManager;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.view.listview.OnPullRefreshListener;
import cn.ralnoren.voicechat.library.view.listview.PullRefreshView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.room.CreateRoomActivity;
import cn.ralnoren.voicechat.ui.room.RoomActivity;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public class RoomListFragment extends Fragment{

    private final String TAG = RoomListFragment.class.getSimpleName();

    /**
     * Request code for CreateRoomActivity, matched again in onActivityResult.
     */
    public static final int REQUESTER_CODE_CREATE_ROOM = 100;
    /**
     * Argument key for the room type this tab lists; when it is absent, ROOM_TYPE_ALL is used.
     */
    public static final String EXTRA_DATA_KEY_ROOM_TYPE = RoomListFragment.class.getName()+"_room_type";
    /**
     * Set in onCreateView. It selects which rooms the manager returns and is copied into
     * joined-room and host-state data.
     */
    private int roomType;

    @FindViewById(R.id.fragment_room_list_rooms_listview)
    private PullRefreshView listView;
    private RoomListAdapter roomListAdapter;

    @MyApplication.Manager
    private RoomManager roomManager;
    private HomeBanner homeBanner;

    /**
     * Header views exist only for ROOM_TYPE_ALL. displayMyRoom and initBanner, which write to
     * them, are reached only through setups made for that type.
     */
    private AsyncImageView myRoomAvatarAiv;
    private TextView myRoomNameTv;
    private TextView myRoomPraiseCountTv;
    private TextView myRoomRankTv;

    /**
     * Kept while the fragment instance lives, so a rebuilt view shows the rows it already has
     * instead of reloading.
     */
    private List<OnlineRoomInfo> onlineRooms = new ArrayList<>();

    /**
     * Null until the own-room lookup finds one; the header click uses it to choose between joining
     * and creating.
     */
    private ChatRoomInfo myChatRoom;

    private List<BannerInfo> allBanners;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_list, container, false);
        ViewInjecter.inject(this, view);
        Bundle bundle = getArguments();
        // getArguments must return a bundle, so the fragment has to be created with arguments or
        // getInt throws on null.
        roomType = bundle.getInt(EXTRA_DATA_KEY_ROOM_TYPE, OnlineRoomInfo.ROOM_TYPE_ALL);

        // Only the all-rooms tab gets the header with the own room and banners.
        if (roomType == OnlineRoomInfo.ROOM_TYPE_ALL) {
            getMyRoomInfo();
            initHeaderView(inflater);
        }

        initAdpater();
        initRefreshLayout();
        // An empty list means nothing has been loaded yet, so the database-then-network load
        // starts; otherwise the rows kept from before are rebound.
        if(onlineRooms.size() == 0){
            getOnlineRoomFromDb();
        }else{
            setData();
        }


        return view;
    }

    private void initHeaderView(LayoutInflater inflater){
        View headerView = inflater.inflate(R.layout.layout_room_list_header, null);

        myRoomAvatarAiv = (AsyncImageView) headerView.findViewById(R.id.layout_room_list_header_myroom_avatar);
        myRoomNameTv = (TextView) headerView.findViewById(R.id.layout_room_list_header_myroom_name_textview);
        myRoomPraiseCountTv = (TextView) headerView.findViewById(R.id.layout_room_list_header_myroom_praise_count_textview);
        myRoomRankTv = (TextView) headerView.findViewById(R.id.layout_room_list_header_myroom_rank_textview);

        homeBanner = (HomeBanner) headerView.findViewById(R.id.layout_room_list_header_banner);

        LinearLayout myRoomLayout = (LinearLayout) headerView.findViewById(R.id.layout_room_list_header_my_room_layout);
        myRoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an own room, a bare OnlineRoomInfo is built for it, with zero audience and
                // online counts and the tab's room type, because no list entry is at hand. Without
                // one, the user is sent to create a room.
                if(myChatRoom != null){
                    OnlineRoomInfo onlineRoom = new OnlineRoomInfo();
                    onlineRoom.setRoomId(myChatRoom.getRoom().getRoomId());
                    onlineRoom.setAudienceCount(0);
                    onlineRoom.setOnlineCount(0);
                    onlineRoom.setRoomType(roomType);
                    joinChannel(myChatRoom, onlineRoom);
                }else{
                    startActivityForResult(new Intent(getActivity(), CreateRoomActivity.class), REQUESTER_CODE_CREATE_ROOM);
                }
            }
        });

        // Banners load once here; pull-to-refresh reloads rooms and the own room but not banners.
        getBannerFromDb();
        listView.addHeaderView(headerView);

    }

    private void initAdpater() {
        roomListAdapter = new RoomListAdapter(getActivity());
        listView.setAdapter(roomListAdapter);

        roomListAdapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<OnlineRoomInfo>() {
            @Override
            public void onAdapterItemClick(int position, OnlineRoomInfo data) {
                // Row details come from the adapter's cache, so a row whose ChatRoomInfo has not
                // arrived yet gives null and joinChannel does nothing.
                joinChannel(roomListAdapter.getChatRoom(data.getRoomId()), data);
            }
        });

    }

    private void getMyRoomInfo(){
        final int userId = MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId();
        // The database callback shows a cached own room if there is one, then passes its token to
        // the network read. On network success that result replaces myChatRoom and the header is
        // redrawn.
        MyApplication.getInstance().getManager(RoomManager.class).getRoomInfoByUserIdFromDb(userId, new RoomManager.GetRoomInfoStateChangeListener() {
            @Override
            public void onGetRoomInfoStateChanged(String token, ChatRoomInfo chatRoom) {
                myChatRoom = chatRoom;

                if(myChatRoom != null){
                    displayMyRoom();
                }

                MyApplication.getInstance().getManager(RoomManager.class).getRoomByUserIdFromNet(userId, token, new OnResultListener<ChatRoomInfo>() {
                    @Override
                    public void onResult(BaseResult baseResult, ChatRoomInfo datas) {
                        if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS){
                            myChatRoom = datas;
                            displayMyRoom();
                        }
                    }
                });
            }
        });
    }

    private void displayMyRoom(){
        // Uses the same avatar naming as the list rows: the room id followed by _room_s.jpg. The
        // praise and hot counts are formatted into string resource templates.
        String url = FileDownloaderUtil.getImgFileUrl(OpTypeConfig.OPTYPE_FS_GET_ROOM_AVATAR, myChatRoom.getRoom().getRoomId()+"_room_s.jpg", "0");
        myRoomAvatarAiv.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
        myRoomNameTv.setText(myChatRoom.getRoom().getRoomName());
        myRoomPraiseCountTv.setText(String.format(getString(R.string.room_myroom_praise_number), myChatRoom.getCount().getPraiseCount()));
        myRoomRankTv.setText(String.format(getString(R.string.room_myroom_rank), myChatRoom.getCount().getHotCount()));
    }

    /**
     * 加入频道
     * @param onlineRoom
     */
    private void joinChannel(final ChatRoomInfo chatRoom, final OnlineRoomInfo onlineRoom){
        // Does nothing unless full room details are present.
        if(chatRoom != null && chatRoom.getRoom() != null){
            // The dialog cannot be cancelled by the user, so it stays until one of the two
            // callbacks below closes it.
            final ProgressDialog progressDialog  = createProgressDialog("正在进入,请稍候...");
            // The channel name is the room id as text, so room 42 joins channel "42".
            MyApplication.getInstance().getManager(AgoraManager.class).joinChannel(chatRoom.getRoom().getRoomId()+"","", new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    super.onJoinChannelSuccess(channel, uid, elapsed);
                    progressDialog.cancel();

                    int userId = MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId();
                    // Users who do not own the room join with local audio muted and speakerphone
                    // off; the owner keeps both.
                    if(chatRoom.getRoom().getUserId() != userId){
                        MyApplication.getInstance().getManager(AgoraManager.class).muteLocalAudioStream(true);
                        MyApplication.getInstance().getManager(AgoraManager.class).setEnableSpeakerphone(false);
                    }

                    // The room opens first; the state report then runs through the business card
                    // lookup and only logs its outcome.
                    toRoom(chatRoom, onlineRoom);
                    submitMemberState(chatRoom);

                }

                @Override
                public void onError(int err) {
                    super.onError(err);
                    progressDialog.cancel();
                    // A failed join shows a toast and leaves the user on the list.
                    Toast.makeText(getActivity(), getString(R.string.room_join_failed), Toast.LENGTH_SHORT).show();
                }
            });


        }

    }

    private void submitMemberState(final ChatRoomInfo chatRoom){

        final int userId = MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId();
        // The user's business card supplies the nickname and sex for the report. Without a card
        // nothing is sent and only a log line is written.
        MyApplication.getInstance().getManager(BusinessCardManager.class).getBusinessCard(userId, false, new BusinessCardManager.GetBusinessCardStateChangeListener() {
            @Override
            public void onGetBusinessCardStateChanged(BusinessCard businessCard) {
                if(businessCard != null){
                    // The owner is reported with a host-state request carrying the room id, the
                    // tab's room type and act type 101. Anyone else gets a member-state request
                    // marked online and attending.
                    if(chatRoom.getRoom().getUserId() == userId){
                        RoomHostStateRequester roomHostStateRequester = new RoomHostStateRequester(new OnResultListener<RoomHostStateInfo>() {
                            @Override
                            public void onResult(BaseResult baseResult, RoomHostStateInfo datas) {
                                Logger.log(1, TAG+"报送房主状态"+(baseResult.getResult() == OnResultListener.RESULT_SUCCESS ? "成功" : "失败"));
                            }
                        });
                        RoomHostStateInfo roomHostStateInfo = new RoomHostStateInfo();
                        roomHostStateInfo.setRoomId(chatRoom.getRoom().getRoomId());
                        roomHostStateInfo.setActType(101);
                        roomHostStateInfo.setRoomType(roomType);
                        roomHostStateInfo.setNickName(businessCard.getNickName());
                        roomHostStateInfo.setSex(businessCard.getSex());
                        roomHostStateRequester.roomHostStateInfo = roomHostStateInfo;
                        roomHostStateRequester.doPost();
                    }else{
                        RoomMemberStateInfo roomMemberStateInfo = new RoomMemberStateInfo();
                        roomMemberStateInfo.setRoomId(chatRoom.getRoom().getRoomId());
                        roomMemberStateInfo.setActType(RoomMemberStateInfo.ACT_TYPE_ONLINE);
                        roomMemberStateInfo.seteUserId(businessCard.getUserId());
                        roomMemberStateInfo.setNickName(businessCard.getNickName());
                        roomMemberStateInfo.setSex(businessCard.getSex());
                        roomMemberStateInfo.seteType(RoomMemberStateInfo.ETYPE_ATTEND);
                        roomMemberStateInfo.setOrderId(100);
                        RoomMemberStateRequester requester = new RoomMemberStateRequester(new OnResultListener<RoomMemberStateInfo>() {
                            @Override
                            public void onResult(BaseResult baseResult, RoomMemberStateInfo datas) {
                                Logger.log(1, TAG+"报送成员状态"+(baseResult.getResult() == OnResultListener.RESULT_SUCCESS ? "成功" : "失败"));
                            }
                        });
                        requester.roomMemberStateInfo = roomMemberStateInfo;
                        requester.doPost();
                    }
                }else{
                    Logger.log(1, TAG+"报送成员状态拉取名片失败");
                }
            }
        });

    }

    private void toRoom(ChatRoomInfo chatRoom, OnlineRoomInfo onlineRoom){
        Intent intent = new Intent(getActivity(), RoomActivity.class);
        // Both objects travel as intent extras, so their types must be Serializable or Parcelable
        // for these putExtra calls.
        intent.putExtra(RoomActivity.EXTRA_DATA_KEY_CHATROOM, chatRoom);
        intent.putExtra(RoomActivity.EXTRA_DATA_KEY_ONLINEROOM, onlineRoom);
        startActivity(intent);
    }

    /**
     * 获取banner图
     */
    private void getBannerFromDb(){

        // Cached banners are shown only when the list is non-empty. The network read runs either
        // way, using the token from this callback.
        MyApplication.getInstance().getManager(BannerManager.class).getBannerFromDb(new BannerManager.GetBannerStateChangeListener() {
            @Override
            public void onGetBannerStateChange(String token, List<BannerInfo> datas) {
                if (datas != null && datas.size() > 0) {
                    allBanners = datas;
                    initBanner();
                }

                getBannerFromNet(token);

            }
        });

    }

    private void getBannerFromNet(String token) {
        MyApplication.getInstance().getManager(BannerManager.class).getBannerFromNet(token, new OnResultListener<List<BannerInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<BannerInfo> datas) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    // A successful result that is empty or null leaves the carousel as it was,
                    // because initBanner ignores it.
                    allBanners = datas;
                    initBanner();
                }
            }
        });
    }

    private void initBanner() {

        if (allBanners != null && allBanners.size() != 0) {
            // File names and target URLs are built as parallel lists, so index i in each belongs
            // to the same banner.
            List<String>  urls = new ArrayList<String> ();
            List<String> jumpUrls = new ArrayList<String> ();
            for (BannerInfo info : allBanners) {
                urls.add(info.getFileName());
                jumpUrls.add(info.getTargetUrl());
            }

            BannerAdapter adapter = new BannerAdapter(getActivity(), urls, true);
            adapter.setJumpUrlList(jumpUrls);
            homeBanner.setAdapter(adapter);
            // Scrolling and autoplay, with play(3000), are enabled only when there is more than
            // one banner; a single banner stays still.
            if (allBanners.size() > 1) {
                homeBanner.setScanScroll(true);
                homeBanner.play(3000);
            } else {
                homeBanner.setScanScroll(false);
                homeBanner.stop();
            }
        }
    }

    /**
     * 刷新
     */
    private void initRefreshLayout(){
        // Pull-down reloads the room list and, on the all-rooms tab, the own room;
        // getOnlineRoomFromNet stops the refresh indicator.
        listView.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView listView) {
                getOnlineRoomFromDb();
                if(roomType == OnlineRoomInfo.ROOM_TYPE_ALL){
                    getMyRoomInfo();
                }
            }
        });
    }

    /**
     * 获取房间列表
     */
    private void getOnlineRoomFromDb() {

        MyApplication.getInstance().getManager(RoomManager.class).getOnlineRoomFromDb(roomType, new RoomManager.GetOnlineRoomListStateChangeListener() {
            @Override
            public void onGetOnlineRoomListStateChanged(int type, List<OnlineRoomInfo> datas) {
                // An empty cache leaves the current rows in place rather than clearing them.
                if (datas != null && datas.size() > 0) {
                    onlineRooms = datas;
                    setData();
                }
                getOnlineRoomFromNet();
            }

        });
    }

    private void getOnlineRoomFromNet() {
        MyApplication.getInstance().getManager(RoomManager.class).getOnlineRoom(roomType, new OnResultListener<List<OnlineRoomInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<OnlineRoomInfo> datas) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    // On success the network list replaces the rows, even when it is empty.
                    onlineRooms = datas;
                    setData();
                }
                // Called on every outcome, so a failed request still ends the pull-to-refresh
                // state; the first load also makes this call.
                listView.stopPullRefresh();
            }
        });
    }

    private void setData() {
        // The adapter receives the current list object. Later loads assign a new list and call
        // this again.
        roomListAdapter.setData(onlineRooms);
    }

    public ProgressDialog createProgressDialog(String message){
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(message);
        progressDialog.show();
        // The dialog is shown first and then made non-cancelable, so back presses do not dismiss
        // it and callers must cancel it themselves.
        progressDialog.setCancelable(false);

        return progressDialog;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful create reloads the own room, so the header switches from the create
        // prompt to the new room.
        if(requestCode == REQUESTER_CODE_CREATE_ROOM){
            if(resultCode == getActivity().RESULT_OK){
                getMyRoomInfo();
            }

        }

    }
}
