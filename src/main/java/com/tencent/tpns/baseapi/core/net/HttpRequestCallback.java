/*
 * An HTTP request's outcome: a failure code and message, or the reply body.
 */
package com.tencent.tpns.baseapi.core.net;

public interface HttpRequestCallback {
    void onFailure(int code, String msg);

    void onSuccess(String data);
}
