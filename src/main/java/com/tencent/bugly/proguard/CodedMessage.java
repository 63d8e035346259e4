/*
 * Pairs a mutable message string with the integer that the constructor passes on to TypedValue2.
 */
package com.tencent.bugly.proguard;

public class CodedMessage extends TypedValue2 {
    public String message;

    public CodedMessage(String message, int i) {
        super(i);
        this.message = message;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public String getMessage() {
        return this.message;
    }
}
