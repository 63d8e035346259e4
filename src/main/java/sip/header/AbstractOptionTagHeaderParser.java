/*
 * Empty abstract AddressHeaderParser subclass that hands null to its parent constructor.
 */
package sip.header;

public abstract class AbstractOptionTagHeaderParser extends AddressHeaderParser { protected AbstractOptionTagHeaderParser() { super(null); } }
