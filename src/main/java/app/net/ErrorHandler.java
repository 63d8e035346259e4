/*
 * Turns any Throwable from a network call into a ResponseThrowable that carries a numeric status
 * and a message. HTTP errors keep their HTTP status. For 400 and unlisted codes,
 * handleHttpException parses the JSON error body, and the body's own code may replace that status.
 * All other failures get a negative code chosen by exception type. Callers share one instance
 * through getInstance.
 */
package app.net;

import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.net.ResponseThrowable;

import app.util3.AppLogger;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class ErrorHandler {
    private static abstract class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the instance is
         * created once, on first access.
         */
        static final app.net.ErrorHandler INSTANCE = new ErrorHandler();
    }

    public static app.net.ErrorHandler getInstance() {
        return app.net.ErrorHandler.SingletonHolder.INSTANCE;
    }

    private ErrorHandler() {
    }

    // Reads the error body and copies its status code and message into rt
    private void handleHttpException(HttpException ex, ResponseThrowable rt) {
        try {
            // If the response or its error body is null, requireNonNull throws
            // NullPointerException. The IOException catch below does not handle it, so it leaves
            // convertThrowable.
            String content = Objects.requireNonNull(
                    Objects.requireNonNull(ex.response()).errorBody()
            ).string();
            boolean is500 = ex.code() >= 500;
            // An empty body leaves an empty message and the HTTP status; in the default branch the
            // fallback message then fills it.
            if (TextUtils.isEmpty(content)) {
                rt.setMessage("");
                rt.setStatus(ex.code());
                return;
            }
            try {
                if (is500) Log.e(StringDecoder._se_v1("").intern(), content);
                else Log.w(StringDecoder._se_v1("").intern(), content);

                JSONObject jo = new JSONObject(content);
                // optInt returns 0 for a missing or non-numeric field, so the check below keeps
                // the HTTP status, e.g. 400 stays 400, when the body has no usable code.
                int code = jo.optInt(StringDecoder._se_v1("").intern());
                String message = jo.optString(StringDecoder._se_v1("").intern());
                rt.setMessage(message);
                rt.setErrJson(content);
                if (code != 0) rt.setStatus(code);

                if (is500) Log.e(StringDecoder._se_v1("").intern(), "" + code
                        + StringDecoder._se_v1("").intern() + message);
                else Log.w(StringDecoder._se_v1("").intern(), "" + code
                        + StringDecoder._se_v1("").intern() + message);

            } catch (JSONException e) {
                // On malformed JSON, status stays the HTTP code and the raw body is not stored.
                AppLogger.error(StringDecoder._se_v1("").intern());
            }

        } catch (IOException ioException) {
            AppLogger.error(StringDecoder._se_v1("").intern());
        }
    }

    public ResponseThrowable convertThrowable(Throwable t) {
        ResponseThrowable rt;
        // retrofit's HttpException is a RuntimeException, so it must be tested before the
        // RuntimeException branch or it would fall to -109.
        if (t instanceof HttpException) {     //HTTP错误
            HttpException ex = (HttpException) t;
            rt = new ResponseThrowable(ex, ex.code());
            switch (ex.code()) {
                case 401:           /*401鉴权失败*/
                    rt.setMessage(StringDecoder._se_v1("").intern());
                    break;
                case 404:           //服务端没有接口
                    rt.setMessage(StringDecoder._se_v1("").intern());
                    break;
                case 400:
                    handleHttpException(ex, rt);
                    break;
                case 504: // 网关超时
                    rt.setMessage(StringDecoder._se_v1("").intern());
                    break;
                default:
                    handleHttpException(ex, rt);
                    // Only the default branch adds a fallback; a 400 whose body has no message
                    // keeps an empty one.
                    if (TextUtils.isEmpty(rt.getMessage()))
                        rt.setMessage(StringDecoder._se_v1("").intern());
                    break;
            }
        } else if (t instanceof IOException) {  //IO异常
            Log.e(StringDecoder._se_v1("").intern(), "" + t.getMessage());
            // SocketTimeoutException extends InterruptedIOException, so it is tested first;
            // otherwise timeouts would get -107 instead of -100.
            if (t instanceof SocketTimeoutException) rt = new ResponseThrowable(t, -100);
            else if (t instanceof UnknownHostException) rt = new ResponseThrowable(t, -101);
            else if (t instanceof ConnectException) rt = new ResponseThrowable(t, -102);
            else if (t instanceof SSLException) rt = new ResponseThrowable(t, -103);
            else if (t instanceof InterruptedIOException) rt = new ResponseThrowable(t, -107);
            else rt = new ResponseThrowable(t, -104);
            rt.setMessage(StringDecoder._se_v1("").intern());
        } else if (t instanceof RuntimeException) {
            Log.e(StringDecoder._se_v1("").intern(), "" + t.getMessage());
            // fastjson's JSONException is unchecked, so parse failures arrive here and get -105.
            if (t instanceof com.alibaba.fastjson.JSONException) {  //解析错误
                rt = new ResponseThrowable(t, -105);
            } else if (t instanceof NullPointerException) {
                rt = new ResponseThrowable(t, -106);
            } else {
                rt = new ResponseThrowable(t, -109);
            }
            rt.setMessage(StringDecoder._se_v1("").intern());
        } else {
            Log.e(StringDecoder._se_v1("").intern(), "" + t.getMessage());
            int code = -109;
            // Checked exceptions and Errors land here; an InterruptedException shares -107 with
            // InterruptedIOException.
            if (t instanceof InterruptedException) code = -107;
            rt = new ResponseThrowable(t, code);
            rt.setMessage(StringDecoder._se_v1("").intern());
        }
        // Every branch assigns rt, so the result is never null.
        return rt;
    }
}
