/*
 * Empty abstract AddressHeaderParser subclass that hands null to its parent constructor.
 */
package sip.header;

public abstract class AbstractTimestampHeaderParser extends AddressHeaderParser { protected AbstractTimestampHeaderParser() { super(null); } }
