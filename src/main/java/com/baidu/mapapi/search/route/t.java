/*
 * Parcel creator that rebuilds WalkingRouteLine.WalkingStep objects from a Parcel and makes typed
 * arrays; the untyped Creator methods pass straight to the two a overloads.
 */
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

final class t implements Parcelable.Creator {

	public WalkingRouteLine.WalkingStep a(Parcel source) {
		return new WalkingRouteLine.WalkingStep(source);
	}

	public WalkingRouteLine.WalkingStep[] a(int size) {
		return new WalkingRouteLine.WalkingStep[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return a(source);
	}

	@Override
	public Object[] newArray(int size) {
		return a(size);
	}

}
