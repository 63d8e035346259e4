package app.net;

/**
 * Result callback for a request: success with the result, or failure with code, message and error JSON.
 */
public interface ResultCallback {

    /** Called with the result of a successful request. */
    void onSuccess(Object result);

    /** Called when the request failed. */
    void onFailure(int code, String message, String errorJson);
}
