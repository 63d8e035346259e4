/*
 * Empty abstract BaseToken subclass that hands null to its parent constructor.
 */
package sip.header;

public abstract class AbstractMimeHeaderParser extends BaseToken { protected AbstractMimeHeaderParser() { super(null); } }
