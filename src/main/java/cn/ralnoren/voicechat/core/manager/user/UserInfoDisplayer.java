/*
 * Fills whatever views a caller supplies with one user's profile data and city. A caller builds a
 * DisplayParams through DisplayBuilder, setting only the views it wants, and passes it to display.
 * display asks BusinessCardManager for the card and writes avatar, id, nickname, signature, age,
 * sex and constellation from it, skipping each view left null. Location runs as a separate chain:
 * a stored location is looked up and reverse geocoded to a city, and the server is asked when
 * nothing is stored or a refresh is forced. display needs onManagerCreate to have run first, since
 * all resources come from the stored application.
 */
package cn.ralnoren.voicechat.core.manager.user;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseManager;
import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.UserLocationInfo;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCard;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.manager.location.LocationManager;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.util.DateUtil;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * A Displayer to display the user's info .
 */
public class UserInfoDisplayer extends BaseManager {

    private final String TAG = UserInfoDisplayer.class.getSimpleName();
    /**
     * Source of drawables, colors and strings for display; null until onManagerCreate runs.
     */
    private MyApplication application;

    public UserInfoDisplayer() {
    }

    @Override
    public void onManagerCreate(MyApplication app) {
        this.application = app;
    }

    /**
     * 展示用户信息
     *
     * @param displayParams
     */
    public void display(final DisplayParams displayParams) {
        // forceUpdate is passed straight to the card lookup; the callback may run later, so each
        // view is read from displayParams at that time.
        MyApplication.getInstance().getManager(BusinessCardManager.class).getBusinessCard(displayParams.getUserId(), displayParams.isForceUpdate(), new BusinessCardManager.GetBusinessCardStateChangeListener() {
            @Override
            public void onGetBusinessCardStateChanged(BusinessCard businessCard) {
                Logger.log(Log.DEBUG, TAG + "->display()->userId:" + displayParams.getUserId() + ", businessCard:" + businessCard);
                // A missing card, or one whose id is not the requested user, leaves every
                // card-based view untouched.
                if (businessCard == null || businessCard.getUserId() != displayParams.getUserId()) {
                    return;
                }
                if (displayParams.getAvatarView() != null) {
                    // Sex 2 gets the female default avatar and any other value the male one; the
                    // circle variant is used when isCircleAvatar is set, and the same drawable
                    // serves both while loading and on failure.
                    if (businessCard.getSex() == 2) {
                        int defaltAvatar = R.drawable.ic_default_avatar_female;
                        if (displayParams.isCircleAvatar()) {
                            defaltAvatar = R.drawable.ic_default_avatar_female_circle;
                        }
                        displayParams.getAvatarView().setImageLoadingDrawable(application.getResources().getDrawable(defaltAvatar));
                        displayParams.getAvatarView().setImageLoadFailedDrawable(application.getResources().getDrawable(defaltAvatar));
                    } else {
                        int defaltAvatar = R.drawable.ic_default_avatar_male;
                        if (displayParams.isCircleAvatar()) {
                            defaltAvatar = R.drawable.ic_default_avatar_male_circle;
                        }
                        displayParams.getAvatarView().setImageLoadingDrawable(application.getResources().getDrawable(defaltAvatar));
                        displayParams.getAvatarView().setImageLoadFailedDrawable(application.getResources().getDrawable(defaltAvatar));
                    }
                    String avatarImgUrl = getAvatarImgUrl(businessCard);
                    // The image is cached under a file named after the card owner's id, for
                    // example 42.jpg for user 42, so each user's avatar maps to one cache file.
                    displayParams.getAvatarView().loadImage(PathConfig.createImageCacheFile(businessCard.getUserId() + ".jpg").getAbsolutePath(), avatarImgUrl);
                }
                if (displayParams.getIdView() != null) {
                    // Prefixing an empty string turns the int id into text, as is done for the age
                    // below.
                    displayParams.getIdView().setText("" + businessCard.getUserId());
                }
                if (displayParams.getNickNameView() != null) {
                    displayParams.getNickNameView().setText(businessCard.getNickName());
                }
                if (displayParams.getSignatureView() != null) {
                    displayParams.getSignatureView().setText(businessCard.getSignatureDesc());
                }
                if (displayParams.getAgeView() != null) {
                    // Age color follows the same split as the avatar: sex 2 gets one color, every
                    // other value the other.
                    if (businessCard.getSex() == 2) {
                        displayParams.getAgeView().setTextColor(application.getResources().getColor(R.color.color_ff4da9));
                    } else {
                        displayParams.getAgeView().setTextColor(application.getResources().getColor(R.color.color_58b6f8));
                    }
                    // The age is computed by DateUtil from the card's birthday.
                    displayParams.getAgeView().setText("" + DateUtil.getAge(businessCard.getBirthday()));
                }
                if (displayParams.getSexView() != null) {
                    // Only 1 and 2 set a label; any other sex value leaves whatever text the view
                    // already had.
                    if (businessCard.getSex() == 1) {
                        displayParams.getSexView().setText(application.getString(R.string.male));
                    } else if (businessCard.getSex() == 2) {
                        displayParams.getSexView().setText(application.getString(R.string.female));
                    }
                }
                if (displayParams.getSexIconView() != null) {
                    // Same split again: sex 2 shows the female icon, everything else the male
                    // icon.
                    if (businessCard.getSex() == 2) {
                        displayParams.getSexIconView().setImageResource(R.drawable.ic_find_female);
                    } else {
                        displayParams.getSexIconView().setImageResource(R.drawable.ic_find_male);
                    }
                }
                if (displayParams.getConstellationView() != null) {
                    // Both the constellation name and its icon are derived from the birthday by
                    // DateUtil.
                    displayParams.getConstellationView().setText(DateUtil.getConstellation(application, businessCard.getBirthday()));
                }
                if (displayParams.getConstellationIconView() != null) {
                    displayParams.getConstellationIconView().setImageResource(DateUtil.getConstellationIcon(businessCard.getBirthday()));
                }
            }
        });
        // The location chain starts only when a location view was given and runs independently of
        // the card lookup, so either may finish first.
        if (displayParams.getLocationView() != null) {
            MyApplication.getInstance().getManager(LocationManager.class).getUserLocationFromDB(displayParams.getUserId(), new LocationManager.OnGetLocalUserLocStateChangeListener() {
                @Override
                public void onGetLocalUserLocStateChanged(UserLocationInfo info) {
                    if (info != null) {
                        MyApplication.getInstance().getManager(LocationManager.class).reverseGeoCode(info.getLatitude(), info.getLongitude(), new LocationManager.OnReverseGeoCodeStateChangeListener() {
                            @Override
                            public void onReverseGeoCodeStateChanged(ReverseGeoCodeResult result) {
                                // A missing or failed geocode result shows the fixed fallback text
                                // instead of a city.
                                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                                    displayParams.getLocationView().setText(result.getAddressDetail().city);
                                } else {
                                    displayParams.getLocationView().setText("\u672a\u77e5");
                                }
                            }
                        });
                        // With a stored location the server is skipped unless forceUpdateLocation
                        // is set; when it is set, the view can be written twice, once per geocode
                        // callback, and the later write is what stays.
                        if (!displayParams.isForceUpdateLocation()) {
                            return;
                        }
                    }
                    // Reached when nothing is stored for the user, or when a location refresh is
                    // forced.
                    MyApplication.getInstance().getManager(LocationManager.class).getUserLocationFromNet(displayParams.getUserId(), new OnResultListener<UserLocationInfo>() {
                        @Override
                        public void onResult(BaseResult result, UserLocationInfo userLocationInfo) {
                            if (result.getResult() == OnResultListener.RESULT_SUCCESS) {
                                // A successful reply without a location ends in the fallback text,
                                // as does a failed reply below.
                                if (userLocationInfo == null) {
                                    displayParams.getLocationView().setText("\u672a\u77e5");
                                } else {
                                    MyApplication.getInstance().getManager(LocationManager.class).reverseGeoCode(userLocationInfo.getLatitude(), userLocationInfo.getLongitude(), new LocationManager.OnReverseGeoCodeStateChangeListener() {
                                        @Override
                                        public void onReverseGeoCodeStateChanged(ReverseGeoCodeResult result) {
                                            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                                                displayParams.getLocationView().setText(result.getAddressDetail().city);
                                            } else {
                                                displayParams.getLocationView().setText("\u672a\u77e5");
                                            }
                                        }
                                    });
                                }
                            } else {
                                displayParams.getLocationView().setText("\u672a\u77e5");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the avatar download URL from Config.getFsUrl(): user_id is the signed-in user from
     * UserManager, while file_name and token come from the card being shown. Example: signed-in
     * user 10 showing user 42 gives the base URL followed by
     * ?user_id=10&op_type=OPTYPE_FS_GET_AVATAR&file_name=42.jpg&token= and the card's avatar
     * token.
     */
    private String getAvatarImgUrl(BusinessCard businessCard) {
        StringBuilder sb = new StringBuilder(Config.getFsUrl());
        sb.append("?user_id=").append(MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
        sb.append("&op_type=").append(OpTypeConfig.OPTYPE_FS_GET_AVATAR);
        sb.append("&file_name=").append(businessCard.getUserId()).append(".jpg");
        sb.append("&token=").append(businessCard.getAvatarToken());
        return sb.toString();
    }

    /**
     * Chains setters onto one DisplayParams; any view not set stays null and is skipped by
     * display, and every flag defaults to false.
     */
    public static class DisplayBuilder {
        private DisplayParams displayParams;

        public DisplayBuilder(int userId) {
            displayParams = new DisplayParams();
            displayParams.setUserId(userId);
        }

        /**
         * Returns the same instance the builder keeps filling, not a copy, so setter calls made
         * after build still change it.
         */
        public DisplayParams build() {
            return displayParams;
        }

        public DisplayBuilder setAvatarView(AsyncImageView imageView) {
            displayParams.setAvatarView(imageView);
            return this;
        }

        public DisplayBuilder setIdView(TextView view) {
            displayParams.setIdView(view);
            return this;
        }

        public DisplayBuilder setNickNameView(TextView view) {
            displayParams.setNickNameView(view);
            return this;
        }

        public DisplayBuilder setSignatureView(TextView view) {
            displayParams.setSignatureView(view);
            return this;
        }

        public DisplayBuilder setAgeView(TextView view) {
            displayParams.setAgeView(view);
            return this;
        }

        public DisplayBuilder setSexView(TextView view) {
            displayParams.setSexView(view);
            return this;
        }

        public DisplayBuilder setSexIconView(ImageView imageView) {
            displayParams.setSexIconView(imageView);
            return this;
        }

        public DisplayBuilder setConstellationView(TextView view) {
            displayParams.setConstellationView(view);
            return this;
        }

        public DisplayBuilder setConstellationIconView(ImageView imageView) {
            displayParams.setConstellationIconView(imageView);
            return this;
        }

        public DisplayBuilder setLocationView(TextView view) {
            displayParams.setLocationView(view);
            return this;
        }

        /**
         * Passed to the business card lookup in display.
         */
        public DisplayBuilder setIsForceUpdate(boolean isForceUpdate) {
            displayParams.setForceUpdate(isForceUpdate);
            return this;
        }

        /**
         * Selects the circle variants of the default avatar drawables.
         */
        public DisplayBuilder setIsCircleAvatar(boolean isCircleAvatar) {
            displayParams.setCircleAvatar(isCircleAvatar);
            return this;
        }

        /**
         * Makes display ask the server for the location even when one is stored locally.
         */
        public DisplayBuilder setForceUpdateLocation(boolean isForceUpdate) {
            displayParams.setForceUpdateLocation(isForceUpdate);
            return this;
        }
    }

    /**
     * Holder read by display: userId selects whose card and location are loaded, and a null view
     * means that field is not shown.
     */
    public static class DisplayParams {
        private int userId;
        private AsyncImageView avatarView;
        private TextView idView;
        private TextView nickNameView;
        private TextView signatureView;
        private TextView ageView;
        private TextView sexView;
        private TextView constellationView;
        private ImageView sexIconView;
        private ImageView constellationIconView;
        private TextView locationView;
        private boolean forceUpdate;
        private boolean isCircleAvatar;
        private boolean forceUpdateLocation;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public AsyncImageView getAvatarView() {
            return avatarView;
        }

        public void setAvatarView(AsyncImageView avatarView) {
            this.avatarView = avatarView;
        }

        public TextView getIdView() {
            return idView;
        }

        public void setIdView(TextView idView) {
            this.idView = idView;
        }

        public TextView getNickNameView() {
            return nickNameView;
        }

        public void setNickNameView(TextView nickNameView) {
            this.nickNameView = nickNameView;
        }

        public TextView getSignatureView() {
            return signatureView;
        }

        public void setSignatureView(TextView signatureView) {
            this.signatureView = signatureView;
        }

        public TextView getAgeView() {
            return ageView;
        }

        public void setAgeView(TextView ageView) {
            this.ageView = ageView;
        }

        public TextView getSexView() {
            return sexView;
        }

        public void setSexView(TextView sexView) {
            this.sexView = sexView;
        }

        public ImageView getSexIconView() {
            return sexIconView;
        }

        public void setSexIconView(ImageView sexIconView) {
            this.sexIconView = sexIconView;
        }

        public TextView getConstellationView() {
            return constellationView;
        }

        public void setConstellationView(TextView constellationView) {
            this.constellationView = constellationView;
        }

        public ImageView getConstellationIconView() {
            return constellationIconView;
        }

        public void setConstellationIconView(ImageView constellationIconView) {
            this.constellationIconView = constellationIconView;
        }

        public TextView getLocationView() {
            return locationView;
        }

        public void setLocationView(TextView locationView) {
            this.locationView = locationView;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public boolean isCircleAvatar() {
            return isCircleAvatar;
        }

        public void setCircleAvatar(boolean circleAvatar) {
            isCircleAvatar = circleAvatar;
        }

        public boolean isForceUpdateLocation() {
            return forceUpdateLocation;
        }

        public void setForceUpdateLocation(boolean forceUpdateLocation) {
            this.forceUpdateLocation = forceUpdateLocation;
        }

    }

}
