/*
 * Receives the Emoji tapped in the emoji panel, including the entry whose value is "del".
 */
package cn.ralnoren.voicechat.ui.message;

import cn.ralnoren.voicechat.view.emoji.Emoji;

public interface OnEmojiItemClickListener {

    void onEmojiItemClicked(Emoji emoji);
}
