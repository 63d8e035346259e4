/*
 * Tests the casing extensions on String.
 */
package text.casing

import org.junit.Assert.assertEquals
import org.junit.Test

class StringCaseTest {

    @Test
    fun leadingCapitalsAreLoweredUpToTheNextWord() {
        // With true, the leading capitals are lowered up to the one that starts the next word:
        // URLPath gives urlPath because P begins Path, and ÄBc is left as it is.
        assertEquals("url", "URL".toSnakeCase(true))
        assertEquals("urlPath", "URLPath".toSnakeCase(true))
        assertEquals("name", "Name".toSnakeCase(true))
        assertEquals("already", "already".toSnakeCase(true))
        assertEquals("ÄBc", "ÄBc".toSnakeCase(true))
        assertEquals("äbc", "ÄBC".toSnakeCase(false))
    }

    @Test
    fun capitalizeTouchesOnlyAsciiFirstLetters() {
        assertEquals("Abc", "abc".capitalize())
        // Only ASCII letters change case, so é and Ä are kept.
        assertEquals("éa", "éa".capitalize())
        assertEquals("aBC", "ABC".decapitalize())
        assertEquals("abcÄ", "ABCÄ".toAsciiLowerCase())
    }
}
