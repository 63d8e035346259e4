/*
 * Empty abstract GenericHeaderParser subclass whose lexer gets a null header.
 */
package sip.header;

public abstract class AbstractUserAgentHeaderParser extends GenericHeaderParser { protected AbstractUserAgentHeaderParser() { super(null); } }
