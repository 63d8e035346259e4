package com.tencent.bugly.proguard;

public class ReportException extends RuntimeException {

    /**
     * 使用消息内容构造 {@link ReportException}
     *
     * @param message 异常信息
     */
    public ReportException(String message) {
        super(message);
    }
}
