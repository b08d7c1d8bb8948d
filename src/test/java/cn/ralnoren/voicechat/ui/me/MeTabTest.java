package cn.ralnoren.voicechat.ui.me;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.R;
import server.Users;

/** The tests of the Me tab's jobs: each starts from the Me tab after signing in. */
public abstract class MeTabTest extends AppTest {

    protected Users.Account me;

    /** Signs in and opens the Me tab. */
    protected void openMe() throws Exception {
        // Every Me tab test starts signed in as this user on a fresh Me tab.
        me = signIn("13900000001", "Ann");
        host.click(R.id.main_tab_item_4);
        // The tab has loaded once the coin item is in the view tree.
        host.waitUntil("the Me tab", () -> host.top().findViewById(R.id.fragment_me_coin_item) != null);
    }

    /** The value shown by a FindItem or GetCoinItem. */
    protected String value(int itemId) {
        // FindItem keeps its value in layout_find_item_value, GetCoinItem in its desc text view.
        // The first id is tried, then the second.
        View item = host.top().findViewById(itemId);
        TextView value = (TextView) item.findViewById(R.id.layout_find_item_value);
        if (value == null) {
            value = (TextView) item.findViewById(R.id.layout_getcoin_item_desc_textview);
        }
        return value.getText().toString();
    }

    /**
     * Depth-first search for a shown TextView whose text equals text exactly. Views that are not
     * shown, and everything under them, never match.
     */
    protected static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected boolean shows(String text) {
        return find(host.top().getWindow().getDecorView(), text) != null;
    }

    /** Taps the text shown on the screen (or what holds it and takes the tap). */
    protected void tap(String text) {
        tap(host.top().getWindow().getDecorView(), text);
    }

    /** Taps the text shown in a window (a dialog's too). */
    protected void tap(View window, String text) {
        View view = find(window, text);
        // Fails with the whole screen's text in the message when the text is not shown.
        assertNotNull("no " + text + " on " + host.screen(), view);
        // The text is often a label inside the clickable row, so parents are climbed until one
        // takes clicks.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Lets the click's work run before the caller looks at the screen.
        host.sync();
    }
}
