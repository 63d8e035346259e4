/*
 * Holds the shared default click delay and forwards to ViewClicks; setClickListener always binds
 * with that delay on the activity window.
 */
package app.clicks

import android.view.View

object ClickThrottle {
    var delayMillis: Int = 1000
        private set

    @JvmStatic
    @JvmOverloads
    fun performThrottledClick(
        view: View,
        debounceTime: Int = delayMillis,
        shouldProcessClick: Boolean = true,
        listener: View.OnClickListener
    ) {
        // shouldProcessClick is passed as the useActivityWindow flag of ViewClicks.
        ViewClicks.performDebouncedClick(view, debounceTime, shouldProcessClick, listener)
    }

    @JvmStatic
    fun setClickListener(view: View, listener: View.OnClickListener) {
        ViewClicks.bindClickListener(view, delay = delayMillis, useActivityWindow = true, listener = listener)
    }
}
