/*
 * Deprecated numeric codes; codeSecond aliases codeFirst, so both equal 101.
 */
package com.tencent.bugly.proguard;

@Deprecated
public interface ErrorCodes {

  int codeFirst = 101;
  int codeThird = 102;
  int codeFourth = 158;
  int codeSecond = codeFirst;
}
