/*
 * Rebuilds an ApplicationMetadata from a Parcel. The loop reads one header at a time until the
 * data position reaches end, routes field numbers 2 to 11 into ten locals and sends any other
 * number to the default branch. The object is then built from whatever was read, with unread
 * fields left at their defaults.
 */
package com.google.android.gms.cast;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class l1_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        String applicationId = null;
        String name = null;
        ArrayList<WebImage> images = null;
        ArrayList<String> namespaces = null;
        String senderAppId = null;
        Uri senderAppLaunchUri = null;
        String applicationVersion = null;
        String description = null;
        // interactive and hiddenMode are Boolean objects, so a parcel without field 10 or 11
        // leaves null rather than false, keeping "not sent" distinct from an explicit false.
        Boolean interactive = null;
        Boolean hiddenMode = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(header)) {
                case 2:
                    applicationId = SafeParcelReader.o(parcel, header);
                    break;
                case 3:
                    name = SafeParcelReader.o(parcel, header);
                    break;
                case 4:
                    // The images list is rebuilt element by element through WebImage.CREATOR, and
                    // field 7 below likewise needs Uri.CREATOR; the plain strings need no creator.
                    images = SafeParcelReader.s(parcel, header, WebImage.CREATOR);
                    break;
                case 5:
                    namespaces = SafeParcelReader.q(parcel, header);
                    break;
                case 6:
                    senderAppId = SafeParcelReader.o(parcel, header);
                    break;
                case 7:
                    senderAppLaunchUri = (Uri) SafeParcelReader.n(parcel, header, Uri.CREATOR);
                    break;
                case 8:
                    applicationVersion = SafeParcelReader.o(parcel, header);
                    break;
                case 9:
                    description = SafeParcelReader.o(parcel, header);
                    break;
                case 10:
                    interactive = SafeParcelReader.w(parcel, header);
                    break;
                case 11:
                    hiddenMode = SafeParcelReader.w(parcel, header);
                    break;
                default:
                    SafeParcelReader.I(parcel, header);
                    break;
            }
        }
        // Runs only after the loop has reached end, just before the object is built.
        SafeParcelReader.t(parcel, end);
        return new ApplicationMetadata(applicationId, name, images, namespaces, senderAppId, senderAppLaunchUri, applicationVersion, description, interactive, hiddenMode);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ApplicationMetadata[size];
    }
}
