package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class f1_2 implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.J(parcel);
		int repeatMode = 0;
		String queueId = null;
		String name = null;
		MediaQueueContainerMetadata metadata = null;
		ArrayList<MediaQueueItem> items = null;
		long startPosition = 0;
		String startTime = null;
		boolean startTimeMode = false;
		int startIndex = 0;
		int queueType = 0;
		// The bound is end, not the parcel's total size, so data after this object's region is not
		// read here.
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.B(parcel);
			switch (SafeParcelReader.u(header)) {
				case 2: {
					queueId = SafeParcelReader.o(parcel, header);
					break;
				}
				case 3: {
					name = SafeParcelReader.o(parcel, header);
					break;
				}
				case 4: {
					// Id 4 is read as an int into repeatMode, which is the third constructor
					// argument. The switch order of ids does not follow the constructor's argument
					// order.
					repeatMode = SafeParcelReader.D(parcel, header);
					break;
				}
				case 5: {
					startTime = SafeParcelReader.o(parcel, header);
					break;
				}
				case 6: {
					metadata = (MediaQueueContainerMetadata) SafeParcelReader.n(parcel,
							header, MediaQueueContainerMetadata.CREATOR);
					break;
				}
				case 7: {
					startIndex = SafeParcelReader.D(parcel, header);
					break;
				}
				case 8: {
					// The list is read with MediaQueueItem.CREATOR, so each element is built by
					// that creator.
					items = SafeParcelReader.s(parcel, header, MediaQueueItem.CREATOR);
					break;
				}
				case 9: {
					queueType = SafeParcelReader.D(parcel, header);
					break;
				}
				case 10: {
					startPosition = SafeParcelReader.F(parcel, header);
					break;
				}
				case 11: {
					startTimeMode = SafeParcelReader.v(parcel, header);
					break;
				}
				default: {
					SafeParcelReader.I(parcel, header);
					break;
				}
			}
		}
		SafeParcelReader.t(parcel, end);
		// If an id appears twice, the later value has overwritten the earlier one, because each
		// case simply assigns.
		return new MediaQueueData(queueId, name, repeatMode, startTime, metadata, startIndex,
				items, queueType, startPosition, startTimeMode);
	}

	@Override
	public final Object[] newArray(int size) {
		// The Parcelable framework asks for arrays through this method, and every element of the
		// new array starts as null.
		return new MediaQueueData[size];
	}
}
