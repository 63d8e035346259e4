/*
 * Unit tests for SIP header parsing: folded continuation lines, a header name that ends at the
 * first colon, and the error offsets that ParseException reports for headers that cannot be
 * parsed.
 */
package sip.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.gov.nist.javax.sip.header.ExtensionHeaderImpl;
import android.gov.nist.javax.sip.header.SIPHeader;

import java.text.ParseException;

import org.junit.Test;

public class SipHeaderFactoryTest {

    @Test
    public void parseUnfoldsContinuationLinesIntoOneHeader() throws ParseException {
        // Leading spaces are dropped, and a CRLF followed by a space or tab continues the value;
        // each fold becomes one space and the trailing space is trimmed.
        SIPHeader header = SipHeaderFactory.parse("  X-Note: one\r\n two\r\n\tthree \r\n");

        assertTrue(header instanceof ExtensionHeaderImpl);
        assertEquals("X-Note", header.getName());
        assertEquals("one two three", header.getHeaderValue());
    }

    @Test
    public void genericHeaderNameEndsAtFirstColon() throws ParseException {
        // Later colons stay in the value, and the spaces around it are trimmed.
        SIPHeader header = new GenericHeaderParser("X-Time:  10:20:30 \n").parse();

        assertEquals("X-Time", header.getName());
        assertEquals("10:20:30", header.getHeaderValue());
    }

    // The lexer name is hidden, so the selected keyword table holds no Record-Route token:
    // the list parser stops at the header name.
    @Test
    public void recordRouteListStopsAtHeaderNameToken() {
        // 12 is the length of "Record-Route", so the error points just past the header name.
        assertParseError("Record-Route: <sip:a@b;lr>, <sip:c@d>", 12);
    }

    @Test
    public void malformedHeadersRaiseParseException() {
        assertParseError(" \r\n\t", 0);
        assertParseError("no header name", 0);
    }

    private static void assertParseError(String header, int offset) {
        try {
            SipHeaderFactory.parse(header);
            fail();
        } catch (ParseException e) {
            assertEquals(offset, e.getErrorOffset());
        }
    }
}
