/*
 * Abstract GenericHeaderParser subtype whose protected constructor always passes null upward.
 */
package sip.header;

    public abstract class ReasonHeader extends GenericHeaderParser {

        protected ReasonHeader() {
            super(null);
        }

    }
