/*
 * Callback receiving a single object of any type when something is dismissed.
 */
package cn.ralnoren.voicechat.view.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
