/*
 * Rebuilds a MediaStatus from a parcel. J gives the end offset, and the loop reads headers until
 * dataPosition reaches it, with u on each header choosing one of twenty-one locals. Ids 2 to 22
 * are read by type: ints with D, longs with F, doubles with x, booleans with v, a long array with
 * k, a string with o, a list with s, and nested objects with n and each type's CREATOR. Unlisted
 * ids go to I, and missing fields keep null, 0, 0.0 or false. The locals then go to the
 * constructor in an order that differs from the id order.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class j1_2 implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.J(parcel);
		MediaInfo mediaInfo = null;
		long[] activeTrackIds = null;
		String customData = null;
		ArrayList<MediaQueueItem> queueItems = null;
		AdBreakStatus adBreakStatus = null;
		VideoInfo videoInfo = null;
		MediaLiveSeekableRange liveSeekableRange = null;
		MediaQueueData queueData = null;
		int playerState = 0;
		int idleReason = 0;
		int playerStateReason = 0;
		boolean repeatMode = false;
		int activeTrackIdsLength = 0;
		int queueStartIndex = 0;
		int preLoadedItemId = 0;
		boolean queueRepeatMode = false;
		double playbackRate = 0.0;
		double streamVolume = 0.0;
		long mediaSessionId = 0;
		long streamPosition = 0;
		long lastUpdatedTime = 0;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.B(parcel);
			switch (SafeParcelReader.u(header)) {
				case 2: {
					mediaInfo = (MediaInfo) SafeParcelReader.n(parcel, header,
							MediaInfo.CREATOR);
					break;
				}
				case 3: {
					// Id 3 fills mediaSessionId, which is the second constructor argument. For
					// example, id 11 (repeatMode) is the tenth, and id 13 is the twelfth.
					mediaSessionId = SafeParcelReader.F(parcel, header);
					break;
				}
				case 4: {
					playerState = SafeParcelReader.D(parcel, header);
					break;
				}
				case 5: {
					playbackRate = SafeParcelReader.x(parcel, header);
					break;
				}
				case 6: {
					idleReason = SafeParcelReader.D(parcel, header);
					break;
				}
				case 7: {
					playerStateReason = SafeParcelReader.D(parcel, header);
					break;
				}
				case 8: {
					// Ids 8 and 9 are both longs read with F, and ids 5 and 10 are both doubles
					// read with x. Within each pair a wrong id gives no type error, only swapped
					// values.
					streamPosition = SafeParcelReader.F(parcel, header);
					break;
				}
				case 9: {
					lastUpdatedTime = SafeParcelReader.F(parcel, header);
					break;
				}
				case 10: {
					streamVolume = SafeParcelReader.x(parcel, header);
					break;
				}
				case 11: {
					repeatMode = SafeParcelReader.v(parcel, header);
					break;
				}
				case 12: {
					// The array from id 12 and the int from id 13 arrive as separate fields, and
					// nothing here checks that the int matches the array's length.
					activeTrackIds = SafeParcelReader.k(parcel, header);
					break;
				}
				case 13: {
					activeTrackIdsLength = SafeParcelReader.D(parcel, header);
					break;
				}
				case 14: {
					preLoadedItemId = SafeParcelReader.D(parcel, header);
					break;
				}
				case 15: {
					customData = SafeParcelReader.o(parcel, header);
					break;
				}
				case 16: {
					queueStartIndex = SafeParcelReader.D(parcel, header);
					break;
				}
				case 17: {
					// The list is built element by element with MediaQueueItem.CREATOR and stays
					// null if id 17 is absent.
					queueItems = SafeParcelReader.s(parcel, header, MediaQueueItem.CREATOR);
					break;
				}
				case 18: {
					queueRepeatMode = SafeParcelReader.v(parcel, header);
					break;
				}
				case 19: {
					// Ids 19 to 22 are each built by their own type's CREATOR and remain null when
					// missing, so MediaStatus receives null for any that were not written.
					adBreakStatus = (AdBreakStatus) SafeParcelReader.n(parcel, header,
							AdBreakStatus.CREATOR);
					break;
				}
				case 20: {
					videoInfo = (VideoInfo) SafeParcelReader.n(parcel, header,
							VideoInfo.CREATOR);
					break;
				}
				case 21: {
					liveSeekableRange = (MediaLiveSeekableRange) SafeParcelReader.n(parcel,
							header, MediaLiveSeekableRange.CREATOR);
					break;
				}
				case 22: {
					queueData = (MediaQueueData) SafeParcelReader.n(parcel, header,
							MediaQueueData.CREATOR);
					break;
				}
				default: {
					SafeParcelReader.I(parcel, header);
					break;
				}
			}
		}
		SafeParcelReader.t(parcel, end);
		// queueData from id 22 is the last argument, and mediaInfo from id 2 is the first; the ids
		// between follow the argument order only in part.
		return new MediaStatus(mediaInfo, mediaSessionId, playerState, playbackRate,
				idleReason, playerStateReason, streamPosition, lastUpdatedTime, streamVolume,
				repeatMode, activeTrackIds, activeTrackIdsLength, preLoadedItemId, customData,
				queueStartIndex, queueItems, queueRepeatMode, adBreakStatus, videoInfo,
				liveSeekableRange, queueData);
	}

	@Override
	public final Object[] newArray(int size) {
		// The array starts filled with nulls, which the Parcelable framework fills itself.
		return new MediaStatus[size];
	}
}
