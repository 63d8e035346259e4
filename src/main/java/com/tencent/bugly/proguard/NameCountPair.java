/*
 * An immutable, serializable pair of a name and an integer count, both fixed at construction and
 * exposed through getters.
 */
package com.tencent.bugly.proguard;

import java.io.Serializable;

public class NameCountPair implements Serializable {
    public final String name;
    public final int count;

    public NameCountPair(String str, int i) {
        this.name = str;
        this.count = i;
    }

    public int getCount() {
        return this.count;
    }

    public String getName() {
        return this.name;
    }
}
