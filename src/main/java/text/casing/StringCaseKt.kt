package text.casing

public fun String.capitalize(): String {
    if (isEmpty()) return this
    val c = this[0]
    return if (c in 'a'..'z') {
        val titleCaseChars = c.uppercaseChar()
        String(StringBuilder(length).append(titleCaseChars).append(this, 1, length))
    } else {
        this
    }
}

public fun String.decapitalize(): String {
    if (isEmpty()) return this
    val c = this[0]
    return if (c in 'A'..'Z') {
        c.lowercaseChar() + substring(1)
    } else {
        this
    }
}

/**
 * Lowercases the leading run of uppercase characters. When the run is followed by other
 * characters, its last uppercase character is kept as the start of the next word.
 */
internal fun String.toSnakeCase(asciiOnly: Boolean): String {
    if (isEmpty()) return this
    fun isUpperAt(index: Int) = if (asciiOnly) this[index] in 'A'..'Z' else this[index].isUpperCase()

    if (!isUpperAt(0)) return this
    if (length == 1 || !isUpperAt(1)) return if (asciiOnly) decapitalize() else replaceFirstChar(Char::lowercaseChar)
    val breakPoint = indices.firstOrNull { index -> !isUpperAt(index) } ?: return lowerCase(asciiOnly)

    return substring(0, breakPoint - 1).lowerCase(asciiOnly) + substring(breakPoint - 1)
}

private fun String.lowerCase(asciiOnly: Boolean) = if (asciiOnly) toAsciiLowerCase() else lowercase()

/**
 * Returns a new string with the ASCII uppercase letters converted to their lowercase form.
 * Characters in other ranges are not affected.
 */
public fun String.toAsciiLowerCase(): String {
    val result = StringBuilder(length)
    for (char in this) {
        val lowercaseChar = if (char in 'A'..'Z') char.lowercaseChar() else char
        result.append(lowercaseChar)
    }
    return result.toString()
}
