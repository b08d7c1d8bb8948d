/* Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had here: the location callback. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
