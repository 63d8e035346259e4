/*
 * Immutable Java type-usage attributes that plug into ErasureTypeAttributes through the overridden
 * getters. Every with-method returns a copy that changes one field and keeps the rest.
 */
package app.types

import apkmanager.stringen.v1.StringDecoder
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility
import kotlin.reflect.jvm.internal.impl.types.ErasureTypeAttributes
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.TypeUsage

data class JavaTypeAttributes(
    val typeUsage: TypeUsage,
    val flexibility: JavaTypeFlexibility = JavaTypeFlexibility.INFLEXIBLE,
    val forAnnotationParameter: Boolean = false,
    val raw: Boolean = false,
    val visitedTypes: Set<TypeParameterDescriptor>? = null,
    // its JVM getter keeps the name of the base class's getter free for the override below
    @get:JvmName("defaultTypeValue") val defaultType: SimpleType? = null
): ErasureTypeAttributes(typeUsage, visitedTypes, defaultType) {

    override fun getDefaultType(): SimpleType? = defaultType

    override fun getHowThisTypeIsUsed(): TypeUsage = typeUsage

    override fun getVisitedTypeParameters(): Set<TypeParameterDescriptor>? = visitedTypes

    /**
     * A null set starts as a singleton, so null plus T gives {T}. An existing set gets a new set
     * with the parameter added, so {T} plus U gives {T, U}, and the original is left as it was.
     */
    override fun withNewVisitedTypeParameter(typeParameter: TypeParameterDescriptor): JavaTypeAttributes {
        return copy(visitedTypes = visitedTypes?.plus(typeParameter) ?: setOf(typeParameter))
    }

    /**
     * This copy, like withDefaultType and withFlexibility, keeps visitedTypes and raw unchanged.
     */
    fun withForAnnotationParameter(newForAnnotationParameter: Boolean) = 
        copy(forAnnotationParameter = newForAnnotationParameter)
    
    fun withDefaultType(newDefaultType: SimpleType?) = 
        copy(defaultType = newDefaultType)
    
    fun withFlexibility(newFlexibility: JavaTypeFlexibility) = 
        copy(flexibility = newFlexibility)

    /**
     * visitedTypes is left out here, so attributes that differ only in their visited type
     * parameters compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is JavaTypeAttributes) return false
        return  defaultType == other.defaultType &&
                typeUsage == other.typeUsage &&
                flexibility == other.flexibility &&
                forAnnotationParameter == other.forAnnotationParameter &&
                raw == other.raw
    }

    /**
     * Each step computes 32 * result + h. For example, a null defaultType gives 0, a typeUsage
     * hash of 5 gives 5, and a flexibility hash of 7 then gives 167. visitedTypes is skipped, as
     * in equals.
     */
    override fun hashCode(): Int {
        var result = defaultType?.hashCode() ?: 0
        result += 31 * result + typeUsage.hashCode()
        result += 31 * result + flexibility.hashCode()
        result += 31 * result + if (forAnnotationParameter) 1 else 0
        result += 31 * result + if (raw) 1 else 0
        return result
    }

    /**
     * visitedTypes appears here even though equals and hashCode ignore it.
     */
    override fun toString(): String {
        return "${ StringDecoder._se_v1("").intern() }" +
        "$typeUsage" + "${ StringDecoder._se_v1("").intern() }" +
        "$flexibility" + "${ StringDecoder._se_v1("").intern() }" +
        "$forAnnotationParameter" + "${ StringDecoder._se_v1("").intern() }" +
        "$raw" + "${ StringDecoder._se_v1("").intern() }" +
        "$visitedTypes" + "${ StringDecoder._se_v1("").intern() }" +
        "$defaultType" + ""
    }
}
