package sip.header;

import android.gov.nist.core.f_2;
import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.ConcurrentHashMap;

public class KeywordTable extends f_2 {

        public KeywordTable(String pd, String ssid) {
            super(pd, ssid);
            H(pd);
        }

        public static String beforeSeparator(String token) {
            if (token == null)
                return null;

            int i;
            try {
                i = token.indexOf(StringDecoder.xorDecode("").intern());
                if (i < 1)
                    return null;
                else
                    return token.substring(0, i).trim();
            } catch (IndexOutOfBoundsException ioobe) {
                return null;
            }
        }

        public static String afterSeparator(String token) {
            if (token == null)
                return null;

            int i;
            try {
                i = token.indexOf(StringDecoder.xorDecode("").intern());
                return token.substring(i + 1);
            } catch (IndexOutOfBoundsException ioobe) {
                return null;
            }
        }

        @Override
        public void H(String pd) {
            ConcurrentHashMap parameters = (ConcurrentHashMap) i
                    .get(pd);
            this.f = pd;
            if (parameters == null) {

                ConcurrentHashMap table = new ConcurrentHashMap();
                e = table;
                String uri = StringDecoder.xorDecode("").intern();
                String refresher = StringDecoder.xorDecode("").intern();

                if (pd.equals(StringDecoder.xorDecode("").intern())) {
                    n(StringDecoder.xorDecode("").intern(),
                            2052);
                    n(StringDecoder.xorDecode("").intern(),
                            2054);
                    n(StringDecoder.xorDecode("").intern(),
                            2056);
                    n(StringDecoder.xorDecode("").intern(),
                            2055);
                    n(StringDecoder.xorDecode("").intern(),
                            2053);

                    n(refresher, 2051);
                    n(uri, 2136);
                    n(StringDecoder.xorDecode("").intern(),
                            2101);

                    n(StringDecoder.xorDecode("").intern(),
                            2102);

                    n(StringDecoder.xorDecode("").intern(),
                            2118);

                    n(StringDecoder.xorDecode("").intern(),
                            2115);

                } else if (pd.equals(StringDecoder.xorDecode("").intern())) {
                    n(StringDecoder.xorDecode("").intern(),
                            2058);
                    n(StringDecoder.xorDecode("").intern(),
                            2113);
                    n(StringDecoder.xorDecode("").intern(),
                            2112);
                    n(StringDecoder.xorDecode("").intern(),
                            2111);
                    n(StringDecoder.xorDecode("").intern(),
                            2110);
                    n(StringDecoder.xorDecode("").intern(),
                            2108);
                    n(StringDecoder.xorDecode("").intern(),
                            2109);
                    n(StringDecoder.xorDecode("").intern(),
                            2107);
                    n(StringDecoder.xorDecode("").intern(),
                            2106);
                    n(StringDecoder.xorDecode("").intern(),
                            2104);
                    n(StringDecoder.xorDecode("").intern(),
                            2103);
                    n(StringDecoder.xorDecode("").intern(),
                            2059);
                    n(StringDecoder.xorDecode("").intern(),
                            2060);
                    n(StringDecoder.xorDecode("").intern(),
                            2061);
                    n(StringDecoder.xorDecode("").intern(),
                            2062);
                    n(StringDecoder.xorDecode("").intern(),
                            2063);
                    n(StringDecoder.xorDecode("").intern(),
                            2114);
                    n(StringDecoder.xorDecode("").intern(),
                            2064);
                    n(StringDecoder.xorDecode("").intern(),
                            2065);
                    n(StringDecoder.xorDecode("").intern(),
                            2066);
                    n(StringDecoder.xorDecode("").intern(),
                            2067);
                    n(StringDecoder.xorDecode("").intern(),
                            2068);
                    n(StringDecoder.xorDecode("").intern(),
                            2069);
                    n(StringDecoder.xorDecode("").intern(),
                            2070);
                    n(StringDecoder.xorDecode("").intern(),
                            2071);
                    n(StringDecoder.xorDecode("").intern(),
                            2072);
                    n(StringDecoder.xorDecode("").intern(),
                            2073);
                    n(StringDecoder.xorDecode("").intern(),
                            2074);
                    n(StringDecoder.xorDecode("").intern(),
                            2075);
                    n(StringDecoder.xorDecode("").intern(),
                            2076);
                    n(StringDecoder.xorDecode("").intern(),
                            2068);
                    n(StringDecoder.xorDecode("").intern(),
                            2078);
                    n(StringDecoder.xorDecode("").intern(),
                            2079);
                    n(StringDecoder.xorDecode("").intern(),
                            2080);
                    n(StringDecoder.xorDecode("").intern(),
                            2081);
                    n(StringDecoder.xorDecode("").intern(),
                            2082);
                    n(StringDecoder.xorDecode("").intern(),
                            2083);
                    n(StringDecoder.xorDecode("").intern(),
                            2084);
                    n(StringDecoder.xorDecode("").intern(),
                            2085);
                    n(StringDecoder.xorDecode("").intern(),
                            2086);
                    n(StringDecoder.xorDecode("").intern(),
                            2087);
                    n(StringDecoder.xorDecode("").intern(),
                            2088);
                    n(StringDecoder.xorDecode("").intern(),
                            2089);
                    n(StringDecoder.xorDecode("").intern(),
                            2090);
                    n(StringDecoder.xorDecode("").intern(),
                            2092);
                    n(StringDecoder.xorDecode("").intern(),
                            2093);
                    n(StringDecoder.xorDecode("").intern(),
                            2094);
                    n(StringDecoder.xorDecode("").intern(),
                            2095);
                    n(StringDecoder.xorDecode("").intern(),
                            2096);
                    n(StringDecoder.xorDecode("").intern(),
                            2099);
                    n(StringDecoder.xorDecode("").intern(),
                            2100);
                    n(StringDecoder.xorDecode("").intern(),
                            2068);
                    n(StringDecoder.xorDecode("").intern(),
                            2086);
                    n(StringDecoder.xorDecode("").intern(),
                            2083);
                    n(StringDecoder.xorDecode("").intern(),
                            2062);
                    n(StringDecoder.xorDecode("").intern(),
                            2088);
                    n(StringDecoder.xorDecode("").intern(),
                            2087);

                    n(StringDecoder.xorDecode("").intern(),
                            2084);

                    n(StringDecoder.xorDecode("").intern(),
                            2085);
                    n(StringDecoder.xorDecode("").intern(),
                            2063);
                    n(StringDecoder.xorDecode("").intern(),
                            2113);
                    n(StringDecoder.xorDecode("").intern(),
                            2064);
                    n(StringDecoder.xorDecode("").intern(),
                            2114);
                    n(StringDecoder.xorDecode("").intern(),
                            2111);
                    n(StringDecoder.xorDecode("").intern(),
                            2133);
                    n(StringDecoder.xorDecode("").intern(),
                            2116);
                    n(StringDecoder.xorDecode("").intern(),
                            2117);
                    n(StringDecoder.xorDecode("").intern(),
                            2133);
                    n(StringDecoder.xorDecode("").intern(),
                            2134);
                    n(StringDecoder.xorDecode("").intern(),
                            2132);
                    n(StringDecoder.xorDecode("").intern(),
                            2135);
                    n(StringDecoder.xorDecode("").intern(),
                            2140);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2119);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2120);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2121);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2122);
                    n(StringDecoder.xorDecode("").intern(),
                            2126);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2128);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2129);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2123);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2124);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2125);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2127);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2130);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2137);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2139);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2138);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2141);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2142);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2143);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2144);
                    n(StringDecoder.xorDecode("")
                            .intern(),
                            2145);
                    n(StringDecoder.xorDecode("").intern(),
                            2146);

                } else if (pd
                        .equals(StringDecoder.xorDecode("")
                                .intern())) {
                    n(refresher, 2051);
                } else if (pd.equals(StringDecoder.xorDecode("")
                        .intern())) {
                    n(refresher, 2051);
                } else if (pd.equals(StringDecoder.xorDecode("")
                        .intern())) {
                    n(StringDecoder.xorDecode("").intern(),
                            2105);
                    n(refresher, 2051);
                    n(uri, 2136);

                }
                // another thread may have registered a table for this name first
                ConcurrentHashMap y1 = (ConcurrentHashMap) i
                        .putIfAbsent(pd, table);
                if (y1 == null) {
                    e = table;
                } else {
                    e = y1;
                }
            } else {
                e = parameters;
            }
        }

    }
