/*
 * Checks, for each creator, that createFromParcel's result casts to the matching step class and
 * leaves the parcel just past the three values of one step. It also checks that newArray(3) gives
 * an array of that step class with length 3.
 */
package com.baidu.mapapi.search.route;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

/** The creators t (walking steps) and q (transit steps): a step read from its part of a Parcel, and arrays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteCreatorsTest {

    @Test
    public void creatorsMakeStepsFromAParcelAndArraysOfThem() {
        // Index k pairs creators[k] with steps[k], so the two arrays must keep the same order.
        Parcelable.Creator<?>[] creators = {new t(), new q()};
        Class<?>[] steps = {WalkingRouteLine.WalkingStep.class, TransitRouteLine.TransitStep.class};
        for (int k = 0; k < 2; k++) {
            Parcel parcel = Parcel.obtain();
            parcel.writeInt(120);
            parcel.writeInt(90);
            parcel.writeString("向北走");
            // end marks where the step's three values stop; the int 30 written after it fails the
            // position check if the creator reads past one step.
            int end = parcel.dataPosition();
            parcel.writeInt(30);
            parcel.setDataPosition(0);
            steps[k].cast(creators[k].createFromParcel(parcel));
            assertEquals(end, parcel.dataPosition());
            parcel.recycle();
            Object[] array = creators[k].newArray(3);
            // The component type must be the step class itself, so an Object[] of length 3 would
            // fail.
            assertEquals(steps[k], array.getClass().getComponentType());
            assertEquals(3, array.length);
        }
    }
}
