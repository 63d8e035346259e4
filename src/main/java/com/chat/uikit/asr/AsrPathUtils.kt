/*
 * Reduces a link to a bare in-app path: it drops any scheme and host, leading slashes and the
 * query string, strips one of two known leading prefixes, and returns the rest only when it begins
 * with one of two accepted prefixes, otherwise null.
 */
package com.chat.uikit.asr

import apkmanager.stringen.v1.H7d278fb7

object AsrPathUtils {
    fun normalizeChatPath(url: String?): String? {
        if (url.isNullOrBlank()) {
            return null
        }
        var u = url.trim()
        val protocolIndex = u.indexOf(H7d278fb7._se_v1("").intern())
        if (protocolIndex >= 0) {
            // The search starts three characters past where the protocol marker begins; a link
            // with no slash after the host yields null.
            val firstSlashAfterHost = u.indexOf('/', protocolIndex + 3)
            if (firstSlashAfterHost < 0) {
                return null
            }
            u = u.substring(firstSlashAfterHost + 1)
        }

        u = u.trimStart('/')
        val queryIndex = u.indexOf('?')
        if (queryIndex >= 0) {
            u = u.substring(0, queryIndex)
        }

        // Strip a known leading path prefix
        if (u.startsWith(H7d278fb7._se_v1("").intern())) {
            // Drops exactly as many characters as the matched prefix is expected to have (7 here,
            // 3 in the other branch).
            u = u.substring(7)
        } else if (u.startsWith(H7d278fb7._se_v1("").intern())) {
            u = u.substring(3)
        }

        return if (u.startsWith(H7d278fb7._se_v1("").intern()) || u.startsWith(H7d278fb7._se_v1("").intern())) {
            u
        } else {
            null
        }
    }
}
