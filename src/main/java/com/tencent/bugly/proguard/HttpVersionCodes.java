/*
 * Supplies fixed codes to BaseConfig: 1 as the primary code and 2 as the secondary.
 */
package com.tencent.bugly.proguard;

public class HttpVersionCodes extends BaseConfig {
    @Override
    public int getPrimaryCode() {
        return 1;
    }

    @Override
    public int getSecondaryCode() {
        return 2;
    }
}
