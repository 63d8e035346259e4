package com.tencent.rmonitor.common.util

import org.json.JSONObject

/** Reads a report's string field, empty when it is missing. */
object JsonFieldReader {
    fun getStringField(json: JSONObject?, key: String): String {
        return json?.optString(key) ?: ""
    }
}
