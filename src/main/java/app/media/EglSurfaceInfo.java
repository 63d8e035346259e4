/*
 * Pairs a non-null EGL surface with its width and height as an immutable StatEntry value,
 * comparing and hashing all three fields.
 */
package app.media;

import android.opengl.EGLSurface;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Immutable value holder for an EGL surface and its size.
 */
final class EglSurfaceInfo extends StatEntry {

	private final EGLSurface surface;
	private final int width;
	private final int height;

	EglSurfaceInfo(EGLSurface surface, int width, int height) {

		// Null is refused up front because equals and hashCode call methods on surface without a
		// check.
		if (surface == null) {
			throw new NullPointerException(StringDecoder.decode("").intern());
		}
		this.surface = surface;
		this.width = width;
		this.height = height;
	}

	@Override
	public EGLSurface getSurface() {

		return surface;
	}

	@Override
	public int getHeight() {

		return height;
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
		// Matches any StatEntry with an equal surface and identical dimensions, not only this
		// class.
		if (o instanceof StatEntry) {
			StatEntry other = (StatEntry) o;
			if (surface.equals(other.getSurface()) && width == other.getWidth() && height == other.getHeight()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {

		// Uses the same mixing as the other value classes, with 0xf4243 equal to the 1000003
		// multiplier.
		return ((surface.hashCode() ^ 0xf4243) * 1000003 ^ width) * 1000003 ^ height;
	}

	@Override
	public String toString() {

		return StringDecoder.decode("").intern() + surface + StringDecoder.decode("").intern() + width
				+ StringDecoder.decode("").intern() + height
				+ StringDecoder.decode("").intern();
	}
}
