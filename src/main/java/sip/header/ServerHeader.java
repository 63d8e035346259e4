/*
 * Abstract GenericHeaderParser subtype whose protected constructor always passes null upward.
 */
package sip.header;

    public abstract class ServerHeader extends GenericHeaderParser {

        protected ServerHeader() {
            super(null);
        }

    }
