/*
 * Empty abstract BaseToken subclass that hands null to its parent constructor.
 */
package sip.header;

public abstract class AbstractReferToHeaderParser extends BaseToken { protected AbstractReferToHeaderParser() { super(null); } }
