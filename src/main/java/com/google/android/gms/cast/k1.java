/*
 * Rebuilds a MediaTrack from a Parcel in the field-numbered layout that SafeParcelReader walks.
 * createFromParcel loops while the data position is before end and uses the field number from each
 * header to pick which local to fill. It then builds the track, passing the customData string
 * through a_2.a first. newArray gives the typed array that the Parcelable.Creator contract asks
 * for.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class k1 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        String customData = null;
        String language = null;
        String name = null;
        String contentType = null;
        String contentId = null;
        // Fields absent from the parcel keep these defaults: null for the strings and roles, zero
        // for id, type and subtype. If a field such as 2 appears twice, the later value wins,
        // since each case only assigns.
        ArrayList<String> roles = null;
        int subtype = 0;
        int type = 0;
        long id = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(header)) {
                case 2:
                    id = SafeParcelReader.F(parcel, header);
                    break;
                case 3:
                    type = SafeParcelReader.D(parcel, header);
                    break;
                case 4:
                    contentId = SafeParcelReader.o(parcel, header);
                    break;
                case 5:
                    contentType = SafeParcelReader.o(parcel, header);
                    break;
                case 6:
                    name = SafeParcelReader.o(parcel, header);
                    break;
                case 7:
                    language = SafeParcelReader.o(parcel, header);
                    break;
                case 8:
                    subtype = SafeParcelReader.D(parcel, header);
                    break;
                case 9:
                    roles = SafeParcelReader.q(parcel, header);
                    break;
                case 10:
                    customData = SafeParcelReader.o(parcel, header);
                    break;
                // Field numbers outside 2 to 10 land here, so an unknown field leaves every local
                // unchanged.
                default:
                    SafeParcelReader.I(parcel, header);
                    break;
            }
        }
        SafeParcelReader.t(parcel, end);
        return new MediaTrack(id, type, contentId, contentType, name, language, subtype, roles, com.google.android.gms.cast.internal.a_2.a(customData));
    }

    @Override
    public final Object[] newArray(int size) {
        return new MediaTrack[size];
    }
}
