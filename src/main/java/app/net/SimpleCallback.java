package app.net;

/**
 * Result callback for a request: success with the result, or failure with status and error text.
 */
public interface SimpleCallback<T> {
    void onSuccess(T result);
    void onFailure(int status, String errJson);
}
