/*
 * Empty abstract BaseToken subclass that hands null to its parent constructor.
 */
package sip.header;

public abstract class AbstractCallIdHeaderParser extends BaseToken { protected AbstractCallIdHeaderParser() { super(null); } }
