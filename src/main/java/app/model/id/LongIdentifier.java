/*
 * Identifier backed by one immutable long.
 */
package app.model.id;

import apkmanager.stringen.v1.StringDecoder;

final class LongIdentifier extends Identifier {
    private final long value;

    LongIdentifier(long value) {this.value = value;}

    @Override
    public long getId() { return value; }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        // Compares with any Identifier by getId, not only another LongIdentifier.
        if (obj instanceof Identifier) {
            Identifier other = (Identifier) obj;
            return value == other.getId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        long v = value;
        // The high 32 bits are XORed into the low 32 bits before the constant is applied. For
        // example, 1 and 1L<<32 both fold to 1, so they collide without being equal.
        return (int) (v ^ (v >>> 32)) ^ 0xF4243;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + value + StringDecoder._se_v1("").intern();
    }
}
