package app.util3;

import android.widget.Toast;

import app.bootstrap.AppBootstrap;

/**
 * Short messages to the user, shown as a Toast over the app's context (call on the main thread).
 */
public class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();

    private ToastHelper() {
    }

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void showToast(String text) {
        Toast.makeText(AppBootstrap.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void showInfo(String text) {
        showToast(text);
    }

    public void showSuccess(String text) {
        showToast(text);
    }

    public void showError(String text) {
        showToast(text);
    }
}
