/*
 * Rebuilds an AdBreakInfo from a parcel. Field ids 2 to 8 fill two longs, a string, a string array
 * and three booleans, other ids go to SafeParcelReader.I, and the loop ends when the parcel
 * position reaches end.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class y_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        // Absent ids keep 0L, null or false. For example, a parcel with only id 2 set to 30000
        // yields AdBreakInfo(30000, null, 0, false, null, false, false).
        long longField2 = 0L;
        String stringField3 = null;
        long longField4 = 0L;
        boolean boolField5 = false;
        String[] stringsField6 = null;
        boolean boolField7 = false;
        boolean boolField8 = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(header)) {
                case 2:
                    longField2 = SafeParcelReader.F(parcel, header);
                    break;
                case 3:
                    stringField3 = SafeParcelReader.o(parcel, header);
                    break;
                case 4:
                    longField4 = SafeParcelReader.F(parcel, header);
                    break;
                case 5:
                    boolField5 = SafeParcelReader.v(parcel, header);
                    break;
                case 6:
                    // Field 6 is the only array, obtained from SafeParcelReader.p, and it stays
                    // null rather than empty when id 6 is missing.
                    stringsField6 = SafeParcelReader.p(parcel, header);
                    break;
                case 7:
                    boolField7 = SafeParcelReader.v(parcel, header);
                    break;
                case 8:
                    boolField8 = SafeParcelReader.v(parcel, header);
                    break;
                default:
                    SafeParcelReader.I(parcel, header);
                    break;
            }
        }
        SafeParcelReader.t(parcel, end);
        // Arguments follow id order 2 through 8, and a repeated id passes only its last value.
        return new AdBreakInfo(longField2, stringField3, longField4, boolField5, stringsField6, boolField7, boolField8);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AdBreakInfo[i];
    }
}
