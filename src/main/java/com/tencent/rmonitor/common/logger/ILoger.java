package com.tencent.rmonitor.common.logger;

/**
 * A logger of the monitor: each call takes the tag first, then the parts of the message.
 */
public interface ILoger {
    void v(String... messageParts);

    void d(String... messageParts);

    void i(String... messageParts);

    void w(String... messageParts);

    void e(String... messageParts);
}
