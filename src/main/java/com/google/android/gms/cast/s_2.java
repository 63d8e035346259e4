/*
 * Parcelable creator that rebuilds CredentialsData from a safe-parcel. It walks headers up to the
 * end position, reads field 1 as credentials and field 2 as credentials type, and passes other ids
 * to the skip call. After the end check it builds the object. A missing field stays null, and a
 * repeated field keeps its last value. The order of fields in the parcel does not matter.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class s_2 implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int start = SafeParcelReader.J(parcel);
		String credentials = null;
		String credentialsType = null;

		while (parcel.dataPosition() < start) {
			int header = SafeParcelReader.B(parcel);
			int fieldId = SafeParcelReader.u(header);
			if (fieldId != 1) {
				if (fieldId != 2) {
					SafeParcelReader.I(parcel, header);
				} else {
					credentialsType = SafeParcelReader.o(parcel, header);
				}
			} else {
				credentials = SafeParcelReader.o(parcel, header);
			}
		}

		SafeParcelReader.t(parcel, start);
		return new CredentialsData(credentials, credentialsType);
	}

	/**
	 * Array factory required by Parcelable.Creator; its elements start as null.
	 */
	@Override
	public final Object[] newArray(int size) {
		return new CredentialsData[size];
	}
}
