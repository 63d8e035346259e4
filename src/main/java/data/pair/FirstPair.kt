/*
 * Holds two strings with value equality: two pairs are equal when both fields match, and the hash
 * is 31*hash(first)+hash(second), so "a","b" gives 31*97+98 = 3105.
 */
package data.pair

public class FirstPair(public val first: String, public val second: String) : PairBase() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FirstPair) return false
        if (first != other.first) return false
        if (second != other.second) return false
        return true
    }

    override fun hashCode(): Int {
        var result = first.hashCode()
        result = 31 * result + second.hashCode()
        return result
    }

    /**
     * Joins the two values with no separator.
     */
    override fun toString(): String = first + "" + second
}
