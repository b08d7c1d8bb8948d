/*
 * Displays the activity_single_anonymous layout. The class adds nothing beyond the base activity's
 * behaviour.
 */
package cn.ralnoren.voicechat.ui.find;

import android.os.Bundle;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;

public class SingleAnonymousActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_anonymous);
    }
}
