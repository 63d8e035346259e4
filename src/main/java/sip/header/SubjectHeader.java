/*
 * Abstract GenericHeaderParser subtype whose protected constructor always passes null upward.
 */
package sip.header;

    public abstract class SubjectHeader extends GenericHeaderParser {

        protected SubjectHeader() {
            super(null);
        }

    }
