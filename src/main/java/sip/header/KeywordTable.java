/*
 * Builds and caches keyword-to-token-code tables for a LexerCore-based lexer, one table per lexer
 * name. It also offers two static helpers that split a token around a separator string. The
 * constructor hands the name to LexerCore and then calls selectLexer. selectLexer looks the name
 * up in the inherited lexerTables map and reuses a stored table if there is one. Otherwise it
 * fills a new ConcurrentHashMap with the keywords for that name and publishes it with putIfAbsent.
 * After selectLexer returns, currentLexer holds the table for the requested name and
 * currentLexerName holds that name.
 */
package sip.header;

import android.gov.nist.core.LexerCore;
import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Lexer whose keyword set is chosen by name; a name seen before reuses the table already stored in
 * lexerTables instead of rebuilding it.
 */
public class KeywordTable extends LexerCore {

        /**
         * pd goes both to LexerCore and to selectLexer, while ssid only goes to LexerCore;
         * selectLexer runs after super, so the inherited state it reads is already set up.
         */
        public KeywordTable(String pd, String ssid) {
            super(pd, ssid);
            selectLexer(pd);
        }

        /**
         * Returns the trimmed text before the first occurrence of the separator, or null for a
         * null token. Example: with the separator at index 4, characters 0 to 3 are returned
         * without surrounding whitespace.
         */
        public static String beforeSeparator(String token) {
            if (token == null)
                return null;

            int i;
            try {
                i = token.indexOf(StringDecoder.xorDecode("").intern());
                // i < 1 covers both a missing separator (indexOf gives -1) and a separator at
                // index 0, which would leave nothing before it.
                if (i < 1)
                    return null;
                else
                    return token.substring(0, i).trim();
            } catch (IndexOutOfBoundsException ioobe) {
                // An index error is reported as null, the same result as a missing separator.
                return null;
            }
        }

        /**
         * Returns everything from one position past the first separator match, untrimmed, unlike
         * beforeSeparator. With no separator, indexOf gives -1, so substring(0) returns the whole
         * token, and a separator in the last position yields an empty string. Example: separator
         * at index 3 of an 8-character token returns characters 4 to 7.
         */
        public static String afterSeparator(String token) {
            if (token == null)
                return null;

            int i;
            try {
                i = token.indexOf(StringDecoder.xorDecode("").intern());
                return token.substring(i + 1);
            } catch (IndexOutOfBoundsException ioobe) {
                // Index errors map to null, matching beforeSeparator.
                return null;
            }
        }

        /**
         * Makes pd the active lexer and builds its keyword table on first use. pd must be non-null
         * whenever no table is stored yet, because pd.equals is called on it.
         */
        @Override
        public void selectLexer(String pd) {
            // A non-null result means a table for pd was built earlier, and that table is reused
            // unchanged in the final else.
            ConcurrentHashMap parameters = (ConcurrentHashMap) lexerTables
                    .get(pd);
            // The name is recorded before the table is resolved, so it is set on both the cached
            // path and the new-table path.
            this.currentLexerName = pd;
            if (parameters == null) {

                // currentLexer points at the new, not yet published table while the calls below
                // run, because the inherited addKeyword writes into the current table.
                ConcurrentHashMap table = new ConcurrentHashMap();
                currentLexer = table;
                // uri and refresher are decoded once because several branches register them.
                // refresher always gets code 2051 and uri always gets 2136.
                String uri = StringDecoder.xorDecode("").intern();
                String refresher = StringDecoder.xorDecode("").intern();

                // Each branch compares pd with one lexer name and adds that lexer's keyword set. A
                // name matching no branch still gets an empty table, which is published and cached
                // like any other.
                if (pd.equals(StringDecoder.xorDecode("").intern())) {
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2052);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2054);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2056);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2055);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2053);

                    // The shared refresher and uri entries are added here with the same codes the
                    // last branch uses.
                    addKeyword(refresher, 2051);
                    addKeyword(uri, 2136);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2101);

                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2102);

                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2118);

                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2115);

                } else if (pd.equals(StringDecoder.xorDecode("").intern())) {
                    // Largest set. Several token codes are registered under more than one entry:
                    // 2068 three times, and 2062, 2063, 2064, 2083 to 2088, 2111, 2113, 2114 and
                    // 2133 twice each. As a result, different entries here can yield the same
                    // code.
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2058);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2113);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2112);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2111);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2110);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2108);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2109);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2107);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2106);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2104);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2103);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2059);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2060);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2061);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2062);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2063);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2114);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2064);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2065);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2066);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2067);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2068);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2069);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2070);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2071);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2072);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2073);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2074);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2075);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2076);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2068);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2078);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2079);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2080);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2081);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2082);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2083);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2084);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2085);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2086);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2087);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2088);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2089);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2090);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2092);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2093);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2094);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2095);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2096);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2099);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2100);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2068);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2086);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2083);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2062);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2088);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2087);

                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2084);

                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2085);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2063);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2113);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2064);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2114);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2111);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2133);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2116);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2117);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2133);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2134);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2132);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2135);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2140);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2119);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2120);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2121);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2122);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2126);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2128);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2129);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2123);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2124);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2125);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2127);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2130);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2137);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2139);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2138);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2141);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2142);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2143);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2144);
                    addKeyword(StringDecoder.xorDecode("")
                            .intern(),
                            2145);
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2146);

                } else if (pd
                        .equals(StringDecoder.xorDecode("")
                                .intern())) {
                    // This branch and the next one register only the shared refresher keyword.
                    addKeyword(refresher, 2051);
                } else if (pd.equals(StringDecoder.xorDecode("")
                        .intern())) {
                    addKeyword(refresher, 2051);
                } else if (pd.equals(StringDecoder.xorDecode("")
                        .intern())) {
                    // The last named set adds one keyword of its own (code 2105) plus the shared
                    // refresher and uri entries.
                    addKeyword(StringDecoder.xorDecode("").intern(),
                            2105);
                    addKeyword(refresher, 2051);
                    addKeyword(uri, 2136);

                }
                // another thread may have registered a table for this name first
                ConcurrentHashMap y1 = (ConcurrentHashMap) lexerTables
                        .putIfAbsent(pd, table);
                // Only one table per name stays in lexerTables. If another thread stored one
                // first, the locally built table is dropped and the stored one becomes current, so
                // currentLexer matches the table held for pd at that moment.
                if (y1 == null) {
                    currentLexer = table;
                } else {
                    currentLexer = y1;
                }
            } else {
                // Cached path: no keywords are added, and the earlier table is used as it stands.
                currentLexer = parameters;
            }
        }

    }
