/*
 * Holds a map from integer keys to byte arrays and reads and writes it as the required Jce field
 * at tag 0.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

public final class ByteMapStruct extends JceStruct implements Cloneable {
   public static Map<Integer, byte[]> DEFAULT_DATA;
   public Map<Integer, byte[]> data;

   public ByteMapStruct() {
      this.data = null;
   }

   public ByteMapStruct(Map<Integer, byte[]> data) {
      this.data = data;
   }

   @Override
   public void readFrom(JceDecoder decoder) {
      // DEFAULT_DATA is built once and shared by every instance; its single entry, 0 mapped to
      // {0}, gives the decoder the key and value types to read.
      if (DEFAULT_DATA == null) {
         DEFAULT_DATA = new HashMap<>();
         Integer defaultKey = 0;
         byte[] defaultValue = new byte[]{0};
         DEFAULT_DATA.put(defaultKey, defaultValue);
      }

      this.data = (Map)decoder.read((Object)DEFAULT_DATA, 0, true);
   }

   @Override
   public void writeTo(JceEncoder encoder) {
      encoder.writeMap(this.data, 0);
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }
}
