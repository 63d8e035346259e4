package app.common;

/**
 * Argument checks: a null argument is refused with a NullPointerException.
 */
public abstract class Checks {

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static void checkBothNotNull(Object first, Object second) {
        checkNotNull(first);
        checkNotNull(second);
    }
}
