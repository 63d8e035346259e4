/*
 * A logging wrapper that forwards to TLogger under a fixed tag. Messages are prefixed with the
 * calling thread's name and id and the caller's file name and line number, found from the current
 * stack trace. Each level has two methods: the public one checks the enabled flag, and the ...Log
 * variant skips that check and only compares the level threshold.
 */
package com.tencent.android.tpush.stat.device;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.logging.TLogger;

/**
 * 统计模块内部日志封装。
 * 包裹 TLogger，并附加调用方线程名、线程 id、文件名和行号。
 */
public final class StatLogger {

    private String tag = StringDecoder._se_v1("").intern();
    private boolean enabled = true;
    /**
     * Fixed at VERBOSE with no setter, so every level comparison passes and only the enabled flag
     * filters output.
     */
    private int level = Log.VERBOSE;

    public StatLogger() {
        super();
    }

    public StatLogger(String tag) {
        this();
        this.tag = tag;
    }

    /**
     * Walks the current stack and takes the first frame that is not native, not in Thread and not
     * in this class, which is the code that called the logger. Returns null if no such frame
     * exists.
     */
    private String callerInfo() {
        String caller = null;
        StackTraceElement[] ARRAY = Thread.currentThread().getStackTrace();
        if (ARRAY == null) {
            return null;
        }
        for (StackTraceElement e : ARRAY) {
            if (!e.isNativeMethod()
                    && !e.getClassName().equals(Thread.class.getName())
                    && !e.getClassName().equals(this.getClass().getName())) {
                caller = new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(Thread.currentThread().getName())
                        .append(StringDecoder._se_v1("").intern())
                        .append(Thread.currentThread().getId())
                        .append(StringDecoder._se_v1("").intern())
                        .append(e.getFileName())
                        .append(StringDecoder._se_v1("").intern())
                        .append(e.getLineNumber())
                        .append(StringDecoder._se_v1("").intern())
                        .toString();
                return caller;
            }
        }
        return null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void infoLog(Object infoMsg) {
        if (level <= Log.INFO) {
            String caller = callerInfo();
            String msgBody;
            if (caller != null) {
                // With caller info the prefix and message are joined by a decoded separator.
                // Without it the message's own toString is used.
                msgBody = caller + StringDecoder._se_v1("").intern() + infoMsg;
            } else {
                msgBody = infoMsg.toString();
            }
            TLogger.i(tag, msgBody);
        }
    }

    /**
     * The enabled check sits here so callers can silence a logger through setEnabled. infoLog
     * itself ignores the flag.
     */
    public void info(Object infoMsg) {
        if (isEnabled()) {
            infoLog(infoMsg);
        }
    }

    public void warnLog(Object warnMsg) {
        if (level <= Log.WARN) {
            String caller = callerInfo();
            String msgBody;
            if (caller != null) {
                msgBody = caller + StringDecoder._se_v1("").intern() + warnMsg;
            } else {
                msgBody = warnMsg.toString();
            }
            TLogger.w(tag, msgBody);
        }
    }

    public void warn(Object warnMsg) {
        if (isEnabled()) {
            warnLog(warnMsg);
        }
    }

    public void errorLog(Object errorMsg) {
        if (level <= Log.ERROR) {
            String caller = callerInfo();
            String msgBody;
            if (caller != null) {
                msgBody = caller + StringDecoder._se_v1("").intern() + errorMsg;
            } else {
                msgBody = errorMsg.toString();
            }
            TLogger.e(tag, msgBody);
        }
    }

    public void error(Object errorMsg) {
        if (isEnabled()) {
            errorLog(errorMsg);
        }
    }

    /**
     * The throwable goes to TLogger with an empty message and no caller prefix; its stack trace
     * already shows the origin.
     */
    public void exceptionLog(Throwable exception) {
        if (level <= Log.ERROR) {
            TLogger.e(tag, "", exception);
        }
    }

    public void exception(Throwable exception) {
        if (isEnabled()) {
            exceptionLog(exception);
        }
    }

    public void debugLog(Object debugMsg) {
        if (level <= Log.DEBUG) {
            String caller = callerInfo();
            String msgBody;
            if (caller != null) {
                msgBody = caller + StringDecoder._se_v1("").intern() + debugMsg;
            } else {
                msgBody = debugMsg.toString();
            }
            TLogger.d(tag, msgBody);
        }
    }

    public void debug(Object debugMsg) {
        if (isEnabled()) {
            debugLog(debugMsg);
        }
    }
}
