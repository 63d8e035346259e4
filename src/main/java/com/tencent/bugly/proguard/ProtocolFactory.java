/*
 * Static factory for cipher strategies. Type 1 yields a SecondaryStrategy, type 3 an AesCipher,
 * and any other type null; the other two methods build one kind each directly.
 */
package com.tencent.bugly.proguard;

public class ProtocolFactory {
    public static AesCipher createPrimary() {
        return new AesCipher();
    }

    public static KeyedCipher createForType(int i) {
        if (i == 1) {
            return new SecondaryStrategy();
        }
        if (i != 3) {
            return null;
        }
        return new AesCipher();
    }

    public static SecondaryStrategy createSecondary() {
        return new SecondaryStrategy();
    }
}
