/*
 * Forwards each overridden Window.Callback call to the callback given at construction and returns
 * its answer unchanged. With no delegate, void calls do nothing, boolean calls return false and
 * view or action-mode calls return null. Wrapping a window's existing callback therefore changes
 * nothing by itself, and a subclass can override single methods and call super to observe events
 * while keeping the forwarding.
 */
package com.tencent.bugly.proguard;

import android.annotation.SuppressLint;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WindowCallbackWrapper implements Window.Callback {
    /**
     * Fixed at construction and may be null; every method checks it before forwarding.
     */
    @Nullable
    public final Window.Callback delegate;

    /**
     * Passing null gives a wrapper that handles nothing and answers with the defaults above.
     */
    public WindowCallbackWrapper(@Nullable Window.Callback callback) {
        this.delegate = callback;
    }

    /**
     * Without a delegate, false reports the generic motion event as not consumed.
     */
    @Override  // android.view.Window$Callback
    public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        Window.Callback callback = this.delegate;
        return callback == null ? false : callback.dispatchGenericMotionEvent(motionEvent);
    }

    /**
     * Without a delegate, the key event is reported as not consumed.
     */
    @Override  // android.view.Window$Callback
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Window.Callback callback = this.delegate;
        return callback == null ? false : callback.dispatchKeyEvent(keyEvent);
    }

    /**
     * Shortcut keys are likewise reported unhandled when nothing is wrapped.
     */
    @Override  // android.view.Window$Callback
    public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        Window.Callback callback = this.delegate;
        return callback == null ? false : callback.dispatchKeyShortcutEvent(keyEvent);
    }

    /**
     * Without a delegate, false means no accessibility text was added.
     */
    @Override  // android.view.Window$Callback
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        Window.Callback callback = this.delegate;
        return callback == null ? false : callback.dispatchPopulateAccessibilityEvent(accessibilityEvent);
    }

    /**
     * Touch events are reported unconsumed when there is no delegate.
     */
    @Override  // android.view.Window$Callback
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Window.Callback callback = this.delegate;
        return callback == null ? false : callback.dispatchTouchEvent(motionEvent);
    }

    /**
     * Trackball events follow the same not-consumed default.
     */
    @Override  // android.view.Window$Callback
    public boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        Window.Callback callback = this.delegate;
        return callback == null ? false : callback.dispatchTrackballEvent(motionEvent);
    }

    /**
     * A pure notification, so without a delegate it is simply dropped.
     */
    @Override  // android.view.Window$Callback
    public void onActionModeFinished(ActionMode actionMode) {
        Window.Callback callback = this.delegate;
        if(callback == null) {
            return;
        }

        callback.onActionModeFinished(actionMode);
    }

    /**
     * Dropped without a delegate, like the finished notification.
     */
    @Override  // android.view.Window$Callback
    public void onActionModeStarted(ActionMode actionMode) {
        Window.Callback callback = this.delegate;
        if(callback == null) {
            return;
        }

        callback.onActionModeStarted(actionMode);
    }

    /**
     * Window attach notice; ignored when nothing is wrapped.
     */
    @Override  // android.view.Window$Callback
    public void onAttachedToWindow() {
        Window.Callback callback = this.delegate;
        if(callback == null) {
            return;
        }

        callback.onAttachedToWindow();
    }

    /**
     * Content-change notice; ignored without a delegate.
     */
    @Override  // android.view.Window$Callback
    public void onContentChanged() {
        Window.Callback callback = this.delegate;
        if(callback == null) {
            return;
        }

        callback.onContentChanged();
    }

    /**
     * Without a delegate, false keeps the panel from being shown.
     */
    @Override  // android.view.Window$Callback
    public boolean onCreatePanelMenu(int featureId, @NotNull Menu menu) {
        Window.Callback callback = this.delegate;
        return callback == null ? false : callback.onCreatePanelMenu(featureId, menu);
    }

    /**
     * Without a delegate, null lets the window create its default panel content.
     */
    @Override  // android.view.Window$Callback
    @Nullable
    public View onCreatePanelView(int featureId) {
        Window.Callback callback = this.delegate;
        return callback == null ? null : callback.onCreatePanelView(featureId);
    }

    /**
     * Detach notice; ignored when nothing is wrapped.
     */
    @Override  // android.view.Window$Callback
    public void onDetachedFromWindow() {
        Window.Callback callback = this.delegate;
        if(callback == null) {
            return;
        }

        callback.onDetachedFromWindow();
    }

    /**
     * Without a delegate, the selection is reported as unhandled.
     */
    @Override  // android.view.Window$Callback
    public boolean onMenuItemSelected(int featureId, @NotNull MenuItem item) {
        Window.Callback callback = this.delegate;
        return callback == null ? false : callback.onMenuItemSelected(featureId, item);
    }

    /**
     * Without a delegate, false stops the menu from opening.
     */
    @Override  // android.view.Window$Callback
    public boolean onMenuOpened(int featureId, @Nullable Menu menu) {
        Window.Callback callback = this.delegate;
        return callback == null ? false : callback.onMenuOpened(featureId, menu);
    }

    /**
     * Panel-close notice; ignored without a delegate.
     */
    @Override  // android.view.Window$Callback
    public void onPanelClosed(int featureId, @NotNull Menu menu) {
        Window.Callback callback = this.delegate;
        if(callback == null) {
            return;
        }

        callback.onPanelClosed(featureId, menu);
    }

    /**
     * The lint warning is suppressed because the framework calls this only on releases whose
     * Window.Callback declares it, so the forwarded call resolves there.
     */
    @Override  // android.view.Window$Callback
    @SuppressLint(value = {"NewApi"})
    public void onPointerCaptureChanged(boolean hasCapture) {
        Window.Callback callback = this.delegate;
        if(callback == null) {
            return;
        }

        callback.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Without a delegate, false keeps the panel from being displayed.
     */
    @Override  // android.view.Window$Callback
    public boolean onPreparePanel(int featureId, @Nullable View v, @NotNull Menu menu) {
        Window.Callback callback = this.delegate;
        return callback == null ? false : callback.onPreparePanel(featureId, v, menu);
    }

    /**
     * Same API-level reasoning as pointer capture; without a delegate no shortcut groups are added
     * to the list.
     */
    @Override  // android.view.Window$Callback
    @SuppressLint(value = {"NewApi"})
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> shortcutGroups, @Nullable Menu menu, int deviceId) {
        Window.Callback callback = this.delegate;
        if(callback == null) {
            return;
        }

        callback.onProvideKeyboardShortcuts(shortcutGroups, menu, deviceId);
    }

    /**
     * Without a delegate, false reports that no search was started.
     */
    @Override  // android.view.Window$Callback
    public boolean onSearchRequested() {
        Window.Callback callback = this.delegate;
        return callback == null ? false : callback.onSearchRequested();
    }

    /**
     * Event-carrying variant with the same API-level suppression and the same false default.
     */
    @Override  // android.view.Window$Callback
    @SuppressLint(value = {"NewApi"})
    public boolean onSearchRequested(SearchEvent searchEvent) {
        Window.Callback callback = this.delegate;
        return callback == null ? false : callback.onSearchRequested(searchEvent);
    }

    /**
     * Attribute-change notice; ignored without a delegate.
     */
    @Override  // android.view.Window$Callback
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        Window.Callback callback = this.delegate;
        if(callback == null) {
            return;
        }

        callback.onWindowAttributesChanged(attrs);
    }

    /**
     * Focus changes are dropped when nothing is wrapped.
     */
    @Override  // android.view.Window$Callback
    public void onWindowFocusChanged(boolean hasFocus) {
        Window.Callback callback = this.delegate;
        if(callback == null) {
            return;
        }

        callback.onWindowFocusChanged(hasFocus);
    }

    /**
     * The local is named delegate because the parameter already uses the name callback; null lets
     * the system present its standard action mode.
     */
    @Override  // android.view.Window$Callback
    @Nullable
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        Window.Callback delegate = this.delegate;
        return delegate == null ? null : delegate.onWindowStartingActionMode(callback);
    }

    /**
     * Typed variant under the same API-level suppression; the type is passed through unchanged,
     * and null again defers to the system.
     */
    @Override  // android.view.Window$Callback
    @SuppressLint(value = {"NewApi"})
    @Nullable
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        Window.Callback delegate = this.delegate;
        return delegate == null ? null : delegate.onWindowStartingActionMode(callback, type);
    }
}
