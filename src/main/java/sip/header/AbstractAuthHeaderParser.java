/*
 * Empty abstract GenericHeaderParser subclass whose lexer gets a null header.
 */
package sip.header;

public abstract class AbstractAuthHeaderParser extends GenericHeaderParser { protected AbstractAuthHeaderParser() { super(null); } }
