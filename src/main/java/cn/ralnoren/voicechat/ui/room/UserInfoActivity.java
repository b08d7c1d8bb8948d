/*
 * Builds a profile screen for one user, whose id arrives in the launching Intent, and fills it
 * from many separate local and network loads. onCreate binds views, reads the id, then starts each
 * loader; each callback writes only its own section (gifts, album, labels, levels, companions,
 * room praise, rich and charm values, medals, follow state). Labels need two steps: the label
 * config map must be filled before the user's labels can be drawn. Two manager listeners are
 * registered in onCreate and removed in onDestroy, and they redraw the profile or labels when
 * those change. A slide-up gift panel hosts a RoomGiftFragment and sends a chosen gift to the
 * shown user.
 */
package cn.ralnoren.voicechat.ui.room;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.AccompanyInfo;
import cn.ralnoren.voicechat.core.http.entity.business.FriendInfo;
import cn.ralnoren.voicechat.core.http.entity.business.GiftConfigInfo;
import cn.ralnoren.voicechat.core.http.entity.business.LabelConfigInfo;
import cn.ralnoren.voicechat.core.http.entity.business.LabelInfo;
import cn.ralnoren.voicechat.core.http.entity.business.MedalInfo;
import cn.ralnoren.voicechat.core.http.entity.business.RichAndCharmValueInfo;
import cn.ralnoren.voicechat.core.http.entity.room.ChatRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCard;
import cn.ralnoren.voicechat.core.http.entity.user.GiftInfo;
import cn.ralnoren.voicechat.core.http.entity.user.GroupGiftInfo;
import cn.ralnoren.voicechat.core.http.entity.user.LatestAlbumInfo;
import cn.ralnoren.voicechat.core.http.entity.user.UserLevelInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.business.AccompanyListRequester;
import cn.ralnoren.voicechat.core.http.requester.business.AddOrDelFriendRequester;
import cn.ralnoren.voicechat.core.http.requester.business.GetFriendRequester;
import cn.ralnoren.voicechat.core.http.requester.business.GetRichAndCharmValueRequester;
import cn.ralnoren.voicechat.core.http.requester.business.GetUserLevelRequester;
import cn.ralnoren.voicechat.core.http.requester.business.MedalRequester;
import cn.ralnoren.voicechat.core.http.requester.business.MyLabelRequester;
import cn.ralnoren.voicechat.core.http.requester.business.SendGiftRequester;
import cn.ralnoren.voicechat.core.http.requester.user.GroupGiftRequester;
import cn.ralnoren.voicechat.core.manager.blog.BlogManager;
import cn.ralnoren.voicechat.core.manager.business.GiftManager;
import cn.ralnoren.voicechat.core.manager.room.RoomManager;
import cn.ralnoren.voicechat.core.manager.user.BusinessCardManager;
import cn.ralnoren.voicechat.core.manager.user.LabelManager;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.imageloader.ImageLoadListener;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.imageloader.view.ImageProcessor;
import cn.ralnoren.voicechat.library.imageloader.view.RoundedDrawable;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.image.ImageBrowserActivity;
import cn.ralnoren.voicechat.ui.me.AlbumActivity;
import cn.ralnoren.voicechat.ui.me.UserInfoEditActivity;
import cn.ralnoren.voicechat.ui.message.MessageDetailActivity;
import cn.ralnoren.voicechat.util.DateUtil;
import cn.ralnoren.voicechat.util.GiftUtil;
import cn.ralnoren.voicechat.view.LinearLineWrapLayout;
import cn.ralnoren.voicechat.view.MyActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows either the signed-in user's own profile or another user's. Comparing userId with the
 * current user's id decides the action bar icon, the bottom bar and the empty-album hint.
 */
public class UserInfoActivity extends BaseActivity {
	/**
	 * Intent extra key for the shown user's id. It is built from the canonical class name so it
	 * cannot clash with other activities' keys.
	 */
	public static final String EXTRA_DATA_UID = UserInfoActivity.class.getCanonicalName() + ".extra_data_uid";
	private final String TAG = UserInfoActivity.class.getSimpleName();
	/**
	 * Caps both the album thumbnail count asked from the network and the number of thumbnails per
	 * row.
	 */
	public static final int MAX_PHOTO_NUM = 3;
	
	@MyApplication.Manager
	private UserManager userManager;
	@MyApplication.Manager
	private GiftManager giftManager;
	@MyApplication.Manager
	private BlogManager blogManager;
	@MyApplication.Manager
	private UserInfoDisplayer userInfoDisplayer;
	@MyApplication.Manager
	private LabelManager labelManager;
	@MyApplication.Manager
	private BusinessCardManager businessCardManager;
	@MyApplication.Manager
	private RoomManager roomManager;

	/**
	 * Bound by ViewInjecter.inject in onCreate, so these views are null until that call has run.
	 */
	@FindViewById(R.id.activity_userinfo_actionbar)
	private MyActionBar actionBar;
	@FindViewById(R.id.activity_userinfo_id_textview)
	private TextView idTv;
	@FindViewById(R.id.activity_userinfo_avatar)
	private AsyncImageView avatarAiv;
	@FindViewById(R.id.activity_userinfo_nickname_textview)
	private TextView nickNmaeTv;
	@FindViewById(R.id.activity_userinfo_sex_imageview)
	private ImageView sexIv;
	@FindViewById(R.id.fragment_me_age_textview)
	private TextView ageTv;
	@FindViewById(R.id.activity_userinfo_signature)
	private TextView signatureTv;
	@FindViewById(R.id.activity_userinfo_star_textview)
	private TextView starTv;
	@FindViewById(R.id.activity_userinfo_star_imageview)
	private ImageView starIv;
	@FindViewById(R.id.activity_userinfo_location_textview)
	private TextView locationTv;
	@FindViewById(R.id.activity_userinfo_rich_value_textview)
	private TextView richValueTv;
	@FindViewById(R.id.activity_userinfo_charm_value_textview)
	private TextView charmValueTv;
	@FindViewById(R.id.activity_userinfo_wealth_level_textview)
	private TextView wealthLevelTv;
	@FindViewById(R.id.activity_userinfo_online_level_textview)
	private TextView onlineLevelTv;
	@FindViewById(R.id.activity_userinfo_room_praise_num_textview)
	private TextView roomPraiseNumTv;
	@FindViewById(R.id.activity_userinfo_attention_textview)
	private TextView attentionTv;
	@FindViewById(R.id.activity_userinfo_album_imageview)
	private ImageView albumEmptyIv;
	@FindViewById(R.id.activity_userInfo_labels_llw)
	private LinearLineWrapLayout labelsLlw;
	@FindViewById(R.id.activity_userinfo_gift_list_layout)
	private LinearLayout giftListLl;
	@FindViewById(R.id.activity_userinfo_accompany_list_layout)
	private LinearLayout accompanyListLl;
	@FindViewById(R.id.activity_userInfo_album_list_layout)
	private LinearLayout albumListLl;
	@FindViewById(R.id.activity_userinfo_medal_layout)
	private LinearLayout medalLl;
	@FindViewById(R.id.activity_userinfo_bottom_layout)
	private LinearLayout bottomLl;
	@FindViewById(R.id.activity_userinfo_gift_framelayout)
	private FrameLayout giftFl;
	@FindViewById(R.id.activity_userinfo_gift_mask_view)
	private View giftMaskView;

	/**
	 * Created or found in showGiftGrid. hideGiftGrid dereferences it, so the panel must have been
	 * shown once first.
	 */
	private RoomGiftFragment giftFragment;
	/**
	 * Filled from the network label config and read by addLabel. A label whose id has no entry
	 * here is never drawn.
	 */
	private Map<Integer, LabelConfigInfo> labelConfigs = new HashMap<Integer, LabelConfigInfo>(); // key:labelId, value:LabelConfigInfo
	/**
	 * Replaced wholesale by each successful getMyLabel response, not merged.
	 */
	private List<LabelInfo> myLabels = new ArrayList<LabelInfo>();
	private Animation animPushUpIn, animPushUpOut, animShadowAlphaIn, animShadowAlphaOut;
	/**
	 * Set true once the friend list contains this user or a follow request succeeds. While true,
	 * the follow button does nothing.
	 */
	private boolean isAttention = false;
	private int userId;
	
	/**
	 * Puts the id under EXTRA_DATA_UID, which is the key initData reads back.
	 */
	public static void startUserInfoActivity(Context context, int uid) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra(EXTRA_DATA_UID, uid);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		
		// Must run before initView and the loaders, since they all touch the annotated view
		// fields.
		ViewInjecter.inject(this);
		
		// initData comes first because initView, displayUserInfo and every loader read userId.
		initData();
		initView();
		initAnim();
		addListener();
		displayUserInfo();
		// Each of these calls starts its own load. Its callback writes to its own views, so none
		// of them waits on another, except the label chain inside getLabelConfig.
		getRecviGifts();
		getLatestAlbums();
		getLabelConfig();
		getUserLevel();
		getAccompanyList();
		getRoomInfo();
		getRichAndCharmValue();
		getMedal();
		getAllFriends();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregisters the two listeners added in addListener. Without this, the managers would
		// keep calling back into a destroyed activity.
		businessCardManager.removeBusinessCardStateChangeListener(businessCardChangeListener);
		labelManager.removeOnUserLabelChangeListener(userLabelChangeListener);
	}
	
	/**
	 * While the gift panel is visible, any key closes the panel and is consumed. This means Back
	 * closes the panel instead of the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if(giftFl.getVisibility() == View.VISIBLE) {
			hideGiftGrid();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void initData() {
		// A missing extra yields 0, which then goes to every request as the target user.
		userId = getIntent().getIntExtra(EXTRA_DATA_UID, 0);
	}
	
	private void initView() {
		// For another user's profile, the right action bar icon is removed and the bottom bar is
		// shown. For the signed-in user's own profile, the bottom bar is hidden.
		if(userId != userManager.getUser().getUserId()) {
			actionBar.removeFunction(MyActionBar.FUNCTION_RIGHT_ICON);
			bottomLl.setVisibility(View.VISIBLE);
		} else {
			bottomLl.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loaded once with the application context. showGiftGrid and hideGiftGrid reuse these
	 * instances on every open and close.
	 */
	private void initAnim() {
		animPushUpIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in);
		animPushUpOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out);
		animShadowAlphaIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shadow_alpha_in);
		animShadowAlphaOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shadow_alpha_out);
	}
	
	private void addListener() {
		// The listeners are field initializers, so they already exist when onCreate reaches this
		// point.
		businessCardManager.addBusinessCardStateChangeListener(businessCardChangeListener);
		labelManager.addOnUserLabelChangeListener(userLabelChangeListener);
	}
	
	private void displayUserInfo() {
		// Hands the header views to UserInfoDisplayer with forced refreshes of the user info and
		// location. businessCardChangeListener calls this again, so the header reloads whenever a
		// business card changes.
		UserInfoDisplayer.DisplayParams displayParams = new UserInfoDisplayer.DisplayBuilder(userId)
						.setIdView(idTv)
						.setAvatarView(avatarAiv).setIsCircleAvatar(true)
						.setNickNameView(nickNmaeTv)
						.setSexIconView(sexIv)
						.setAgeView(ageTv)
						.setSignatureView(signatureTv)
						.setConstellationView(starTv)
						.setConstellationIconView(starIv)
						.setIsForceUpdate(true)
						.setLocationView(locationTv).setForceUpdateLocation(true)
						.build();
		userInfoDisplayer.display(displayParams);
	}
	
	/**
	 * 获取收到的礼物
	 */
	private void getRecviGifts() {
		// Two load paths: the cached gifts are drawn first if present, and the manager then
		// fetches from the network inside that callback. Independently, GroupGiftRequester posts
		// its own request. displayGiftList can therefore run up to three times, and each run
		// clears and rebuilds the grid.
		giftManager.getGiftFromDB(userId, new GiftManager.OnGetGiftStateChangeListener() {
			@Override
			public void onGetGiftStateChanged(GroupGiftInfo groupGiftInfo) {
				if(groupGiftInfo != null) {
					displayGiftList(groupGiftInfo);
				}
				
				giftManager.getGiftFromNet(userId, new OnResultListener<GroupGiftInfo>() {
					@Override
					public void onResult(BaseResult baseResult, GroupGiftInfo groupGiftInfo) {
						if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
							displayGiftList(groupGiftInfo);
						}
					}
				});
			}
		});
		
		GroupGiftRequester requester = new GroupGiftRequester(new OnResultListener<GroupGiftInfo>() {
			@Override
			public void onResult(BaseResult baseResult, GroupGiftInfo groupGiftInfo) {
				if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
					displayGiftList(groupGiftInfo);
				}
			}
		});
		requester.toUserId = userId;
		requester.doPost();
	}
	
	/**
	 * 显示收到的礼物列表
	 * @param groupGiftInfo
	 */
	private void displayGiftList(GroupGiftInfo groupGiftInfo) {
		// Returns early on an empty received list, so a previously drawn grid stays as it was.
		Logger.log(Log.ERROR, TAG + "->displayGiftList()->groupGiftInfo:" + groupGiftInfo);
		if(groupGiftInfo.getRecvList().size() == 0) {
			return;
		}
		
		List<GiftInfo> giftInfos = groupGiftInfo.getRecvList();
		// Pads the list the caller passed in with placeholder gifts of id -1 until its size is a
		// multiple of four. For example, 6 gifts give 6 % 4 = 2, so count = 4 - 2 = 2
		// placeholders, making 8 cells in two rows.
		if(giftInfos.size() % 4 != 0) { // 四个为一行,不足做补位操作,补到足4个
			int count = 4 - giftInfos.size() % 4;
			for(int i = 0; i < count; i++) {
				GiftInfo giftInfo = new GiftInfo();
				giftInfo.setGiftId(-1);
				giftInfo.setGiftCount(0);
				giftInfos.add(giftInfo);
			}
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Each cell's width is the screen width minus dipToPx(60), divided by four. If the screen
		// is 1080 px wide and dipToPx(60) returns 180, each cell is (1080 - 180) / 4 = 225 px.
		int itemWidth = (width - dipToPx(60)) / 4;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		giftListLl.removeAllViews();
		LinearLayout item = null;
		for(int i = 0; i < giftInfos.size(); i++) {
			GiftInfo giftInfo = giftInfos.get(i);
			
			// Starts a new horizontal row at indices 0, 4, 8 and so on. The same row object keeps
			// receiving cells until the next multiple of four.
			if(i == 0 || i % 4 == 0) {
				item = new LinearLayout(UserInfoActivity.this);
				item.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				itemLayoutParams.setMargins(0, 0, 0, 0);
				item.setLayoutParams(itemLayoutParams);
			}
			
			View itemView = getLayoutInflater().inflate(R.layout.item_recv_gift, null);
			ImageView iconIv = (ImageView) itemView.findViewById(R.id.item_recv_gift_icon_imageview);
			TextView numTv = (TextView) itemView.findViewById(R.id.item_recv_gift_num_textview);
			// Placeholders keep their cell width but show no icon and an invisible count. This
			// keeps the last row aligned with the full rows above it.
			if(giftInfo.getGiftId() == -1) { // 说明是补位的
				iconIv.setImageDrawable(null);
				numTv.setVisibility(View.INVISIBLE);
			} else {
				iconIv.setImageDrawable(getResources().getDrawable(GiftUtil.getGiftIconResource(giftInfo.getGiftId())));
				numTv.setVisibility(View.VISIBLE);
				numTv.setText("" + giftInfo.getGiftCount());
			}
			item.addView(itemView, layoutParams);
			
			// The row is attached to giftListLl at its first cell. Cells added to it afterwards
			// still appear, because the container holds the same object.
			if(i % 4 == 0 || i == giftInfos.size()) {
				giftListLl.addView(item);
			}
		}
	}
	
	/**
	 * 获取最新影集
	 */
	private void getLatestAlbums() {
		// Draws cached albums when the cache is non-empty, then always asks the network for up to
		// MAX_PHOTO_NUM entries. A successful network reply redraws the list, even when it is
		// empty.
		blogManager.getLatestAlbumFromDB(userId, new BlogManager.OnGetLatestAlbumStateChangeListener() {
			@Override
			public void onGetLatestAlbumStateChanged(List<LatestAlbumInfo> latestAlbumInfos) {
				if(latestAlbumInfos.size() > 0) {
					displayLatestAlbums(latestAlbumInfos);
				}
				
				blogManager.getLatestAlbumFromNet(userId, MAX_PHOTO_NUM, new OnResultListener<List<LatestAlbumInfo>>() {
					@Override
					public void onResult(BaseResult baseResult, List<LatestAlbumInfo> latestAlbumInfos) {
						if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
							displayLatestAlbums(latestAlbumInfos);
						}
					}
				});
			}
		});
	}
	
	/**
	 * 显示最新影集
	 * @param laterstAlbumInfos
	 */
	private void displayLatestAlbums(final List<LatestAlbumInfo> laterstAlbumInfos) {
		// An empty list shows the empty-album image only on another user's profile. On the
		// signed-in user's own profile nothing is shown.
		if(laterstAlbumInfos.size() == 0) {
			if(userId != userManager.getUser().getUserId()) {
				albumEmptyIv.setVisibility(View.VISIBLE);
			}
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int widthPixels = dm.widthPixels;
			int dividerWidth = dipToPx(20);
			
			
			final int imgWidth = dipToPx(50);
			final int imgHeight = imgWidth;
			// One LayoutParams object with a fixed square size is shared by all thumbnails. Its
			// right margin sets the gap between images.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
			albumListLl.removeAllViews();
			LinearLayout item = null;
			int count = laterstAlbumInfos.size();
			for(int i = 0; i < count; i++) {
				// Rows break every MAX_PHOTO_NUM thumbnails. Each row is attached at its first
				// image, the same pattern as the gift grid.
				if(i == 0 || i % MAX_PHOTO_NUM == 0) {
					item = new LinearLayout(UserInfoActivity.this);
					item.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					itemLayoutParams.setMargins(0, 0, 0, 0);
					item.setLayoutParams(itemLayoutParams);
				}
				
				AsyncImageView asyncImageView = new AsyncImageView(UserInfoActivity.this);
				layoutParams.setMargins(0, 0, dividerWidth, 0);
				asyncImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_pic));
				asyncImageView.setImageLoadFailedDrawable(getResources().getDrawable(R.drawable.ic_default_pic));
				asyncImageView.setImageLoadingDrawable(getResources().getDrawable(R.drawable.ic_default_pic));
				// Wraps each loaded bitmap in a RoundedDrawable so the thumbnails get rounded
				// corners.
				asyncImageView.setImageProcessor(new ImageProcessor() {
					@Override
					public Drawable onProcessImage(ImageLoadListener.BitmapSource imageSource, Bitmap bitmap) {
						return new RoundedDrawable(bitmap, 10, 10, 0);
					}
				});
				// Uses the small-picture URL for the thumbnail and also for its cache file path.
				String url = getBlogImgUrl(laterstAlbumInfos.get(i).getBlogId(), laterstAlbumInfos.get(i).getAttachUrl(), true);
				asyncImageView.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
				item.addView(asyncImageView, layoutParams);
				
				// Captures the index so a tap opens the browser at this picture. The full-size URL
				// list is built at tap time from the same album list.
				final int position = i;
				asyncImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<String> urls = new ArrayList<String>();
						for(LatestAlbumInfo latestAlbumInfo : laterstAlbumInfos) {
							urls.add(getBlogImgUrl(latestAlbumInfo.getBlogId(), latestAlbumInfo.getAttachUrl(), false));
						}
						
						ImageBrowserActivity.startActivity(UserInfoActivity.this, urls, position);
					}
				});
				
				if(i % MAX_PHOTO_NUM == 0 || i == count) {
					albumListLl.addView(item);
				}
			}
		}
	}
	
	/**
	 * Builds a file-server query carrying the signed-in user's id, not the shown user's, plus the
	 * blog thread id and file name.
	 */
	private String getBlogImgUrl(String threadId, String filePath, boolean smallPic) {
		StringBuilder url = new StringBuilder(Config.getFsUrl());
		url.append("?user_id=").append(MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
		url.append("&op_type=").append(OpTypeConfig.OPTYPE_FS_GET_BLOG_PIC);
		url.append("&thread_id=").append(threadId);
		String fileName;
		if(smallPic) {
			// For the thumbnail, the last four characters are replaced with "_s.jpg", e.g.
			// "pics/a.jpg" becomes "pics/a_s.jpg". A path shorter than four characters throws
			// StringIndexOutOfBoundsException.
			fileName = filePath.substring(0, filePath.length() - 4) + "_s.jpg";
		} else {
			fileName = filePath;
		}
		url.append("&file_name=").append(fileName);
		url.append("&token=").append(0);
		return url.toString();
	}
	
	/**
	 * 获取用户标签配置
	 */
	private void getLabelConfig() {
		// The cached config is only used for its token, which then drives the network request.
		// Only a successful network reply fills labelConfigs and goes on to fetch the user's
		// labels.
		labelManager.getLabelConfigFromDB(new LabelManager.OnGetLabelConfigStateChangeListener() {
			@Override
			public void onGetLabelConfigStateChanged(String token, List<LabelConfigInfo> labelConfigInfos) {
				labelManager.getLabelConfigFromNet(token, new OnResultListener<List<LabelConfigInfo>>() {
					@Override
					public void onResult(BaseResult baseResult, List<LabelConfigInfo> labelConfigInfos) {
						if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
							for(LabelConfigInfo labelConfigInfo : labelConfigInfos) {
								// Entries with the same label id overwrite each other, so the
								// latest config wins.
								labelConfigs.put(labelConfigInfo.getLabelId(), labelConfigInfo);
							}
							getMyLabel();
						}
					}
				});
			}
		});
	}
	
	/**
	 * 获取用户财富等级和在线等级
	 */
	private void getUserLevel() {
		GetUserLevelRequester requester = new GetUserLevelRequester(new OnResultListener<UserLevelInfo>() {
			@Override
			public void onResult(BaseResult baseResult, UserLevelInfo userLevelInfo) {
				Logger.logI(Log.ERROR, TAG + "->getUserLevel()->getUserLevel()->baseResult:" + baseResult + ", userLevelInfo:" + userLevelInfo);
				if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
					// Shows levels with an "LV" prefix, e.g. rich level 5 is shown as "LV5".
					wealthLevelTv.setText("LV" + userLevelInfo.getRichLevel());
					onlineLevelTv.setText("LV" + userLevelInfo.getOnlineLevel());
				}
			}
		});
		requester.toUserId = userId;
		requester.doPost();
	}
	
	/**
	 * 获取用户标签
	 */
	private void getMyLabel() {
		MyLabelRequester requester = new MyLabelRequester(new OnResultListener<List<LabelInfo>>() {
			@Override
			public void onResult(BaseResult baseResult, List<LabelInfo> labelInfos) {
				if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
					// Labels are drawn only when the config map is non-empty. If
					// userLabelChangeListener triggers this before any config has arrived, the
					// labels are stored but not shown.
					myLabels = labelInfos;
					if(labelConfigs.size() > 0) {
						addLabel();
					}
				}
			}
		});
		requester.toUserId = userId;
		requester.doPost();
	}
	
	/**
	 * 设置我的标签
	 */
	private void addLabel() {
		// Clears first so repeated calls never duplicate chips. Labels are drawn in myLabels
		// order.
		labelsLlw.removeAllViews();
		for(LabelInfo labelInfo : myLabels) {
			if(labelConfigs.containsKey(labelInfo.getLabelId())) {
				View view = getLayoutInflater().inflate(R.layout.layout_label, null);
				TextView labelNameTv = (TextView) view.findViewById(R.id.layout_label_textview);
				labelNameTv.setText(labelConfigs.get(labelInfo.getLabelId()).getLabelTitle());
				labelsLlw.addView(view);
			}
		}
	}
	
	/**
	 * 获取陪伴列表
	 */
	private void getAccompanyList() {
		// The dialog is cancelled in the callback whatever the result, so a failed request does
		// not leave it open.
		final ProgressDialog progressDialog = createProgressDialog("数据加载中...");
		AccompanyListRequester requester = new AccompanyListRequester(new OnResultListener<List<AccompanyInfo>>() {
			@Override
			public void onResult(BaseResult baseResult, List<AccompanyInfo> accompanyInfos) {
				Logger.logI(Log.ERROR, TAG + "->getAccompanyList()->baseResult:" + baseResult + ", accompanyInfos:" + accompanyInfos);
				if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
					addAccompanyList(accompanyInfos);
				}
				progressDialog.cancel();
			}
		});
		requester.toUserId = userId;
		requester.doPost();
	}
	
	/**
	 * 获取房间信息
	 */
	private void getRoomInfo() {
		// Reads only the locally stored room for this user; no network request is made here. With
		// no stored room, the praise count view is left unchanged.
		roomManager.getRoomInfoByUserIdFromDb(userId, new RoomManager.GetRoomInfoStateChangeListener() {
			@Override
			public void onGetRoomInfoStateChanged(String token, ChatRoomInfo chatRoom) {
				if(chatRoom != null) {
					roomPraiseNumTv.setText("" + chatRoom.getCount().getPraiseCount());
				}
			}
		});
	}
	
	/**
	 * 获取富贵值和魅力值
	 */
	private void getRichAndCharmValue() {
		GetRichAndCharmValueRequester requester = new GetRichAndCharmValueRequester(new OnResultListener<RichAndCharmValueInfo>() {
			@Override
			public void onResult(BaseResult baseResult, RichAndCharmValueInfo richAndCharmValueInfo) {
				if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
					charmValueTv.setText("" + richAndCharmValueInfo.getCharmValue());
					richValueTv.setText("" + richAndCharmValueInfo.getRichValue());
				}
			}
		});
		requester.toUserId = userId;
		requester.doPost();
	}
	
	/**
	 * 获取勋章列表
	 */
	private void getMedal() {
		MedalRequester requester = new MedalRequester(new OnResultListener<List<MedalInfo>>() {
			@Override
			public void onResult(BaseResult baseResult, List<MedalInfo> medalInfos) {
				if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
					addMedalList(medalInfos);
				}
			}
		});
		requester.toUserId = userId;
		requester.doPost();
	}
	
	/**
	 * 显示勋章列表
	 * @param medalInfos
	 */
	private void addMedalList(List<MedalInfo> medalInfos) {
		// An empty list returns before clearing, so medals drawn earlier stay visible.
		if(medalInfos.size() == 0) {
			return;
		}
		
		medalLl.removeAllViews();
		List<MedalInfo> shownMedalInfos = new ArrayList<MedalInfo>();
		// At most the first three medals are shown. subList returns a view backed by medalInfos,
		// not a copy.
		if(medalInfos.size() > 3) {
			shownMedalInfos = medalInfos.subList(0, 3);
		} else {
			shownMedalInfos = medalInfos;
		}
		
		for(MedalInfo medalInfo : shownMedalInfos) {
			View view = getLayoutInflater().inflate(R.layout.item_user_medal, null);
			ImageView iconIv = (ImageView) view.findViewById(R.id.item_user_medal_icon);
			iconIv.setImageResource(getMedalIconResource(medalInfo.getMedalId()));
			medalLl.addView(view);
		}
	}
	
	/**
	 * Maps medal ids 1 to 10 to their icons. Any other id falls through to the default, the same
	 * icon as id 1.
	 */
	private int getMedalIconResource(int medalId) {
		int resource = R.drawable.ic_user_medal_xrbd;
		switch (medalId) {
		case 1:
			resource = R.drawable.ic_user_medal_xrbd;
			break;
			
		case 2:
			resource = R.drawable.ic_user_medal_qnzf;
			break;
			
		case 3:
			resource = R.drawable.ic_user_medal_mlss;
			break;
			
		case 4:
			resource = R.drawable.ic_user_medal_xyzc;
			break;
			
		case 5:
			resource = R.drawable.ic_user_medal_wqca;
			break;
			
		case 6:
			resource = R.drawable.ic_user_medal_hhgz;
			break;
			
		case 7:
			resource = R.drawable.ic_user_medal_gpmz;
			break;
			
		case 8:
			resource = R.drawable.ic_user_medal_amzx;
			break;
			
		case 9:
			resource = R.drawable.ic_user_medal_clwx;
			break;
			
		case 10:
			resource = R.drawable.ic_user_medal_gjly;
			break;
			
		default:
			break;
		}
		return resource;
	}
	
	/**
	 * 获取所有好友列表
	 */
	private void getAllFriends() {
		GetFriendRequester requester = new GetFriendRequester(new OnResultListener<List<FriendInfo>>() {
			@Override
			public void onResult(BaseResult baseResult, List<FriendInfo> friendInfos) {
				Logger.log(Log.WARN, TAG + "->getAllFriends()->friendInfos:" + friendInfos);
				if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
					// The return stops at the first friend whose target id matches. If nothing
					// matches or the request fails, the follow state keeps its initial false.
					for(FriendInfo friendInfo : friendInfos) {
						if(friendInfo.getToUserId() == userId) {
							isAttention = true;
							attentionTv.setText("已关注");
							return;
						}
					}
				}
			}
		});
		// Sent as "0" in tokenDt, and the whole returned friend list is scanned.
		requester.tokenDt = "0";
		requester.doPost();
	}
	
	/**
	 * 显示陪伴列表
	 * @param accompanyInfos
	 */
	private void addAccompanyList(List<AccompanyInfo> accompanyInfos) {
		if(accompanyInfos.size() == 0) {
			return;
		}
		
		accompanyListLl.removeAllViews();
		List<AccompanyInfo> shownAccompanyInfos = new ArrayList<AccompanyInfo>();
		// At most three companions are shown. Each avatar is loaded through UserInfoDisplayer by
		// that companion's own user id.
		if(accompanyInfos.size() > 3) {
			shownAccompanyInfos = accompanyInfos.subList(0, 3);
		} else {
			shownAccompanyInfos = accompanyInfos;
		}
		
		for(AccompanyInfo accompanyInfo : shownAccompanyInfos) {
			View view = getLayoutInflater().inflate(R.layout.item_user_accompany, null);
			AsyncImageView avatarAiv = (AsyncImageView) view.findViewById(R.id.item_user_accompany_avatar);
			TextView timeTv = (TextView) view.findViewById(R.id.item_user_accompany_time);
			
			// 显示陪伴用户头像
			UserInfoDisplayer.DisplayParams displayParams = new UserInfoDisplayer.DisplayBuilder(accompanyInfo.getUserId())
							.setAvatarView(avatarAiv).setIsCircleAvatar(true)
							.build();
			userInfoDisplayer.display(displayParams);
			// Formats the companion's total time with DateUtil before showing it.
			timeTv.setText(DateUtil.getAccompanyTimeLength(accompanyInfo.getTotalTime()));
			accompanyListLl.addView(view);
		}
	}
	
	@OnClick({R.id.activity_userinfo_my_room_layout, R.id.activity_userinfo_album_right_arrow_imageview, 
		R.id.activity_userinfo_attention_button, R.id.activity_userinfo_send_message_button, R.id.activity_userinfo_send_gift_button})
	public void onClick(View view) {
		// The Intent is created up front but used only by the album and message branches. The
		// other branches start screens or actions by other means.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.activity_userinfo_my_room_layout:
			RoomInfoActivity.startRoomInfoActivity(this, userId);
			break;
			
		case R.id.activity_userinfo_album_right_arrow_imageview:
			intent.setClass(this, AlbumActivity.class);
			intent.putExtra(AlbumActivity.EXTRA_DATA_USER_Id, userId);
			startActivity(intent);
			break;
			
		case R.id.activity_userinfo_attention_button: // 关注用户
			// While isAttention is true the button does nothing, so a second follow request is not
			// sent.
			if(!isAttention) {
				addFriend();
			}
			break;
			
		case R.id.activity_userinfo_send_message_button:
			intent.setClass(this, MessageDetailActivity.class);
			intent.putExtra(MessageDetailActivity.EXTRA_DATA_USER_ID, userId);
			startActivity(intent);
			break;
			
		case R.id.activity_userinfo_send_gift_button:
			showGiftGrid();
			break;
			
		default:
			break;
		}
	}
	
	private void showGiftGrid() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		// Looks the fragment up by a fixed tag before creating it, so repeated opens reuse one
		// fragment instead of adding another. commitAllowingStateLoss lets the add go through even
		// after state has been saved.
		giftFragment = (RoomGiftFragment) getSupportFragmentManager().findFragmentByTag("2131558731");
		if(giftFragment == null) {
			giftFragment = new RoomGiftFragment();
			transaction.add(giftFl.getId(), giftFragment, "2131558731");
			transaction.commitAllowingStateLoss();
		}
		
		giftMaskView.setVisibility(View.VISIBLE);
		giftMaskView.startAnimation(animShadowAlphaIn);
		
		giftFl.setVisibility(View.VISIBLE);
		giftFl.startAnimation(animPushUpIn);
		
		// The listener is set again on every open. The send handler closes the panel first, then
		// posts the gift to the shown user.
		giftFragment.setOnRoomGiftStateChangeListener(new RoomGiftFragment.OnRoomGiftStateChangeListener() {
			@Override
			public void onBlankViewClicked() {
				hideGiftGrid();
			}
			
			@Override
			public void onSendBtnClicked(GiftConfigInfo giftConfigInfo) {
				hideGiftGrid();
				
				SendGiftRequester requester = new SendGiftRequester(new OnResultListener<Void>() {
					@Override
					public void onResult(BaseResult baseResult, Void data) {
						if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
							showToast("送礼成功");
							// After a successful send, the fragment reloads its balance so the
							// panel reflects the spent amount.
							giftFragment.getBalance();
						} else {
							showToast("送礼失败");
						}
					}
				});
				
				requester.toUserId = userId;
				requester.giftId = giftConfigInfo.getGiftId();
				requester.doPost();
			}
		});
	}
	
	/**
	 * Starts the fade-out and slide-down animations, then marks the views GONE. Finally it clears
	 * the fragment's selection so the next open starts with nothing chosen.
	 */
	private void hideGiftGrid() {
		giftMaskView.startAnimation(animShadowAlphaOut);
		giftMaskView.setVisibility(View.GONE);
		
		giftFl.startAnimation(animPushUpOut);
		giftFl.setVisibility(View.GONE);
		
		giftFragment.clearChecked();
	}
	
	/**
	 * 关注用户
	 */
	private void addFriend() {
		// Sends an add-type friend action for the shown user. Only on success does it flip
		// isAttention and show the followed label, so a failed request can be retried with the
		// button.
		AddOrDelFriendRequester requester = new AddOrDelFriendRequester(new OnResultListener<Void>() {
			@Override
			public void onResult(BaseResult baseResult, Void data) {
				if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
					showToast(R.string.room_add_friend_success);
					isAttention = true;
					attentionTv.setText("已关注");
				} else {
					showToast(R.string.operate_failed);
				}
			}
		});
		requester.toUserId = userId;
		requester.actType = AddOrDelFriendRequester.ACT_TYPE_ADD;
		requester.doPost();
	}
	
	/**
	 * On the signed-in user's own profile this opens the profile editor. For anyone else it opens
	 * the friend settings screen for userId.
	 */
	public void onRightClick(View view) {
		if(userId == userManager.getUser().getUserId()) { // 编辑个人信息
			Intent intent = new Intent(this, UserInfoEditActivity.class);
			startActivity(intent);
		} else { // 编辑朋友备注
			FriendSettingActivity.startFriendSettingActivity(this, userId);
		}
	}
	
	/**
	 * Redraws the header on every business card change, whichever card changed.
	 */
	private BusinessCardManager.OnBusinessCardChangeListener businessCardChangeListener = new BusinessCardManager.OnBusinessCardChangeListener() {
		@Override
		public void onBusinessCardStateChanged(BusinessCard businessCard) {
			displayUserInfo();
		}
	};
	
	/**
	 * Refetches the shown user's labels on any label change. They are redrawn only if label
	 * configs have already loaded.
	 */
	private LabelManager.OnUserLabelChangeListener userLabelChangeListener = new LabelManager.OnUserLabelChangeListener() {
		@Override
		public void onUserLabelChanged() {
			getMyLabel();
		}
	};
}
