/*
 * A row of page-indicator dots: a centred LinearLayout holding one ImageView per page, with the
 * checked drawable on the current page and the normal drawable on the rest. XML attributes set the
 * dot spacing, both drawables and the starting count. The constructor reads them and builds the
 * dots through setSize, and select later moves the highlight by swapping drawables.
 */
package cn.ralnoren.voicechat.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ralnoren.voicechat.library.R;

public class ViewPagerIntroduction extends LinearLayout {

    /**
     * Pixel gap left of each dot after the first; the constructor overwrites it with the
     * attribute, which also falls back to 15.
     */
    private int contentMargin = 15;
    private Drawable normalBG;
    private Drawable selectBG;

    public ViewPagerIntroduction(Context context) {
        this(context, null);
    }

    public ViewPagerIntroduction(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIntroduction);
        contentMargin = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIntroduction_introduction_margin, 15);
        normalBG = typedArray.getDrawable(R.styleable.ViewPagerIntroduction_introduction_normal);
        // Missing attributes fall back to the library's default drawables, so neither drawable is
        // left null.
        if (normalBG == null) {
            normalBG = getResources().getDrawable(R.drawable.viewpager_introduction_normal);
        }
        selectBG = typedArray.getDrawable(R.styleable.ViewPagerIntroduction_introduction_checked);
        if (selectBG == null) {
            selectBG = getResources().getDrawable(R.drawable.viewpager_introduction_checked);
        }
        // A count of 0 leaves the row empty until setSize is called.
        int size = typedArray.getInt(R.styleable.ViewPagerIntroduction_introduction_count, 0);
        setSize(size);
        typedArray.recycle();
    }

    /**
     * Rebuilds every dot, so any earlier selection is lost and dot 0 is highlighted again. For
     * size 3, dot 0 gets selectBG and no margin, and dots 1 and 2 get normalBG with contentMargin
     * on their left. A size of 0 or below leaves the layout empty.
     */
    public void setSize(int size){
        removeAllViews();
        for (int i = 0; i < size; i++){
            ImageView imageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            if (i == 0) {
                imageView.setImageDrawable(selectBG);
            } else {
                params.leftMargin = contentMargin;
                imageView.setImageDrawable(normalBG);
            }
            addView(imageView, params);
        }
    }

    /**
     * An index at or past the dot count changes nothing; a negative index matches no dot, so every
     * dot turns normal. The casts rely on setSize having added only ImageViews.
     */
    public void select(int select){
        if(select < getChildCount()){
            for (int i = 0; i < getChildCount(); i++){
                if(i == select){
                    ImageView current = (ImageView)getChildAt(select);
                    if (current != null) {
                        current.setImageDrawable(selectBG);
                    }
                } else {
                    ImageView pre = (ImageView)getChildAt(i);
                    if (pre != null) {
                        pre.setImageDrawable(normalBG);
                    }
                }
            }
        }
    }

}
