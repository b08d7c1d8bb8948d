/*
 * Shows the user's received and sent gifts as two pages of a ViewPager. Each page is a
 * GiftFragment that learns its type from its argument bundle. Two text tabs switch the pages and
 * are recolored whenever the page changes. The screen also fetches the user's gift list and writes
 * the summed gift count into the received tab.
 */
package cn.ralnoren.voicechat.ui.me;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.MyGiftInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.GetMyGiftRequester;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼物:收到的和送出的
 */
public class GiftActivity extends BaseActivity {

    @FindViewById(R.id.activity_gift_recv_textview)
    private TextView recvTv;
    @FindViewById(R.id.activity_gift_send_textview)
    private TextView sendTv;
    @FindViewById(R.id.activity_gift_viewpager)
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        ViewInjecter.inject(this);
        initViewPager();
        getMyGift();
    }

    /**
     * The order in which pages are added fixes the index mapping used by selectTab and onClick: 0
     * is received, 1 is sent.
     */
    private void initViewPager() {
        List<GiftFragment> fragments = new ArrayList<>();
        fragments.add(createGiftFragment(GiftFragment.TYPE_RECV));
        fragments.add(createGiftFragment(GiftFragment.TYPE_SEND));
        viewPager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Colors the tabs for the first page right away instead of waiting for a page change.
        selectTab(0);
    }

    /**
     * The type goes in as an argument bundle, so the fragment reads it from its arguments.
     */
    private GiftFragment createGiftFragment(int type) {
        GiftFragment fragment = new GiftFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(GiftFragment.EXTRA_DATA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void selectTab(int position) {
        // Both tabs are recolored on every call, and only the tab matching the position gets the
        // highlight color.
        recvTv.setTextColor(getResources().getColor(position == 0 ? R.color.color_f0266b : R.color.color_666666));
        sendTv.setTextColor(getResources().getColor(position == 1 ? R.color.color_f0266b : R.color.color_666666));
    }

    @OnClick({R.id.activity_gift_recv_textview, R.id.activity_gift_send_textview})
    public void onClick(View view) {
        // Any id other than the received tab maps to page 1.
        viewPager.setCurrentItem(view.getId() == R.id.activity_gift_recv_textview ? 0 : 1);
    }

    //礼物墙:收到的礼物总数
    private void getMyGift() {
        GetMyGiftRequester requester = new GetMyGiftRequester(new OnResultListener<List<MyGiftInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<MyGiftInfo> myGiftInfos) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    // Adds up the counts of all entries; for example, entries with counts 2 and 3
                    // give 5, and an empty list gives 0. On failure the tab text stays as it was.
                    int count = 0;
                    for (MyGiftInfo info : myGiftInfos) {
                        count += info.getGiftCount();
                    }
                    recvTv.setText(getString(R.string.me_recv_gift_count, count));
                }
            }
        });
        requester.doPost();
    }
}
