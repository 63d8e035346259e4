/*
 * Rebuilds a CastDevice from a parcel. A loop reads headers until the parcel position reaches end,
 * and the switch stores field ids 2 to 19 in locals. Any other id goes to SafeParcelReader.I.
 * After SafeParcelReader.t is called with end, the locals are passed to the CastDevice constructor
 * in id order.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.internal.zzz;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class v1_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        String stringField2 = null;
        String stringField3 = null;
        String stringField4 = null;
        String stringField5 = null;
        String stringField6 = null;
        ArrayList webImages = null;
        String stringField11 = null;
        String stringField12 = null;
        String stringField14 = null;
        byte[] bytesField15 = null;
        String stringField16 = null;
        // Field 18 is a single zzz passed to SafeParcelReader.n with zzz.CREATOR, and field 19 is
        // a boxed Integer, so both stay null when absent.
        zzz parcelableField18 = null;
        Integer integerField19 = null;
        int intField7 = 0;
        int intField9 = 0;
        int intField13 = 0;
        boolean boolField17 = false;
        // intField10 defaults to -1, while intField7, intField9 and intField13 default to 0. So a
        // parcel without id 10 puts -1 in that constructor slot, but a parcel without id 9 puts 0
        // in its slot.
        int intField10 = -1;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(header)) {
                case 2:
                    stringField2 = SafeParcelReader.o(parcel, header);
                    break;
                case 3:
                    stringField3 = SafeParcelReader.o(parcel, header);
                    break;
                case 4:
                    stringField4 = SafeParcelReader.o(parcel, header);
                    break;
                case 5:
                    stringField5 = SafeParcelReader.o(parcel, header);
                    break;
                case 6:
                    stringField6 = SafeParcelReader.o(parcel, header);
                    break;
                case 7:
                    intField7 = SafeParcelReader.D(parcel, header);
                    break;
                case 8:
                    // Field 8 is the only list, built by SafeParcelReader.s with WebImage.CREATOR;
                    // it stays null, not empty, when id 8 is missing.
                    webImages = SafeParcelReader.s(parcel, header, WebImage.CREATOR);
                    break;
                case 9:
                    intField9 = SafeParcelReader.D(parcel, header);
                    break;
                case 10:
                    intField10 = SafeParcelReader.D(parcel, header);
                    break;
                case 11:
                    stringField11 = SafeParcelReader.o(parcel, header);
                    break;
                case 12:
                    stringField12 = SafeParcelReader.o(parcel, header);
                    break;
                case 13:
                    intField13 = SafeParcelReader.D(parcel, header);
                    break;
                case 14:
                    stringField14 = SafeParcelReader.o(parcel, header);
                    break;
                case 15:
                    // Field 15 is the only byte array, read through SafeParcelReader.g, and it
                    // stays null when absent.
                    bytesField15 = SafeParcelReader.g(parcel, header);
                    break;
                case 16:
                    stringField16 = SafeParcelReader.o(parcel, header);
                    break;
                case 17:
                    // Field 17 is the only boolean and defaults to false.
                    boolField17 = SafeParcelReader.v(parcel, header);
                    break;
                case 18:
                    parcelableField18 = (zzz) SafeParcelReader.n(parcel, header, zzz.CREATOR);
                    break;
                case 19:
                    integerField19 = SafeParcelReader.E(parcel, header);
                    break;
                default:
                    SafeParcelReader.I(parcel, header);
                    break;
            }
        }
        SafeParcelReader.t(parcel, end);
        // Eighteen arguments are passed, ids 2 through 19 in order; a repeated id in the parcel
        // passes only its last value here.
        return new CastDevice(stringField2, stringField3, stringField4, stringField5, stringField6, intField7, webImages, intField9, intField10, stringField11, stringField12, intField13, stringField14, bytesField15, stringField16, boolField17, parcelableField18, integerField19);
    }

    @Override
    public final Object[] newArray(int i) {
        return new CastDevice[i];
    }
}
