/*
 * TextView for a bottom tab whose selected state also switches the text between two color
 * resources.
 */
package cn.ralnoren.voicechat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;

/**
 * 主界面底部的tab,选中时文字变色
 */
public class MainTabItem extends TextView {

    public MainTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isTabSelected() {
        return isSelected();
    }

    public void setIsSelected(boolean selected) {
        setSelected(selected);
        // The color is set directly rather than through a color state list, so only setIsSelected
        // updates it; calling setSelected alone changes the state but not the color.
        setTextColor(getResources().getColor(selected ? R.color.color_f0266b : R.color.color_666666));
    }
}
