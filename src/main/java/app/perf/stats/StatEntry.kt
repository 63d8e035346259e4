package app.perf.stats

/** The quality-event upload address, built at start from the app id ([CrashCore.appendAppId]). */
class StatEntry {
    var content: String = ""
        private set

    val reportUrl: String
        get() = content

    fun update(value: String) {
        content = value
    }
}
