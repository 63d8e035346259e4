package sip.header;

// Common base of the token-valued header parsers.
public abstract class BaseToken extends GenericHeaderParser {

    protected BaseToken(String header) {
        super(header);
    }

}
