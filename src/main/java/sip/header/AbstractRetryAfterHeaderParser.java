/*
 * Empty abstract GenericHeaderParser subclass whose lexer gets a null header.
 */
package sip.header;

public abstract class AbstractRetryAfterHeaderParser extends GenericHeaderParser { protected AbstractRetryAfterHeaderParser() { super(null); } }
