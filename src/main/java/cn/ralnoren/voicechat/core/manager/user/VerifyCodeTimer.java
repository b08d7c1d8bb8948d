/*
 * Counts up once per second on a Handler and tells each listener the current and maximum count
 * after every tick, stopping when the count reaches the maximum; calling start resets the count
 * and begins again.
 */
package cn.ralnoren.voicechat.core.manager.user;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class VerifyCodeTimer {

    private boolean isRunning = false;

    private int maxCount;
    private int currentCount;

    private List<OnVerifyCodeTimeChangeListener> onVerifyCodeTimeChangeListenerList = new ArrayList<>();

    public void addOnVerifyCodeTimeChangeListener(OnVerifyCodeTimeChangeListener onVerifyCodeTimeChangeListener) {
        onVerifyCodeTimeChangeListenerList.add(onVerifyCodeTimeChangeListener);
    }

    public void removeOnVerifyCodeTimeChangeListener(OnVerifyCodeTimeChangeListener onVerifyCodeTimeChangeListener) {
        onVerifyCodeTimeChangeListenerList.remove(onVerifyCodeTimeChangeListener);
    }

    /**
     * Uses the looper of the thread that builds the timer, so ticks and listener calls run on that
     * thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0 && isRunning) {
                currentCount++;
                // Loops over a copy so a listener can remove itself during the callback without
                // breaking the loop.
                List<OnVerifyCodeTimeChangeListener> listeners = new ArrayList<OnVerifyCodeTimeChangeListener>(onVerifyCodeTimeChangeListenerList);
                for (OnVerifyCodeTimeChangeListener onVerifyCodeTimeChangeListener : listeners) {
                    onVerifyCodeTimeChangeListener.onVerifyCodeTimeChange(currentCount, maxCount);
                }
                // With start(60), listeners see (1, 60) through (60, 60) about one second apart,
                // and then the timer stops.
                if (currentCount >= maxCount) {
                    isRunning = false;
                } else {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
            return false;
        }
    });

    public void start(int maxCount) {
        isRunning = true;
        this.maxCount = maxCount;
        currentCount = 0;
        // Dropping pending ticks first keeps a restart from running two chains of messages at
        // once.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public interface OnVerifyCodeTimeChangeListener {
        void onVerifyCodeTimeChange(int currentCount, int maxCount);
    }
}
