/*
 * Rebuilds a VideoInfo from a Parcel. Fields 2, 3 and 4 fill width, height and hdrType in turn,
 * any other field number goes to the default branch, and the object is built once the data
 * position reaches end.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class p1_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        // All three default to 0, so a parcel with only field 2 set to 1920 yields width 1920,
        // height 0 and hdrType 0.
        int width = 0;
        int height = 0;
        int hdrType = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(header)) {
                case 2:
                    width = SafeParcelReader.D(parcel, header);
                    break;
                case 3:
                    height = SafeParcelReader.D(parcel, header);
                    break;
                case 4:
                    hdrType = SafeParcelReader.D(parcel, header);
                    break;
                default:
                    SafeParcelReader.I(parcel, header);
                    break;
            }
        }
        SafeParcelReader.t(parcel, end);
        return new VideoInfo(width, height, hdrType);
    }

    @Override
    public final Object[] newArray(int size) {
        return new VideoInfo[size];
    }
}
