/*
 * Rebuilds a zzat from a parcel by reading three float fields, ids 2, 3 and 4, until the parcel
 * position reaches end, and passes any other id to SafeParcelReader.I.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class t_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        // Each float stays 0.0f if its id never appears, and a repeated id keeps the last value
        // read.
        float floatField2 = 0.0f;
        float floatField4 = 0.0f;
        float floatField3 = 0.0f;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            int fieldId = SafeParcelReader.u(header);
            if (fieldId == 2) {
                floatField2 = SafeParcelReader.z(parcel, header);
            } else if (fieldId == 3) {
                floatField3 = SafeParcelReader.z(parcel, header);
            } else if (fieldId != 4) {
                SafeParcelReader.I(parcel, header);
            } else {
                floatField4 = SafeParcelReader.z(parcel, header);
            }
        }
        SafeParcelReader.t(parcel, end);
        // Arguments go in field-id order 2, 3, 4, not in the order the locals were declared.
        return new zzat(floatField2, floatField3, floatField4);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzat[i];
    }
}
