/*
 * Declares one accessor that implementing types use to expose their f_2 descriptor.
 */
package reflect;

import kotlin.reflect.jvm.internal.impl.descriptors.f_2;

public interface DescriptorHolder {
    f_2 getDescriptor();
}
