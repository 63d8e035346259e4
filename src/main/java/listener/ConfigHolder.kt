package listener

import app.perf.stats.ReportKey
import java.util.concurrent.CopyOnWriteArrayList

/** The app's lag listeners: each lag report about to be sent is told to them by its key. */
object ConfigHolder {

    fun interface LagListener {
        fun onLagReport(key: ReportKey)
    }

    private val listeners = CopyOnWriteArrayList<LagListener>()

    @JvmStatic
    fun addListener(listener: LagListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: LagListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun getListeners(): List<LagListener> = listeners
}
