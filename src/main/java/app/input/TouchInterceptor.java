/*
 * Contract for deciding, dispatching and posting touch handling, with a switch that turns
 * interception on or off.
 */
package app.input;

import android.view.MotionEvent;

public interface TouchInterceptor {
    boolean interceptTouch(MotionEvent event);

    void postAction(Runnable action);

    boolean dispatchTouch(MotionEvent event, boolean intercepted);

    void setIntercepting(boolean intercepting);
}
