/*
 * Empty abstract GenericHeaderParser subclass whose lexer gets a null header.
 */
package sip.header;

public abstract class AbstractSubjectHeaderParser extends GenericHeaderParser { protected AbstractSubjectHeaderParser() { super(null); } }
