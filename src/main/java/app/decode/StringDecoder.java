/*
 * Turns arrays of string fragments into byte arrays. The usual path narrows each char to a byte,
 * shifts it with shiftBytes, then packs the seven-bit values with unpack7Bit. A NUL as the first
 * char routes the fragments, minus that char, to ApiCallback.decode. Each helper rejects null
 * through fail with its own kind number.
 */
package app.decode;

import apkmanager.stringen.v1.H7d278fb7;

public abstract class StringDecoder {
    /**
     * Computed once at class load by comparing a system property with an expected string; a
     * SecurityException on the read counts as an unset property.
     */
    private static final boolean propertyMatched;

    static {
        String seed;
        try {
            seed = System.getProperty(H7d278fb7._se_v1("").intern());
        } catch (SecurityException ignored) {
            seed = null;
        }
        // Calling equals on the constant side keeps a null seed from throwing; it just yields
        // false.
        propertyMatched = H7d278fb7._se_v1("").intern().equals(seed);
    }

    // Builds the message for the failed check of the given kind and always throws.
    private static void fail(final int set) {
        // Kinds 1, 3, 6, 8, 10, 12 and 14 get two format arguments and IllegalStateException;
        // every other kind gets three and IllegalArgumentException.
        final var message = switch (set) {
            case 1, 3, 6, 8, 10, 12, 14 -> H7d278fb7._se_v1("").intern();
            default -> H7d278fb7._se_v1("").intern();
        };
        final String x, y, z;
        {
            final String p = H7d278fb7._se_v1("").intern();
            z = switch (set) {
                case 1, 3, 6, 8, 10, 12, 14 -> p;
                default -> H7d278fb7._se_v1("").intern();
            };
            final String q = H7d278fb7._se_v1("").intern();
            final String r = H7d278fb7._se_v1("").intern();
            final String s = H7d278fb7._se_v1("").intern();
            final String t = H7d278fb7._se_v1("").intern();
            final String u = H7d278fb7._se_v1("").intern();
            final String v = H7d278fb7._se_v1("").intern();
            final String w = H7d278fb7._se_v1("").intern();
            y = switch (set) {
                case 1 -> q;
                case 3 -> r;
                case 6 -> s;
                case 8 -> t;
                case 10 -> u;
                case 12 -> v;
                case 14 -> w;
                default -> p;
            };
            x = switch (set) {
                case 2 -> r;
                case 4 -> H7d278fb7._se_v1("").intern();
                case 5 -> s;
                case 7 -> t;
                case 9 -> u;
                case 11 -> v;
                case 13 -> w;
                default -> q;
            };
        }
        // The Object[] is passed as the varargs array itself, so its elements fill the
        // placeholders.
        final var messageFormatted = String.format(message, switch (set) {
            case 1, 3, 6, 8, 10, 12, 14 -> new Object[]{z, y};
            default -> new Object[]{z, y, x};
        });
        throw set == 1 || set == 3 || set == 6 || set == 8 || set == 10 || set == 12 || set == 14
                ? new IllegalStateException(messageFormatted)
                : new IllegalArgumentException(messageFormatted);
    }

    private static void shiftBytes(
            final byte[] bytes,
            final int offset
    ) {
        if (bytes == null) {
            // fail always throws, so the loop never runs on null.
            fail(4);
        }
        for (int i = 0, length = bytes.length; i < length; i++) {
            // Addition binds tighter than &, so this is (b + offset) mod 128; offset 127 subtracts
            // one, e.g. 65 becomes 64 and 0 becomes 127.
            bytes[i] = (byte) (bytes[i] + offset & 0x7F);
        }
    }

    private static byte[] concatBytes(final String[] strings) {
        if (strings == null) {
            fail(11);
        }
        int length = 0;
        for (final var string : strings) {
            length += string.length();
        }
        final byte[] bytes = new byte[length];
        int index = 0;
        for (final var string : strings) {
            for (int i = 0, n = string.length(); i < n; i++) {
                // The cast keeps only the low eight bits, so chars above U+00FF lose their high
                // bits.
                bytes[index++] = (byte) string.charAt(i);
            }
        }
        return bytes;
    }

    // Packs groups of 8 seven-bit values into 7 full bytes.
    private static byte[] unpack7Bit(final byte[] bytes) {
        if (bytes == null) {
            fail(13);
        }
        // Integer division drops a trailing partial group: 8 inputs give 7 bytes, 9 still give 7.
        final byte[] res = new byte[bytes.length * 7 / 8];
        int readIndex = 0, bitIndex = 0;
        for (int i = 0; i < res.length; i++) {
            // Each output joins the unused high bits of the current input with the low bitIndex+1
            // bits of the next, e.g. output 0 is input 0 with bit 0 of input 1 as bit 7.
            res[i] = (byte) (
                    ((int) (bytes[readIndex] & 0xFF) >>> bitIndex)
                            + ((bytes[++readIndex] & (1 << ++bitIndex) - 1) << 8 - bitIndex)
            );
            // After seven outputs the current input is used up, so it is skipped and a new group
            // of eight starts.
            if (bitIndex == 7) {
                readIndex++;
                bitIndex = 0;
            }
        }
        return res;
    }

    // A leading NUL selects the alternative decoder; a leading U+FFFF marker is only stripped.
    public static byte[] decode(String[] strings) {
        if (strings == null) {
            fail(7);
        }
        // Testing length first keeps strings[0] from being read on an empty array; an empty first
        // fragment has no flag char to read.
        if (strings.length <= 0 || strings[0].isEmpty()) {
            final byte[] res = concatBytes(strings);
            shiftBytes(res, 127);
            return unpack7Bit(res);
        }
        final char flag = strings[0].charAt(0);
        if (flag == '\000') {
            final byte[] res = ApiCallback.decode(stripMarker(strings));
            if (res == null) {
                fail(8);
            }
            return res;
        } else if (flag == '\uFFFF') {
            strings = stripMarker(strings);
        }
        final byte[] res = concatBytes(strings);
        shiftBytes(res, 127);
        return unpack7Bit(res);
    }

    private static String[] stripMarker(final String[] strings) {
        if (strings == null) {
            fail(9);
        }
        // Cloning leaves the caller's array untouched.
        final var array = strings.clone();
        array[0] = array[0].substring(1);
        return array;
    }
}
