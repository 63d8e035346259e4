/*
 * Holds four required strings as an immutable Descriptor, built only through the nested builder,
 * whose setters reject null and whose build call refuses to run until every value is set. Equality
 * checks the four strings against any Descriptor through its getters, and the hash mixes them in
 * the same order, so equal AutoDescriptor instances hash alike.
 */
package app.media;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Immutable implementation of {@link Descriptor}.
 */
final class AutoDescriptor extends Descriptor {

	private final String first;
	private final String second;
	private final String third;
	private final String fourth;

	/**
	 * Private, so within this class only the builder's build method creates instances, and it has
	 * already ruled out null for every argument.
	 */
	private AutoDescriptor(String first, String second, String third, String fourth) {

		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	@Override
	public String getFourth() {

		return fourth;
	}

	@Override
	public String getSecond() {

		return second;
	}

	@Override
	public String getThird() {

		return third;
	}

	@Override
	public String getFirst() {

		return first;
	}

	@Override
	public boolean equals(Object o) {

		if (o == this) {
			return true;
		}
		if (o instanceof Descriptor) {
			Descriptor other = (Descriptor) o;
			// The fields are never null here, so these calls cannot throw; a null from another
			// Descriptor's getter just yields false.
			if (first.equals(other.getFirst()) && second.equals(other.getSecond()) && third.equals(other.getThird()) && fourth.equals(other.getFourth())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {

		// Each step xors in one field's hash and multiplies by 1000003, which is also the value of
		// 0xf4243. Int overflow wraps, and order matters, so swapping first and second generally
		// changes the result.
		return (((first.hashCode() ^ 0xf4243) * 1000003 ^ second.hashCode()) * 1000003 ^ third.hashCode()) * 1000003 ^ fourth.hashCode();
	}

	@Override
	public String toString() {

		return StringDecoder.decode("").intern() + first
				+ StringDecoder.decode("").intern() + second
				+ StringDecoder.decode("").intern() + third
				+ StringDecoder.decode("").intern() + fourth + StringDecoder.decode("").intern();
	}

	static final class AutoDescriptorBuilder extends Descriptor.DescriptorBuilder {

		private String first;
		private String second;
		private String third;
		private String fourth;

		/** Builds the descriptor; fails when any value has not been set. */
		@Override
		public Descriptor build() {

			// Gathers one fragment per unset field so a single exception reports every missing
			// value. For example, with second and fourth unset the message carries two fragments.
			String missing = "";
			if (first == null) {
				missing = missing + StringDecoder.decode("").intern();
			}
			if (second == null) {
				missing = missing + StringDecoder.decode("").intern();
			}
			if (third == null) {
				missing = missing + StringDecoder.decode("").intern();
			}
			if (fourth == null) {
				missing = missing + StringDecoder.decode("").intern();
			}
			if (!missing.isEmpty()) {
				throw new IllegalStateException(StringDecoder.decode("").intern() + missing);
			}
			return new AutoDescriptor(first, second, third, fourth);
		}

		@Override
		public Descriptor.DescriptorBuilder setFourth(String value) {

			if (value == null) {
				throw new NullPointerException(StringDecoder.decode("").intern());
			}
			this.fourth = value;
			return this;
		}

		@Override
		public Descriptor.DescriptorBuilder setSecond(String value) {

			if (value == null) {
				throw new NullPointerException(StringDecoder.decode("").intern());
			}
			this.second = value;
			return this;
		}

		@Override
		public Descriptor.DescriptorBuilder setThird(String value) {

			if (value == null) {
				throw new NullPointerException(StringDecoder.decode("").intern());
			}
			this.third = value;
			return this;
		}

		@Override
		public Descriptor.DescriptorBuilder setFirst(String value) {

			if (value == null) {
				throw new NullPointerException(StringDecoder.decode("").intern());
			}
			this.first = value;
			return this;
		}
	}
}
