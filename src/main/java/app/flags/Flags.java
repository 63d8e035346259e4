/*
 * Holds four boolean values fixed at construction and returns each through its getter. Equality
 * compares all four fields, the hash folds them in order, and the text form places each value
 * after a label string.
 */
package app.flags;

import apkmanager.stringen.v1.H7d278fb7;

/**
 * Immutable group of four boolean flags.
 */
public final class Flags {

    private final boolean first;
    private final boolean second;
    private final boolean third;
    private final boolean fourth;

    public Flags(boolean first, boolean second, boolean third, boolean fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public final boolean getFirst() {
        return first;
    }

    public final boolean getThird() {
        return third;
    }

    public final boolean getFourth() {
        return fourth;
    }

    public final boolean getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The instanceof test is also false for null, so a null argument returns false here.
        if (!(other instanceof Flags)) {
            return false;
        }

        Flags that = (Flags) other;
        if (first != that.first) {
            return false;
        }
        if (second != that.second) {
            return false;
        }
        if (third != that.third) {
            return false;
        }
        return fourth == that.fourth;
    }

    @Override
    public int hashCode() {
        // This treats the flags as base-31 digits with first as the highest, so all sixteen
        // combinations hash differently: only first true gives 31*31*31 = 29791, and only fourth
        // true gives 1.
        return ((((first ? 1 : 0) * 31 + (second ? 1 : 0)) * 31 + (third ? 1 : 0)) * 31) + (fourth ? 1 : 0);
    }

    @Override
    public String toString() {
        // The labels come from _se_v1 and each field value is appended after its label.
        return H7d278fb7._se_v1("").intern() + first
                + H7d278fb7._se_v1("").intern() + second
                + H7d278fb7._se_v1("").intern() + third
                + H7d278fb7._se_v1("").intern() + fourth + "";
    }
}
