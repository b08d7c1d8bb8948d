/*
 * Title bar view that inflates its own layout, binds its four child views by annotation, and fills
 * them from XML attributes. By default the left button finishes the hosting Activity. Callers can
 * replace that click handler, set a handler on the right text, change the title, or hide the left
 * button or the right icon.
 */
package cn.ralnoren.voicechat.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

/**
 * 标题栏:左按钮(默认返回)、标题、右文字、右图标;右文字调用所在Activity的onRightClick(View)
 */
public class MyActionBar extends FrameLayout {
    public static final int FUNCTION_LEFT = 1;
    public static final int FUNCTION_RIGHT_ICON = 4;

    @FindViewById(R.id.layout_my_actionbar_left_textview)
    private TextView leftTv;
    @FindViewById(R.id.layout_my_actionbar_title_textview)
    private TextView titleTv;
    @FindViewById(R.id.layout_my_actionbar_right_textview)
    private TextView rightTv;
    @FindViewById(R.id.layout_my_actionbar_right_imageview)
    private ImageView rightIv;

    public MyActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with attachToRoot false and added afterwards, so injection runs against the
        // layout's own root before it joins this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_my_actionbar, this, false);
        // This view is the injection target, so its @FindViewById fields are filled from the
        // inflated layout.
        ViewInjecter.inject(this, rootView);
        this.addView(rootView);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyActionBar);
        String leftText = typedArray.getString(R.styleable.MyActionBar_actionbar_left_text);
        // Without the attribute, the left text keeps the layout's default.
        if (leftText != null) {
            leftTv.setText(leftText);
        }
        titleTv.setText(typedArray.getString(R.styleable.MyActionBar_actionbar_title));
        String rightText = typedArray.getString(R.styleable.MyActionBar_actionbar_right_text);
        if (rightText != null) {
            rightTv.setText(rightText);
            // The right text is shown only when the attribute supplies text.
            rightTv.setVisibility(VISIBLE);
        }
        // The TypedArray is recycled only after every attribute has been read from it.
        typedArray.recycle();

        leftTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context is finished; with any other context, a tap does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        leftTv.setOnClickListener(listener);
    }

    public void setRightTextOnClickListener(OnClickListener listener) {
        rightTv.setOnClickListener(listener);
    }

    /**
     * 移除功能按钮
     *
     * @param function {@link #FUNCTION_LEFT} {@link #FUNCTION_RIGHT_ICON}
     */
    public void removeFunction(int function) {
        // Values other than the two constants are ignored.
        if (function == FUNCTION_LEFT) {
            leftTv.setVisibility(GONE);
        } else if (function == FUNCTION_RIGHT_ICON) {
            rightIv.setVisibility(GONE);
        }
    }
}
