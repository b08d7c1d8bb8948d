/*
 * Binds online members to list rows showing avatar, nickname, signature, sex, age and location
 * through UserInfoDisplayer, plus a greet button. bindView stores the member's user id on the
 * holder. The button's click handler then opens MessageDetailActivity with that id as an extra.
 */
package cn.ralnoren.voicechat.ui.find;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.room.OnlineMemberInfo;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.ui.message.MessageDetailActivity;

public class OnlineChatFriendAdapter extends SimpleBaseAdapter<OnlineMemberInfo, OnlineChatFriendAdapter.ViewHolder>
{
	/**
	 * Kept so the holder's click handler can start MessageDetailActivity.
	 */
	private Context context;
	public OnlineChatFriendAdapter(Context context)
	{
		super(context);
		this.context = context;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.item_online_chat_friend;
	}

	@Override
	protected void bindView(ViewHolder viewHolder, OnlineMemberInfo info, int position)
	{
		// Set on every bind so that a reused holder's greet button targets the user now shown in
		// that row.
		viewHolder.userId = info.getUserId();
		viewHolder.setViewTag(info.getUserId());
		viewHolder.showInfo(info.getUserId());
	}

	@NonNull
	@Override
	protected ViewHolder onNewViewHolder()
	{
		return new ViewHolder();
	}

	/**
	 * A non-static inner class, so onClick can reach the adapter's context field.
	 */
	public class ViewHolder
	{
		@FindViewById(R.id.item_online_chat_friend_avatar)
		private AsyncImageView avatarAiv;//头像
		@FindViewById(R.id.item_online_chat_friend_name_textview)
		private TextView nameTv;//昵称
		@FindViewById(R.id.item_online_chat_friend_signature_textview)
		private TextView signatureTv;//个性签名
		@FindViewById(R.id.item_online_chat_friend_location_textview)
		private TextView locationTv;//位置
		@FindViewById(R.id.item_online_chat_friend_say_hello_imagebutton)
		private ImageButton sayHelloIb;//打招呼

		@FindViewById(R.id.item_online_chat_friend_sex_imageview)
		private ImageView sexIv;//性别
		@FindViewById(R.id.item_online_chat_friend_age_textview)
		private TextView ageTv;//年龄
		public int userId;
		/**
		 * Wired to the greet button by OnClick injection. It passes the bound userId under
		 * MessageDetailActivity.EXTRA_DATA_USER_ID.
		 */
		@OnClick(R.id.item_online_chat_friend_say_hello_imagebutton)
		public void onClick(View view){
			Intent intent = new Intent(context, MessageDetailActivity.class);
			intent.putExtra(MessageDetailActivity.EXTRA_DATA_USER_ID, userId);
			context.startActivity(intent);
		}
		/**
		 * Tags five views with the user id. ageTv and sayHelloIb are not tagged.
		 */
		public void setViewTag(int userId){
			avatarAiv.setTag(userId);
			nameTv.setTag(userId);
			signatureTv.setTag(userId);
			sexIv.setTag(userId);
			locationTv.setTag(userId);
		}
		/**
		 * Unlike the accompany rows, no circle-avatar option is set here, and a signature target
		 * is added.
		 */
		private void showInfo(int userId){
			UserInfoDisplayer.DisplayParams params = new UserInfoDisplayer.DisplayBuilder(userId)
					.setAvatarView(avatarAiv)
					.setNickNameView(nameTv)
					.setSignatureView(signatureTv)
					.setSexIconView(sexIv)
					.setAgeView(ageTv)
					.setLocationView(locationTv)
					.build();
			MyApplication.getInstance().getManager(UserInfoDisplayer.class).display(params);
		}
	}
}
