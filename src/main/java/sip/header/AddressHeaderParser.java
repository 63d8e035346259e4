package sip.header;

import android.gov.nist.javax.sip.header.AddressParametersHeader;
import android.gov.nist.javax.sip.parser.AddressParametersParser;
import android.gov.nist.javax.sip.parser.Lexer;

import java.text.ParseException;

// Parser of headers holding an address with parameters (the RI's parser.AddressParametersParser).
public class AddressHeaderParser extends GenericHeaderParser {

    protected AddressHeaderParser(String header) {
        super(header);
    }

    // Reads an address and its parameters from this parser's lexer into the header.
    protected void parseAddressHeader(AddressParametersHeader header) throws ParseException {
        new Address(this.lexer).parse(header);
    }

    private static class Address extends AddressParametersParser {

        Address(Lexer lexer) {
            super(lexer);
        }

        @Override
        protected void parse(AddressParametersHeader header) throws ParseException {
            super.parse(header);
        }

    }

}
