/*
 * Supplies a ViewPager with a fixed list of dynamic-detail fragments: each position returns the
 * fragment at the same index, and the page count is the list size.
 */
package cn.ralnoren.voicechat.ui.room;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.ralnoren.voicechat.ui.find.DynamicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情ViewPager适配器
 */

public class DynamicViewPagerAdapter extends FragmentPagerAdapter {

    private List<DynamicFragment> dynamicFragments = new ArrayList<>();

    public DynamicViewPagerAdapter(FragmentManager fm, List<DynamicFragment> fragments) {
        super(fm);
        // The caller's list replaces the empty default. The reference is kept, so later changes
        // the caller makes to that list change what getItem and getCount return.
        this.dynamicFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return dynamicFragments.get(position);
    }

    @Override
    public int getCount() {
        return dynamicFragments.size();
    }
}
