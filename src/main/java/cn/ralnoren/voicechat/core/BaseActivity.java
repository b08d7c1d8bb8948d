/*
 * Common base for the app's activities: on creation it fills fields marked @Manager from the
 * application's manager registry. It then offers shortcuts for toasts, a blocking progress dialog,
 * dp-to-pixel conversion, soft keyboard control and status bar colour. Subclasses must let
 * super.onCreate run before touching an injected manager, because injection happens there.
 */
package cn.ralnoren.voicechat.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.ralnoren.voicechat.library.util.Logger;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {

    protected Logger logger = new Logger(getClass().getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so manager fields are still null before this point; the
        // application must already have built its managers in its own onCreate.
        MyApplication.getInstance().injectManagers(this);
    }

    public Activity getActivity() {
        return this;
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public Drawable getResDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public int getResColor(int id) {
        return getResources().getColor(id);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * The dialog is shown at once and returned, so the caller must dismiss it;
     * setCancelable(false) keeps the back key from closing it.
     */
    public ProgressDialog createProgressDialog(String message) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 3 dip
        // at density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5, where a plain cast of 4.5 would give 4.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dipToPx(float dip) {
        return dipToPx(this, dip);
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 设置状态栏颜色
     */
    public void initSystemBar() {
        initSystemBar(Color.BLACK, false);
    }

    /**
     * 设置状态栏颜色，translucent为true时状态栏半透明
     */
    public void initSystemBar(int color, boolean translucent) {
        // The other branch clears the flag, so a translucent setting from an earlier call does not
        // linger.
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Window.setStatusBarColor exists only from API level 21, so this method needs that
        // platform level.
        getWindow().setStatusBarColor(color);
    }
}
