/*
 * Shows the anonymous-more layout, which holds a loading indicator view, and closes itself when
 * its back view is tapped.
 */
package cn.ralnoren.voicechat.ui.find;

import android.os.Bundle;
import android.view.View;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.view.AVLoadingIndicatorView;

public class MoreAnonymousActivity extends BaseActivity {
    @FindViewById(R.id.activity_more_anonyous_indicatorview)
    private AVLoadingIndicatorView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_anonymous);
        ViewInjecter.inject(this);
    }

    /**
     * The OnClick annotation routes only the back view here, and the switch finishes the activity
     * for that id.
     */
    @OnClick({R.id.activity_more_anonyous_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_more_anonyous_back:
                finish();
                break;
        }
    }
}
