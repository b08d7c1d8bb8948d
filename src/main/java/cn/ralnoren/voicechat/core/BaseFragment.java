/*
 * Base for fragments that injects @Manager fields in onCreate and sends toasts and dp conversion
 * through the host activity, so those helpers need the fragment to be attached.
 */
package cn.ralnoren.voicechat.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().injectManagers(this);
    }

    public void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    public int dipToPx(float dip) {
        return BaseActivity.dipToPx(getActivity(), dip);
    }
}
