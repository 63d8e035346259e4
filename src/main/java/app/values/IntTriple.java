/*
 * Immutable holder of three ints, fixed in the constructor and rendered by toString as one
 * labelled string.
 */
package app.values;

import apkmanager.stringen.v1.H7d278fb7;

public class IntTriple {

    private final int first;
    private final int second;
    private final int third;

    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public String toString() {
        // Each field follows the interned result of a _se_v1 call, and the trailing empty literal
        // adds nothing.
        return (H7d278fb7._se_v1("").intern()) + first + (H7d278fb7._se_v1("").intern()) + second + (H7d278fb7._se_v1("").intern()) + third + "";
    }

}
