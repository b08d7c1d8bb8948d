/*
 * A labeled input row built as a compound view. The constructor inflates layout_edit_item, binds
 * the annotated child fields through ViewInjecter, and then applies the EditItem XML attributes to
 * those fields. Callers read the entered value through getInputText and may change the input type
 * after construction.
 */
package cn.ralnoren.voicechat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

public class EditItem extends FrameLayout {

    @FindViewById(R.id.layout_edit_item_title_textview)
    private TextView titleTv;
    @FindViewById(R.id.layout_edit_item_unite_textview)
    private TextView unitTv;
    @FindViewById(R.id.layout_edit_item_input_edittext)
    private EditText inputEt;
    @FindViewById(R.id.layout_edit_item_top_divider_view)
    private View topDivider;

    public EditItem(Context context) {
        this(context, null);
    }

    public EditItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with attachToRoot false and then calling addView keeps the inflated root as
        // this view's single child. Injection must run before the setters below, because they
        // dereference the injected fields.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_edit_item, this, false);
        ViewInjecter.inject(this, rootView);
        this.addView(rootView);

        // When an attribute is absent, each read below falls back to the default given in its
        // call.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditItem);
        setTopDivider(typedArray.getBoolean(R.styleable.EditItem_edit_item_top_divider, false));
        setTitleText(typedArray.getString(R.styleable.EditItem_edit_item_title));
        setUnitText(typedArray.getString(R.styleable.EditItem_edit_item_unit));
        setUnitVisiable(typedArray.getBoolean(R.styleable.EditItem_edit_item_unit_visible, true));
        setHintText(typedArray.getString(R.styleable.EditItem_edit_item_hint));
        // Defaults are: top divider hidden, unit shown, input right-aligned, and input type 0,
        // which leaves the layout's own input type in place.
        setInputEtAlign(typedArray.getInt(R.styleable.EditItem_edit_item_input_align, Gravity.RIGHT));
        setEditInputType(typedArray.getInt(R.styleable.EditItem_edit_item_input_type, 0));
        // The TypedArray is recycled only after every read, since it must not be used once
        // recycled.
        typedArray.recycle();
    }

    private void setTopDivider(boolean isShow){
        if (isShow){
            topDivider.setVisibility(VISIBLE);
        }else{
            topDivider.setVisibility(GONE);
        }
    }

    private void setHintText(String hintText){
        inputEt.setHint(hintText);
    }

    private void setTitleText(String titleText){
        titleTv.setText(titleText);
    }

    private void setUnitText(String unitText){
        unitTv.setText(unitText);
    }

    private void setUnitVisiable(boolean isShow){
        if (isShow){
            unitTv.setVisibility(VISIBLE);
        }else{
            unitTv.setVisibility(GONE);
        }
    }

    private void setInputEtAlign(int align){
        inputEt.setGravity(align);
    }

    public String getInputText(){
        // Leading and trailing whitespace is dropped, so an input of only spaces returns the empty
        // string.
        return inputEt.getText().toString().trim();
    }

    public void setEditInputType(Integer inputType){
        // The Integer is unboxed for this comparison, so the argument must not be null.
        if(inputType != 0)
            inputEt.setInputType(inputType);
    }
}
