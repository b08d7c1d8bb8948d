/*
 * A task row with an icon, title, description, divider and a goto button whose clicks go to an
 * optional listener. The constructor inflates and injects the layout, applies the GetCoinItem
 * attributes and wires the button. setFinished later switches the button to a disabled, completed
 * state.
 */
package cn.ralnoren.voicechat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

public class GetCoinItem extends FrameLayout {

    /**
     * This is null until setOnGetCoindItemClickListener is called. The click handler reads it at
     * click time, so a listener set after construction still receives clicks.
     */
    private OnGetCoindItemClickListener listener;

    @FindViewById(R.id.layout_getcoin_item_icon)
    private ImageView iconIv;
    @FindViewById(R.id.layout_getcoin_item_title_textview)
    private TextView titleTv;
    @FindViewById(R.id.layout_getcoin_item_desc_textview)
    private TextView valueTv;
    @FindViewById(R.id.layout_getcoin_item_bottom_divider)
    private View bottomDivider;
    @FindViewById(R.id.layout_getcoin_item_goto_button)
    private Button gotoBtn;

    public GetCoinItem(Context context) {
        this(context, null);
    }

    public GetCoinItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GetCoinItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_getcoin_item, this, false);
        ViewInjecter.inject(this, rootView);
        this.addView(rootView);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GetCoinItem);
        setIcon(typedArray.getDrawable(R.styleable.GetCoinItem_get_coin_item_icon));
        setTitleText(typedArray.getString(R.styleable.GetCoinItem_get_coin_item_title));
        setValue(typedArray.getString(R.styleable.GetCoinItem_get_coin_item_value));
        // The bottom divider defaults to hidden here, while FindItem defaults it to visible.
        setBottomDivider(typedArray.getBoolean(R.styleable.GetCoinItem_get_coin_item_bottom_divider, false));

        gotoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are ignored.
                if (listener != null){
                    listener.onGetCoindItemClicked();
                }
            }
        });
        typedArray.recycle();
    }

    public void setOnGetCoindItemClickListener(OnGetCoindItemClickListener listener){
        this.listener = listener;
    }

    private void setIcon(Drawable drawable){
        iconIv.setImageDrawable(drawable);
    }

    private void setTitleText(String titleText){
        titleTv.setText(titleText);
    }

    public void setValue(String value){
        // null hides the description. The constructor passes null when the value attribute is
        // missing.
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

    /**
     * A disabled button does not fire its click listener, so a finished item stops notifying the
     * listener. Nothing in this class enables the button again.
     */
    public void setFinished(){
        gotoBtn.setBackgroundResource(R.drawable.bg_gray_round_btn);
        gotoBtn.setEnabled(false);
        gotoBtn.setText("完 成");
    }

    public static interface OnGetCoindItemClickListener{
        void onGetCoindItemClicked();
    }
}
