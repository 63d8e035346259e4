/*
 * Publishes five interned strings, each produced once during class initialization, at the indexes
 * marked beside them.
 */
package app.util4;

import apkmanager.stringen.v1.H7d278fb7;

public abstract class DecodedStrings {
    public static final String[] values = {
            H7d278fb7._se_v1("").intern(), /* 0 */
            H7d278fb7._se_v1("").intern(), /* 1 */
            H7d278fb7._se_v1("").intern(), /* 2 */
            H7d278fb7._se_v1("").intern(), /* 3 */
            H7d278fb7._se_v1("").intern() /* 4 */
    };
}
