/*
 * Renders room search results and fills in each row's room details lazily. bindView tags every
 * view in the row with the row's room id, then ViewHolder.getRoomInfo shows the gender counts
 * carried by the search entry and either draws cached ChatRoomInfo from chatRoomMap or blanks the
 * row and starts a lookup. A lookup reads the room from the database, then asks the network using
 * the token the database step returns; each result is stored in chatRoomMap and
 * notifyDataSetChanged rebinds the rows, which then take the cached path. requesters holds room
 * ids with a lookup in flight so rebinding does not start duplicates, and the tag checks drop
 * updates meant for rows since reused for another room.
 */
package cn.ralnoren.voicechat.ui.room;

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
import cn.ralnoren.voicechat.core.http.entity.room.RoomLabelInfo;
import cn.ralnoren.voicechat.core.http.entity.room.RoomSearchInfo;
import cn.ralnoren.voicechat.core.http.entity.room.SexCountInfo;
import cn.ralnoren.voicechat.core.http.requester.FileDownloaderUtil;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.manager.room.RoomManager;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间搜索适配器
 */

public class RoomSearchAdapter extends
		SimpleBaseAdapter<RoomSearchInfo, RoomSearchAdapter.ViewHolder> {
	// 房间数据集合
	private Map<Integer, ChatRoomInfo> chatRoomMap = new HashMap<Integer, ChatRoomInfo>();
	// 获取房间信息的请求者集合,键为房间号
	private SparseArray<Integer> requesters = new SparseArray<Integer>();

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public RoomSearchAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_room_search;
	}

	@Override
	protected void bindView(ViewHolder viewHolder,
			RoomSearchInfo roomSearchInfo, int position) {
		// Only the last row shows the bottom spacer, for example the third row of three; getCount
		// reflects the current data.
		if (position == getCount() - 1) {
			viewHolder.bottomDivider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.bottomDivider.setVisibility(View.GONE);
		}

		// 设置唯一view标签
		viewHolder.setViewTag(roomSearchInfo.getRoomId());

		// The tag must be set first, because getRoomInfo and setInfo compare it with the room id
		// before writing.
		viewHolder.getRoomInfo(roomSearchInfo);
	}

	@NonNull
	@Override
	protected ViewHolder onNewViewHolder() {
		return new ViewHolder();
	}

	/**
	 * 布局文件ID注入器
	 */
	public class ViewHolder {
		// 房间ico
		@FindViewById(R.id.item_room_search_icon)
		private AsyncImageView iconAiv;
		// 房间名称
		@FindViewById(R.id.item_room_search_name)
		private TextView roomNameTv;
		// 房间标签
		@FindViewById(R.id.item_room_search_label)
		private TextView labelTv;
		// 房间在线男人数
		@FindViewById(R.id.item_room_search_male_num)
		private TextView maleNumTv;
		// 房间在线女人数
		@FindViewById(R.id.item_room_search_female_num)
		private TextView femaleNumTv;
		// 房间描述
		@FindViewById(R.id.item_room_search_desc)
		private TextView descTv;
		// 房间人气
		@FindViewById(R.id.item_room_search_hot_num)
		private TextView hotNumTv;
		// 底部间距View
		@FindViewById(R.id.item_room_search_bottom_divier)
		private View bottomDivider;

		/**
		 * 给view设置唯一标签
		 */
		public void setViewTag(int roomId) {
			// Every view gets the room id, though only the maleNumTv and hotNumTv tags are read
			// back by the checks below.
			iconAiv.setTag(roomId);
			roomNameTv.setTag(roomId);
			labelTv.setTag(roomId);
			// The label stays hidden until setInfo finds a non-empty label title.
			labelTv.setVisibility(View.GONE);// 默认隐藏标签
			maleNumTv.setTag(roomId);
			femaleNumTv.setTag(roomId);
			descTv.setTag(roomId);
			hotNumTv.setTag(roomId);
		}

		/**
		 * 获取房间信息
		 * 
		 * @param roomSearchInfo
		 *            房间列表中的服务端提供的房间简略信息
		 */
		public void getRoomInfo(final RoomSearchInfo roomSearchInfo) {
			// 确认view对应的信息
			if (((Integer) maleNumTv.getTag()) == roomSearchInfo.getRoomId()) {
			} else {
				// A tag that differs means the row now belongs to another room, so nothing is
				// written.
				return;
			}

			// Counts reset to 0 so a reused row does not keep another room's numbers, and a sex
			// missing from the list shows as 0.
			maleNumTv.setText("0");
			femaleNumTv.setText("0");

			// 设置男女人数
			if (roomSearchInfo.getSexCountInfos() != null
					&& roomSearchInfo.getSexCountInfos().size() > 0) {
				List<SexCountInfo> sexCountInfos = roomSearchInfo
						.getSexCountInfos();
				// Entries with SEX_MAIL fill the male count and every other sex value fills the
				// female count, a later entry overwriting an earlier one; for example [male 3,
				// female 5] shows 3 and 5.
				for (SexCountInfo sexCountInfo : sexCountInfos) {
					if (sexCountInfo.getSex() == SexCountInfo.SEX_MAIL) {
						maleNumTv.setText(sexCountInfo.getTotal() + "");
					} else {
						femaleNumTv.setText(sexCountInfo.getTotal() + "");
					}
				}
			}

			final int roomId = roomSearchInfo.getRoomId();

			// Cached details are drawn at once; otherwise name, description, heat and icon are
			// blanked until a lookup result triggers a rebind.
			if (chatRoomMap.containsKey(roomId)) {
				// 映射集合中存在
				setInfo(chatRoomMap.get(roomId));
			} else {
				// 映射集合中不存在,先清空复用行上其他房间的信息
				roomNameTv.setText("");
				descTv.setText("");
				hotNumTv.setText("");
				iconAiv.setImageDrawable(null);
			}
			// A lookup starts only when the room is neither cached nor already being fetched; the
			// id is added before the calls so rebinds in the meantime skip it.
			if (!chatRoomMap.containsKey(roomId) && requesters.indexOfKey(roomId) < 0) {
				// 映射集合中不存在并且请求者集合也不存在
				requesters.append(roomId, roomId);
				RoomManager roomManager = MyApplication.getInstance()
						.getManager(RoomManager.class);

				// 从数据库中获取房间信息
				roomManager.getRoomInfoFromDb(roomId,
						new RoomManager.GetRoomInfoStateChangeListener() {
							@Override
							public void onGetRoomInfoStateChanged(
									final String token,
									final ChatRoomInfo chatRoom) {
								// A database hit is shown right away, yet the network is still
								// asked so the cached copy can be refreshed.
								if (chatRoom != null) {
									// 数据库中存在
									chatRoomMap.put(roomId, chatRoom);
									// 并且加载到显示此房间的行中
									notifyDataSetChanged();
								}

								MyApplication.getInstance()
										.getManager(RoomManager.class)
										.getRoomInfoFromNet(roomId, token,
												new OnResultListener<ChatRoomInfo>() {
													@Override
													public void onResult(
															BaseResult baseResult,
															ChatRoomInfo chatRoomInfo) {
														// Only result 0 with non-null details replaces the
														// cache; on failure the database copy, if any,
														// stays. The id leaves requesters either way, so a
														// room with no database copy and a failed network
														// call is fetched again on its next bind.
														if (baseResult
																.getResult() == 0
																&& chatRoomInfo != null) {
															chatRoomMap.put(
																	roomId,
																	chatRoomInfo);
															notifyDataSetChanged();
														}
														requesters
																.remove(roomId);
													}
												});
							}
						});
			}
		}

		/**
		 * 设置信息
		 * 
		 * @param chatRoomInfo
		 */
		private void setInfo(ChatRoomInfo chatRoomInfo) {
			// 确认view对应的信息
			if (((Integer) hotNumTv.getTag()) == chatRoomInfo.getRoom()
					.getRoomId()) {
			} else {
				// Skips the write when the row has been rebound to a different room since the
				// lookup began.
				return;
			}

			// 加载热度数
			hotNumTv.setText(chatRoomInfo.getHotNum() + "");

			// 加载名称
			roomNameTv.setText(chatRoomInfo.getRoom().getRoomName());

			// 加载标签
			String labelTile = "";
			// Only the first label's title is shown; a null or empty label list leaves the title
			// empty and hides the label.
			if (chatRoomInfo.getRoomLabels() != null
					&& chatRoomInfo.getRoomLabels().size() > 0) {
				List<RoomLabelInfo> roomLabels = chatRoomInfo.getRoomLabels();
				labelTile = roomLabels.get(0).getLabelTile();
			}
			if ("".equals(labelTile)) {
				labelTv.setVisibility(View.GONE);
			} else {
				labelTv.setVisibility(View.VISIBLE);
				labelTv.setText(labelTile);
			}

			// 加载描述
			descTv.setText(chatRoomInfo.getRoom().getRoomDesc());

			// 获取房间ico地址及缓存路径
			String url = FileDownloaderUtil.getImgFileUrl(
					OpTypeConfig.OPTYPE_FS_GET_ROOM_AVATAR,
					chatRoomInfo.getRoom().getRoomId() + "_room_s.jpg", "0");
			// The icon address is built from the room id, for example room 10086 asks for
			// "10086_room_s.jpg", and the local cache file is derived from that address.
			File imgFile = PathConfig.createImageCacheFile(url);
			// 加载ico
			iconAiv.loadImage(imgFile.getAbsolutePath(), url);
		}
	}
}
