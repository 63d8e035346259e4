/*
 * Empty abstract GenericHeaderParser subclass whose lexer gets a null header.
 */
package sip.header;

public abstract class AbstractSupportedHeaderParser extends GenericHeaderParser { protected AbstractSupportedHeaderParser() { super(null); } }
