/*
 * Empty abstract GenericHeaderParser subclass whose lexer gets a null header.
 */
package sip.header;

public abstract class AbstractDateHeaderParser extends GenericHeaderParser { protected AbstractDateHeaderParser() { super(null); } }
