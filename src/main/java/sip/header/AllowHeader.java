/*
 * Abstract GenericHeaderParser subtype whose protected constructor always passes null upward.
 */
package sip.header;

    public abstract class AllowHeader extends GenericHeaderParser {

        protected AllowHeader() {
            super(null);
        }

    }
