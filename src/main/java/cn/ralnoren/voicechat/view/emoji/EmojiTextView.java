/*
 * TextView subclass with only the XML-inflation constructor, so it draws text just as TextView
 * does.
 */
package cn.ralnoren.voicechat.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示含表情(VoiceChatEmoji, Unicode表情字符)的文字
 */
public class EmojiTextView extends TextView {

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
