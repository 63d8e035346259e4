/*
 * Abstract GenericHeaderParser subtype whose protected constructor always passes null upward.
 */
package sip.header;

    public abstract class RouteHeader extends GenericHeaderParser {

        protected RouteHeader() {
            super(null);
        }

    }
