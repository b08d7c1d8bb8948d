/*
 * Screen that shows a title and loads a URL in a WebView, both passed through the Intent that
 * startWebViewActivity builds.
 */
package cn.ralnoren.voicechat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

/**
 * 网页显示(帮助、须知、活动页面)
 */
public class WebActivity extends BaseActivity {
    private static final String EXTRA_DATA_URL = "extra_data_url";
    private static final String EXTRA_DATA_TITLE = "extra_data_title";

    @FindViewById(R.id.activity_web_title_textview)
    private TextView titleTv;
    @FindViewById(R.id.activity_web_webview)
    private WebView webView;

    /**
     * The extras use the private keys above, so callers should open this screen through this
     * method.
     */
    public static void startWebViewActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_DATA_URL, url);
        intent.putExtra(EXTRA_DATA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Injection must follow setContentView, because it looks views up in the window's decor
        // view.
        ViewInjecter.inject(this);
        titleTv.setText(getIntent().getStringExtra(EXTRA_DATA_TITLE));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_DATA_URL));
    }
}
