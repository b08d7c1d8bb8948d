/*
 * A translucent, title-less dialog that shows a sender name and a gift name and reports a button
 * press to a listener. Builder fills a static Param, which every instance reads in onCreate and
 * onClick. The values therefore belong to whichever Builder was created most recently, not to a
 * particular dialog.
 */
package cn.ralnoren.voicechat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

public class RecvGiftDialog extends Dialog {
    /**
     * Shared by all instances; each new Builder replaces it.
     */
    private static Param param;

    @FindViewById(R.id.layout_recv_gift_dialog_name_textview)
    private TextView nameTv;
    @FindViewById(R.id.layout_recv_gift_dialog_msg_textview)
    private TextView giftNameTv;

    public static class Builder{
        Context mContext;

        public Builder(Context context){
            this.mContext = context;
            param = new Param();
        }
        public Builder setName(String name){
            param.name = name;
            return this;
        }
        public Builder setGiftName(String giftName){
            param.giftName = giftName;
            return this;
        }
        public Builder setOnRecvBtnClickListener(OnRecvBtnClickListener listener){
            param.listener = listener;
            return this;
        }
        private RecvGiftDialog create(){
            return new RecvGiftDialog(mContext);
        }
        /**
         * create is private, so show is the only way the Builder produces a dialog. onCreate, and
         * with it the reading of param, runs during this first show.
         */
        public RecvGiftDialog show(){
            RecvGiftDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    public static class Param{
        public String name;
        public String giftName;
        public OnRecvBtnClickListener listener;
    }

    public RecvGiftDialog(Context context){
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }
    protected RecvGiftDialog(Context context, int theme) {
        super(context, theme);
    }
    protected RecvGiftDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recv_gift_dialog);
        // Injection comes after setContentView so that the annotated views already exist in the
        // dialog's content.
        ViewInjecter.inject(this);
        nameTv.setText(param.name);
        giftNameTv.setText(param.giftName);
    }
    @OnClick(R.id.layout_recv_gift_dialog_goto_button)
    public void onClick(View v){
        // The listener is called without a null check, so setOnRecvBtnClickListener must be called
        // before the button can be pressed. The dialog is dismissed only after the callback
        // returns.
        param.listener.onRecvBtnClicked();
        this.dismiss();
    }
    public interface OnRecvBtnClickListener{
        void onRecvBtnClicked();
    }
}
