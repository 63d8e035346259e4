package sip.header;

import android.gov.nist.javax.sip.header.ExtensionHeaderImpl;
import android.gov.nist.javax.sip.header.SIPHeader;

import apkmanager.stringen.v1.StringDecoder;

import java.text.ParseException;

// Parser for a Generic SIP Header (extension so far).
public class GenericHeaderParser extends SipParser {

    protected GenericHeaderParser(String header) {
        this.lexer = new SipLexer(
                StringDecoder._se_v1("")
                        .intern(), header);
    }

    // Matches the given token followed by a colon.
    protected void expectToken(int ttype) throws ParseException {
        this.lexer.match(ttype);
        this.lexer.skipWhitespace();
        this.lexer.match(':');
        this.lexer.skipWhitespace();
    }

    public SIPHeader parse() throws ParseException {
        // Get the name of the extension grammar identifier
        String hName = this.lexer.nextToken(':');
        this.lexer.consume(1);
        String hValue = this.lexer.getRest().trim();

        ExtensionHeaderImpl retval = new ExtensionHeaderImpl(hName);
        retval.setValue(hValue);

        return retval;
    }

}
