package sip.header;

import android.gov.nist.javax.sip.parser.Parser;

import java.text.ParseException;

// Base of the header parsers: the RI's parser.Parser, reading from a SipLexer.
public abstract class SipParser extends Parser {

    protected SipLexer lexer;

    @Override
    protected ParseException createParseException(String exceptionString) {
        super.lexer = this.lexer;
        return super.createParseException(exceptionString);
    }

}
