/*
 * Empty abstract GenericHeaderParser subclass whose lexer gets a null header.
 */
package sip.header;

public abstract class AbstractServerHeaderParser extends GenericHeaderParser { protected AbstractServerHeaderParser() { super(null); } }
