package app.net;

/**
 * Callback for a failure with an error code and message.
 */
public interface ErrorCallback {
    void onFailure(int code, String message);
}
