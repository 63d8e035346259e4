package com.tencent.bugly.common.reporter.data;

/** How a report goes out: on which network, how often it is retried and how, cached or not, its priority. */
public class ReportStrategy {
    public enum UploadStrategy {
        UPLOAD_ANY,
        UPLOAD_WIFI,
        UPLOAD_NEXT_LAUNCH
    }

    public enum RetryStrategy {
        RETRY_BACKOFF,
        RETRY_IMMEDIATELY
    }

    private UploadStrategy uploadStrategy = UploadStrategy.UPLOAD_ANY;
    private RetryStrategy retryStrategy = RetryStrategy.RETRY_BACKOFF;
    private int retryTimes = 3;
    private int alreadyRetryTimes;
    private boolean needCache = true;
    private int priority = 1;

    /** Plugins whose reports go out on any network at once; no file names one. */
    public static boolean isEmergencyPlugin(String pluginName) {
        return false;
    }

    public UploadStrategy getUploadStrategy() {
        return uploadStrategy;
    }

    public void setUploadStrategy(UploadStrategy uploadStrategy) {
        this.uploadStrategy = uploadStrategy;
    }

    public RetryStrategy getRetryStrategy() {
        return retryStrategy;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public int getAlreadyRetryTimes() {
        return alreadyRetryTimes;
    }

    public void setAlreadyRetryTimes(int alreadyRetryTimes) {
        this.alreadyRetryTimes = alreadyRetryTimes;
    }

    public boolean getNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public int getPriority() {
        return priority;
    }
}
