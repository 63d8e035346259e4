/*
 * Normalizes a raw header string and parses it with the parser that HeaderParserRegistry picks for
 * it. Leading and trailing characters at or below space are trimmed, line breaks are unfolded, and
 * a '\n' is appended before the chosen parser's parse() result is returned. Input with no
 * non-blank character, or input for which no parser is found, gives a ParseException at offset 0.
 */
package sip.header;

import android.gov.nist.javax.sip.header.SIPHeader;

import apkmanager.stringen.v1.StringDecoder;

import java.text.ParseException;

// Parses a raw header string into a SIPHeader.
public class SipHeaderFactory {

    private static android.gov.nist.core.StackLogger logger = android.gov.nist.core.CommonLogger.getLogger(SipHeaderFactory.class);

    public static SIPHeader parse(String newHeader) throws ParseException {

        int mark;
        int i = newHeader.length() - 1;
        // On empty or all-blank input, the index runs past the string, and the resulting
        // IndexOutOfBoundsException is turned into the ParseException.
        try {
            mark = 0;
            for (; newHeader.charAt(mark) <= ' '; mark++)
                ;
            for (; newHeader.charAt(i) <= ' '; i--)
                ;
        } catch (IndexOutOfBoundsException ae) {
            throw new ParseException(StringDecoder._se_v1("")
                    .intern(), 0);
        }

        StringBuilder buffer = new StringBuilder(i + 1);
        boolean inWhitespace = false;
        int x = mark;
        // A run of CR or LF is dropped, and if a space or tab follows, only that first one becomes
        // a single space. For example, "A: b\r\n c" gives "A: b c\n", "b\r\n  c" keeps the second
        // space as "b  c", and "b\r\nc" joins into "bc".
        for (; mark <= i; mark++) {
            char nextChar = newHeader.charAt(mark);
            if (nextChar == '\r' || nextChar == '\n') {
                // Cut off every \r or \n if there is one already
                if (!inWhitespace) {
                    buffer.append(newHeader.substring(x, mark));
                    inWhitespace = true;
                }
            } else if (inWhitespace) {
                if (nextChar == ' ' || nextChar == '\t') {
                    // whitespace means that we merge this into one white space
                    buffer.append(' ');
                    x = mark + 1;
                    inWhitespace = false;
                } else {
                    inWhitespace = false;
                    x = mark;
                }
            }
        }
        buffer.append(newHeader.substring(x, mark));
        buffer.append('\n');

        newHeader = buffer.toString();

        GenericHeaderParser hdrParser = HeaderParserRegistry.createParser(newHeader);
        if (hdrParser == null) {
            throw new ParseException(StringDecoder._se_v1("")
                    .intern(), 0);
        } else {
            return hdrParser.parse();
        }
    }

}
