package cn.ralnoren.voicechat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.VoiceChatServer;

/**
 * Plays the host's part for the app under Robolectric: the backend stand-in, the launcher, the activity stack
 * (starting what the app starts, finishing, handing results back), and a user's taps and typing.
 */
public class Host {

    /**
     * The top of the stack is at the front. startIntents is pushed and popped in step with the
     * stack, so equal indexes match.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> startIntents = new ArrayDeque<>();
    /** Any activity: what the app starts is read through it, even once the stack is empty. */
    private Activity lastStarted;

    /** The backend stand-in, started once per JVM; the app reaches it through the HTTP proxy settings. */
    public static VoiceChatServer server() {
        try {
            // The port comes from the server.port system property, and is 0 when it is unset.
            return VoiceChatServer.start(Integer.getInteger("server.port", 0));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Launches the app as the launcher does and runs the start activity's 2-second splash. */
    public Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(intent);
        // 2100 ms covers the 2-second splash with a 100 ms margin.
        idleFor(2100);
        return top();
    }

    public Activity top() {
        // An activity must be on the stack; an empty stack throws a NullPointerException.
        return stack.peek().get();
    }

    /** Starts an activity as the system does for an intent. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            // The intent needs an explicit component; sync passes only intents that have one.
            Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // FLAG_ACTIVITY_CLEAR_TASK destroys every activity first, popping the intents
            // alongside so the two deques stay aligned.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    stack.pop().pause().stop().destroy();
                    startIntents.pop();
                }
            }
            if (!stack.isEmpty()) {
                // The old top is only paused and stopped, so it can resume when the new one
                // finishes.
                stack.peek().pause().stop();
            }
            stack.push(Robolectric.buildActivity(clazz, intent).setup());
            startIntents.push(intent);
            // lastStarted outlives the stack, so starts asked for by the last finished activity
            // are still read.
            lastStarted = top();
            // sync may call start again, so a chain of starts is followed before this returns.
            sync();
            return top();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs what is due on the main thread, then starts and finishes activities as the app asked. */
    public void sync() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = true;
        // The loop repeats until a pass neither starts nor finishes anything.
        while (changed && lastStarted != null) {
            changed = false;
            ShadowActivity.IntentForResult next = shadowOf(lastStarted).getNextStartedActivityForResult();
            // Intents without a component are consumed and ignored.
            if (next != null && next.intent.getComponent() != null) {
                start(next.intent);
                changed = true;
            }
            // A copy is iterated because finish removes from the stack.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    finish(controller);
                    changed = true;
                    // Only one activity finishes per pass, because the stack has just changed.
                    break;
                }
            }
        }
    }

    private void finish(ActivityController<? extends Activity> controller) {
        // The controller's index in the stack is also the index of its start intent, since both
        // are pushed together.
        boolean wasTop = controller == stack.peek();
        List<ActivityController<? extends Activity>> controllers = new ArrayList<>(stack);
        int index = controllers.indexOf(controller);
        Intent startIntent = new ArrayList<>(startIntents).get(index);
        stack.remove(controller);
        startIntents.removeFirstOccurrence(startIntent);
        // An activity below the top is already stopped, so only the top needs a pause and a stop
        // before it is destroyed.
        if (wasTop) {
            controller.pause().stop();
        }
        controller.destroy();
        if (wasTop && !stack.isEmpty()) {
            ShadowActivity finished = shadowOf(controller.get());
            // The new top receives the finished activity's result code and data, keyed by the
            // intent that started it.
            shadowOf(top()).receiveResult(startIntent, finished.getResultCode(), finished.getResultIntent());
            stack.peek().restart().start().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (running the main thread) until the app's background work makes the condition true. */
    public void waitUntil(String what, BooleanSupplier condition) {
        // The timeout is 10 seconds of wall time. The 10 ms sleeps give background threads real
        // time, while sync runs the main thread.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            sync();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails on timeout with the current screen in the message.
            assertTrue("timed out waiting for " + what + "; screen: " + screen(), System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets time pass on the main thread (delayed posts run). */
    public void idleFor(long millis) {
        // Advances the main looper's clock, so posts delayed up to this time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        sync();
    }

    public void waitFor(Class<? extends Activity> clazz) {
        waitUntil(clazz.getSimpleName(), () -> !stack.isEmpty() && clazz.isInstance(top()));
    }

    public void click(int id) {
        View view = top().findViewById(id);
        // A missing or hidden view fails the test instead of being clicked unseen.
        assertTrue("no view to click: " + id, view != null && view.isShown());
        view.performClick();
        sync();
    }

    /**
     * The text is set directly with no key events or sync; an id that is not an EditText throws a
     * ClassCastException.
     */
    public void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
    }

    /** The back key, pressed and released. */
    public void back() {
        // Down then up, as with a real key press; the sync comes after both.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        sync();
    }

    /** The activity on screen and its visible texts. */
    public String screen() {
        if (stack.isEmpty()) {
            return "(no activity)";
        }
        List<String> texts = new ArrayList<>();
        collectTexts(top().getWindow().getDecorView(), texts);
        return top().getClass().getSimpleName() + " " + texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or fully transparent view is skipped together with all its children.
        if (!view.isShown() || view.getAlpha() == 0) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Saves the screen as a PNG (needs @GraphicsMode(NATIVE)). */
    public void savePng(File file) throws IOException {
        View content = top().findViewById(android.R.id.content);
        // The size is at least 1x1, because createBitmap rejects a zero width or height, as before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, content.getWidth()), Math.max(1, content.getHeight()), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
