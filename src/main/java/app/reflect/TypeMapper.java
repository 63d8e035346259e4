package app.reflect;

import app.function.TaskCallback;

import kotlin.reflect.jvm.internal.impl.types.i2_2;

/**
 * Callback that passes its argument to {@link TypeConverter#convert}.
 */
class TypeMapper implements TaskCallback {

	public final static TypeMapper instance = new TypeMapper();

	public TypeMapper() {

	}

	@Override
	public Object invoke(Object argument) {

		return TypeConverter.convert((i2_2) argument);
	}
}
