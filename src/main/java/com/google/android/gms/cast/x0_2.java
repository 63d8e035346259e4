/*
 * Rebuilds an AdBreakStatus from a parcel. Ids 2, 3 and 6 are longs, ids 4 and 5 are strings, and
 * other ids go to SafeParcelReader.I; reading stops when the parcel position reaches end.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class x0_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        // Longs default to 0L and strings to null when their ids are absent, and a repeated id
        // keeps its last value.
        long longField2 = 0L;
        long longField3 = 0L;
        long longField6 = 0L;
        String stringField4 = null;
        String stringField5 = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            int fieldId = SafeParcelReader.u(header);
            if (fieldId == 2) {
                longField2 = SafeParcelReader.F(parcel, header);
            } else if (fieldId == 3) {
                longField3 = SafeParcelReader.F(parcel, header);
            } else if (fieldId == 4) {
                stringField4 = SafeParcelReader.o(parcel, header);
            } else if (fieldId == 5) {
                stringField5 = SafeParcelReader.o(parcel, header);
            } else if (fieldId != 6) {
                SafeParcelReader.I(parcel, header);
            } else {
                longField6 = SafeParcelReader.F(parcel, header);
            }
        }
        SafeParcelReader.t(parcel, end);
        // Field 6 is declared with the other longs but passed last, so the arguments follow id
        // order 2, 3, 4, 5, 6.
        return new AdBreakStatus(longField2, longField3, stringField4, stringField5, longField6);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AdBreakStatus[i];
    }
}
