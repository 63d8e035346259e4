package app.types

import apkmanager.stringen.v1.StringDecoder
import kotlin.reflect.jvm.internal.impl.descriptors.g1_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility
import kotlin.reflect.jvm.internal.impl.types.TypeUsage
import kotlin.reflect.jvm.internal.impl.types.c1_2
import kotlin.reflect.jvm.internal.impl.types.g0_2

data class JavaTypeAttributes(
    val typeUsage: TypeUsage,
    val flexibility: JavaTypeFlexibility = JavaTypeFlexibility.INFLEXIBLE,
    val forAnnotationParameter: Boolean = false,
    val raw: Boolean = false,
    val visitedTypes: Set<g1_2>? = null,
    val defaultType: c1_2? = null
): g0_2(typeUsage, visitedTypes, defaultType) {

    override fun a(): c1_2? = defaultType

    override fun b(): TypeUsage = typeUsage

    override fun c(): Set<g1_2>? = visitedTypes

    override fun d(typeParameter: g1_2): JavaTypeAttributes {
        return copy(visitedTypes = visitedTypes?.plus(typeParameter) ?: setOf(typeParameter))
    }

    fun withForAnnotationParameter(newForAnnotationParameter: Boolean) = 
        copy(forAnnotationParameter = newForAnnotationParameter)
    
    fun withDefaultType(newDefaultType: c1_2?) = 
        copy(defaultType = newDefaultType)
    
    fun withFlexibility(newFlexibility: JavaTypeFlexibility) = 
        copy(flexibility = newFlexibility)

    override fun equals(other: Any?): Boolean {
        if (other !is JavaTypeAttributes) return false
        return  defaultType == other.defaultType &&
                typeUsage == other.typeUsage &&
                flexibility == other.flexibility &&
                forAnnotationParameter == other.forAnnotationParameter &&
                raw == other.raw
    }

    override fun hashCode(): Int {
        var result = defaultType?.hashCode() ?: 0
        result += 31 * result + typeUsage.hashCode()
        result += 31 * result + flexibility.hashCode()
        result += 31 * result + if (forAnnotationParameter) 1 else 0
        result += 31 * result + if (raw) 1 else 0
        return result
    }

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
