/*
 * Empty abstract GenericHeaderParser subclass whose lexer gets a null header.
 */
package sip.header;

public abstract class AbstractViaHeaderParser extends GenericHeaderParser { protected AbstractViaHeaderParser() { super(null); } }
