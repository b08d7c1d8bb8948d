/*
 * Parcel creator that rebuilds TransitRouteLine.TransitStep objects from a Parcel and makes typed
 * arrays; the untyped Creator methods pass straight to the two a overloads.
 */
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

final class q implements Parcelable.Creator {

	public TransitRouteLine.TransitStep a(Parcel source) {
		return new TransitRouteLine.TransitStep(source);
	}

	public TransitRouteLine.TransitStep[] a(int size) {
		return new TransitRouteLine.TransitStep[size];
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
