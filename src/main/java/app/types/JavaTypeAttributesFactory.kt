/*
 * Creates JavaTypeAttributes that are always inflexible and have no default type. One given type
 * parameter seeds the visited set.
 */
package app.types

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility
import kotlin.reflect.jvm.internal.impl.types.TypeUsage

object JavaTypeAttributesFactory {
    @JvmStatic
    fun createAttributes(
        usage: TypeUsage,
        raw: Boolean = false,
        forAnnotationParameter: Boolean = false,
        typeParameter: TypeParameterDescriptor? = null
    ): JavaTypeAttributes {
        // A null typeParameter leaves visitedTypes null, not empty.
        return JavaTypeAttributes(
            usage, JavaTypeFlexibility.INFLEXIBLE, forAnnotationParameter, raw,
            visitedTypes = typeParameter?.let { setOf(it) })
    }
}
