/*
 * Parcelable creator that rebuilds zzbu from a safe-parcel. It reads headers up to the end
 * position, keeps field 2 as an int and passes every other header to the skip call. It then checks
 * the end position and builds the object. If field 2 is absent the value stays 0, and if it
 * repeats the last one wins.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class s0_2 implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int start = SafeParcelReader.J(parcel);
		int momento = 0;

		while (parcel.dataPosition() < start) {
			int header = SafeParcelReader.B(parcel);
			if (SafeParcelReader.u(header) != 2) {
				SafeParcelReader.I(parcel, header);
			} else {
				momento = SafeParcelReader.D(parcel, header);
			}
		}

		SafeParcelReader.t(parcel, start);
		return new zzbu(momento);
	}

	@Override
	public final Object[] newArray(int size) {
		return new zzbu[size];
	}
}
