/*
 * Uploads one request body and interprets the server's reply as a Runnable task. run checks
 * preconditions, compresses the body, builds the request headers and posts up to retryCount times,
 * sleeping between attempts and switching to backupUrl on the last one. Each reply passes through
 * validateData, validateParams and validateResponse, each returning a (passed, retry) pair that
 * validateRequest folds into one retry-or-stop answer. Outcomes other than a thrown exception are
 * reported through onUploadFinished, which logs the result, adds the byte counters to running
 * totals and notifies both listeners unless the session's pendingFlag is set.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.Process;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UploadTask implements Runnable {

    public static final int DEFAULT_RETRY_COUNT = 2;
    public static final int DEFAULT_INTERVAL_MS = 30000;
    /**
     * STATE_INIT and STATE_RUNNING also serve as the plain numbers 0 and 1 in comparisons below,
     * so changing their values changes those checks.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;

    public final Context context;
    public final UserSessionInfo userInfo;
    public final byte[] requestBody;
    public final StrategyManager strategyManager;
    public final HttpRequester httpSender;
    public final zh statisticsManager;
    public final int requestType;
    public final int cmdId;
    public final String backupUrl;
    /**
     * Taken from statisticsManager.c at construction and notified with exactly the same arguments
     * as listener.
     */
    public final UploadListener monitorListener;
    public final UploadListener listener;
    public final Map<String, String> extraParams;

    /**
     * Passed to statisticsManager.a when onUploadFinished updates totals, so it selects which
     * total the bytes are added to.
     */
    public boolean isRealTime = false;
    public String url = null;
    public int retryCount = DEFAULT_RETRY_COUNT;
    public int retryIntervalMs = DEFAULT_INTERVAL_MS;

    /**
     * Incremented by onProgress and reset with both byte counters at the start of run, so all
     * three describe a single run.
     */
    public int callCount = STATE_INIT;
    public long sentBytes = 0;
    public long receivedBytes = 0;

    public UploadTask(Context context, int requestType, int cmdId, byte[] data, String url, String backupUrl, UploadListener listener, boolean background, boolean realTime) {
        this(context, requestType, cmdId, data, url, backupUrl, listener, background, DEFAULT_RETRY_COUNT, DEFAULT_INTERVAL_MS, realTime, null);
    }

    /**
     * maxRetry and retryInterval replace the defaults only when positive, so passing 0 or a
     * negative value still gives 2 attempts 30000 ms apart. monitorListener is taken from
     * statisticsManager rather than from the caller.
     */
    public UploadTask(Context context, int requestType, int cmdId, byte[] data, String url, String backupUrl, UploadListener listener, boolean background, int maxRetry, int retryInterval, boolean realTime, Map<String, String> extraParams) {
        this.context = context;
        userInfo = UserSessionInfo.getInstance(context);
        this.requestBody = data;
        strategyManager = StrategyManager.getExistingInstance();
        httpSender = HttpRequester.getInstance(context);
        statisticsManager = zh.d();
        this.requestType = requestType;
        this.url = url;
        this.backupUrl = backupUrl;
        this.listener = listener;
        monitorListener = statisticsManager.c;
        this.cmdId = cmdId;
        if (maxRetry > 0) {
            retryCount = maxRetry;
        }
        if (retryInterval > 0) {
            retryIntervalMs = retryInterval;
        }
        this.isRealTime = realTime;
        this.extraParams = extraParams;
    }

    /**
     * Blank input is returned as is; otherwise the URL and a fresh random UUID are formatted with
     * a fixed pattern, and the input comes back unchanged if formatting throws.
     */
    public static String appendUuid(String requestUrl) {
        if (CrashUtils.isBlank(requestUrl)) {
            return requestUrl;
        }
        try {
            return String.format(StringDecoder._se_v1("").intern(), requestUrl, UUID.randomUUID().toString());
        } catch (Throwable e) {
            LogHelper.warnThrowable(e);
            return requestUrl;
        }
    }

    /**
     * Returns true only for a non-empty map holding two fixed keys, checked in order so that only
     * the first missing key is logged, where the second key's value also contains a fixed
     * substring.
     */
    public static boolean validateHeaders(Map<String, String> headers) {
        if (headers != null && headers.size() != STATE_INIT) {
            String key1 = StringDecoder._se_v1("").intern();
            boolean hasKey1 = headers.containsKey(key1);
            // the same message is used for either missing key
            String missingKeyFormat = StringDecoder._se_v1("").intern();
            if (!hasKey1) {
                LogHelper.warn(missingKeyFormat, key1);
                return false;
            }
            String key2 = StringDecoder._se_v1("").intern();
            if (!headers.containsKey(key2)) {
                LogHelper.warn(missingKeyFormat, key2);
                return false;
            }
            String value = headers.get(key2);
            String substring = StringDecoder._se_v1("").intern();
            if (!value.contains(substring)) {
                LogHelper.warn(StringDecoder._se_v1("").intern(), value);
                return false;
            }
            LogHelper.debug(StringDecoder._se_v1("").intern(), value);
            return true;
        }
        LogHelper.warn(StringDecoder._se_v1("").intern(), new Object[0]);
        return false;
    }

    /**
     * The pair holds (passed, retry): a null reply asks for another attempt without reporting,
     * while an empty reply is reported as a failure and stops the loop, with the received headers
     * logged for diagnosis.
     */
    public final Pair<Boolean, Boolean> validateData(byte[] response, Map<String, String> headers) {
        if (response == null) {
            logMessage(1, StringDecoder._se_v1("").intern());
            return new Pair<>(false, true);
        }
        LogHelper.debug(StringDecoder._se_v1("").intern(), response.length);
        if (response.length == STATE_INIT) {
            onUploadFinished(null, false, 1, StringDecoder._se_v1("").intern());
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    LogHelper.log(LogState.DEBUG, StringDecoder._se_v1("").intern(), entry.getKey(), entry.getValue());
                }
            }
            return new Pair<>(false, false);
        }
        return new Pair<>(true, true);
    }

    /**
     * Header validation failures ask for a retry; a readable nonzero status code is reported as a
     * failure and stops the loop.
     */
    public final Pair<Boolean, Boolean> validateParams(Map<String, String> headers) {
        if (!validateHeaders(headers)) {
            LogHelper.debug(StringDecoder._se_v1("").intern(), Process.myPid(), Process.myTid());
            String msg = StringDecoder._se_v1("").intern();
            logMessage(1, msg);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String line = String.format(StringDecoder._se_v1("").intern(), entry.getKey(), entry.getValue());
                    LogHelper.log(LogState.DEBUG, line, new Object[0]);
                }
            }
            LogHelper.log(LogState.DEBUG, msg, new Object[0]);
            return new Pair<>(false, true);
        }
        int errorCode = -1;
        try {
            // A missing header makes parseInt throw, so absent and non-numeric values both take
            // the retry branch, and the logged code is then still -1.
            errorCode = Integer.parseInt(headers.get(StringDecoder._se_v1("").intern()));
            LogHelper.debug(StringDecoder._se_v1("").intern(), errorCode, Process.myPid(), Process.myTid());
        } catch (Throwable t) {
            logMessage(1, StringDecoder._se_v1("").intern() + Integer.toString(errorCode));
            return new Pair<>(false, true);
        }
        // Zero is the only accepted status; for example a header value of 3 reports failure with
        // callType 1 and returns no retry.
        if (errorCode != STATE_INIT) {
            onUploadFinished(null, false, 1, StringJoinUtils.concat(StringDecoder._se_v1("").intern(), String.valueOf(errorCode)));
            return new Pair<>(false, false);
        }
        return new Pair<>(true, true);
    }

    /**
     * Both outcomes past parsing are reported with callType 2, and neither failure here asks for a
     * retry, since the server did answer.
     */
    public final Pair<Boolean, Boolean> validateResponse(byte[] response, StrategyBean strategy) {
        byte[] decompressed = CrashUtils.decompressBytes(response, 2);
        // When decompression yields null the raw bytes are parsed as they came.
        if (decompressed == null) decompressed = response;

        ReportHeader header = ze_2.a(decompressed, strategy, true);
        if (header == null) {
            onUploadFinished(null, false, 1, StringDecoder._se_v1("").intern());
            return new Pair<>(false, false);
        }
        Integer type = header.code;
        byte[] commandData = header.data;
        LogHelper.debug(StringDecoder._se_v1("").intern(), type, commandData == null ? STATE_INIT : commandData.length);
        if (!handleResponse(header, userInfo, strategyManager)) {
            onUploadFinished(header, false, 2, StringDecoder._se_v1("").intern());
            return new Pair<>(false, false);
        }
        onUploadFinished(header, true, 2, StringDecoder._se_v1("").intern());
        return new Pair<>(true, true);
    }

    @Override
    public void run() {
        try {
            // Reset so the counters reported by onUploadFinished cover only this run if the task
            // is run again.
            callCount = STATE_INIT;
            sentBytes = 0;
            receivedBytes = 0;

            String preCheckError = checkPreconditions();
            if (preCheckError != null) {
                onUploadFinished(null, false, 0, preCheckError);
                return;
            }

            // Mode 2 matches the mode used to decompress the reply in validateResponse.
            byte[] compressed = CrashUtils.compressBytes(requestBody, 2);
            if (compressed == null) {
                onUploadFinished(null, false, 0, StringDecoder._se_v1("").intern());
                return;
            }

            Map<String, String> headers = buildRequestParams();
            // Called only after the local checks pass, so a task that fails before sending never
            // notifies the listeners' upload start.
            notifyUploadStart();

            String targetUrl = url;
            int lastCallType = 0;
            StrategyBean strategy = strategyManager.getStrategy();

            // With retryCount 2, attempt 1 posts to url, and attempt 2 first sleeps
            // retryIntervalMs, then posts to backupUrl. With retryCount 1 the backup URL is never
            // used.
            for (int attempt = 1; attempt <= retryCount; attempt++) {
                lastCallType = 1;
                if (attempt > STATE_RUNNING) {
                    LogHelper.warn(StringDecoder._se_v1("").intern(), attempt);
                    CrashUtils.sleepQuietly(retryIntervalMs);
                    // the last attempt goes to the backup URL
                    if (attempt == retryCount) {
                        LogHelper.warn(StringDecoder._se_v1("").intern(), backupUrl);
                        targetUrl = backupUrl;
                    }
                }
                LogHelper.debug(StringDecoder._se_v1("").intern(), compressed.length);
                targetUrl = appendUuid(targetUrl);
                LogHelper.debug(StringDecoder._se_v1("").intern(), targetUrl, cmdId, Process.myPid(), Process.myTid());
                // The task itself is handed to the sender along with the compressed body and
                // headers.
                byte[] response = httpSender.postWithRetry(targetUrl, compressed, this, headers);
                Map<String, String> responseHeaders = httpSender.responseHeaders;
                // true means retry; false means the outcome has already been reported, so the run
                // ends here.
                if (!validateRequest(response, responseHeaders, strategy)) return;
            }
            // Reached only when every attempt asked for a retry; lastCallType is 1 after any
            // attempt and stays 0 if retryCount is below 1.
            onUploadFinished(null, false, lastCallType, StringDecoder._se_v1("").intern());
        } catch (Throwable t) {
            if (!LogHelper.warnThrowable(t)) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Returns null when sending can proceed, otherwise the failure message; checks run in order,
     * so lack of network is reported before an empty body.
     */
    public String checkPreconditions() {
        if (RomInfoProvider.getNetworkName(context) == null) {
            return StringDecoder._se_v1("").intern();
        }
        if (requestBody == null || requestBody.length == 0) {
            return StringDecoder._se_v1("").intern();
        }
        if (context == null || userInfo == null || strategyManager == null || httpSender == null) {
            return StringDecoder._se_v1("").intern();
        }
        if (strategyManager.getStrategy() == null) {
            return StringDecoder._se_v1("").intern();
        }
        return null;
    }

    /**
     * Entries put after putAll overwrite any extraParams value under the same key, while the first
     * four fixed entries can be overwritten by extraParams.
     */
    public Map<String, String> buildRequestParams() {
        Map<String, String> headers = new HashMap<>(10);
        headers.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        headers.put(StringDecoder._se_v1("").intern(), userInfo.getChannel());
        headers.put(StringDecoder._se_v1("").intern(), userInfo.appKey);
        headers.put(StringDecoder._se_v1("").intern(), userInfo.versionName);
        if (extraParams != null) {
            headers.putAll(extraParams);
        }
        headers.put(StringDecoder._se_v1("").intern(), Integer.toString(cmdId));
        headers.put(StringDecoder._se_v1("").intern(), Byte.toString((byte) 1));
        headers.put(StringDecoder._se_v1("").intern(), userInfo.defaultName);
        // Relies on checkPreconditions having confirmed the strategy is non-null.
        headers.put(StringDecoder._se_v1("").intern(), Long.toString(strategyManager.getStrategy().strategyId));
        return headers;
    }

    /**
     * When the session's pendingFlag is set, nothing is recorded and neither listener hears of the
     * start.
     */
    public void notifyUploadStart() {
        UserSessionInfo session = UserSessionInfo.peekInstance();
        boolean skip = session.pendingFlag;
        if (!skip) {
            statisticsManager.a(requestType, System.currentTimeMillis());
            if (listener != null) {
                listener.onUploadStart(cmdId);
            }
            if (monitorListener != null) {
                monitorListener.onUploadStart(cmdId);
            }
        }
    }

    /**
     * Runs the three checks in order and stops at the first that fails, returning its retry flag.
     */
    public boolean validateRequest(byte[] response, Map<String, String> headers, StrategyBean strategy) {
        Pair<Boolean, Boolean> result = validateData(response, headers);
        if (!result.first) return result.second;
        result = validateParams(headers);
        if (!result.first) return result.second;
        result = validateResponse(response, strategy);
        if (!result.first) return result.second;
        // All checks passed and validateResponse has already reported success, so false stops the
        // retry loop.
        return false;
    }

    public void logMessage(int level, String message) {
        LogHelper.error(StringDecoder._se_v1("").intern(), level, message);
    }

    /**
     * Only the count and byte total are used; the tag and the last argument are ignored.
     */
    public void onProgress(String tag, long bytesSent, String unused) {
        callCount++;
        sentBytes += bytesSent;
    }

    public void addReceivedBytes(long bytes) {
        receivedBytes += bytes;
    }

    /**
     * callType tells where the outcome arose: 0 before sending, 1 on the transport reply or its
     * headers, 2 after the reply header was parsed. Commands 630, 640, 830 and 840 are logged
     * under fixed names, and any other command under its number.
     */
    public void onUploadFinished(ReportHeader result, boolean success, int callType, String message) {
        int cmd = cmdId;
        String cmdName;
        if (cmd == 630) {
            cmdName = StringDecoder._se_v1("").intern();
        } else if (cmd == 640) {
            cmdName = StringDecoder._se_v1("").intern();
        } else if (cmd == 830) {
            cmdName = StringDecoder._se_v1("").intern();
        } else if (cmd == 840) {
            cmdName = StringDecoder._se_v1("").intern();
        } else {
            cmdName = String.valueOf(cmd);
        }

        if (success) {
            LogHelper.info(StringDecoder._se_v1("").intern(), cmdName);
        } else {
            LogHelper.error(StringDecoder._se_v1("").intern(), callType, cmdName, message);
        }

        UserSessionInfo session = UserSessionInfo.peekInstance();
        boolean skip = session.pendingFlag;
        if (!skip) {
            // Totals change only when bytes moved; for example 1200 sent plus 300 received on a
            // stored total of 5000 stores 6500.
            if (sentBytes + receivedBytes > 0) {
                long totalSize = statisticsManager.a(isRealTime) + sentBytes + receivedBytes;
                statisticsManager.a(totalSize, isRealTime);
            }
            if (listener != null) {
                listener.onUploadFinished(cmd, result, sentBytes, receivedBytes, success, message, StringDecoder._se_v1("").intern(), System.currentTimeMillis());
            }
            if (monitorListener != null) {
                monitorListener.onUploadFinished(cmd, result, sentBytes, receivedBytes, success, message, StringDecoder._se_v1("").intern(), System.currentTimeMillis());
            }
        }
    }

    /**
     * A null header or a nonzero type rejects the reply. Otherwise the session's secret and
     * lastCheck are updated, and code 510 must carry a payload that parses as a ServerResponse,
     * which then replaces the strategy.
     */
    public boolean handleResponse(ReportHeader header, UserSessionInfo session, StrategyManager manager) {
        if (header == null) {
            LogHelper.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        }

        if (header.type != 0) {
            LogHelper.error(StringDecoder._se_v1("").intern(), header.type);
            return false;
        }

        try {
            String secretValue = header.message;
            // The secret is stored only when the reply carries a non-blank value that differs from
            // the current one, and any exception here is logged without failing the response.
            if (!CrashUtils.isBlank(secretValue) && !UserSessionInfo.peekInstance().getSecretValue().equals(secretValue)) {
                h4_2.a().a(StrategyManager.queryLimit, StringDecoder._se_v1("").intern(), secretValue.getBytes(StringDecoder._se_v1("").intern()), null, true);
                session.setSecret(secretValue);
            }
        } catch (Throwable t) {
            LogHelper.warnThrowable(t);
        }

        session.lastCheck = header.time;

        int code = header.code;
        // Codes other than 510 are accepted without reading the payload.
        if (code == 510) {
            if (header.data == null) {
                LogHelper.error(StringDecoder._se_v1("").intern(), code);
                return false;
            }
            ServerResponse response = ze_2.a(header.data, ServerResponse.class);
            if (response == null) {
                LogHelper.error(StringDecoder._se_v1("").intern(), header.code);
                return false;
            }
            manager.updateStrategy(response);
        }

        return true;
    }
}
