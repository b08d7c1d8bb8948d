/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which cannot be had here: an event observer. */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
