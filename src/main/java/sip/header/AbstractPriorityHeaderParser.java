/*
 * Empty abstract GenericHeaderParser subclass whose lexer gets a null header.
 */
package sip.header;

public abstract class AbstractPriorityHeaderParser extends GenericHeaderParser { protected AbstractPriorityHeaderParser() { super(null); } }
