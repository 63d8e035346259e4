/*
 * Rebuilds a LaunchOptions from a parcel. It reads field headers until the parcel position reaches
 * end and stores fields 2 to 5 in locals. Any other field id goes to SafeParcelReader.I, and
 * SafeParcelReader.t is called with end before the object is constructed.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class t0_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        // Absent fields keep these defaults, so a parcel carrying only field 3 yields false, the
        // string, false and null; a repeated id overwrites the earlier value.
        boolean boolField2 = false;
        boolean boolField4 = false;
        String stringField3 = null;
        CredentialsData credentialsData = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            int fieldId = SafeParcelReader.u(header);
            if (fieldId == 2) {
                boolField2 = SafeParcelReader.v(parcel, header);
            } else if (fieldId == 3) {
                stringField3 = SafeParcelReader.o(parcel, header);
            } else if (fieldId == 4) {
                boolField4 = SafeParcelReader.v(parcel, header);
            } else if (fieldId != 5) {
                SafeParcelReader.I(parcel, header);
            } else {
                credentialsData = (CredentialsData) SafeParcelReader.n(parcel, header, CredentialsData.CREATOR);
            }
        }
        SafeParcelReader.t(parcel, end);
        return new LaunchOptions(boolField2, stringField3, boolField4, credentialsData);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LaunchOptions[i];
    }
}
