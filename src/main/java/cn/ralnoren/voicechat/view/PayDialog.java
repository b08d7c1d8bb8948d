/*
 * Dialog that offers two payment choices and reports the tapped one to a listener. ViewInjecter
 * binds onClick to both text views; a tap closes the dialog and then calls the matching listener
 * method.
 */
package cn.ralnoren.voicechat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

/**
 * 选择支付方式:微信或支付宝
 */
public class PayDialog extends Dialog {

    private OnPayClickListener listener;

    public PayDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_dialog);
        ViewInjecter.inject(this);
    }

    public void setOnPayClickListener(OnPayClickListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.layout_pay_dialog_wechat_textview, R.id.layout_pay_dialog_zfb_textview})
    public void onClick(View v) {
        dismiss();
        // Only the two bound ids reach here, so any id other than the WeChat one counts as Zfb.
        if (v.getId() == R.id.layout_pay_dialog_wechat_textview) {
            listener.onWechatClick();
        } else {
            listener.onZfbClick();
        }
    }

    public interface OnPayClickListener {
        void onWechatClick();

        void onZfbClick();
    }
}
