package app.media;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Represents four string values. This class is implemented by AutoDescriptor, which
 * has an AutoDescriptorBuilder.
 */
public abstract class Descriptor {

	Descriptor() {

	}

	/**
	 * Returns a builder for AutoDescriptor that is initialized with default values.
	 */
	public static DescriptorBuilder builder() {

		String defaultValue = StringDecoder.decode("").intern();
		return new AutoDescriptor.AutoDescriptorBuilder().setFirst(defaultValue).setSecond(defaultValue).setThird("").setFourth("");
	}

	public abstract String getFourth();

	public abstract String getSecond();

	public abstract String getThird();

	public abstract String getFirst();

	public abstract static class DescriptorBuilder {

		public abstract DescriptorBuilder setFourth(String value);

		public abstract DescriptorBuilder setSecond(String value);

		public abstract DescriptorBuilder setThird(String value);

		public abstract DescriptorBuilder setFirst(String value);

		public abstract Descriptor build();
	}
}
