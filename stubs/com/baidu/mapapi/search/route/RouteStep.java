/*
 * Stand-in for the Baidu map SDK's route steps (com.baidu.mapapi.search.route), which cannot be had here: as far
 * as the creators t and q need, a step read from a Parcel as int distance (m), int duration (s), String instructions.
 */
package com.baidu.mapapi.search.route;

import android.os.Parcel;

public class RouteStep {

    RouteStep(Parcel source) {
        source.readInt();
        source.readInt();
        source.readString();
    }
}
