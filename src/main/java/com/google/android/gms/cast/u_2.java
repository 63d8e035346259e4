/*
 * Rebuilds a zzav from a parcel, decoding fields 2 and 3 each with zzat.CREATOR and passing any
 * other id to SafeParcelReader.I until the parcel position reaches end.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class u_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        zzat valueField2 = null;
        zzat valueField3 = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            int fieldId = SafeParcelReader.u(header);
            // The nested test routes id 2 to valueField2 and id 3 to valueField3; an absent field
            // leaves its zzat null, and a repeated id keeps the last one read.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.I(parcel, header);
                } else {
                    valueField3 = (zzat) SafeParcelReader.n(parcel, header, zzat.CREATOR);
                }
            } else {
                valueField2 = (zzat) SafeParcelReader.n(parcel, header, zzat.CREATOR);
            }
        }
        SafeParcelReader.t(parcel, end);
        return new zzav(valueField2, valueField3);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzav[i];
    }
}
