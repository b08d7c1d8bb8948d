/*
 * An activity that only runs the base onCreate and sets no layout.
 */
package cn.ralnoren.voicechat.ui.find;

import android.os.Bundle;

import cn.ralnoren.voicechat.core.BaseActivity;

public class MatchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
