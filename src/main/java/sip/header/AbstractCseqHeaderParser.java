/*
 * Empty abstract GenericHeaderParser subclass whose lexer gets a null header.
 */
package sip.header;

public abstract class AbstractCseqHeaderParser extends GenericHeaderParser { protected AbstractCseqHeaderParser() { super(null); } }
