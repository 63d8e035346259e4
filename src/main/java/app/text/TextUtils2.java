package app.text;

public abstract class TextUtils2 {

	/**
	 * Converts a {@code CharSequence} into an array of primitive {@code char}s.
	 * 
	 * @param sequence the character sequence to convert
	 * @return an array of characters equivalent to the sequence
	 */
	private static char[] toCharArray2(CharSequence sequence) {

		if (sequence instanceof String) {
			return ((String) sequence).toCharArray();
		} else {
			int count = sequence.length();
			char[] result = new char[sequence.length()];
			for (int i = 0; i < count; i++) {
				result[i] = sequence.charAt(i);
			}
			return result;
		}
	}

	/**
	 * Check whether given char array is empty.
	 * 
	 * This method uses {@code char[].length} method to determine the contents of the array.
	 * 
	 * @param chars The array to check
	 * @return whether the array is empty or not
	 */
	private static boolean isEmptyArray(char[] chars) {

		return chars == null || chars.length == 0;
	}

	/**
	 * Returns the index within this string of the first occurrence of the specified substring,
	 * starting at the specified index.
	 * 
	 * @param str the CharSequence to check
	 * @param search the CharSequence to find
	 * @param start the start position
	 * @return the first index of the search String, -1 if no match
	 */
	private static int indexOf2(CharSequence str, CharSequence search, int start) {

		return str.toString().indexOf(search.toString(), start);
	}

	/**
	 * Check if a CharSquence is empty ("") or null.
	 * 
	 * @param cs the CharSequence to check, may be null
	 * @return whether the sequence is null or empty
	 */
	public static boolean isEmpty(CharSequence cs) {

		return cs == null || cs.length() == 0;
	}

	/**
	 * <p>
	 * Checks if the {@code CharSequence} contains any of the characters of the given search
	 * sequence.
	 * </p>
	 * 
	 * <p>
	 * A {@code null} CharSequence will return {@code false}. A {@code null} search sequence will
	 * return {@code false}. An empty CharSequence ("") always returns false.
	 * </p>
	 * 
	 * <pre>
	 * TextUtils2.contains(null, *) = false
	 * TextUtils2.contains(&quot;&quot;, *) = false
	 * TextUtils2.contains(&quot;ab&quot;, null) = false
	 * TextUtils2.contains(&quot;ab&quot;, &quot;xyz&quot;) = false
	 * TextUtils2.contains(&quot;ab&quot;, &quot;b&quot;) = true
	 * TextUtils2.contains(&quot;efghijk&quot;, &quot;def&quot;) = true
	 * </pre>
	 * 
	 * @param cs the CharSequence to check, may be null
	 * @param searchChars the chars to search for, may be null
	 * @return the {@code true} if any of the chars are found, {@code false} if no match or null
	 *         input
	 */
	public static boolean contains(final CharSequence cs, final CharSequence searchChars) {

		if (searchChars == null) {
			return false;
		}

		return containsAny(cs, TextUtils2.toCharArray2(searchChars));
	}

	/**
	 * Counts how many times the substring appears in the larger string, without overlapping
	 * matches.
	 * 
	 * @param cs the CharSequence to check, may be null
	 * @param searchChars the search CharSequence to search for, may be null
	 * @return the number of occurrences, 0 if either CharSequence is {@code null} or empty
	 */
	public static int countMatches(final CharSequence cs, final CharSequence searchChars) {

		if (TextUtils2.isEmpty(cs) || TextUtils2.isEmpty(searchChars)) {
			return 0;
		}
		int count = 0;
		int idx = 0;
		while ((idx = TextUtils2.indexOf2(cs, searchChars, idx)) != -1) {
			count++;
			idx += searchChars.length();
		}
		return count;
	}

	/**
	 * <p>
	 * Checks if the CharSecuence contains any character in the given set of characters.
	 * </p>
	 * 
	 * <p>
	 * A {@code null} CharSequence will return {@code false}. A {@code null} or zero length search
	 * array will return {@code false}.
	 * </p>
	 * 
	 * <pre>
	 * TextUtils2.containsAny(null, *)                = false
	 * TextUtils2.containsAny(&quot;&quot;, *)                  = false
	 * TextUtils2.containsAny(*, null)                = false
	 * TextUtils2.containsAny(*, [])                  = false
	 * TextUtils2.containsAny(&quot;zzabyycdxx&quot;,['z','a'] = true
	 * TextUtils2.containsAny(&quot;zzabyycdxx&quot;,['b','y'] = true
	 * TextUtils2.containsAny(&quot;zzabyycdxx&quot;,['z','y'] = true
	 * TextUtils2.containsAny(&quot;aba&quot;,['z']) = false
	 * </pre>
	 * 
	 * @param cs the CharSequence to check, may be null
	 * @param searchChars the chars to search for, may be null
	 * @return the {@code true} if any of the chars are found, {@code false} if no match or null
	 *         input
	 */
	public static boolean containsAny(final CharSequence cs, final char[] searchChars) {

		if (TextUtils2.isEmpty(cs) || TextUtils2.isEmptyArray(searchChars)) {
			return false;
		}
		int csLength = cs.length();
		int searchLength = searchChars.length;
		int csLast = csLength - 1;
		int searchLast = searchLength - 1;
		for (int i = 0; i < csLength; i++) {
			char ch = cs.charAt(i);
			for (int j = 0; j < searchLength; j++) {
				if (searchChars[j] == ch) {
					if (Character.isHighSurrogate(ch)) {
						if (j == searchLast) {
							// missing low surrogate, fine, like String.indexOf(String)
							return true;
						}
						if (i < csLast && searchChars[j + 1] == cs.charAt(i + 1)) {
							return true;
						}
					} else {
						// ch is in the Basic Multilingual Plane
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Check if one of given sequences equals the given sequence, using {@link String#equals}.
	 * This method also returns true if both the array and the sequence are null.
	 * 
	 * @param sequence the sequence to compare.
	 * @param searchSequences the sequences to match.
	 * @return true if one of given sequences equals the given sequence; false otherwise.
	 */
	public static boolean equalsAny(final CharSequence sequence, final CharSequence[] searchSequences) {

		boolean equals = sequence == null && searchSequences == null;

		if (searchSequences != null) {
			for (int i = 0; i < searchSequences.length; i++) {
				equals = equals || searchSequences[i].equals(sequence);
			}
		}
		return equals;
	}
}
