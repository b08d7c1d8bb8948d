/*
 * Hosts four online-member pages in a ViewPager, with a RadioGroup of tabs kept in step in both
 * directions. initData builds the fragments with their member-type arguments. addListener links
 * tab checks to page changes and page changes back to tab checks. setAdapter attaches the pager
 * adapter last.
 */
package cn.ralnoren.voicechat.ui.find;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

public class OnlineChatFriendsActivity extends BaseActivity
{

	@FindViewById(R.id.activity_online_chat_friends_tab_radiogroup)
	private RadioGroup radioGroup;
	@FindViewById(R.id.activity_online_chat_friends_viewpager)
	private ViewPager viewPager;
	private OnlineChatFriendPagerAdpter adapter;
	private List<OnlineChatFrindFragment> onlineChatFrindFragments = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_chat_friends);
		ViewInjecter.inject(this);
		initData();
		addListener();
		setAdapter();
	}

	private void initData() {
		// Maps page index to type: i=0 gives 0, i=1 gives 3, i=2 gives 1, and i=3 gives 2. Each
		// fragment sends its value as userType.
		for(int i = 0; i < 4; i++) {
			OnlineChatFrindFragment onlineChatFrindFragment = new OnlineChatFrindFragment();
			Bundle bundle = new Bundle();
			if(i == 0) {
				bundle.putInt(OnlineChatFrindFragment.EXTRA_DATA_FRIEND_TYPE, i);
			} else if(i == 1) {
				bundle.putInt(OnlineChatFrindFragment.EXTRA_DATA_FRIEND_TYPE, 3);
			} else {
				bundle.putInt(OnlineChatFrindFragment.EXTRA_DATA_FRIEND_TYPE, i - 1);
			}
			// The arguments must be set before the fragment is shown, because the fragment reads
			// them in onCreateView.
			onlineChatFrindFragment.setArguments(bundle);
			onlineChatFrindFragments.add(onlineChatFrindFragment);
		}

	}

	private void addListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab id selects the page of the same order. Any other id leaves the current
				// page unchanged.
				switch (checkedId) {
					case R.id.activity_online_chat_friends_all_radiobutton:
						viewPager.setCurrentItem(0);
						break;
					case R.id.activity_online_chat_friends_xx_radiobutton:
						viewPager.setCurrentItem(1);
						break;
					case R.id.activity_online_chat_friends_sg_radiobutton:
						viewPager.setCurrentItem(2);
						break;
					case R.id.activity_online_chat_friends_mn_radiobutton:
						viewPager.setCurrentItem(3);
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
				// Checks the tab for the newly shown page. That check fires onCheckedChanged,
				// which asks for the page that is already current.
				switch (position) {
					case 0:
						radioGroup.check(R.id.activity_online_chat_friends_all_radiobutton);
						break;
					case 1:
						radioGroup.check(R.id.activity_online_chat_friends_xx_radiobutton);
						break;
					case 2:
						radioGroup.check(R.id.activity_online_chat_friends_sg_radiobutton);
						break;
					case 3:
						radioGroup.check(R.id.activity_online_chat_friends_mn_radiobutton);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void setAdapter() {
		// Uses the activity's support fragment manager. The fragment list is already filled by
		// initData at this point.
		adapter = new OnlineChatFriendPagerAdpter(getSupportFragmentManager(), onlineChatFrindFragments);
		viewPager.setAdapter(adapter);
	}
}
