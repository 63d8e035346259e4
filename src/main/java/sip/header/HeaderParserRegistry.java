package sip.header;

import android.gov.nist.javax.sip.header.SIPHeaderNames;
import android.gov.nist.javax.sip.parser.Lexer;

// Picks the parser for a header line by its name (the RI's parser.ParserFactory).
public class HeaderParserRegistry {

    // Returns null when the line has no header name.
    public static GenericHeaderParser createParser(String line) {
        String name = Lexer.getHeaderName(line);
        if (name == null) {
            return null;
        }
        if (name.equalsIgnoreCase(SIPHeaderNames.RECORD_ROUTE)) {
            return new RecordRouteListParser(line);
        }
        return new GenericHeaderParser(line);
    }

}
