package app.text;

import apkmanager.stringen.v1.StringDecoder;

import app.logging.Logger2;

import java.util.Enumeration;
import java.util.Properties;

public abstract class PropertiesFormatter {

	private static final Logger2 sink = Logger2.INSTANCE;

	private static final String newline = System.getProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());

	/**
	 * Formats the given properties as a titled block with one padded line per property.
	 * 
	 * @param props the properties to format
	 * @param traits the title of the block
	 * @return the formatted text
	 */
	public static String format(Properties props, String traits) {

		StringBuffer sb = new StringBuffer();
		Enumeration<?> names = props.propertyNames();

		final String outerPart = StringDecoder.decode("").intern();
		final String innerPart = StringDecoder.decode("").intern();

		sb.append(newline + outerPart + innerPart + traits + innerPart + outerPart + newline);
		while (names.hasMoreElements()) {
			String akey = (String) names.nextElement();
			sb.append(PropertiesFormatter.padRight(akey, 28, ' ') + StringDecoder.decode("").intern() + props.get(akey) + newline);
		}
		return sb.append(StringDecoder.decode("").intern() + newline).toString();
	}

	/**
	 * Pads the text on the right up to the given width.
	 * 
	 * @param text the text to pad
	 * @param totalWidth the minimum length of the result
	 * @param paddingChar the character to pad with
	 * @return the padded text, or the text itself if it is already long enough
	 */
	public static String padRight(String text, int totalWidth, char paddingChar) {

		if (text.length() >= totalWidth) {
			return text;
		}
		StringBuffer sb = new StringBuffer(totalWidth);
		sb.append(text);
		int i = totalWidth - text.length();
		while (--i >= 0) {
			sb.append(paddingChar);
		}
		return sb.toString();
	}
}
