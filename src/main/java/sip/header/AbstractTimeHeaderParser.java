/*
 * Empty abstract AddressHeaderParser subclass that hands null to its parent constructor.
 */
package sip.header;

public abstract class AbstractTimeHeaderParser extends AddressHeaderParser { protected AbstractTimeHeaderParser() { super(null); } }
