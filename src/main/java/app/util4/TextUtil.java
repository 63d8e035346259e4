/*
 * Lowercases text with the root locale so results do not vary with the default locale, mapping
 * null to an empty string; normalize also trims; escapeXml delegates to a_2.b with XML syntax.
 */
package app.util4;

import java.util.Locale;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.a_2;

public abstract class TextUtil {

    public static String toLowerRoot(String string) {
        return string != null ? string.toLowerCase(Locale.ROOT) : "";
    }

    public static String normalize(String string) {
        return toLowerRoot(string).trim();
    }

    public static String escapeXml(String string) {
        return a_2.b(string, Document.OutputSettings.Syntax.xml);
    }
}
