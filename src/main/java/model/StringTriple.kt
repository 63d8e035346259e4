/*
 * Holds three strings, of which only the second can be read back.
 */
package model

class StringTriple(private val first: String, private val second: String, private val third: String) {

    fun getSecond(): String {
        return second
    }
}
