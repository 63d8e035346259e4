package codec.decode;

import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reads the codewords of a symbol from its bit matrix. The served zxing library holds this reader
 * as a class of its own package (the same class under its real name), so it is reached from here
 * by reflection.
 */
final class a_2 {

    private final BitMatrix bitMatrix;

    a_2(BitMatrix bitMatrix) {
        this.bitMatrix = bitMatrix;
    }

    byte[] a() {
        try {
            Class<?> parserClass = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser");
            Constructor<?> constructor = parserClass.getDeclaredConstructor(BitMatrix.class);
            constructor.setAccessible(true);
            Method readCodewords = parserClass.getDeclaredMethod("readCodewords");
            readCodewords.setAccessible(true);
            return (byte[]) readCodewords.invoke(constructor.newInstance(bitMatrix));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
