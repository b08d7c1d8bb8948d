/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here: it has no native engine to load. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
