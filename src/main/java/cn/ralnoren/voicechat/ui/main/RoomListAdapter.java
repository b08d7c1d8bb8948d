/*
 * Binds a list of OnlineRoomInfo entries to room rows, showing per-sex member counts straight from
 * each entry and filling name, description, hot number, label and avatar from a ChatRoomInfo
 * cached per room id. When a row's room has no cached ChatRoomInfo, the holder blanks those fields
 * and starts a lookup in RoomManager: a database read first, then a network read that uses the
 * token the database callback hands over. Each callback stores its result in the shared map and
 * calls notifyDataSetChanged rather than touching views. The list then rebinds, and the next
 * bindView reads the room from the cache. A SparseArray of room ids keeps at most one lookup in
 * flight per room.
 */
package cn.ralnoren.voicechat.ui.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.room.ChatRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.room.OnlineRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.room.SexCountInfo;
import cn.ralnoren.voicechat.core.http.requester.FileDownloaderUtil;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.manager.room.RoomManager;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 房间列表
 */
public class RoomListAdapter extends SimpleBaseAdapter<OnlineRoomInfo, RoomListAdapter.ViewHolder> {

    /**
     * Cache of room details keyed by room id. Only the lookup callbacks in getRoomInfo fill it; it
     * is read here and by the fragment's row click handler.
     */
    private Map<Integer, ChatRoomInfo> chatRoomMap = new HashMap<>();
    /**
     * Room ids whose lookup has started and not yet finished, used as a set with key and value
     * both the id. Rebinding a row while its lookup is pending therefore starts no second one.
     */
    private SparseArray<Integer> requesters = new SparseArray<>();

    /**
     * Returns null for a room whose details have not been loaded yet.
     */
    public ChatRoomInfo getChatRoom(int roomId){
        return chatRoomMap.get(roomId);
    }

    public class ViewHolder {

        @FindViewById(R.id.item_room_list_bottom_divier)
        private View bottomDivider;
        @FindViewById(R.id.item_room_list_icon)
        private AsyncImageView iconAiv;
        @FindViewById(R.id.item_room_list_name)
        private TextView roomNameTv;
        @FindViewById(R.id.item_room_list_label)
        private TextView labelTv;
        @FindViewById(R.id.item_room_list_male_num)
        private TextView maleNumTv;
        @FindViewById(R.id.item_room_list_female_num)
        private TextView femaleNumTv;
        @FindViewById(R.id.item_room_list_desc)
        private TextView descTv;
        @FindViewById(R.id.item_room_list_hot_num)
        private TextView hotNumTv;

        /**
         * Stamps every view with the room id being bound so getRoomInfo and setInfo can compare
         * against it. It also hides the label until setInfo decides to show it, so a recycled row
         * never keeps the previous room's label.
         */
        public void setViewTag(int roomId) {
            iconAiv.setTag(roomId);
            roomNameTv.setTag(roomId);
            labelTv.setTag(roomId);
            labelTv.setVisibility(View.GONE);
            maleNumTv.setTag(roomId);
            femaleNumTv.setTag(roomId);
            descTv.setTag(roomId);
            hotNumTv.setTag(roomId);
        }

        public void getRoomInfo(OnlineRoomInfo onlineRoom) {
            if ((int) maleNumTv.getTag() == onlineRoom.getRoomId()) {
                // Both counts default to zero and are then overwritten from the list. An entry
                // with SEX_MAIL sets the male count and any other sex value sets the female one.
                // With entries {SEX_MAIL, 3} and {other, 5} the row shows 3 and 5; a repeated sex
                // keeps the last total.
                maleNumTv.setText("0");
                femaleNumTv.setText("0");

                if ((onlineRoom.getSexCountInfos() != null && onlineRoom.getSexCountInfos().size() > 0)) {
                    for (SexCountInfo sexCountInfo : onlineRoom.getSexCountInfos()) {
                        if (sexCountInfo.getSex() == SexCountInfo.SEX_MAIL) {
                            maleNumTv.setText(sexCountInfo.getTotal() + "");
                        } else {
                            femaleNumTv.setText(sexCountInfo.getTotal() + "");
                        }
                    }
                }

                final int roomId = onlineRoom.getRoomId();
                if (chatRoomMap.containsKey(roomId)) {
                    setInfo(chatRoomMap.get(roomId));
                } else {
                    // No cached details yet, so clear the fields a recycled row may still show
                    // from another room.
                    roomNameTv.setText("");
                    descTv.setText("");
                    hotNumTv.setText("");
                    iconAiv.setImageDrawable(null);
                    // Start a lookup only when none is already pending for this id.
                    if (requesters.indexOfKey(roomId) < 0) {
                        requesters.append(roomId, roomId);
                        MyApplication.getInstance().getManager(RoomManager.class).getRoomInfoFromDb(roomId, new RoomManager.GetRoomInfoStateChangeListener() {
                            @Override
                            public void onGetRoomInfoStateChanged(String token, ChatRoomInfo chatRoom) {
                                // A cached database copy is shown at once, and the network read
                                // below replaces it on success. The network read runs even when
                                // the database had nothing.
                                if (chatRoom != null) {
                                    chatRoomMap.put(roomId, chatRoom);
                                    notifyDataSetChanged();
                                }

                                // The token delivered by the database callback is passed on to the
                                // network request.
                                MyApplication.getInstance().getManager(RoomManager.class).getRoomInfoFromNet(roomId, token, new OnResultListener<ChatRoomInfo>() {
                                    @Override
                                    public void onResult(BaseResult baseResult, ChatRoomInfo chatRoom) {
                                        if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS && chatRoom != null) {
                                            chatRoomMap.put(roomId, chatRoom);
                                            notifyDataSetChanged();
                                        }

                                        // Removing the id after either outcome lets a later bind
                                        // retry a room whose network read failed.
                                        requesters.remove(roomId);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }

        private void setInfo(ChatRoomInfo chatRoom) {
            if ((int) hotNumTv.getTag() == chatRoom.getRoom().getRoomId()) {
                hotNumTv.setText(chatRoom.getHotNum() + "");
                roomNameTv.setText(chatRoom.getRoom().getRoomName());

                String label = "";
                // Only the first room label is shown; with no labels the label view stays gone.
                if (chatRoom.getRoomLabels() != null && chatRoom.getRoomLabels().size() > 0) {
                    label = chatRoom.getRoomLabels().get(0).getLabelTile();
                }

                if ("".equals(label)) {
                    labelTv.setVisibility(View.GONE);
                } else {
                    labelTv.setVisibility(View.VISIBLE);
                    labelTv.setText(label);
                }

                descTv.setText(chatRoom.getRoom().getRoomDesc());

                // The avatar URL is built from the room id, so room 42 asks for 42_room_s.jpg. The
                // image is cached at a file path derived from that URL.
                String url = FileDownloaderUtil.getImgFileUrl(OpTypeConfig.OPTYPE_FS_GET_ROOM_AVATAR, chatRoom.getRoom().getRoomId() + "_room_s.jpg", "0");
                iconAiv.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
            }
        }
    }

    public RoomListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_room_list;
    }

    @Override
    protected void bindView(RoomListAdapter.ViewHolder viewHolder, OnlineRoomInfo data, int position) {
        // Only the final row shows the bottom divider: with five rooms, only position 4 does.
        if (position == getCount() - 1) {
            viewHolder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomDivider.setVisibility(View.GONE);
        }
        // The tag must be set before getRoomInfo, which reads it back.
        viewHolder.setViewTag(data.getRoomId());
        viewHolder.getRoomInfo(data);
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

}
