/*
 * Serves a fixed list of RoomListFragment instances to a ViewPager, one per page.
 */
package cn.ralnoren.voicechat.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoomListViewPagerAdapter extends FragmentPagerAdapter {


    private List<RoomListFragment> roomListFragments = new ArrayList<>();

    public RoomListViewPagerAdapter(FragmentManager fm, List<RoomListFragment> roomListFragments) {
        super(fm);
        // Keeps the caller's list rather than a copy, so the page count follows that list. Each
        // position returns the same fragment instance every time.
        this.roomListFragments = roomListFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return roomListFragments.get(position);
    }

    @Override
    public int getCount() {
        return roomListFragments.size();
    }
}
