/*
 * Lazily created singleton, built on the first getInstance call through the holder class, that
 * Base64-encodes and decodes with Android's NO_WRAP flag, so encoded text has no line breaks.
 */
package app.util3;

import android.util.Base64;

/**
 * Base64 编解码工具类
 */
public class Base64Util {

    // Base64 标志：NO_WRAP 不添加换行符
    private static final int FLAG = Base64.NO_WRAP;

    private Base64Util() {}

    public static Base64Util getInstance() {return Holder.INSTANCE;}

    public byte[] decodeBase64(final String value) {return Base64.decode(value, FLAG);}

    public String encodeBase64(final byte[] content) {return Base64.encodeToString(content, FLAG);}

    private static abstract class Holder {
        static final Base64Util INSTANCE = new Base64Util();
    }
}
