/*
 * Empty abstract GenericHeaderParser subclass whose lexer gets a null header.
 */
package sip.header;

public abstract class AbstractAllowHeaderParser extends GenericHeaderParser { protected AbstractAllowHeaderParser() { super(null); } }
