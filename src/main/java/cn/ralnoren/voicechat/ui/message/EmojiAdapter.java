/*
 * Binds each Emoji to one grid cell. An entry whose value is "del" shows only the delete image,
 * and any other entry shows its text in the emoji text view. SimpleBaseAdapter supplies the
 * item_emoji layout and a ViewHolder whose fields are annotated with FindViewById.
 */
package cn.ralnoren.voicechat.ui.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.view.emoji.Emoji;
import cn.ralnoren.voicechat.view.emoji.EmojiTextView;

public class EmojiAdapter extends SimpleBaseAdapter<Emoji, EmojiAdapter.ViewHolder> {

    public EmojiAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_emoji;
    }

    @Override
    protected void bindView(ViewHolder holder, Emoji emoji, int position) {
        // Both views are hidden first because a recycled holder may still show the state of an
        // earlier emoji.
        holder.delIv.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);

        // The literal "del" marks the delete cell. equals is called on getEmoji(), so that value
        // must not be null.
        if(emoji.getEmoji().equals("del")){
            holder.delIv.setVisibility(View.VISIBLE);
        }else{
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setText(emoji.getEmoji());
        }
    }

    @Override
    @NonNull
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    public class ViewHolder {

        @FindViewById(value = R.id.emoji_del)
        private ImageView delIv;

        @FindViewById(value = R.id.emoji_icon)
        private EmojiTextView icon;
    }


}
