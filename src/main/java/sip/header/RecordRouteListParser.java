/*
 * Parses a header line into a RecordRouteList. After the header-name token and a colon, each route
 * is read into a new RecordRoute by the inherited parseAddressHeader, with commas between routes.
 * The loop ends only when the lookahead after a route is a newline, so the input must end with
 * '\n'.
 */
package sip.header;

import android.gov.nist.javax.sip.header.RecordRoute;
import android.gov.nist.javax.sip.header.RecordRouteList;
import android.gov.nist.javax.sip.header.SIPHeader;
import android.gov.nist.javax.sip.header.SIPHeaderList;

import apkmanager.stringen.v1.StringDecoder;

import java.text.ParseException;

public class RecordRouteListParser extends AddressHeaderParser {
    public RecordRouteListParser(String header) { super(header); }

    @Override
    public SIPHeader parse() throws ParseException {
        SIPHeaderList<RecordRoute> list = new RecordRouteList();
        boolean debug = android.gov.nist.core.Debug.debug;
        String rule = StringDecoder._se_v1("")
                .intern();
        if (debug) {
            dbg_enter(rule);
        }

        try {
            // Header name token followed by a colon
            this.lexer.match(2092);
            this.lexer.skipWhitespace();
            // The char code 58 is ':' here, and 44 further down is ','.
            this.lexer.match(58);
            this.lexer.skipWhitespace();

            // Comma-separated routes up to the end of the line
            while (true) {
                RecordRoute rr = new RecordRoute();
                super.parseAddressHeader(rr);
                list.add(rr);
                this.lexer.skipWhitespace();
                char la = this.lexer.lookAhead(0);
                if (la != 44) {
                    if (la != '\n') {
                        // Any character after a route other than a comma or a newline makes the
                        // whole header fail with a ParseException.
                        throw createParseException(StringDecoder._se_v1("")
                                .intern());
                    }
                    // The newline is left unconsumed, and the list always holds at least one
                    // route, because the first address is parsed before any check.
                    return list;
                }
                this.lexer.match(44);
                this.lexer.skipWhitespace();
            }
        } finally {
            // Re-reads the debug flag, and runs on a normal return as well as on a thrown
            // ParseException.
            if (android.gov.nist.core.Debug.debug) {
                dbg_leave(rule);
            }
        }
    }
}
