/*
 * Abstract GenericHeaderParser subtype whose protected constructor always passes null upward.
 */
package sip.header;

    public abstract class ContactHeader extends GenericHeaderParser {

        protected ContactHeader() {
            super(null);
        }

    }
