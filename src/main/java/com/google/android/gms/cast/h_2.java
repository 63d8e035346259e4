/*
 * Rebuilds an AdBreakClipInfo from a parcel. J yields the end offset, and the loop reads headers
 * until dataPosition reaches it, using u on each header to choose which of twelve locals to set.
 * Ids 2 to 13 map to nine strings read with o, two longs read with F and one nested
 * VastAdsRequest. Any other id goes to I, and fields that never appear keep null or 0. The locals
 * are passed to the constructor in their declared order.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class h_2 implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.J(parcel);
		String id = null;
		String breakId = null;
		long startTime = 0;
		String contentId = null;
		String contentUrl = null;
		String mimeType = null;
		String clickThroughUrl = null;
		String title = null;
		String description = null;
		long duration = 0;
		String posterUrl = null;
		VastAdsRequest vastAdsRequest = null;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.B(parcel);
			switch (SafeParcelReader.u(header)) {
				case 2: {
					id = SafeParcelReader.o(parcel, header);
					break;
				}
				case 3: {
					breakId = SafeParcelReader.o(parcel, header);
					break;
				}
				case 4: {
					// Ids 4 and 11 are longs read with F, while the neighbouring ids are strings.
					// Swapping them would change the read method and misread the data.
					startTime = SafeParcelReader.F(parcel, header);
					break;
				}
				case 5: {
					contentId = SafeParcelReader.o(parcel, header);
					break;
				}
				case 6: {
					contentUrl = SafeParcelReader.o(parcel, header);
					break;
				}
				case 7: {
					mimeType = SafeParcelReader.o(parcel, header);
					break;
				}
				case 8: {
					clickThroughUrl = SafeParcelReader.o(parcel, header);
					break;
				}
				case 9: {
					title = SafeParcelReader.o(parcel, header);
					break;
				}
				case 10: {
					description = SafeParcelReader.o(parcel, header);
					break;
				}
				case 11: {
					duration = SafeParcelReader.F(parcel, header);
					break;
				}
				case 12: {
					posterUrl = SafeParcelReader.o(parcel, header);
					break;
				}
				case 13: {
					// The nested request is produced by VastAdsRequest.CREATOR and stays null when
					// id 13 is absent.
					vastAdsRequest = (VastAdsRequest) SafeParcelReader.n(parcel, header,
							VastAdsRequest.CREATOR);
					break;
				}
				default: {
					SafeParcelReader.I(parcel, header);
					break;
				}
			}
		}
		SafeParcelReader.t(parcel, end);
		// Here the constructor's argument order happens to match the id order, 2 to 13, unlike the
		// other creators in this package.
		return new AdBreakClipInfo(id, breakId, startTime, contentId, contentUrl, mimeType,
				clickThroughUrl, title, description, duration, posterUrl, vastAdsRequest);
	}

	@Override
	public final Object[] newArray(int size) {
		// The new array holds only nulls, which the Parcelable framework fills itself.
		return new AdBreakClipInfo[size];
	}
}
