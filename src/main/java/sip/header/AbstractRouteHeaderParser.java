/*
 * Empty abstract AddressHeaderParser subclass that hands null to its parent constructor.
 */
package sip.header;

public abstract class AbstractRouteHeaderParser extends AddressHeaderParser { protected AbstractRouteHeaderParser() { super(null); } }
