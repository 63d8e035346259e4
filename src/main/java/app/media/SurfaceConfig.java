/*
 * Stores an immutable surface configuration made of an identifying UUID, dimensions, crop and
 * preview geometry, a format code and two orientation flags. The constructor refuses null for the
 * three object fields, and equals and hashCode cover all eight fields, so two configs that differ
 * only in UUID are unequal.
 */
package app.media;

import android.graphics.Rect;
import android.util.Size;

import apkmanager.stringen.v1.StringDecoder;

import java.util.UUID;

/**
 * Immutable implementation of {@link SurfaceConfigBase}.
 */
final class SurfaceConfig extends SurfaceConfigBase {

	private final UUID uuid;
	private final int width;
	private final int height;
	private final Rect cropRect;
	private final Size previewSize;
	private final int format;
	private final boolean mirrored;
	private final boolean flipped;

	SurfaceConfig(UUID uuid, int width, int height, Rect cropRect, Size previewSize, int format, boolean mirrored, boolean flipped) {

		// These three object fields are dereferenced without checks in equals and hashCode, so a
		// null is refused here and the constructor throws before any later field is set.
		if (uuid == null) {
			throw new NullPointerException(StringDecoder.decode("").intern());
		}
		this.uuid = uuid;
		this.width = width;
		this.height = height;
		if (cropRect == null) {
			throw new NullPointerException(StringDecoder.decode("").intern());
		}
		this.cropRect = cropRect;
		if (previewSize == null) {
			throw new NullPointerException(StringDecoder.decode("").intern());
		}
		this.previewSize = previewSize;
		this.format = format;
		this.mirrored = mirrored;
		this.flipped = flipped;
	}

	@Override
	public Rect getCropRect() {

		return cropRect;
	}

	@Override
	public int getHeight() {

		return height;
	}

	@Override
	public int getFormat() {

		return format;
	}

	@Override
	public Size getPreviewSize() {

		return previewSize;
	}

	@Override
	public int getWidth() {

		return width;
	}

	@Override
	public boolean equals(Object o) {

		if (o == this) {
			return true;
		}
		// Compares against any SurfaceConfigBase through its getters, including the
		// package-private getUuid. This way the UUID takes part in equality even though this class
		// exposes no public getter for it.
		if (o instanceof SurfaceConfigBase) {
			SurfaceConfigBase other = (SurfaceConfigBase) o;
			if (uuid.equals(other.getUuid()) && width == other.getWidth() && height == other.getHeight() && cropRect.equals(other.getCropRect())
					&& previewSize.equals(other.getPreviewSize()) && format == other.getFormat()
					&& mirrored == other.isMirrored() && flipped == other.isFlipped()) {
				return true;
			}
		}
		return false;
	}

	@Override
	UUID getUuid() {

		return uuid;
	}

	@Override
	public boolean isMirrored() {

		return mirrored;
	}

	@Override
	public int hashCode() {

		// Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
		// uses. For example, mirrored true and flipped false fold in 1231 and then 1237.
		return (((((((uuid.hashCode() ^ 0xf4243) * 1000003 ^ width) * 1000003 ^ height) * 1000003 ^ cropRect.hashCode()) * 1000003
				^ previewSize.hashCode()) * 1000003 ^ format) * 1000003 ^ (mirrored ? 1231 : 1237)) * 1000003 ^ (flipped ? 1231 : 1237);
	}

	@Override
	public boolean isFlipped() {

		return flipped;
	}

	@Override
	public String toString() {

		return StringDecoder.decode("").intern() + uuid
				+ StringDecoder.decode("").intern() + width
				+ StringDecoder.decode("").intern() + height
				+ StringDecoder.decode("").intern() + cropRect
				+ StringDecoder.decode("").intern() + previewSize
				+ StringDecoder.decode("").intern() + format
				+ StringDecoder.decode("").intern() + mirrored
				+ StringDecoder.decode("").intern() + flipped + StringDecoder.decode("").intern();
	}
}
