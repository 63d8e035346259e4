/*
 * Builds a string of the same length by changing each character according to its position modulo
 * 4; _se_v1 and decode simply forward to xorDecode.
 */
package apkmanager.stringen.v1;

public final class StringDecoder {
    private StringDecoder() {

    }

    public static String _se_v1(final String input) {
        return xorDecode(input);
    }

    public static String decode(final String input) {
        return xorDecode(input);
    }

    public static String xorDecode(final String input) {
        char[] chars = input.toCharArray();
        StringBuilder decoded = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Positions 0, 1 and 2 are XORed with their own constant, and only the low 16 bits of
            // each constant survive the char cast. Every fourth character (index 3, 7, 11, ...) is
            // bitwise complemented instead.
            switch (i % 4) {
                case 0:
                    c = (char) (c ^ 0xff7771fe);
                    break;
                case 1:
                    c = (char) (c ^ 0x667e2044);
                    break;
                case 2:
                    c = (char) (c ^ 0x117910d2);
                    break;
                default:
                    c = (char) ~c;
                    break;
            }
            decoded.append(c);
        }
        return decoded.toString();
    }
}
