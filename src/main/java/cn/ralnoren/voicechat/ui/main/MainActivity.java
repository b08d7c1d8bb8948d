/*
 * Hosts the four bottom tabs of the main screen, keeping one fragment per tab in a shared
 * container and switching between them by hiding and showing rather than replacing. Each tab
 * fragment is tagged with its tab view's id as a string, so selectTabItem and checkType find
 * fragments through the fragment manager instead of holding references. Intents arriving in
 * onCreate or onNewIntent carry a KEY_ACTION extra, handled as posted work, that can switch tab,
 * rebuild every tab for a changed user, or open the login screen. The back key returns to the
 * first tab before a double press exits.
 */
package cn.ralnoren.voicechat.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.BaseFragment;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.user.LoginActivity;
import cn.ralnoren.voicechat.view.MainTabItem;

public class MainActivity extends BaseActivity {
    public static final String KEY_ACTION = "key_action";
    public static final String ACTION_CHANGE_TAB = "action_change_tab";
    public static final String ACTION_CHANGE_USER = "action_change_user";
    public static final String ACTION_START_LOGIN = "action_start_login";//需要用户登录

    public static final String KEY_ACTION_CHANGE_TAB_ID = "key_action_change_tab_id";

    /**
     * Holds the four injected tab views in display order so the loops can treat them alike; filled
     * in onCreate right after injection.
     */
    private MainTabItem[] tabItems;
    @FindViewById(R.id.main_content_container)
    FrameLayout container;
    @FindViewById(R.id.main_tab_item_1)
    MainTabItem tabItem1;
    @FindViewById(R.id.main_tab_item_2)
    MainTabItem tabItem2;
    @FindViewById(R.id.main_tab_item_3)
    MainTabItem tabItem3;
    @FindViewById(R.id.main_tab_item_4)
    MainTabItem tabItem4;

    /**
     * Starts 20 seconds in the past so the first back press on the first tab is never within the
     * 2000 ms window and always shows the exit hint.
     */
    private long lastPressedBackTime = System.currentTimeMillis() - 20 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null rather than savedInstanceState keeps the base class from restoring
        // fragments saved earlier, so the tabs are rebuilt from scratch by checkType.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // Set here and cleared in finish, marking on the application singleton that this screen is
        // running.
        MyApplication.getInstance().isMainOn = true;
        // Injection must run before tabItems is filled, because the tabItem fields are null until
        // then.
        ViewInjecter.inject(this);

        tabItems = new MainTabItem[4];
        tabItems[0] = tabItem1;
        tabItems[1] = tabItem2;
        tabItems[2] = tabItem3;
        tabItems[3] = tabItem4;

        checkType();

        // Its handling is posted after the first-tab selection that checkType posts, so a tab
        // change carried by the launching intent is applied after the default selection.
        getIntentData(getIntent());
    }

    @Override
    public void finish() {
        super.finish();
        MyApplication.getInstance().isMainOn = false;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        getIntentData(intent);
    }

    /**
     * 此方法是通过延迟处理新收到的Intent
     */
    private void getIntentData(final Intent intent) {
        MyApplication.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                handlerIntentData(intent);
            }
        });
    }

    /**
     * A missing or unknown action is ignored. For ACTION_CHANGE_TAB the tab id defaults to the
     * first tab; an id that matches no tab view deselects and hides the current tab without adding
     * anything.
     */
    private void handlerIntentData(Intent intent) {
        String action = intent.getStringExtra(KEY_ACTION);
        if (action != null) {
            if (action.equals(ACTION_CHANGE_TAB)) {
                int tabId = intent.getIntExtra(KEY_ACTION_CHANGE_TAB_ID, R.id.main_tab_item_1);
                selectTabItem(tabId);
            } else if (action.equals(ACTION_CHANGE_USER)) {
                // Removes and recreates every tab fragment so each is built again for the new
                // user.
                checkType();
            } else if (action.equals(ACTION_START_LOGIN)) {
                startActivity(LoginActivity.class);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes every tab fragment in one transaction, clears all selection marks, then reselects
     * the first tab, which then has no fragment under its tag and gets a new RoomFragment.
     */
    private void checkType() {
        //清空
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + tabItem1.getId());
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragment = getSupportFragmentManager().findFragmentByTag("" + tabItem2.getId());
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragment = getSupportFragmentManager().findFragmentByTag("" + tabItem3.getId());
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragment = getSupportFragmentManager().findFragmentByTag("" + tabItem4.getId());
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        for (MainTabItem tabItem : tabItems) {
            // Clearing the marks matters because selectTabItem skips a tab already marked selected
            // and would otherwise not add its new fragment.
            if (tabItem.isTabSelected()) {
                tabItem.setIsSelected(false);
            }
        }
        // commitAllowingStateLoss only schedules the removals, so the selection is posted as later
        // work instead of running inline.
        MyApplication.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                selectTabItem(R.id.main_tab_item_1);
            }
        });
    }

    @OnClick({R.id.main_tab_item_1, R.id.main_tab_item_2, R.id.main_tab_item_3, R.id.main_tab_item_4})
    public void onTabClick(View view) {
        selectTabItem(view.getId());
    }

    /**
     * @param tabId {@link cn.ralnoren.voicechat.R.id#main_tab_item_1} {@link cn.ralnoren.voicechat.R.id#main_tab_item_2}
     *              {@link cn.ralnoren.voicechat.R.id#main_tab_item_3} {@link cn.ralnoren.voicechat.R.id#main_tab_item_4}
     */
    public void selectTabItem(@IdRes int tabId) {
        // Builds one transaction: the target tab is shown, or created and added under its id tag
        // on first use, and the previously selected tab is hidden; selecting the tab already
        // selected changes nothing. Example: going from tab 1 to tab 4 with a MeFragment present
        // shows it and refreshes its sign label, while tab 1's RoomFragment is hidden and keeps
        // its state.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (MainTabItem tabItem : tabItems) {
            if (tabItem.getId() == tabId) {
                if (!tabItem.isTabSelected()) {
                    tabItem.setIsSelected(true);

                    BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("" + tabId);
                    if (fragment == null) {
                        fragment = createFragment(tabId);
                        fragmentTransaction.add(R.id.main_content_container, fragment, tabId + "");
                    } else {
                        fragmentTransaction.show(fragment);
                        // A hidden MeFragment keeps its view, so onCreateView does not run again
                        // and its sign label is refreshed here instead.
                        if (tabId == R.id.main_tab_item_4) {
                            ((MeFragment) fragment).setSignState();
                        }
                    }
                }
            } else {
                if (tabItem.isTabSelected()) {
                    tabItem.setIsSelected(false);
                    BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("" + tabItem.getId());
                    if (fragment != null) {
                        fragmentTransaction.hide(fragment);
                    }
                }
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Maps a tab id to a new fragment; any other id throws, so callers must pass one of the four
     * tab ids.
     */
    private BaseFragment createFragment(int tab) {
        BaseFragment fragment;
        switch (tab) {
            case R.id.main_tab_item_1:
                fragment = new RoomFragment();
                break;
            case R.id.main_tab_item_2:
                fragment = new FindFragment();
                break;
            case R.id.main_tab_item_3:
                fragment = new AccompanyFragment();
                break;
            case R.id.main_tab_item_4:
                fragment = new MeFragment();
                break;
            default:
                throw new RuntimeException("不支持的tab类型，请检查参数");
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // From any other tab, back first returns to the first tab; the double-press exit applies
        // only on the first tab.
        if (!tabItem1.isTabSelected()) {
            selectTabItem(R.id.main_tab_item_1);
        } else {
            // Example: a press at t=0 shows the hint and records t=0; a second press at t=1500
            // gives 1500 < 2000 and exits, while one at t=2500 shows the hint again.
            if ((System.currentTimeMillis() - lastPressedBackTime) < 2000) {
                super.onBackPressed();
            } else {
                showToast("再按一次退出程序");
            }
            lastPressedBackTime = System.currentTimeMillis();
        }
    }
}
