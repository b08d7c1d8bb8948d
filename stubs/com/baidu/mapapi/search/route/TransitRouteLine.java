/* Stand-in for the Baidu map SDK's transit route (com.baidu.mapapi.search.route), which cannot be had here: its step, for the creator q. */
package com.baidu.mapapi.search.route;

import android.os.Parcel;

public class TransitRouteLine {

    public static class TransitStep extends RouteStep {
        TransitStep(Parcel source) {
            super(source);
        }
    }
}
