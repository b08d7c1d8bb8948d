/*
 * Feeds a ViewPager from a fixed list of fragments built by the caller. Each position maps
 * straight to a list index, and the page count is the list size.
 */
package cn.ralnoren.voicechat.ui.find;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OnlineChatFriendPagerAdpter extends FragmentPagerAdapter
{
    private List<OnlineChatFrindFragment> onlineChatFrindFragments = new ArrayList<>();
    public OnlineChatFriendPagerAdpter(FragmentManager fm, List<OnlineChatFrindFragment> fragments)
    {
        super(fm);
        // The caller's list replaces the default empty one itself, so later changes to it are seen
        // here.
        onlineChatFrindFragments = fragments;
    }

    @Override
    public Fragment getItem(int position)
    {
        return onlineChatFrindFragments.get(position);
    }

    @Override
    public int getCount()
    {
        return onlineChatFrindFragments.size();
    }
}
