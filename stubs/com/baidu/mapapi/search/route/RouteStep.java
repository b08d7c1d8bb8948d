/*
 * Stand-in for the Baidu map SDK's route steps (com.baidu.mapapi.search.route), which cannot be had here: as far
 * as the creators t and q need, a step read from a Parcel as int distance (m), int duration (s), String instructions.
 */
package com.baidu.mapapi.search.route;

import android.os.Parcel;

public class RouteStep {
    private final int distance;
    private final int duration;
    private final String instructions;

    RouteStep(Parcel source) {
        distance = source.readInt();
        duration = source.readInt();
        instructions = source.readString();
    }
}
