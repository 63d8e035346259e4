/*
 * Mutable double paired with the type id passed to DecodedInt; numberValue exposes it boxed as a
 * Double.
 */
package com.tencent.bugly.proguard;

public class DoubleValue extends DecodedInt {
  public double value;

  public DoubleValue(double orig, int typeId) {
    super(typeId);
    value = orig;
  }

  public void setValue(double orig) {
    value = orig;
  }

  @Override
  public Number numberValue() {
    return this.value;
  }

  public double doubleValue() {
    return value;
  }
}
