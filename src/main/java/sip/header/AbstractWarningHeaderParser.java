/*
 * Empty abstract BaseToken subclass that hands null to its parent constructor.
 */
package sip.header;

public abstract class AbstractWarningHeaderParser extends BaseToken { protected AbstractWarningHeaderParser() { super(null); } }
