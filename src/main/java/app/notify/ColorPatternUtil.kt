/*
 * Holds two regex patterns and two colors. Each one is built lazily, on first access, from a
 * string produced by StringDecoder, and is then cached for the life of the process. Only
 * matchesFirstPattern is public, and it reports whether any part of the text matches the first
 * pattern.
 */
package app.notify

import android.graphics.Color

import apkmanager.stringen.v1.StringDecoder

import java.util.regex.Pattern

abstract class ColorPatternUtil {
    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls compile the pattern
         * only once.
         */
        private val patternFirst: Pattern by lazy { createFirstPattern() }

        private val patternSecond: Pattern by lazy { createSecondPattern() }

        private val colorFirst: Int by lazy { createFirstColor() }

        private val colorSecond: Int by lazy { createSecondColor() }

        private fun createSecondColor(): Int = Color.parseColor(
            StringDecoder._se_v1("").intern()
        )

        private fun createFirstColor(): Int = Color.parseColor(
            StringDecoder._se_v1("").intern()
        )

        /** Vrací true, pokud text obsahuje shodu s prvním vzorem. */
        @JvmStatic
        fun matchesFirstPattern(sequence: CharSequence): Boolean = patternFirst.matcher(sequence).find()

        private fun createFirstPattern(): Pattern = Pattern.compile(
            StringDecoder._se_v1("").intern()
        )

        private fun createSecondPattern(): Pattern = Pattern.compile(
            StringDecoder._se_v1("").intern()
        )
    }
}
