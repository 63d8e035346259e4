/*
 * Debounces clicks by keeping the last accepted click's uptime as a view tag and calling the
 * listener only after delay milliseconds; bindClickListener routes each click through that check.
 */
package app.clicks

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.SystemClock
import android.view.View

import app.ids.ViewIds

object ViewClicks {
    // The time of the last accepted click is kept as a tag on the target view.
    @JvmStatic
    fun performDebouncedClick(
        view: View,
        delay: Int = ClickThrottle.delayMillis,
        useActivityWindow: Boolean = true,
        listener: View.OnClickListener
    ) {
        // With the decor view as target, every view in one activity shares a single last-click
        // time.
        val target = if (useActivityWindow) {
            view.findActivity()?.window?.decorView ?: view
        } else {
            view
        }
        // A missing or non-Long tag reads as 0, so a first click passes once uptime reaches delay.
        val previous = (target.getTag(ViewIds.lastClickTimeTag) as? Long) ?: 0L
        val now = SystemClock.uptimeMillis()
        if (now - previous >= delay) {
            target.setTag(ViewIds.lastClickTimeTag, SystemClock.uptimeMillis())
            listener.onClick(view)
        }
    }

    private fun View.findActivity(): Activity? {
        var currentContext: Context? = context
        // Unwraps baseContext until an Activity turns up; a context that is not a ContextWrapper
        // ends the search with null.
        while (currentContext is ContextWrapper) {
            if (currentContext is Activity) {
                return currentContext
            }
            currentContext = currentContext.baseContext
        }
        return null
    }

    @JvmStatic
    fun bindClickListener(
        view: View,
        delay: Int? = ClickThrottle.delayMillis,
        useActivityWindow: Boolean? = true,
        listener: View.OnClickListener? = null
    ) {
        if (listener == null) return
        view.setOnClickListener { clickedView ->
            performDebouncedClick(
                view,
                delay ?: ClickThrottle.delayMillis,
                useActivityWindow ?: true,
                listener
            )
        }
    }
}
