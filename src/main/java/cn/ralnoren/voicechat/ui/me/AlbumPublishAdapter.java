/*
 * Grid adapter for the album publish screen. Each path string becomes a cell showing that picture,
 * and the empty string becomes a cell with only the add button. The add button's click is handed
 * to the listener registered with setOnAddButClickListener.
 */
package cn.ralnoren.voicechat.ui.me;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;

public class AlbumPublishAdapter extends SimpleBaseAdapter<String, AlbumPublishAdapter.ViewHolder> {
    public AlbumPublishAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_album_publish;
    }

    @Override
    protected void bindView(final ViewHolder viewHolder, String item, final int position) {
        // an empty item shows the add button instead of a picture
        if ("".equals(item)) {
            viewHolder.addBtn.setVisibility(View.VISIBLE);
            viewHolder.picAiv.setVisibility(View.GONE);
        } else {
            viewHolder.addBtn.setVisibility(View.GONE);
            viewHolder.picAiv.setVisibility(View.VISIBLE);
            viewHolder.picAiv.loadImage(item, item);
        }

    }

    /**
     * Set by the activity; ViewHolder.onClick calls it without a null check, so it must be
     * registered before the add button can be tapped.
     */
    private OnAddBtnClickListener listener;

    public interface OnAddBtnClickListener {
        void onAddBtnClick();
    }

    public void setOnAddButClickListener(OnAddBtnClickListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    /**
     * Inner (non-static) class, so its click handler can reach the adapter's listener field.
     */
    public class ViewHolder {
        @FindViewById(R.id.item_album_publish_pic)
        private AsyncImageView picAiv;
        @FindViewById(R.id.item_album_publish_add_button)
        private Button addBtn;

        @OnClick(R.id.item_album_publish_add_button)
        public void onClick(View v) {
            listener.onAddBtnClick();
        }
    }
}
