/*
 * Sends one HTTP GET without reading the body, treating any 2xx status as success and logging a
 * warning otherwise. Failures are logged and swallowed, not thrown, and ApiCallback.begin and end
 * bracket every path.
 */
package app.adinfo;

import android.util.Log;

import apkmanager.stringen.v1.H7d278fb7;

import adservice.ApiCallback;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpUtil {
    public static final void sendGetRequest(String url) {
        String separator = H7d278fb7._se_v1("").intern();
        String tag = H7d278fb7._se_v1("").intern();

        try {
            // Paired with ApiCallback.end in the outer finally, which runs on the early return and
            // after each handled exception.
            ApiCallback.begin(263);
            HttpURLConnection connection = (HttpURLConnection) (new URL(url)).openConnection();

            try {
                // getResponseCode sends the request and reads the status; e.g. 204 returns
                // silently while 404 is logged with the URL.
                int responseCode = connection.getResponseCode();
                if (responseCode >= 200 && responseCode < 300) {
                    return;
                }

                StringBuilder message = (new StringBuilder(65 + String.valueOf(url).length())).append(H7d278fb7._se_v1("").intern()).append(responseCode).append(H7d278fb7._se_v1("").intern()).append(url);
                Log.w(tag, message.toString());
            } finally {
                // Runs on both the success return and the warning path, releasing the connection
                // either way.
                connection.disconnect();
            }
        } catch (IndexOutOfBoundsException e) {
            // IndexOutOfBoundsException is a RuntimeException, so it must be caught before the
            // RuntimeException handler below; each handler logs the URL, separator and message
            // together with the exception.
            int urlLength = String.valueOf(url).length();
            String errorMessage = e.getMessage();
            StringBuilder message = (new StringBuilder(32 + urlLength + String.valueOf(errorMessage).length())).append(H7d278fb7._se_v1("").intern()).append(url).append(separator).append(e.getMessage());
            Log.w(tag, message.toString(), e);
            return;
        } catch (IOException e) {
            // Covers connection and read failures, including a malformed URL, since
            // MalformedURLException is an IOException.
            int urlLength = String.valueOf(url).length();
            String errorMessage = e.getMessage();
            StringBuilder message = (new StringBuilder(27 + urlLength + String.valueOf(errorMessage).length())).append(H7d278fb7._se_v1("").intern()).append(url).append(separator).append(e.getMessage());
            Log.w(tag, message.toString(), e);
            return;
        } catch (RuntimeException e) {
            // Any other unchecked failure is also logged, so no RuntimeException reaches the
            // calling thread.
            int urlLength = String.valueOf(url).length();
            String errorMessage = e.getMessage();
            StringBuilder message = (new StringBuilder(27 + urlLength + String.valueOf(errorMessage).length())).append(H7d278fb7._se_v1("").intern()).append(url).append(separator).append(e.getMessage());
            Log.w(tag, message.toString(), e);
            return;
        } finally {
            ApiCallback.end();
        }

    }
}
