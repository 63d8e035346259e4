/*
 * Empty abstract BaseToken subclass that hands null to its parent constructor.
 */
package sip.header;

public abstract class AbstractContactHeaderParser extends BaseToken { protected AbstractContactHeaderParser() { super(null); } }
