/*
 * Uploads a prepared request body to a primary URL with retries, switching to a backup URL on the
 * last attempt, and can encrypt the body first. run resets the traffic counters, checks
 * preconditions, then loops up to retryCount times. Encrypted uploads are judged by parseResponse
 * on the JSON reply, and plain ones by validateRequest. parseResponse also passes a server-given
 * interval to the session scheduler. On a zero return code it applies the reply as strategy
 * configuration and reports success through onUploadFinished.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.upload.UploadEncrypt;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.Map;

import org.json.JSONObject;

public class UploadTask2 extends UploadTask {
    /**
     * Fixed at construction. It decides both whether run encrypts the body and which response
     * check it uses.
     */
    public final boolean encrypted;

    public UploadTask2(Context context, int requestType, int cmdId, byte[] data, String uploadUrl, String backupUrl, UploadListener listener, Map<String, String> sessionInfo, boolean encrypt) {
        super(context, requestType, cmdId, data, uploadUrl, backupUrl, listener, true, 0, 0, false, sessionInfo);
        this.encrypted = encrypt;
    }

    /**
     * Decodes the response bytes as JSON text using the platform charset. Any parse or read
     * failure is logged together with the raw text.
     */
    public final boolean parseResponse(byte[] response) {
        String retKey = StringDecoder.xorDecode("").intern();
        String endKey = StringDecoder.xorDecode("").intern();
        boolean success = false;

        try {
            JSONObject obj = new JSONObject(new String(response));

            if (obj.has(endKey)) {
                // The value is multiplied by 1000 before it is set, so 60 becomes 60000. It is
                // applied even when the return code later marks failure.
                long endSeconds = obj.getLong(endKey);
                SessionManager.scheduler.setInterval(endSeconds * 1000L);
            }

            // Success requires the return-code key to be present and optInt to read 0 from it.
            if (obj.has(retKey) && obj.optInt(retKey) == 0) {
                success = true;
            } else {
                success = false;
            }

            if (success) {
                StrategyConfig2.applyConfigJson(
                    StringDecoder.xorDecode("").intern(),
                    StringDecoder.xorDecode("").intern(),
                    obj
                );

                // 触发上传成功回调
                String message = StringDecoder.xorDecode("").intern();
                // Success is reported here, which is why run returns straight away on true without
                // reporting again.
                onUploadFinished(null, true, 2, message);
            }

        } catch (Throwable e) {
            // If applyConfigJson or onUploadFinished throws after success was set, the method
            // still returns true.
            LogHelper.error(new String(response));
            LogHelper.logThrowable(LogState.ERROR, e);
        }

        return success;
    }

    @Override
    public void run() {
        try {
            // Each run starts counting calls and traffic from zero.
            this.callCount = 0;
            this.sentBytes = 0L;
            this.receivedBytes = 0L;

            // A non-null result is an error message. The task is then reported as failed without
            // sending anything.
            String preconditionError = this.checkPreconditions();
            if (preconditionError != null) {
                this.onUploadFinished((ReportHeader) null, false, 0, preconditionError);
            } else {
                byte[] data = this.requestBody;
                // A missing body fails the task before any network call is made.
                if (data == null) {
                    String codeErr = StringDecoder.xorDecode("").intern();
                    this.onUploadFinished((ReportHeader) null, false, 0, codeErr);
                } else {
                    Map<String, String> sessionInfo = this.buildRequestParams();
                    
                    this.notifyUploadStart();
                    
                    String targetUrl = this.url;
                    StrategyBean strategy = strategyManager.getStrategy();

                    int responseCode = 0;
                    // Attempts count from 1. Each attempt after the first waits retryIntervalMs,
                    // and the last one switches to backupUrl. With retryCount 3, attempts 1 and 2
                    // use url and attempt 3 waits and uses backupUrl. A retryCount of 1 never uses
                    // the backup, and 0 or less skips straight to the final failure report.
                    for (int attempt = 1; attempt <= this.retryCount; attempt++) {
                        if (attempt > 1) {
                            LogHelper.warn(StringDecoder.xorDecode("").intern(), new Object[]{attempt});
                            CrashUtils.sleepQuietly(this.retryIntervalMs);
                            if (attempt == this.retryCount) {
                                LogHelper.warn(StringDecoder.xorDecode("").intern(), new Object[]{this.backupUrl});
                                targetUrl = this.backupUrl;
                            }
                        }

                        LogHelper.debug(StringDecoder.xorDecode("").intern(), new Object[]{data.length});
                        LogHelper.debug(StringDecoder.xorDecode("").intern(), new Object[]{targetUrl, this.cmdId, android.os.Process.myPid(), android.os.Process.myTid()});
                        
                        if (this.encrypted) {
                            // The body is encrypted again on each attempt, using the current
                            // channel from the session info.
                            String channel = UserSessionInfo.peekInstance().getChannel();
                            byte[] encryptedData = UploadEncrypt.doUploadEncryptWithAppId(data, channel);
                            byte[] response = this.httpSender.postWithRetry(targetUrl, encryptedData, this, sessionInfo);
                            // A null response reports failure but keeps looping, and responseCode
                            // is left as it was.
                            if (response == null) {
                                String errorMsg = StringDecoder.xorDecode("").intern();
                                this.onUploadFinished((ReportHeader) null, false, 2, errorMsg);
                            } else {
                                boolean isSuccess = this.parseResponse(response);
                                if (isSuccess) {
                                    return;
                                }

                                // A reply that parses but is not a success reports failure, sets
                                // responseCode to 1 and keeps looping.
                                String errorMsg = StringDecoder.xorDecode("").intern();
                                this.onUploadFinished((ReportHeader) null, false, 2, errorMsg);
                                responseCode = 1;
                            }
                        } else {
                            byte[] response = this.httpSender.postWithRetry(targetUrl, data, this, sessionInfo);
                            // For plain uploads the loop ends as soon as validateRequest returns
                            // false. A true result sets responseCode to 1 and moves on to the next
                            // attempt.
                            boolean isSuccess = this.validateRequest(response, this.httpSender.responseHeaders, strategy);
                            if (!isSuccess) {
                                return;
                            }
                            responseCode = 1;
                        }
                    }

                    // Reached once all attempts are used. responseCode is 1 if any attempt set it
                    // and 0 otherwise. An encrypted upload that fails every attempt therefore
                    // reports failure once per attempt and once more here.
                    String errorMsg = StringDecoder.xorDecode("").intern();
                    this.onUploadFinished((ReportHeader) null, false, responseCode, errorMsg);
                }
            }
        } catch (Throwable e) {
            // Exceptions never leave run. When LogHelper.warnThrowable returns false, the stack
            // trace is printed instead.
            if (!LogHelper.warnThrowable(e)) {
                e.printStackTrace();
            }
        }
    }
}
