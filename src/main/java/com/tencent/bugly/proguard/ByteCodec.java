/*
 * Declares a reversible byte transform whose two methods may throw on failure.
 */
package com.tencent.bugly.proguard;

// 编码.
// 解码.

public interface ByteCodec {

    byte[] encode(byte[] data) throws Exception;

    byte[] decode(byte[] data) throws Exception;
}
