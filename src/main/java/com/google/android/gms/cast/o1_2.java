/*
 * Rebuilds a VastAdsRequest from a Parcel by reading headers until the data position reaches end.
 * Field 2 fills adTagUrl, field 3 fills contentUrl, and any other number goes to the default
 * branch.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class o1_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        String adTagUrl = null;
        String contentUrl = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(header)) {
                case 2:
                    adTagUrl = SafeParcelReader.o(parcel, header);
                    break;
                case 3:
                    contentUrl = SafeParcelReader.o(parcel, header);
                    break;
                default:
                    SafeParcelReader.I(parcel, header);
                    break;
            }
        }
        SafeParcelReader.t(parcel, end);
        // Either URL may be null here when its field was absent, and a repeated field keeps the
        // last value read.
        return new VastAdsRequest(adTagUrl, contentUrl);
    }

    @Override
    public final Object[] newArray(int size) {
        return new VastAdsRequest[size];
    }
}
