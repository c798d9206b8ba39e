/*
 * Turns a Parcel into a WaveformEffect and allocates WaveformEffect arrays of a given size; the
 * two static helpers do the same work as the Parcelable.Creator callbacks, which return them typed
 * as Object.
 */
package com.oppo.os;

import android.os.Parcel;
import android.os.Parcelable;

public final class WaveformEffectCreator implements Parcelable.Creator {
    public static WaveformEffect fromParcel(Parcel parcel) {
        return new WaveformEffect(parcel, null);
    }

    public static WaveformEffect[] newWaveformEffectArray(int size) {
        return new WaveformEffect[size];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new WaveformEffect(parcel, null);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new WaveformEffect[size];
    }
}
