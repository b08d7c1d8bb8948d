package cn.ralnoren.voicechat.view;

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
 * Shows a settings row with a title and a checkbox image, built from an inflated layout whose
 * views are bound to the annotated fields. XML attributes set the title, whether the bottom
 * divider shows, and the starting state. Tapping the image flips the state and reports it to the
 * listener, while check() changes it silently.
 */
public class SwitchItem extends FrameLayout {
    /**
     * The annotated fields are used only after the constructor passes this view and the inflated
     * layout to ViewInjecter.inject.
     */
    @FindViewById(R.id.layout_switch_item_title)
    private TextView titleTv;
    @FindViewById(R.id.layout_switch_item_switch)
    private ImageView switchIv;
    @FindViewById(R.id.layout_switch_item_bottom_divider)
    private View bottomDivider;

    private OnSwitchItemClickListener listener;

    private boolean isChecked;

    public SwitchItem(Context context) {
        this(context, null);
    }

    public SwitchItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated without attaching so that injection can run on it before addView
        // puts it in this frame.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_switch_item, this, false);
        // This must come before the setters below, since they use titleTv, bottomDivider and
        // switchIv.
        ViewInjecter.inject(this, v);
        addView(v);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchItem);
        setTitleText(typedArray.getString(R.styleable.SwitchItem_switch_item_title));
        // The divider is shown unless the attribute turns it off.
        setBottomDivider(typedArray.getBoolean(R.styleable.SwitchItem_switch_item_bottom_divider, true));
        isChecked = typedArray.getBoolean(R.styleable.SwitchItem_switch_item_checked, false);
        // Sets the starting image through check, so the listener is not called during
        // construction.
        check(isChecked);
        typedArray.recycle();

        // Only the image reacts to taps; the rest of the row does not.
        switchIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCheckState();
            }
        });

    }

    public void setOnSwitchItemClickListener(OnSwitchItemClickListener listener) {
        this.listener = listener;
    }

    private void setTitleText(String titleText) {
        titleTv.setText(titleText);
    }

    /**
     * The image is chosen from the old state before the flag flips; for example, unchecked shows
     * the checked image, isChecked becomes true, and the listener gets true.
     */
    private void changeCheckState() {
        if (isChecked) {
            switchIv.setImageResource(R.drawable.ic_common_checkbox_unchecked);
        } else {
            switchIv.setImageResource(R.drawable.ic_common_checkbox_checked);
        }
        isChecked = !isChecked;
        if (listener != null) {
            listener.onSwitchItemClicked(isChecked);
        }
    }

    /**
     * Updates the image and the flag without calling the listener, so changes made in code raise
     * no callback.
     */
    public void check(boolean isChecked) {
        if (isChecked) {
            switchIv.setImageResource(R.drawable.ic_common_checkbox_checked);
        } else {
            switchIv.setImageResource(R.drawable.ic_common_checkbox_unchecked);
        }
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    private void setBottomDivider(boolean isShow) {
        if (isShow) {
            bottomDivider.setVisibility(VISIBLE);
        } else {
            // GONE also frees the divider's space in the layout.
            bottomDivider.setVisibility(GONE);
        }
    }

    public interface OnSwitchItemClickListener {
        void onSwitchItemClicked(boolean isChecked);
    }
}
