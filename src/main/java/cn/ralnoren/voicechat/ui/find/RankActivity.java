/*
 * Shows a ranking screen with four pages, one per time range, for either the wealth or the charm
 * ranking. A static starter puts the ranking kind into the launching intent. onCreate reads that
 * kind, builds four RankFragment instances that each get the kind plus a period code, sets the
 * action bar title from the kind, and pages the fragments through RankPagerAdapter. A radio group
 * and the ViewPager are wired to follow each other, so tapping a tab turns the page and swiping
 * checks the matching tab.
 */
package cn.ralnoren.voicechat.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.view.MyActionBar;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity {
    /**
     * Ranking kinds carried in EXTRA_DATA_TYPE. This activity, RankFragment, RankAdapter and
     * RankHeaderView all treat any value other than RANK_TYPE_WEALTH as charm.
     */
    public static final int RANK_TYPE_WEALTH = 0;
    public static final int RANK_TYPE_CHARM = 1;
    public static final String EXTRA_DATA_TYPE = RankActivity.class.getSimpleName() + ".extra_data_type";
    @FindViewById(R.id.activity_rank_actionbar)
    private MyActionBar actionBar;
    @FindViewById(R.id.activity_rank_viewpager)
    private ViewPager viewPager;
    @FindViewById(R.id.activity_rank_tab_radiogroup)
    private RadioGroup radioGroup;
    /**
     * Filled once in initData, in page order. The pager adapter is built from this list, so its
     * order decides which fragment each tab shows.
     */
    private List<RankFragment> rankFragments = new ArrayList<>();
    private RankPagerAdapter adapter;
    private int type;

    public static void startRankActivity(Context context, int type) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra(EXTRA_DATA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        // Injection must come first, because initView, addListener and setAdapter all use the
        // annotated view fields, which are null until then. initData runs before initView because
        // the title depends on type.
        ViewInjecter.inject(this);
        initData();
        initView();
        addListener();
        setAdapter();
    }

    private void initData() {
        // A missing extra falls back to 0, which is the wealth ranking.
        type = getIntent().getIntExtra(EXTRA_DATA_TYPE, 0);
        // Pages 0 to 2 get period codes 1, 2 and 3. The fourth page, added below, gets code 0. So
        // page index i maps to code i + 1, except the last page, which maps to 0.
        for (int i = 1; i < 4; i++) {
            RankFragment rankFragment = new RankFragment();
            Bundle args = new Bundle();
            args.putInt(RankFragment.EXTRA_DATA_TYPE, type);
            args.putInt(RankFragment.EXTRA_DATA_RANK_TYPE, i);
            rankFragment.setArguments(args);
            rankFragments.add(rankFragment);
        }
        RankFragment rankFragment = new RankFragment();
        Bundle args = new Bundle();
        args.putInt(RankFragment.EXTRA_DATA_TYPE, type);
        args.putInt(RankFragment.EXTRA_DATA_RANK_TYPE, 0);
        rankFragment.setArguments(args);
        rankFragments.add(rankFragment);
    }

    private void initView() {
        if (type == RANK_TYPE_WEALTH) {
            actionBar.setTitle("富豪榜");
        } else {
            actionBar.setTitle("魅力榜");
        }
    }

    private void addListener() {
        // Maps each tab to a page. It must stay the inverse of the page-to-tab switch in
        // onPageSelected, or the two controls will disagree.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.activity_rank_today_radiobutton:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.activity_rank_last_week_radiobutton:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.activity_rank_this_month_radiobutton:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.activity_rank_all_radiobutton:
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
                // Selecting a page by swiping checks the tab for that index. That also fires
                // onCheckedChanged, which asks for the page already shown.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.activity_rank_today_radiobutton);
                        break;
                    case 1:
                        radioGroup.check(R.id.activity_rank_last_week_radiobutton);
                        break;
                    case 2:
                        radioGroup.check(R.id.activity_rank_this_month_radiobutton);
                        break;
                    case 3:
                        radioGroup.check(R.id.activity_rank_all_radiobutton);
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

    private void setAdapter() {
        adapter = new RankPagerAdapter(getSupportFragmentManager(), rankFragments);
        viewPager.setAdapter(adapter);
    }

}
