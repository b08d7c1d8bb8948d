/* Stand-in for the Baidu map SDK's walking route (com.baidu.mapapi.search.route), which cannot be had here: its step, for the creator t. */
package com.baidu.mapapi.search.route;

import android.os.Parcel;

public class WalkingRouteLine {

    public static class WalkingStep extends RouteStep {
        WalkingStep(Parcel source) {
            super(source);
        }
    }
}
