package msg

import java.util.concurrent.ConcurrentHashMap

/** The latest status the app has seen for a message's order (a transfer's order number), by key. */
object AppMessageStatusCache {
    private val statuses = ConcurrentHashMap<String, String>()

    fun put(key: String, status: String) {
        statuses[key] = status
    }

    fun get(key: String): String? = statuses[key]
}
