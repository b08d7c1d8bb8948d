/*
 * Shows the current user's profile header, today's sign-in state and wallet balance, and routes
 * taps to the profile, album, coin, charge, gift and settings screens. The view is filled in
 * onCreateView from userManager's current user and kept current through two listeners registered
 * there and removed in onDestroyView: a business card change redraws the header and an account
 * change refetches the balance. The sign label comes from a per-user preference and is also set by
 * MainActivity when the tab is shown again and by the coin screen's result.
 */
package cn.ralnoren.voicechat.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.AppPreference;
import cn.ralnoren.voicechat.core.BaseFragment;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCard;
import cn.ralnoren.voicechat.core.http.entity.user.UserAccount;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.manager.user.AccountManager;
import cn.ralnoren.voicechat.core.manager.user.BusinessCardManager;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.me.AlbumActivity;
import cn.ralnoren.voicechat.ui.me.ChargeActivity;
import cn.ralnoren.voicechat.ui.me.GetCoinActivity;
import cn.ralnoren.voicechat.ui.me.GiftActivity;
import cn.ralnoren.voicechat.ui.me.setting.SettingActivity;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;
import cn.ralnoren.voicechat.util.DateUtil;
import cn.ralnoren.voicechat.view.FindItem;

import java.util.List;

public class MeFragment extends BaseFragment implements BusinessCardManager.OnBusinessCardChangeListener, AccountManager.OnUserAccountChangeListener {
    private final String TAG = MeFragment.class.getSimpleName();

    /**
     * Request code for GetCoinActivity; a RESULT_OK returned under this code marks today as signed
     * in onActivityResult.
     */
    public static final int REQUESTER_CODE_SIGN = 100;
    @FindViewById(R.id.fragment_me_id_textview)
    private TextView idTv;
    @FindViewById(R.id.fragment_me_avatar)
    private AsyncImageView avatarAiv;
    @FindViewById(R.id.fragment_me_name_textview)
    private TextView nameTv;
    @FindViewById(R.id.fragment_me_sex_imageview)
    private ImageView sexIv;
    @FindViewById(R.id.fragment_me_age_textview)
    private TextView ageTv;
    @FindViewById(R.id.fragment_me_location_textview)
    private TextView locationTv;
    @FindViewById(R.id.fragment_me_wallet_item)
    private FindItem walletItem;
    @FindViewById(R.id.fragment_me_coin_item)
    private FindItem coinItem;

    @MyApplication.Manager
    private BusinessCardManager businessCardManager;
    @MyApplication.Manager
    private UserManager userManager;
    @MyApplication.Manager
    private AccountManager accountManager;
    @MyApplication.Manager
    private UserInfoDisplayer userInfoDisplayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        ViewInjecter.inject(this, view);

        // Registered along with the view rather than in onCreate, so the callbacks, which write
        // into injected views, stop in onDestroyView when those views go away.
        businessCardManager.addBusinessCardStateChangeListener(this);
        accountManager.addOnUserAccountChangeListener(this);

        // Header, sign label and balance are filled on each view creation, since the injected
        // views are new each time.
        displayUserInfo();
        setSignState();
        getUserAccount();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        businessCardManager.removeBusinessCardStateChangeListener(this);
        accountManager.removeOnUserAccountChangeListener(this);
    }

    @OnClick({R.id.fragment_me_userinfo_edit_layout, R.id.fragment_me_album_item, R.id.fragment_me_coin_item,
            R.id.fragment_me_wallet_item, R.id.fragment_me_flower_item, R.id.fragment_me_income_item,
            R.id.fragment_me_accompanying_item, R.id.fragment_me_setting_item})
    public void onClick(View view) {
        // Only the album and coin branches use this intent; the other branches build their own.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.fragment_me_userinfo_edit_layout://编辑用户信息
                UserInfoActivity.startUserInfoActivity(getActivity(), userManager.getUser().getUserId());
                break;
            case R.id.fragment_me_album_item://相册
                intent.setClass(getActivity(), AlbumActivity.class);
                intent.putExtra(AlbumActivity.EXTRA_DATA_USER_Id, userManager.getUser().getUserId());
                startActivity(intent);
                break;
            case R.id.fragment_me_coin_item://钻石
                intent.setClass(getActivity(), GetCoinActivity.class);
                // Started for a result so a successful sign-in there can update the coin item's
                // label without rereading the preference.
                startActivityForResult(intent, REQUESTER_CODE_SIGN);
                break;
            case R.id.fragment_me_wallet_item://充值
                startActivity(new Intent(getActivity(), ChargeActivity.class));
                break;
            case R.id.fragment_me_flower_item://礼物
                startActivity(new Intent(getActivity(), GiftActivity.class));
                break;
            case R.id.fragment_me_income_item: //分红
                break;
            case R.id.fragment_me_accompanying_item://我的陪聊
                break;
            case R.id.fragment_me_setting_item://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBusinessCardStateChanged(BusinessCard businessCard) {
        displayUserInfo();
    }

    private void displayUserInfo() {
        // Binds each header view to the current user's id and hands the binding to
        // userInfoDisplayer, so redrawing after a card change only needs this call again.
        UserInfoDisplayer.DisplayParams displayParams =
                new UserInfoDisplayer.DisplayBuilder(userManager.getUser().getUserId())
                        .setIdView(idTv)
                        .setAvatarView(avatarAiv)
                        .setNickNameView(nameTv)
                        .setSexIconView(sexIv)
                        .setAgeView(ageTv)
                        .setLocationView(locationTv)
                        .build();
        userInfoDisplayer.display(displayParams);
    }

    /**
     * Public so MainActivity can refresh it when the hidden tab is shown again. The sign date is
     * stored per user under key_sign_date_ followed by the user id and read as 0 when absent; only
     * a date DateUtil counts as today shows the signed text.
     */
    public void setSignState() {
        if (DateUtil.isToday(AppPreference.getLongValue("key_sign_date_" + userManager.getUser().getUserId(), 0))) {
            coinItem.setValue(getString(R.string.me_today_signed));
        } else {
            coinItem.setValue(getString(R.string.me_today_unsign));
        }
    }

    public void getUserAccount() {
        // The callback may run after the fragment is detached, so isAdded is checked before
        // getString, which needs an attached fragment; on failure the wallet label is left as it
        // was. The first account's purchased coin count is formatted into me_coin.
        accountManager.getUserAccount(new OnResultListener<List<UserAccount>>() {
            @Override
            public void onResult(BaseResult result, List<UserAccount> resultList) {
                if (result.getResult() == OnResultListener.RESULT_SUCCESS && isAdded()) {
                    walletItem.setValue(getString(R.string.me_coin, resultList.get(0).getBuyCoin()));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go to the base class so their results are still handled there.
        if (requestCode == REQUESTER_CODE_SIGN) {
            if (resultCode == Activity.RESULT_OK) {
                coinItem.setValue(getString(R.string.me_today_signed));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUserAccountChanged() {
        getUserAccount();
    }
}
