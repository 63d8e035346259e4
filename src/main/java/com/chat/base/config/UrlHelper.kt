package com.chat.base.config

/**
 * The API server's address. It comes from a setting, the system property [BASE_URL_PROPERTY]:
 * one base URL, or several separated by commas (the first is the base URL; all of them are the
 * hosts [HostResolver] fails over between).
 */
object UrlHelper {
    const val BASE_URL_PROPERTY = "chat.api.url"

    /** Every base URL the setting names, in order. */
    @JvmStatic
    val baseUrls: List<String>
        get() = System.getProperty(BASE_URL_PROPERTY, "")
            .split(',').map { it.trim() }.filter { it.isNotEmpty() }

    @JvmStatic
    val baseUrl: String
        get() = baseUrls.firstOrNull() ?: ""

    /** A file's address: a full URL stays as it is; a path is taken on the API server's base URL. */
    @JvmStatic
    fun resolveUrl(url: String?): String {
        if (url.isNullOrEmpty() || url.contains("://") || baseUrl.isEmpty()) return url ?: ""
        return baseUrl.trimEnd('/') + "/" + url.trimStart('/')
    }
}
