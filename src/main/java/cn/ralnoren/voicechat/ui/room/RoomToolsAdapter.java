/*
 * Shows the room's tools as a list, each row an icon button and a title taken from one
 * RoomToolInfo. A tap on the icon button hands that row's RoomToolInfo to the OnToolClickListener
 * stored by setOnToolClickListener; the field is read at tap time, so a listener set after rows
 * are bound still receives the taps.
 */
package cn.ralnoren.voicechat.ui.room;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;

/**
 * 房间工具列表适配器
 */

public class RoomToolsAdapter extends
		SimpleBaseAdapter<RoomToolInfo, RoomToolsAdapter.ViewHolder> {
	private OnToolClickListener onToolClickListener;
	
	public RoomToolsAdapter(Context context) {
		super(context);
		
		this.context = context;
	}

	public interface OnToolClickListener {
		public void onToolClicked(RoomToolInfo toolInfo);
	}
	
	public void setOnToolClickListener(OnToolClickListener onToolClickListener) {
		this.onToolClickListener = onToolClickListener;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_room_tool;
	}

	@Override
	protected void bindView(ViewHolder viewHolder,
			final RoomToolInfo roomToolInfo, int position) {
		viewHolder.titleTv.setText(roomToolInfo.getName());
		// The tool's icon value is used as a drawable resource id for the button background.
		viewHolder.iconIb.setBackgroundResource(roomToolInfo.getIcon());
		// A new click listener is attached on every bind and captures that bind's item, so a
		// reused row reports the tool it currently shows.
		viewHolder.iconIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onToolClickListener.onToolClicked(roomToolInfo);
			}
		});
	}

	@NonNull
	@Override
	protected ViewHolder onNewViewHolder() {
		return new ViewHolder();
	}
	
	public class ViewHolder {
		@FindViewById(R.id.item_room_tool_icon)
		private ImageButton iconIb;
		@FindViewById(R.id.item_room_tool_title)
		private TextView titleTv;
	}

}
