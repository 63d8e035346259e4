package app.types

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.types.ErasureTypeAttributes
import kotlin.reflect.jvm.internal.impl.types.TypeUsage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class JavaTypeAttributesTest {

    // a type parameter's descriptor as kotlin-reflect builds it
    private fun descriptorOf(index: Int): TypeParameterDescriptor {
        val parameter = Map::class.typeParameters[index]
        return parameter.javaClass.getMethod("getDescriptor").invoke(parameter) as TypeParameterDescriptor
    }

    // kotlin-reflect's eraser works on the base type: it adds each visited parameter and uses the
    // attributes as a cache key, where the visited parameters do not count
    @Test
    fun erasureAddsVisitedParametersThroughTheBaseType() {
        val key = descriptorOf(0)
        val value = descriptorOf(1)
        val attributes: ErasureTypeAttributes = JavaTypeAttributesFactory.createAttributes(TypeUsage.COMMON, typeParameter = key)
        val visited = attributes.withNewVisitedTypeParameter(value)
        assertEquals(setOf(key, value), visited.visitedTypeParameters)
        assertEquals(TypeUsage.COMMON, visited.howThisTypeIsUsed)
        assertEquals(attributes, visited)
        assertEquals(attributes.hashCode(), visited.hashCode())
        assertNotEquals(attributes, JavaTypeAttributesFactory.createAttributes(TypeUsage.COMMON, raw = true))
    }
}
