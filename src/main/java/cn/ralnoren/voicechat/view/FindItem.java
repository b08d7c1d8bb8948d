/*
 * A row view with an icon, title, optional value text and bottom divider. It is set up from
 * FindItem XML attributes once the layout is inflated and its fields are injected. setValue is the
 * only public setter, so the value text is the one part callers can change after construction.
 */
package cn.ralnoren.voicechat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

public class FindItem extends FrameLayout {

    @FindViewById(R.id.layout_find_item_icon)
    private ImageView iconIv;
    @FindViewById(R.id.layout_find_item_title)
    private TextView titleTv;
    @FindViewById(R.id.layout_find_item_value)
    private TextView valueTv;
    @FindViewById(R.id.layout_find_item_bottom_divider)
    private View bottomDivider;

    public FindItem(Context context) {
        this(context, null);
    }

    public FindItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_find_item, this, false);
        // Fields are injected from the inflated root before it is added and before any setter
        // touches them.
        ViewInjecter.inject(this, rootView);
        this.addView(rootView);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FindItem);
        // A missing icon attribute gives a null drawable, which clears the image. The bottom
        // divider and the icon both default to visible.
        setIcon(typedArray.getDrawable(R.styleable.FindItem_find_item_icon));
        setTitleText(typedArray.getString(R.styleable.FindItem_find_item_title));
        setValue(typedArray.getString(R.styleable.FindItem_find_item_value));
        setBottomDivider(typedArray.getBoolean(R.styleable.FindItem_find_item_bottom_divider, true));
        setIconVisible(typedArray.getBoolean(R.styleable.FindItem_find_item_icon_visible, true));
        typedArray.recycle();
    }

    private void setIcon(Drawable drawable){
        iconIv.setImageDrawable(drawable);
    }

    private void setIconVisible(boolean show){
        if (show){
            iconIv.setVisibility(VISIBLE);
        }else{
            iconIv.setVisibility(GONE);
        }
    }

    private void setTitleText(String titleText){
        titleTv.setText(titleText);
    }

    public void setValue(String value){
        // null hides the value view entirely, while an empty string keeps it visible with no text.
        // The constructor passes null when the attribute is absent.
        if (value == null){
            valueTv.setVisibility(GONE);
        }else {
            valueTv.setVisibility(VISIBLE);
            valueTv.setText(value);
        }
    }

    private void setBottomDivider(boolean isShow){
        if (isShow){
            bottomDivider.setVisibility(VISIBLE);
        }else{
            bottomDivider.setVisibility(GONE);
        }
    }
}
