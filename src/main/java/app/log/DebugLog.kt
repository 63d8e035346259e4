/*
 * Acts as one debug logger behind several listener interfaces, turning view, state, lifecycle,
 * flag, item and focus callbacks into debug-level log lines. Every callback builds a message and
 * passes it to log. log writes each line under this object's own class name, and folds the
 * caller's tag into the message text.
 */
package app.log

import android.text.TextUtils
import android.util.Log
import android.view.View
import apkmanager.stringen.v1.H7d278fb7
import app.listener.ItemListener
import app.listener.LifecycleListener
import app.listener.StateListener
import app.listener.ViewListener
import app.model.Item
import app.state.AppFlags

@Suppress("unused")
object DebugLog : ViewListener, StateListener, LifecycleListener, ItemListener {
    /**
     * Resolved once to the simple class name, this is the Android log tag for every line.
     */
    private val tag = DebugLog::class.java.simpleName

    /**
     * JvmStatic lets Java callers invoke DebugLog.log directly instead of going through INSTANCE.
     */
    @JvmStatic
    fun log(tag: String, message: String) {
        // Nothing is written when the tag or message is null or empty, or when AppFlags.flag is
        // false. While logging is off, callbacks still pay for building the message string.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message) && AppFlags.flag) {
            Log.d(DebugLog.tag, tag + H7d278fb7._se_v1("").intern() + message)
        }
    }

    override fun logView(view: View?) {
        log(
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern() + (view?.toString() ?: H7d278fb7._se_v1("").intern())
        )
    }

    override fun logState(
        itemHasEventsCompat: Item?,
        hasEventsCompat: Boolean,
        hasEventsBefore: Int,
        hasEventsLeft: Int,
        hasEventsAfter: Int,
        hasEventsRight: Int
    ) {
        log(
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern() + (itemHasEventsCompat?.toString() ?: H7d278fb7._se_v1("").intern()
                    + hasEventsCompat + H7d278fb7._se_v1("").intern()
                    + hasEventsBefore + H7d278fb7._se_v1("").intern()
                    + hasEventsLeft + H7d278fb7._se_v1("").intern()
                    + hasEventsAfter + H7d278fb7._se_v1("").intern()
                    + hasEventsRight)
        )
    }

    override fun logStart() {
        log(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
    }

    override fun logStop() {
        log(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
    }

    override fun logFlag(flag: Boolean, count: Int) {
        log(
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern() + flag + H7d278fb7._se_v1("").intern() + count
        )
    }

    override fun logItem(itemHasEventsCompat: Item?) {
        log(
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern() + (itemHasEventsCompat?.toString() ?: H7d278fb7._se_v1("").intern())
        )
    }

    /**
     * Only the focus flag is logged, not the view.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        log(
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern() + hasFocus + H7d278fb7._se_v1("").intern()
        )
    }
}
