/*
 * Fragment pager adapter that serves a caller-supplied list of ranking fragments by position.
 */
package cn.ralnoren.voicechat.ui.find;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 排行榜ViewPager适配器
 */
public class RankPagerAdapter extends FragmentPagerAdapter {

    private List<RankFragment> rankFragments;

    public RankPagerAdapter(FragmentManager fm, List<RankFragment> fragments) {
        super(fm);
        // The list is held by reference; the page count follows its size, and getItem returns the
        // same fragment instance each time for a given index.
        this.rankFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return rankFragments.get(position);
    }

    @Override
    public int getCount() {
        return rankFragments.size();
    }
}
