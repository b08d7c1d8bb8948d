/*
 * Feeds a fixed, caller-supplied list of gift fragments to a FragmentPagerAdapter, so page n is
 * the nth fragment and the page count is the list size.
 */
package cn.ralnoren.voicechat.ui.me;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerAdapter extends FragmentPagerAdapter {

    private List<GiftFragment> giftFragments = new ArrayList<>();

    public GiftPagerAdapter(FragmentManager fm, List<GiftFragment> fragments) {
        super(fm);
        // The caller's list is kept as it is, replacing the empty default list.
        this.giftFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return giftFragments.get(position);
    }

    @Override
    public int getCount() {
        return giftFragments.size();
    }
}
