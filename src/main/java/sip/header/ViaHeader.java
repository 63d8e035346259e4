/*
 * Abstract GenericHeaderParser subtype whose protected constructor always passes null upward.
 */
package sip.header;

    public abstract class ViaHeader extends GenericHeaderParser {

        protected ViaHeader() {
            super(null);
        }

    }
