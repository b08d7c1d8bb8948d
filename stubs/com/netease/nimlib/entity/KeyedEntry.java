/* Stand-in for the NetEase IM SDK's internals (com.netease.nimlib.entity), which cannot be had here: a keyed value with its time. */
package com.netease.nimlib.entity;

public class KeyedEntry {
    public final String key;
    public final long time;
    public final long value;

    public KeyedEntry(String key, long time, long value) {
        this.key = key;
        this.time = time;
        this.value = value;
    }
}
