/*
 * Maps small integer type codes to fixed strings. getTypeName tells apart 1, 2 and every other
 * value, and getTypeLabel tells apart 1, 2, 3 and every other value.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class TypeNames {

    public static String getTypeName(int type) {
        if (type == 1) {
            return StringDecoder._se_v1("").intern();
        } else if (type == 2) {
            return StringDecoder._se_v1("").intern();
        }

        // Every code other than 1 or 2, including 3, ends up here.
        return StringDecoder._se_v1("").intern();
    }

    public static String getTypeLabel(int type) {
        switch (type) {
            case 1: {
                return StringDecoder._se_v1("").intern();
            }
            case 2: {
                return StringDecoder._se_v1("").intern();
            }

            case 3: {
                return StringDecoder._se_v1("").intern();
            }
            default: {
                // Covers 0, negative codes and every code above 3.
                return StringDecoder._se_v1("").intern();
            }
        }
    }
}
