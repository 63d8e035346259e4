package com.tencent.tpns.reflecttools;

/** A reflective lookup or call that failed. */
public class ReflectException extends Exception {
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
