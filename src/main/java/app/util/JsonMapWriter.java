package app.util;

import apkmanager.stringen.v1.H7d278fb7;

import java.util.HashMap;

public abstract class JsonMapWriter {

    public static void appendMap(StringBuilder sb, HashMap hmStrings) {
        sb.append(H7d278fb7._se_v1("").intern());
        boolean hasKV = true;
        for (Object key : hmStrings.keySet()) {
            if (!hasKV) sb.append(H7d278fb7._se_v1("").intern());
            String value = (String) hmStrings.get(key);
            hasKV = false;
            String num = H7d278fb7._se_v1("").intern();
            sb.append(num);
            sb.append((String) key);
            sb.append(H7d278fb7._se_v1("").intern());
            if (value == null) {
                sb.append(H7d278fb7._se_v1("").intern());
            } else {
                sb.append(num);
                sb.append(value);
                sb.append(num);
            }
        }
        sb.append(H7d278fb7._se_v1("").intern());
    }
}
