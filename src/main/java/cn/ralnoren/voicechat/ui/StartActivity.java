/*
 * Launch screen that fades in a background and, after two seconds, either shows a four-page guide
 * or routes the user onward. The guide appears while the stored "key_over_guide" flag is false,
 * and onStartClick sets it. Routing goes to login when the user id is 0. Otherwise it fetches the
 * business card and opens profile completion when the card is null, or the main screen when it is
 * not. Each routing branch finishes this activity.
 */
package cn.ralnoren.voicechat.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.AppPreference;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCard;
import cn.ralnoren.voicechat.core.manager.user.BusinessCardManager;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.view.DrawableListViewPager;
import cn.ralnoren.voicechat.library.view.ViewPagerIntroduction;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.main.MainActivity;
import cn.ralnoren.voicechat.ui.user.LoginActivity;
import cn.ralnoren.voicechat.ui.user.PerfectInfoActivity;

/**
 * 起始页
 */
public class StartActivity extends BaseActivity {

    @FindViewById(R.id.entry_bg)
    private ImageView entryBg;
    @FindViewById(R.id.guide_container)
    private View guideContainerView;
    @FindViewById(R.id.guide_start)
    private View guideStartView;
    @FindViewById(R.id.guide_introduction)
    private ViewPagerIntroduction introductionView;
    @FindViewById(R.id.guide_viewPager)
    private ViewPager viewPagerView;

    @MyApplication.Manager
    private UserManager userManager;
    @MyApplication.Manager
    private BusinessCardManager businessCardManager;

    /**
     * Built during instance initialisation, so it posts to the thread that creates the activity.
     * Only message 0 does anything, and every message is reported as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                if (!AppPreference.getBooleanValue("key_over_guide", false)) {
                    guideContainerView.setVisibility(View.VISIBLE);
                    entryBg.setVisibility(View.GONE);
                    // A 2 ms fade is effectively instant.
                    ObjectAnimator.ofFloat(viewPagerView, "alpha", 0, 1).setDuration(2).start();
                    initGuideView();
                } else {
                    startMainActivity();
                }
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ViewInjecter.inject(this);
        // The guide stays hidden during the one-second splash fade; message 0 arrives at 2000 ms
        // and picks guide or routing.
        guideContainerView.setVisibility(View.GONE);
        ObjectAnimator.ofFloat(entryBg, "alpha", 0, 1).setDuration(1000).start();
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending message 0 so a destroyed activity neither touches its views nor starts
        // another screen.
        handler.removeMessages(0);
    }

    private void initGuideView() {
        // The start button stays invisible until the user swipes from the third page toward the
        // fourth.
        guideStartView.setAlpha(0);
        int[] resIds = new int[]{
                R.drawable.bg_guide_page_1,
                R.drawable.bg_guide_page_2,
                R.drawable.bg_guide_page_3,
                R.drawable.bg_guide_page_4
        };
        viewPagerView.setAdapter(new DrawableListViewPager(this, resIds));
        viewPagerView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                logger.i("onPageScrolled, position = %d, positionOffset = %f", position, positionOffset);
                // Position 2 with a rising offset means moving from page 3 to page 4. Cubing the
                // offset keeps the fade slow at first: 0.5 gives alpha 0.125 and 1.0 gives alpha
                // 1.
                if (position == 2) {
                    guideStartView.setAlpha(positionOffset * positionOffset * positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // select ignores positions past the number of dots the indicator holds.
                introductionView.select(position);
                // The dots are hidden on the last page, where the start button is shown.
                if (position == 3) {
                    introductionView.setVisibility(View.GONE);
                } else {
                    introductionView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Routes first, then records that the guide is finished so later launches skip it.
     */
    public void onStartClick(View view) {
        startMainActivity();
        AppPreference.setBooleanValue("key_over_guide", true);
    }

    private void startMainActivity() {
        // A user id of 0 is treated as not logged in.
        if (userManager.getUser().getUserId() == 0) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            businessCardManager.getBusinessCard(userManager.getUser().getUserId(), false, new BusinessCardManager.GetBusinessCardStateChangeListener() {
                @Override
                public void onGetBusinessCardStateChanged(BusinessCard businessCard) {
                    // A null card sends the user to complete their profile first; finish
                    // afterwards keeps Back from returning to this screen.
                    if (businessCard == null) {
                        startActivity(new Intent(StartActivity.this, PerfectInfoActivity.class));
                    } else {
                        startActivity(new Intent(StartActivity.this, MainActivity.class));
                    }
                    finish();
                }
            });
        }
    }

}
