/*
 * Ignores success and, on failure, logs the error code and message as a warning, joined with fixed
 * strings returned by _se_v1.
 */
package app.sync;

import apkmanager.stringen.v1.H7d278fb7;

import com.chat.base.net.entity.CommonResponse;

import app.net.SimpleCallback;

import app.util3.AppLogger;

class ErrorLogCallback implements SimpleCallback<CommonResponse> {
    @Override
    public void onSuccess(CommonResponse response) {}
    
    @Override
    public void onFailure(int code, String msg) {
        String errorMsg = H7d278fb7._se_v1("").intern() + code + H7d278fb7._se_v1("").intern() + msg;
        AppLogger.warn(H7d278fb7._se_v1("").intern(), errorMsg);
    }
}
