/*
 * Rebuilds a SessionState from a Parcel. Field 2 holds a nested MediaLoadRequestData read through
 * its own CREATOR, field 3 holds a customData string, and any other field number goes to the
 * default branch.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class m1_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        MediaLoadRequestData loadRequestData = null;
        String customData = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(header)) {
                case 2:
                    loadRequestData = (MediaLoadRequestData) SafeParcelReader.n(parcel, header, MediaLoadRequestData.CREATOR);
                    break;
                case 3:
                    customData = SafeParcelReader.o(parcel, header);
                    break;
                default:
                    SafeParcelReader.I(parcel, header);
                    break;
            }
        }
        SafeParcelReader.t(parcel, end);
        // If field 2 was absent, loadRequestData is still null here; customData is passed through
        // a_2.a before the constructor gets it.
        return new SessionState(loadRequestData, com.google.android.gms.cast.internal.a_2.a(customData));
    }

    @Override
    public final Object[] newArray(int size) {
        return new SessionState[size];
    }
}
