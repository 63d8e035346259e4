/*
 * Rebuilds a TextTrackStyle from a Parcel. Each header's field number, 2 through 13, picks one of
 * twelve locals: a float font scale, nine ints for colors, types, corner radius, generic family
 * and style, and two strings. After the loop reaches end, the style is built in that same order.
 * Any field not present keeps 0, 0.0f or null.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class n1_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        float fontScale = 0.0f;
        int foregroundColor = 0;
        int backgroundColor = 0;
        int edgeColor = 0;
        int edgeType = 0;
        int windowColor = 0;
        int windowType = 0;
        int windowCornerRadius = 0;
        String fontFamily = null;
        int fontGenericFamily = 0;
        int fontStyle = 0;
        String customData = null;
        // Example: a parcel holding only field 3 with a color value and field 10 with a family
        // name yields a style with that foreground color and font family, font scale 0.0f, every
        // other int 0 and customData null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(header)) {
                case 2:
                    fontScale = SafeParcelReader.z(parcel, header);
                    break;
                case 3:
                    foregroundColor = SafeParcelReader.D(parcel, header);
                    break;
                case 4:
                    backgroundColor = SafeParcelReader.D(parcel, header);
                    break;
                case 5:
                    edgeColor = SafeParcelReader.D(parcel, header);
                    break;
                case 6:
                    edgeType = SafeParcelReader.D(parcel, header);
                    break;
                case 7:
                    windowColor = SafeParcelReader.D(parcel, header);
                    break;
                case 8:
                    windowType = SafeParcelReader.D(parcel, header);
                    break;
                case 9:
                    windowCornerRadius = SafeParcelReader.D(parcel, header);
                    break;
                case 10:
                    fontFamily = SafeParcelReader.o(parcel, header);
                    break;
                case 11:
                    fontGenericFamily = SafeParcelReader.D(parcel, header);
                    break;
                case 12:
                    fontStyle = SafeParcelReader.D(parcel, header);
                    break;
                case 13:
                    // Unlike in the MediaTrack and SessionState creators, customData here goes to
                    // the constructor as the raw string, without passing through a_2.a.
                    customData = SafeParcelReader.o(parcel, header);
                    break;
                // Field numbers outside 2 to 13 take this branch and change no local.
                default:
                    SafeParcelReader.I(parcel, header);
                    break;
            }
        }
        SafeParcelReader.t(parcel, end);
        return new TextTrackStyle(fontScale, foregroundColor, backgroundColor, edgeColor, edgeType, windowColor, windowType, windowCornerRadius, fontFamily, fontGenericFamily, fontStyle, customData);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TextTrackStyle[size];
    }
}
