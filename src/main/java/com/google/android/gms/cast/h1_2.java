/*
 * Rebuilds a MediaQueueItem from a parcel. The loop runs until dataPosition reaches the offset
 * from J, and u on each header picks which of eight locals to fill. Unlisted ids go to I, and
 * absent fields keep null, 0, 0.0 or false. The filled locals then go to the constructor.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class h1_2 implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.J(parcel);
		MediaInfo mediaInfo = null;
		long[] longArray = null;
		String customData = null;
		double startOffset = 0.0;
		double startTime = 0.0;
		double playbackDuration = 0.0;
		int itemId = 0;
		boolean autoPlay = false;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.B(parcel);
			switch (SafeParcelReader.u(header)) {
				case 2: {
					// The nested MediaInfo is built by MediaInfo.CREATOR from the same parcel, at
					// the current position.
					mediaInfo = (MediaInfo) SafeParcelReader.n(parcel, header,
							MediaInfo.CREATOR);
					break;
				}
				case 3: {
					itemId = SafeParcelReader.D(parcel, header);
					break;
				}
				case 4: {
					autoPlay = SafeParcelReader.v(parcel, header);
					break;
				}
				case 5: {
					// Ids 5, 6 and 7 are all doubles read with x, so mixing up their ids would
					// swap values silently, with no type error.
					startOffset = SafeParcelReader.x(parcel, header);
					break;
				}
				case 6: {
					startTime = SafeParcelReader.x(parcel, header);
					break;
				}
				case 7: {
					playbackDuration = SafeParcelReader.x(parcel, header);
					break;
				}
				case 8: {
					// Id 8 is read with k into a long array and stays null if the field is
					// missing.
					longArray = SafeParcelReader.k(parcel, header);
					break;
				}
				case 9: {
					customData = SafeParcelReader.o(parcel, header);
					break;
				}
				default: {
					SafeParcelReader.I(parcel, header);
					break;
				}
			}
		}
		SafeParcelReader.t(parcel, end);
		// itemId comes from id 3 but is the second argument. Keep this mapping if either the ids
		// or the constructor change.
		return new MediaQueueItem(mediaInfo, itemId, autoPlay, startOffset, startTime,
				playbackDuration, longArray, customData);
	}

	@Override
	public final Object[] newArray(int size) {
		return new MediaQueueItem[size];
	}
}
