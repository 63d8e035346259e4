package app.net;

/**
 * Error-code helpers.
 */
public abstract class ErrorCodes {

    /**
     * Returns whether the given code is negative.
     */
    public static boolean isNegative(int code) {
        return code < 0;
    }
}
