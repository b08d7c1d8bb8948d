/*
 * GridView that takes the full height of all its rows instead of scrolling by itself, so it fits
 * inside a scrolling parent.
 */
package cn.ralnoren.voicechat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部行、不自行滚动的GridView(可放在ScrollView或PopupWindow中)
 */
public class ScrollGridView extends GridView {

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST bound lets GridView measure every row; shifting by two keeps it
        // within MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
