package sip.header;

import android.gov.nist.javax.sip.parser.Lexer;

import java.text.ParseException;

// The header lexer: the RI's parser.Lexer under the names the parsers call.
public class SipLexer extends Lexer {

    public SipLexer(String lexerName, String buffer) {
        super(lexerName, buffer);
    }

    public void skipWhitespace() {
        SPorHT();
    }

    public String nextToken(char delim) throws ParseException {
        return getNextToken(delim);
    }

}
