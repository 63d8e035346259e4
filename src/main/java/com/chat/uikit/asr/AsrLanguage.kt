/*
 * Picks the speech-recognition language code from the app's language mode: mode 1 gives the second
 * language, mode 0 follows the device locale, and any other mode, or an exception while reading
 * the mode or locale, falls back to the default.
 */
package com.chat.uikit.asr

import apkmanager.stringen.v1.H7d278fb7

import language.AttaEvent

object AsrLanguage {
    const val ZH = ""
    const val EN = ""

    fun resolve(): String {
        val defaultLanguage = H7d278fb7._se_v1("").intern()
        val mode = try {
            AttaEvent.getInstance().getLanguageMode()
        } catch (e: Exception) {
            return defaultLanguage
        }
        val secondLanguage = H7d278fb7._se_v1("").intern()
        return when (mode) {
            // 0: follow the system locale
            0 -> try {
                val locale = AttaEvent.getInstance().getLocale()
                // A null locale, or any language other than the second one, yields the default.
                if (locale?.language == secondLanguage) secondLanguage else defaultLanguage
            } catch (e: Exception) {
                defaultLanguage
            }
            1 -> secondLanguage
            else -> defaultLanguage
        }
    }
}
