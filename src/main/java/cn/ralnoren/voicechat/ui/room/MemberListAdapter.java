/*
 * Adapter for room member slots. A user id of 0 marks an empty seat, drawn as an add button; every
 * other member gets avatar and nickname from UserInfoDisplayer, a baldric icon, and a speaking
 * animation. Baldric ids are fetched per user with GetBaldricRequester and cached in a
 * SparseArray, so later binds skip the request. setTalker records who is speaking and redraws the
 * list. The bind for that user then plays two 2000 ms ring animations, and their end callback
 * resets the talker fields that setTalker checks.
 */
package cn.ralnoren.voicechat.ui.room;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.room.BaldricInfo;
import cn.ralnoren.voicechat.core.http.entity.room.RoomMemberInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.room.GetBaldricRequester;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;

public class MemberListAdapter extends SimpleBaseAdapter<RoomMemberInfo, MemberListAdapter.ViewHolder>
{
    private final String TAG = MemberListAdapter.class.getSimpleName();

    private Context context;

    //头饰；key-用户id，value-头饰
    private SparseArray<Integer> baldrics = new SparseArray<>();

    //记录用户发消息或者接受消息时候 动画是否执行完毕
    private boolean isAnimationFinish = true;
    //记录发消息或者接受消息的用户id
    private int currentTalkerId = -1;

    public MemberListAdapter(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.item_room_member;
    }

    /**
     * A cached entry makes getBaldric draw the icon straight away without a request for that user.
     */
    public void putBaldrics(int userId, int baldric)
    {
        baldrics.put(userId, baldric);
    }

    /**
     * Redraws when a new user speaks, or when the same user speaks again after the last animation
     * ended. Example: setTalker(7) twice while 7's rings are still running ignores the second
     * call; once onAnimationEnd sets isAnimationFinish to true, setTalker(7) starts the rings
     * again.
     */
    public void setTalker(int userId)
    {
        if (currentTalkerId != userId || isAnimationFinish)
        {
            currentTalkerId = userId;
            isAnimationFinish = false;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void bindView(ViewHolder holder, RoomMemberInfo roomMember, int position)
    {
        // Id 0 is an empty seat, not a real user.
        if (roomMember.getUserId() == 0)
        {
            holder.nameTv.setText("点击添加");
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.color_666666));
            holder.avatarAiv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_room_add));
            // Rows are reused, so an empty seat must hide the baldric, idle ring and animation
            // layout that an earlier member may have left visible.
            holder.baldricIv.setVisibility(View.INVISIBLE);
            holder.unTalkIv.setVisibility(View.INVISIBLE);
            holder.animationRl.setVisibility(View.INVISIBLE);
        } else
        {
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.color_white));
            setMemberInfo(holder, roomMember);
            getBaldric(holder, roomMember);
            holder.unTalkIv.setVisibility(View.VISIBLE);
            startHostBreathAnimation(holder, roomMember);
        }
    }

    private void setMemberInfo(ViewHolder holder, final RoomMemberInfo memberInfo)
    {
        UserInfoDisplayer.DisplayParams params = new UserInfoDisplayer.DisplayBuilder(memberInfo.getUserId())
                .setAvatarView(holder.avatarAiv)
                .setIsCircleAvatar(true)
                .setNickNameView(holder.nameTv).build();
        MyApplication.getInstance().getManager(UserInfoDisplayer.class).display(params);
    }

    private void getBaldric(final ViewHolder holder, final RoomMemberInfo memberInfo)
    {
        // The tag lets the async reply check whether this row still shows the same member before
        // drawing.
        holder.baldricIv.setTag(memberInfo.getUserId());
        // indexOfKey is negative when nothing is cached for the user, so the icon stays hidden
        // until the reply arrives.
        if (baldrics.indexOfKey(memberInfo.getUserId()) < 0)
        {
            holder.baldricIv.setVisibility(View.INVISIBLE);
            GetBaldricRequester baldricRequester = new GetBaldricRequester(new OnResultListener<BaldricInfo>()
            {
                @Override
                public void onResult(BaseResult result, BaldricInfo data)
                {
                    if (result.getResult() == OnResultListener.RESULT_SUCCESS)
                    {
                        // The id is cached whether or not the row still matches, so a reused row
                        // that now shows someone else is left alone while later binds still hit
                        // the cache.
                        baldrics.put(memberInfo.getUserId(), data.getIconId());
                        if ((int) holder.baldricIv.getTag() == data.getUserId())
                            showBaldric(holder, data.getIconId());
                    } else if ((int) holder.baldricIv.getTag() == memberInfo.getUserId())
                    {
                        holder.baldricIv.setVisibility(View.INVISIBLE);
                    }
                }
            });
            baldricRequester.toUserId = memberInfo.getUserId();
            baldricRequester.doPost();
        } else
        {
            int baldricId = baldrics.get(memberInfo.getUserId());
            showBaldric(holder, baldricId);
        }
    }

    /**
     * Id 0 hides the icon and ids 1 to 5 each pick one drawable. Any other id leaves the view
     * exactly as it was.
     */
    private void showBaldric(ViewHolder holder, int baldricId)
    {
        switch (baldricId)
        {
            case 0:
                holder.baldricIv.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.baldricIv.setVisibility(View.VISIBLE);
                holder.baldricIv.setImageResource(R.drawable.ic_room_option_guanzhu);
                break;
            case 2:
                holder.baldricIv.setVisibility(View.VISIBLE);
                holder.baldricIv.setImageResource(R.drawable.ic_room_option_list_item_gouda);
                break;
            case 3:
                holder.baldricIv.setVisibility(View.VISIBLE);
                holder.baldricIv.setImageResource(R.drawable.ic_room_option_jushou);
                break;
            case 4:
                holder.baldricIv.setVisibility(View.VISIBLE);
                holder.baldricIv.setImageResource(R.drawable.ic_room_option_guaji);
                break;
            case 5:
                holder.baldricIv.setVisibility(View.VISIBLE);
                holder.baldricIv.setImageResource(R.drawable.ic_room_option_huahua);
                break;
            default:
                break;
        }
    }

    /**
     * 成员发言的时候 执行动画
     */
    private void startHostBreathAnimation(final ViewHolder holder, final RoomMemberInfo roomMemberInfo)
    {
        // 0 is excluded because onAnimationEnd resets currentTalkerId to 0, and 0 also marks empty
        // seats.
        if (currentTalkerId != 0 && currentTalkerId == roomMemberInfo.getUserId())
        {
            AnimationSet animationSetOne = new AnimationSet(true);
            // Inner ring: grows from 1 to 1.13 around its centre while fading from 1.0 to 0.3.
            ScaleAnimation scaleAnimationOne = new ScaleAnimation(1, 1.13f, 1, 1.13f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimationOne.setRepeatCount(0);
            scaleAnimationOne.setRepeatMode(Animation.RESTART);
            AlphaAnimation alphaAnimationOne = new AlphaAnimation(1.0f, 0.3f);
            alphaAnimationOne.setInterpolator(new AccelerateInterpolator());
            alphaAnimationOne.setRepeatCount(0);
            alphaAnimationOne.setRepeatMode(Animation.RESTART);
            animationSetOne.addAnimation(scaleAnimationOne);
            animationSetOne.addAnimation(alphaAnimationOne);
            // The set's duration applies to both child animations, so scale and fade each run 2000
            // ms.
            animationSetOne.setDuration(2000);

            AnimationSet animationSetSecond = new AnimationSet(true);
            // Outer ring grows further, to 1.2, and fades from 0.8 to 0.2. Only this set has a
            // listener; both sets last 2000 ms, so its end stands for both.
            ScaleAnimation scaleAnimationSecond = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimationSecond.setRepeatCount(0);
            scaleAnimationSecond.setRepeatMode(Animation.RESTART);
            AlphaAnimation alphaAnimationSecond = new AlphaAnimation(0.8f, 0.2f);
            alphaAnimationSecond.setInterpolator(new AccelerateInterpolator());
            alphaAnimationSecond.setRepeatCount(0);
            alphaAnimationSecond.setRepeatMode(Animation.RESTART);
            animationSetSecond.addAnimation(scaleAnimationSecond);
            animationSetSecond.addAnimation(alphaAnimationSecond);
            animationSetSecond.setDuration(2000);
            animationSetSecond.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Restores the idle ring and sets isAnimationFinish so setTalker accepts the
                    // same user again. Clearing currentTalkerId to 0 keeps later rebinds of this
                    // row from replaying the rings.
                    holder.animationRl.setVisibility(View.INVISIBLE);
                    holder.unTalkIv.setVisibility(View.VISIBLE);
                    isAnimationFinish = true;
                    currentTalkerId = 0;
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });

            // Swaps the idle ring for the animation layout while the rings play.
            holder.unTalkIv.setVisibility(View.INVISIBLE);
            holder.animationRl.setVisibility(View.VISIBLE);
            holder.normalCircleIv.startAnimation(animationSetOne);
            holder.bigCircleIv.startAnimation(animationSetSecond);
        } else
        {
            // Every row that is not the talker is reset, because a reused view may still be
            // showing an earlier member's rings.
            holder.animationRl.setVisibility(View.INVISIBLE);
            holder.unTalkIv.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder()
    {
        return new ViewHolder();
    }

    public class ViewHolder
    {
        @FindViewById(R.id.item_room_member_avatar_animation_layout)
        private RelativeLayout animationRl;
        @FindViewById(R.id.item_room_member_normal_circle_iv)
        private ImageView normalCircleIv;
        @FindViewById(R.id.item_room_member_big_circle_iv)
        private ImageView bigCircleIv;
        @FindViewById(R.id.item_room_member_untalk_circle_iv)
        private ImageView unTalkIv;
        @FindViewById(R.id.item_room_member_avatar)
        private AsyncImageView avatarAiv;
        @FindViewById(R.id.item_room_member_name)
        private TextView nameTv;
        @FindViewById(R.id.item_room_member_baldric_imageview)
        private ImageView baldricIv;
    }
}
