/*
 * Hosts four DynamicFragment pages in a ViewPager with a RadioGroup of tabs, kept in step in both
 * directions. initData builds the fragments, each with a type argument; addListener maps a checked
 * tab to its page index and a selected page back to its tab; setViewPager hands the fragment list
 * to DynamicViewPagerAdapter, so list order is page order.
 */
package cn.ralnoren.voicechat.ui.find;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.room.DynamicViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DynamicActivity extends BaseActivity {
    /**
     * Type values passed to each fragment through EXTRA_DATA_DYNAMIC_TYPE.
     */
    public static final int DYNAMIC_TYPE_ALL = 0;
    public static final int DYNAMIC_TYPE_SG = 1;
    public static final int DYNAMIC_TYPE_MN = 2;
    public static final int DYNAMIC_TYPE_XX = 3;

    @FindViewById(R.id.activity_dynamic_tab_radiogroup)
    private RadioGroup radioGroup;
    @FindViewById(R.id.activity_dynamic_viewpager)
    private ViewPager viewPager;
    private List<DynamicFragment> dynamicFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        ViewInjecter.inject(this);
        initData();
        addListener();
        setViewPager();
    }

    private void initData() {
        for (int i = 0; i < 4; i++) {
            DynamicFragment dynamicFragment = new DynamicFragment();
            Bundle bundle = new Bundle();
            // Pages are ordered ALL, XX, SG, MN, so a page index is not its type value: page 1
            // carries type 3, page 2 type 1 and page 3 type 2. Both switch statements below use
            // this same order.
            bundle.putInt(DynamicFragment.EXTRA_DATA_DYNAMIC_TYPE, new int[]{DYNAMIC_TYPE_ALL, DYNAMIC_TYPE_XX, DYNAMIC_TYPE_SG, DYNAMIC_TYPE_MN}[i]);
            dynamicFragment.setArguments(bundle);
            dynamicFragments.add(dynamicFragment);
        }
    }

    private void addListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab to page: each radio button selects its fixed page index; any other id is
                // ignored.
                switch (checkedId) {
                    case R.id.activity_dynamic_all_radiobutton:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.activity_dynamic_xx_radiobutton:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.activity_dynamic_sg_radiobutton:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.activity_dynamic_mn_radiobutton:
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
                // Page to tab: the reverse mapping, so swiping also updates the checked radio
                // button.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.activity_dynamic_all_radiobutton);
                        break;
                    case 1:
                        radioGroup.check(R.id.activity_dynamic_xx_radiobutton);
                        break;
                    case 2:
                        radioGroup.check(R.id.activity_dynamic_sg_radiobutton);
                        break;
                    case 3:
                        radioGroup.check(R.id.activity_dynamic_mn_radiobutton);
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

    private void setViewPager() {
        // The adapter receives the fragments in list order, which is what makes the index mapping
        // above hold.
        DynamicViewPagerAdapter adapter = new DynamicViewPagerAdapter(getSupportFragmentManager(), dynamicFragments);
        viewPager.setAdapter(adapter);
    }
}
