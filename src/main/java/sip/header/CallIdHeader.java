/*
 * Abstract BaseToken subtype whose protected constructor always passes null upward.
 */
package sip.header;

    public abstract class CallIdHeader extends BaseToken {

        protected CallIdHeader() {
            super(null);
        }

    }
