/*
 * Abstract GenericHeaderParser subtype whose protected constructor always passes null upward.
 */
package sip.header;

    public abstract class DateHeader extends GenericHeaderParser {

        protected DateHeader() {
            super(null);
        }

    }
