/*
 * Rebuilds a MediaError from a parcel. Field ids 2 to 6 fill a string, a long, a boxed Integer and
 * two strings, other ids go to SafeParcelReader.I, and the loop stops once the parcel position
 * reaches end.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class u0_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        long longField3 = 0L;
        String stringField2 = null;
        // Field 4 is read into a boxed Integer, so an absent field stays null rather than 0,
        // unlike longField3, which defaults to 0L.
        Integer integerField4 = null;
        String stringField5 = null;
        String stringField6 = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            int fieldId = SafeParcelReader.u(header);
            if (fieldId == 2) {
                stringField2 = SafeParcelReader.o(parcel, header);
            } else if (fieldId == 3) {
                longField3 = SafeParcelReader.F(parcel, header);
            } else if (fieldId == 4) {
                integerField4 = SafeParcelReader.E(parcel, header);
            } else if (fieldId == 5) {
                stringField5 = SafeParcelReader.o(parcel, header);
            } else if (fieldId != 6) {
                SafeParcelReader.I(parcel, header);
            } else {
                stringField6 = SafeParcelReader.o(parcel, header);
            }
        }
        SafeParcelReader.t(parcel, end);
        // Field 6 is not passed raw: it goes through a_2.a first, and that call receives null when
        // field 6 was absent.
        return new MediaError(stringField2, longField3, integerField4, stringField5, com.google.android.gms.cast.internal.a_2.a(stringField6));
    }

    @Override
    public final Object[] newArray(int i) {
        return new MediaError[i];
    }
}
