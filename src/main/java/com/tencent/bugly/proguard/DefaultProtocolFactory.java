/*
 * Maps a policy name to a new packet object by comparing it with two strings from StringDecoder,
 * while getConfig always yields null.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class DefaultProtocolFactory implements ConfigFactory {
   @Override
   public SamplingConfig getPolicy(String name) {
      // A name matching neither string, including null, yields null.
      return StringDecoder._se_v1("").intern().equals(name) ? new RequestPacket() : (StringDecoder._se_v1("").intern().equals(name) ? new ResponsePacket() : null);
   }

   @Override
   public ReportKeys getConfig(String name) {
      return null;
   }
}
