/*
 * Shows the room list screen: an action bar leading to room search and label search, and a pager
 * of four room lists kept in step with a row of radio buttons. The four list fragments are built
 * once in onCreate, each given one room type in a fixed order, and that index order is shared by
 * the pager pages and the radio buttons. Checking a button moves the pager, and swiping the pager
 * checks the matching button.
 */
package cn.ralnoren.voicechat.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseFragment;
import cn.ralnoren.voicechat.core.http.entity.room.OnlineRoomInfo;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.room.RoomLabelSearchActivity;
import cn.ralnoren.voicechat.ui.room.RoomSearchActivity;
import cn.ralnoren.voicechat.view.MyActionBar;

import java.util.ArrayList;
import java.util.List;

public class RoomFragment extends BaseFragment {
    @FindViewById(R.id.fragment_room_actionbar)
    private MyActionBar actionBar;
    @FindViewById(R.id.fragment_room_marquee_textview)
    private TextView marqueeTextView;
    @FindViewById(R.id.fragment_room_tab_radiogroup)
    private RadioGroup radioGroup;
    @FindViewById(R.id.fragment_room_viewpager)
    private ViewPager viewPager;
    /**
     * Index i is pager page i and the i-th radio button; filled in onCreate rather than
     * onCreateView, so the same list is reused when the view is recreated.
     */
    private List<RoomListFragment> roomListFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        for (int i = 0; i < 4; i++) {
            RoomListFragment roomListFragment = new RoomListFragment();
            Bundle bundle = new Bundle();
            // Room types in page order are all, then XX, SG and MN, so for example page 2 lists
            // ROOM_TYPE_SG rooms.
            bundle.putInt(RoomListFragment.EXTRA_DATA_KEY_ROOM_TYPE, new int[]{OnlineRoomInfo.ROOM_TYPE_ALL, OnlineRoomInfo.ROOM_TYPE_XX, OnlineRoomInfo.ROOM_TYPE_SG, OnlineRoomInfo.ROOM_TYPE_MN}[i]);
            roomListFragment.setArguments(bundle);
            roomListFragments.add(roomListFragment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room, container, false);
        ViewInjecter.inject(this, view);

        // The adapter is set before the initial check, and the check comes after addListener so
        // its listener moves the pager to page 0.
        addListener();
        setViewPager();
        radioGroup.check(R.id.fragment_room_all_radiobutton);
        return view;
    }

    private void addListener() {
        actionBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RoomSearchActivity.class);
                getActivity().startActivity(intent);
            }
        });
        actionBar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RoomLabelSearchActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // Button to page mapping is all 0, xx 1, sg 2, mn 3, and it must match the order of room
        // types in initData.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.fragment_room_all_radiobutton:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.fragment_room_xx_radiobutton:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.fragment_room_sg_radiobutton:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.fragment_room_mn_radiobutton:
                        viewPager.setCurrentItem(3);
                        break;
                    default:
                        break;
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors the button mapping so a swipe checks the matching button; that check
                // calls the listener above, which asks for the page already shown.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.fragment_room_all_radiobutton);
                        break;
                    case 1:
                        radioGroup.check(R.id.fragment_room_xx_radiobutton);
                        break;
                    case 2:
                        radioGroup.check(R.id.fragment_room_sg_radiobutton);
                        break;
                    case 3:
                        radioGroup.check(R.id.fragment_room_mn_radiobutton);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showPopupWindow(View view) {
    }

    private void setViewPager() {
        // Uses the child fragment manager because the list fragments are nested inside this
        // fragment, not attached to the activity.
        RoomListViewPagerAdapter adapter = new RoomListViewPagerAdapter(getChildFragmentManager(), roomListFragments);
        viewPager.setAdapter(adapter);
    }
}
