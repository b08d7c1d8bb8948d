/*
 * Shows the emojis from VoiceChatEmoji.DATA as pages of up to 18 in a ViewPager. Each page is a
 * six-column GridView with its own EmojiAdapter, and each page has one radio-button dot. onCreate
 * loads the list, and onCreateView later injects the views and builds the pages, so the list is
 * ready before displayEmoji reads it. A tap on any cell is passed to the listener given to
 * setOnEmojiItemClickListener. Swiping checks the dot of the new page.
 */
package cn.ralnoren.voicechat.ui.message;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseFragment;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.view.emoji.Emoji;
import cn.ralnoren.voicechat.view.emoji.VoiceChatEmoji;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiFragment extends BaseFragment {

    /**
     * Cells per page; with six columns this gives three full rows.
     */
    private static final int ITEM_PAGE_COUNT = 18;

    @FindViewById(value = R.id.emoji_viewpager)
    private ViewPager viewPager;

    @FindViewById(value = R.id.emoji_radiogroup)
    private LinearLayout pagePointLayout;

    /**
     * Must be set before any cell is tapped, because the cell click handler calls it without a
     * null check.
     */
    private OnEmojiItemClickListener emojiItemClickListener;
    private List<Emoji> emojis;
    /**
     * Indexed by page: allPageViews[x] is page x and pointViews[x] is its dot.
     */
    private GridView[] allPageViews;
    private RadioButton[] pointViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initEmoji();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout attributes are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.layout_emoji_contener, null);
        // Injection must happen before displayEmoji, which uses viewPager and pagePointLayout.
        ViewInjecter.inject(this, view);

        displayEmoji();
        return view;
    }

    public void setOnEmojiItemClickListener(OnEmojiItemClickListener listener) {
        this.emojiItemClickListener = listener;
    }

    private void initEmoji() {
        emojis = new ArrayList<Emoji>();
        // Arrays.asList gives a fixed-size list backed by the array, and each page adapter later
        // gets a subList view of it.
        emojis = Arrays.asList(VoiceChatEmoji.DATA);
    }

    private void displayEmoji() {
        int emojiCount = emojis.size();
        // Ceiling division. 40 emojis give 40/18 = 2 plus 1 for the remainder 4, so 3 pages. 36
        // give exactly 2 pages, and 0 give none.
        int pagerCount = emojiCount / ITEM_PAGE_COUNT + (emojiCount % ITEM_PAGE_COUNT == 0 ? 0 : 1);
        allPageViews = new GridView[pagerCount];
        pointViews = new RadioButton[pagerCount];
        for (int x = 0; x < pagerCount; x++) {
            // The end index is clamped to emojiCount. With 40 emojis, page 2 covers indices 36 to
            // 40, so it holds 4 cells.
            List<Emoji> itemDatas = emojis.subList(x * ITEM_PAGE_COUNT, (x * ITEM_PAGE_COUNT + ITEM_PAGE_COUNT > emojiCount) ? emojiCount : x * ITEM_PAGE_COUNT + ITEM_PAGE_COUNT);
            GridView view = new GridView(getActivity());
            EmojiAdapter faceAdapter = new EmojiAdapter(getActivity());
            faceAdapter.setData(itemDatas);
            view.setAdapter(faceAdapter);
            view.setNumColumns(6);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(0);
            view.setVerticalSpacing(0);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setVerticalScrollBarEnabled(false);
            view.setPadding(0, 0, 0, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);

            // position is relative to this page's slice; only the Emoji itself is forwarded.
            faceAdapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<Emoji>() {
                @Override
                public void onAdapterItemClick(int position, Emoji emoji) {
                    emojiItemClickListener.onEmojiItemClicked(emoji);
                }
            });

            allPageViews[x] = view;

            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setBackgroundResource(R.drawable.selector_bg_tip);
            // Dot size and margin are raw pixels (12×12 with a 10 px left gap), not density-scaled
            // units.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(12, 12);
            layoutParams.leftMargin = 10;
            pagePointLayout.addView(radioButton, layoutParams);
            // Page 0 is the one the ViewPager shows first, so its dot starts checked.
            if (x == 0) {
                radioButton.setChecked(true);
            }
            pointViews[x] = radioButton;
        }
        PagerAdapter facePagerAdapter = new EmojiPagerAdapter(allPageViews);
        viewPager.setAdapter(facePagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes pointViews directly, because dots were created in the same
                // order as pages.
                pointViews[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
