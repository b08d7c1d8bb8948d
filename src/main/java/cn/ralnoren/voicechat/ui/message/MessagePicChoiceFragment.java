/*
 * Shows a panel with album, camera and gift options and reports which one was tapped through
 * OnPicChoiceClickListener. ViewInjecter wires the annotated onClick method to the three option
 * ids after inflation.
 */
package cn.ralnoren.voicechat.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseFragment;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

public class MessagePicChoiceFragment extends BaseFragment {

    public OnPicChoiceClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the root gets layout params suited
        // to that parent.
        View view = inflater.inflate(R.layout.fragment_message_pic_choice, container, false);
        ViewInjecter.inject(this, view);
        return view;
    }

    public void setOnPicChoiceClickListener(OnPicChoiceClickListener listener) {
        this.listener = listener;
    }

    /**
     * The listener must be set before any option is tapped, since each case calls it without a
     * null check.
     */
    @OnClick({R.id.fragement_message_pic_choice_album_textview, R.id.fragement_message_pic_choice_camera_textview, R.id.fragement_message_gift_textview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragement_message_pic_choice_album_textview:
                listener.onAlbumClicked();
                break;
            case R.id.fragement_message_pic_choice_camera_textview:
                listener.onCameraClicked();
                break;
            case R.id.fragement_message_gift_textview:
                listener.onGiftClicked();
                break;
            // Any other id is ignored.
            default:
                break;
        }
    }

    /**
     * One callback per option, matching the three ids handled in onClick.
     */
    public interface OnPicChoiceClickListener {
        void onAlbumClicked();

        void onCameraClicked();

        void onGiftClicked();
    }
}
