/*
 * Carries a checked Exception as the cause of an unchecked one.
 */
package com.tencent.bugly.proguard;

public class WrappedRuntimeException extends RuntimeException {
   public WrappedRuntimeException(Exception cause) {
      super(cause);
   }
}
