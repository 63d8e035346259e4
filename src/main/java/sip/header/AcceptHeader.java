/*
 * Abstract GenericHeaderParser subtype whose protected constructor always passes null upward.
 */
package sip.header;

    public abstract class AcceptHeader extends GenericHeaderParser {

        protected AcceptHeader() {
            super(null);
        }

    }
