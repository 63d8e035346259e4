/*
 * Rebuilds a MediaInfo from a parcel. A loop reads one header at a time until the parcel position
 * reaches end, and the switch on its field id stores fields 2 to 18 in locals. Any other id is
 * handed to SafeParcelReader.I. After the loop, SafeParcelReader.t is called with end, and the
 * locals go to the MediaInfo constructor.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class v0_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        // Every field is optional. When an id is missing, its string, object or list stays null,
        // intField3 stays 0, and the longs stay 0L. A repeated id overwrites the earlier value.
        long longField6 = 0L;
        String stringField2 = null;
        MediaMetadata metadata = null;
        ArrayList tracks = null;
        TextTrackStyle textTrackStyle = null;
        String stringField9 = null;
        ArrayList adBreaks = null;
        ArrayList adBreakClips = null;
        String stringField12 = null;
        VastAdsRequest vastAdsRequest = null;
        String stringField4 = null;
        String stringField15 = null;
        String stringField16 = null;
        String stringField17 = null;
        String stringField18 = null;
        long longField14 = 0L;
        int intField3 = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(header)) {
                case 2:
                    stringField2 = SafeParcelReader.o(parcel, header);
                    break;
                case 3:
                    intField3 = SafeParcelReader.D(parcel, header);
                    break;
                case 4:
                    stringField4 = SafeParcelReader.o(parcel, header);
                    break;
                case 5:
                    // The single nested objects, ids 5, 8 and 13, are passed to SafeParcelReader.n
                    // with their matching CREATOR, and the returned Object is cast to that type.
                    metadata = (MediaMetadata) SafeParcelReader.n(parcel, header, MediaMetadata.CREATOR);
                    break;
                case 6:
                    longField6 = SafeParcelReader.F(parcel, header);
                    break;
                case 7:
                    // The lists, ids 7, 10 and 11, go through SafeParcelReader.s with their
                    // element CREATOR, and the result is assigned to an ArrayList with no cast;
                    // each list stays null, not empty, when its id is missing.
                    tracks = SafeParcelReader.s(parcel, header, MediaTrack.CREATOR);
                    break;
                case 8:
                    textTrackStyle = (TextTrackStyle) SafeParcelReader.n(parcel, header, TextTrackStyle.CREATOR);
                    break;
                case 9:
                    stringField9 = SafeParcelReader.o(parcel, header);
                    break;
                case 10:
                    adBreaks = SafeParcelReader.s(parcel, header, AdBreakInfo.CREATOR);
                    break;
                case 11:
                    adBreakClips = SafeParcelReader.s(parcel, header, AdBreakClipInfo.CREATOR);
                    break;
                case 12:
                    stringField12 = SafeParcelReader.o(parcel, header);
                    break;
                case 13:
                    vastAdsRequest = (VastAdsRequest) SafeParcelReader.n(parcel, header, VastAdsRequest.CREATOR);
                    break;
                case 14:
                    longField14 = SafeParcelReader.F(parcel, header);
                    break;
                case 15:
                    stringField15 = SafeParcelReader.o(parcel, header);
                    break;
                case 16:
                    stringField16 = SafeParcelReader.o(parcel, header);
                    break;
                case 17:
                    stringField17 = SafeParcelReader.o(parcel, header);
                    break;
                case 18:
                    stringField18 = SafeParcelReader.o(parcel, header);
                    break;
                default:
                    // Any id outside 2 to 18 reaches this branch and changes no local.
                    SafeParcelReader.I(parcel, header);
                    break;
            }
        }
        SafeParcelReader.t(parcel, end);
        // Arguments follow field-id order 2 through 18. For example, a parcel holding only ids 2
        // and 6 yields MediaInfo(s, 0, null, null, l, null, null, null, null, null, null, null,
        // 0L, null, null, null, null).
        return new MediaInfo(stringField2, intField3, stringField4, metadata, longField6, tracks, textTrackStyle, stringField9, adBreaks, adBreakClips, stringField12, vastAdsRequest, longField14, stringField15, stringField16, stringField17, stringField18);
    }

    @Override
    public final Object[] newArray(int i) {
        return new MediaInfo[i];
    }
}
