/*
 * Passes its input unchanged to StringDecoder.xorDecode and returns that call's result.
 */
package apkmanager.stringen.v1;

public final class H7d278fb7 {
    private H7d278fb7() {

    }

    public static String _se_v1(final String input) {
        return StringDecoder.xorDecode(input);
    }
}
