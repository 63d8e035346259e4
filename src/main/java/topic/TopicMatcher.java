package topic;

import apkmanager.stringen.v1.StringDecoder;
import app.text.TextUtils2;

import java.io.UnsupportedEncodingException;

/**
 * Utility class to test if a topic string matches a topic filter. The filter may contain
 * '+' and '#' wildcards.
 * 
 */
public abstract class TopicMatcher {
	
	/**
	 * Check if a topic filter matches a topic or not.
	 * 
	 * @param filter - filter to check against topic
	 * @param topic - topic to test against the filter
	 * @return - boolean indicating the match status of topic and filter
	 * @throws IllegalArgumentException
	 */
	public static boolean matches(String filter, String topic) {
		int topicLength = topic.length();
		int filterLength = filter.length();
		
		// validate filter and topic
		validateFilter(filter, true);
		validateFilter(topic, false);

        if (filter.equals(topic)) return true;

		int filterPos = 0;
		int topicPos = 0;
		while ( ( filterPos < filterLength ) && ( topicPos < topicLength )
				&& ( topic.charAt(topicPos) != '/' || filter.charAt(filterPos) == '/' )
				&& ( filter.charAt(filterPos) == '+' || filter.charAt(filterPos) == '#'
						|| filter.charAt(filterPos) == topic.charAt(topicPos) ) ) {
			if ( filter.charAt(filterPos) == '+' ) {
				// skip the rest of the topic level, stopping before the next separator
				while ( ( topicPos + 1 < topicLength ) && ( topic.charAt(topicPos + 1) != '/' ) ) {
                    ++topicPos;
                }
			} else if (filter.charAt(filterPos) == '#') {
				topicPos = topicLength - 1; // skip to the end of the topic
			}
			++filterPos;
			++topicPos;
		}
		return (topicPos == topicLength) && (filterPos == filterLength);
	}

	/**
	 * Validate a topic or filter.
	 * 
	 * @param topic - string representing the topic or filter
	 * @param isFilter - boolean to indicate if the string is a filter or a plain topic.
	 * @throws IllegalArgumentException
	 */
	public static void validateFilter(String topic, boolean isFilter)	{
		try	{
			int topicLen = topic.getBytes(StringDecoder._se_v1("").intern()).length;
			if (topicLen < 1 || topicLen > 65535) {
				throw new IllegalArgumentException (String.format(StringDecoder._se_v1("").intern(), new Object[] {new Integer(1), new Integer(65535)}));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException (e.getMessage());
		}

		if (isFilter){
			String[] standaloneTokens = new String[2];
			String otherToken = StringDecoder._se_v1("").intern();
			String trailingToken = StringDecoder._se_v1("").intern();
			standaloneTokens[0] = trailingToken;
			standaloneTokens[1] = otherToken;
			if (!TextUtils2.equalsAny(topic, standaloneTokens)) {
				if ( TextUtils2.countMatches(topic, trailingToken) > 1 ||
						topic.contains(trailingToken) && !topic.endsWith(StringDecoder._se_v1("").intern())) {
					throw new IllegalArgumentException (StringDecoder._se_v1("").intern() + topic);
				}
				checkCharPlacement(topic);
			}
		} else {
            if (TextUtils2.contains(topic, StringDecoder._se_v1("").intern())) {
                    throw new IllegalArgumentException (StringDecoder._se_v1("").intern());
            }
		}
	}
	
	// the checked character may only stand next to the allowed neighbour character or at either end
	private static void checkCharPlacement(String topic){
		char checkedChar = StringDecoder._se_v1("").intern().charAt(0);
		char allowedNeighbour = StringDecoder._se_v1("").intern().charAt(0);
		char[] chars = topic.toCharArray();
		int charsLen = chars.length;
		for(int x = 0; x < charsLen; x++) {
			char testChar = chars[x];
			char leftChar = (x - 1) >= 0 ? chars[x - 1] : 0;
			char rightChar = (x + 1) < charsLen ? chars[x + 1] : 0;
			if (testChar == checkedChar) {
				if ( (leftChar != 0 && leftChar != allowedNeighbour) || (rightChar != 0 && rightChar != allowedNeighbour)){
					throw new IllegalArgumentException(String.format(StringDecoder._se_v1("").intern(), topic));
				}
			}
		}
	}
}
