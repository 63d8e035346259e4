package app.listener;

import android.view.View;

/** Told of a view and of its focus changes (app.log.DebugLog logs them). */
public interface ViewListener extends View.OnFocusChangeListener {
    void logView(View view);
}
