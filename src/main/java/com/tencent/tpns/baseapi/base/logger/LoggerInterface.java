package com.tencent.tpns.baseapi.base.logger;

/**
 * A logger the host app hands to the push client ({@code XGPushConfig.setTPushLogger}); the
 * client's loggers write through it when one is set.
 */
public interface LoggerInterface {
    void v(String tag, String msg);

    void v(String tag, String msg, Throwable tr);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
