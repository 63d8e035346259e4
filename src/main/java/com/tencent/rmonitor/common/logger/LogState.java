package com.tencent.rmonitor.common.logger;

/**
 * The monitor's log levels. A higher value is more verbose: a line is written when its level's
 * value is at most the logger's. The declaration order follows the values, so states compare
 * the same way.
 */
public enum LogState {
    OFF(0),
    ERROR(1),
    WARN(2),
    INFO(3),
    DEBUG(4),
    VERBOS(5);

    private final int value;

    LogState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The state with this value, or null when no state has it. */
    public static LogState a(int value) {
        for (LogState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }
}
