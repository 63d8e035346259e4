/*
 * Rebuilds a MediaLiveSeekableRange from a parcel. It reads two longs (ids 2 and 3) and two
 * booleans (ids 4 and 5) until the parcel position reaches end, and sends other ids to
 * SafeParcelReader.I.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class w0_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        // Missing ids leave these defaults, so a parcel with only id 2 set to 5000 yields
        // MediaLiveSeekableRange(5000, 0, false, false).
        boolean boolField4 = false;
        boolean boolField5 = false;
        long longField2 = 0L;
        long longField3 = 0L;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            int fieldId = SafeParcelReader.u(header);
            if (fieldId == 2) {
                longField2 = SafeParcelReader.F(parcel, header);
            } else if (fieldId == 3) {
                longField3 = SafeParcelReader.F(parcel, header);
            } else if (fieldId == 4) {
                boolField4 = SafeParcelReader.v(parcel, header);
            } else if (fieldId != 5) {
                SafeParcelReader.I(parcel, header);
            } else {
                boolField5 = SafeParcelReader.v(parcel, header);
            }
        }
        SafeParcelReader.t(parcel, end);
        // Arguments follow id order 2 to 5, and for a repeated id only the last value read is
        // passed.
        return new MediaLiveSeekableRange(longField2, longField3, boolField4, boolField5);
    }

    @Override
    public final Object[] newArray(int i) {
        return new MediaLiveSeekableRange[i];
    }
}
