/*
 * Converts error-corrected six-bit codewords into text for a mode number. Fixed fields are built
 * by readValue, which gathers the bits named in the position tables through getBit. Free text goes
 * through decodeText, which maps each codeword to a character of the active STRINGS set, with
 * control characters switching sets or embedding numbers. Modes 2 and 3 combine three formatted
 * fields with the text, modes 4 and 5 return text alone, and other modes give empty text.
 */
package codec.decode;

import apkmanager.stringen.v1.StringDecoder;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;

import java.text.DecimalFormat;
import java.text.NumberFormat;

abstract class BitStreamDecoder {

    /**
     * Each table lists 1-based bit positions, most significant first; readValue joins them, so ten
     * positions give 0 to 1023.
     */
    private static final byte[] COUNTRY_BITS = { 53, 54, 43, 44, 45, 46, 47, 48, 37, 38 };
    private static final byte[] DATA_FIELD = { 33, 34, 35, 36, 25, 26, 27, 28, 29, 30, 19, 20, 21, 22, 23, 24, 13, 14, 15, 16, 17, 18, 7, 8, 9, 10, 11, 12, 1, 2 };
    private static final byte[] PREFIX_LENGTH = { 39, 40, 41, 42, 31, 32 };
    private static final byte[][] ROW_TABLE = { { 39, 40, 41, 42, 31, 32 }, { 33, 34, 35, 36, 25, 26 }, { 27, 28, 29, 30, 19, 20 }, { 21, 22, 23, 24, 13, 14 }, { 15, 16, 17, 18, 7, 8 }, { 9, 10, 11, 12, 1, 2 } };
    private static final byte[] VALUE_SUFFIX = { 55, 56, 57, 58, 59, 60, 49, 50, 51, 52 };
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] { StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() };
    }

    // bits are numbered from 1, six per byte, most significant first
    private static int getBit(int bit, byte[] bytes) {
        // Example: bit 7 reads bytes[1] with mask 1 << 5 (32), and bit 12 reads bytes[1] with mask
        // 1.
        return (bytes[(bit - 1) / 6] & 1 << (5 - (bit - 1) % 6)) == 0 ? 0 : 1;
    }

    static DecoderResult decodeSegment(byte[] bytes, int type) throws FormatException {
        StringBuilder result = new StringBuilder(144);
        switch (type) {
            case 2:
            case 3:
                String extra;
                if (type == 2) {
                    int sizeField = readSizeField(bytes);
                    int prefixLength = readCharCount(bytes);
                    // Six bits allow up to 63; counts over 10 are rejected before the format
                    // pattern is cut to its first prefixLength characters.
                    if (prefixLength > 10) {
                        throw FormatException.getFormatInstance();
                    }
                    extra = new DecimalFormat(StringDecoder.xorDecode("").intern().substring(0, prefixLength)).format(sizeField);
                } else {
                    extra = decodeDigits(bytes);
                }
                NumberFormat numberFormat = new DecimalFormat(StringDecoder.xorDecode("").intern());
                String value1 = numberFormat.format(readBits(bytes));
                String value2 = numberFormat.format(readSuffix(bytes));
                // The fixed fields all lie in bits 1 to 60, that is codewords 0 to 9, so free text
                // starts at codeword 10 and spans 84.
                result.append(decodeText(bytes, 10, 84));
                // The three fields go after the first nine text characters when the text begins
                // with the decoded marker, otherwise in front.
                if (result.toString().startsWith(StringDecoder.xorDecode("").intern())) {
                    result.insert(9, extra + "" + value1 + "" + value2 + "");
                } else {
                    result.insert(0, extra + "" + value1 + "" + value2 + "");
                }
                break;
            case 4:
                result.append(decodeText(bytes, 1, 93));
                break;
            case 5:
                result.append(decodeText(bytes, 1, 77));
                break;
        }
        // Other mode numbers skip the switch and give empty text; the mode is passed as the
        // result's fourth argument.
        return new DecoderResult(bytes, result.toString(), null, String.valueOf(type));
    }

    private static int readBits(byte[] bytes) {
        return readValue(bytes, COUNTRY_BITS);
    }

    private static int readValue(byte[] bytes, byte[] segment) {
        int value = 0;
        for (int i = 0; i < segment.length; ++i) {
            value += getBit(segment[i], bytes) << segment.length - i - 1;
        }
        return value;
    }

    /**
     * shift2 is the active character set, shift the set to return to, and index2 the codewords
     * left before returning; a negative value means no pending return.
     */
    private static String decodeText(byte[] bytes, int start, int length) {
        StringBuilder result = new StringBuilder();
        int index2 = -1;
        int shift = -1;
        int shift2 = 0;
        for (int i = start; i < start + length; ++i) {
            char c = STRINGS[shift2].charAt(bytes[i]);
            switch (c) {
                case (char) 0xFFF7:
                    index2 = -1;
                    shift2 = 0;
                    break;
                case (char) 0xFFF8:
                    index2 = -1;
                    shift2 = 1;
                    break;
                // Clears the pending return, so a temporary set stays in force.
                case (char) 0xFFF9:
                    index2 = -1;
                    break;
                case (char) 0xFFFB:
                    // the next five codewords hold one number, six bits each
                    int number = (bytes[i + 1] << 24) + (bytes[i + 2] << 18) + (bytes[i + 3] << 12) + (bytes[i + 4] << 6) + bytes[i + 5];
                    // Example: following codewords 0,0,0,1,2 give (1 << 6) + 2 = 66; skipping five
                    // keeps them from being read as text.
                    i += 5;
                    result.append(new DecimalFormat(StringDecoder.xorDecode("").intern()).format(number));
                    break;
                default:
                    // Controls 0xFFF0 to 0xFFF4 select set 0 to 4 for one codeword; 0xFFF5 and
                    // 0xFFF6 select set 0 for two or three.
                    if (c >= (char) 0xFFF0 && c <= (char) 0xFFF4) {
                        shift = shift2;
                        shift2 = c - 65520;
                        index2 = 1;
                        break;
                    } else if (c == (char) 0xFFF5) {
                        index2 = 2;
                        shift = shift2;
                        shift2 = 0;
                        break;
                    } else if (c == (char) 0xFFF6) {
                        index2 = 3;
                        shift = shift2;
                        shift2 = 0;
                        break;
                    } else {
                        result.append(c);
                    }
                    break;
            }
            // a temporary shift ends when its counter runs out
            if (index2 == 0) {
                shift2 = shift;
            }
            // Trace for a one-codeword shift: the control sets the counter to 1 and this drops it
            // to 0; the next codeword is read in the new set, then the saved set returns and the
            // counter falls to -1.
            --index2;
        }
        // Only trailing U+FFFC characters are dropped; ones inside the text stay.
        while (result.length() > 0 && result.charAt(result.length() - 1) == '\uFFFC') {
            result.setLength(result.length() - 1);
        }
        return result.toString();
    }

    private static int readSizeField(byte[] bytes) {
        return readValue(bytes, DATA_FIELD);
    }

    private static int readCharCount(byte[] bytes) {
        return readValue(bytes, PREFIX_LENGTH);
    }

    private static String decodeDigits(byte[] bytes) {
        StringBuilder digits = new StringBuilder(ROW_TABLE.length);
        for (byte[] row : ROW_TABLE) {
            digits.append(STRINGS[0].charAt(readValue(bytes, row)));
        }
        return digits.toString();
    }

    private static int readSuffix(byte[] bytes) {
        return readValue(bytes, VALUE_SUFFIX);
    }
}
