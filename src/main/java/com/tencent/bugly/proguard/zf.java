/*
 * Maps a type string to a new mf_2 implementation by comparing it against four decoded keys in
 * turn; unknown types give null, and b always returns null.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class zf implements p8_2 {
	@Override
	public mf_2 a(final String type) {
		if (StringDecoder.xorDecode("").intern().equals(type)) {
			return new nh();
		}
		if (StringDecoder.xorDecode("").intern().equals(type)) {
			return new od_2();
		}
		if (StringDecoder.xorDecode("").intern().equals(type)) {
			return new j1_2();
		}
		if (StringDecoder.xorDecode("").intern().equals(type)) {
			return new rg();
		}
		return null;
	}
	
	@Override
	public ConfigEntry b(final String type) { return null; }
}
