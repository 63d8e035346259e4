package com.tencent.bugly.proguard;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ze_2 {
	
	public static ag a(final byte[] data, final StrategyBean strategy, final boolean flag) {
		if (data != null) {
			try {
				final vh packet = new vh();
				packet.g();
				packet.d = StringDecoder.xorDecode("").intern();
				packet.a(data);
				final Object decoded = packet.d(StringDecoder.xorDecode("").intern(), new ag());
				if (ag.class.isInstance(decoded)) {
					return (ag) ag.class.cast(decoded);
				}
			} catch (final Throwable e) {
				if (!a5_2.a(e))
					e.printStackTrace();
			}
		}
		return null;
	}
	
	public static <T extends JceStruct> T a(final byte[] data, final Class<T> structClass) {
		if (data != null && data.length > 0) {
			try {
				final T struct = structClass.newInstance();
				final oa_2 input = new oa_2(data);
				input.b = StringDecoder.xorDecode("").intern();
				struct.a(input);
				return struct;
			} catch (final Throwable e) {
				if (!a5_2.a(e))
					e.printStackTrace();
			}
		}
		return null;
	}
	
	public static byte[] a(final JceStruct struct) {
		try {
			final pa_2 output = new pa_2(128);
			output.b = StringDecoder.xorDecode("").intern();
			struct.a(output);
			return output.b();
		} catch (final Throwable e) {
			if (!a5_2.a(e))
				e.printStackTrace();
		}
		return null;
	}
	
	public static byte[] a(final Object o) {
		try {
			final vh packet = new vh();
			packet.g();
			packet.d = StringDecoder.xorDecode("").intern();
			final xf_2 header = packet.i;
			header.t = 1;
			header.u = StringDecoder.xorDecode("").intern();
			header.v = StringDecoder.xorDecode("").intern();
			packet.b(StringDecoder.xorDecode("").intern(), o);
			return packet.b();
		} catch (final Throwable e) {
			if (!a5_2.a(e))
				e.printStackTrace();
		}
		return null;
	}
	
	public static yf a(final Context context, final int type, final boolean flag, final byte[] payload) {
		final n2_2 appInfo = n2_2.s();
		final StrategyBean strategy = wg.b().c();
		if (appInfo == null || strategy == null) {
			a5_2.b(StringDecoder.xorDecode("").intern(), new Object[0]);
			return null;
		}
		try {
			final yf request = new yf();
			synchronized (appInfo) {
				request.q = appInfo.d;
				request.r = appInfo.e();
				request.s = appInfo.e;
				request.t = appInfo.F;
				request.u = appInfo.d();
				request.v = appInfo.k;
				request.w = type;
				request.x = (payload == null) ? new byte[0] : payload;
				request.y = appInfo.o();
				request.z = appInfo.o;
				request.A = new HashMap<>();
				request.B = appInfo.B();
				request.C = strategy.m;
				request.E = appInfo.n();
				request.F = r4_2.a(context);
				request.G = System.currentTimeMillis();
				request.I = appInfo.w();
				request.M = request.F;
				request.D = StringDecoder.xorDecode("").intern();
				request.A.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.x()).toString());
				request.A.put(StringDecoder.xorDecode("").intern(), "");
				request.A.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.I()).toString());
				request.A.put(StringDecoder.xorDecode("").intern(), String.valueOf(appInfo.i0));
				request.A.put(StringDecoder.xorDecode("").intern(), String.valueOf(appInfo.h0));
				request.A.put(StringDecoder.xorDecode("").intern(), String.valueOf(appInfo.H));
				final List<c1_2> plugins = vc_2.d;
				if (plugins != null) {
					for (final c1_2 plugin : plugins) {
						if (plugin.c != null && plugin.d != null) {
							request.A.put(plugin.c, plugin.d);
						}
					}
				}
				request.A.put(StringDecoder.xorDecode("").intern(), z7_2.c().a());
				request.A.put(StringDecoder.xorDecode("").intern(), z7_2.c().b());
				request.A.put(StringDecoder.xorDecode("").intern(), ji.b(StringDecoder.xorDecode("").intern(), ""));
			}
			final Map<String, String> configMap = appInfo.g();
			if (configMap != null) {
				for (final Map.Entry<String, String> entry : configMap.entrySet()) {
					if (!TextUtils.isEmpty((CharSequence) entry.getValue())) {
						request.A.put(entry.getKey(), entry.getValue());
					}
				}
			}
			return request;
		} catch (final Throwable e) {
			if (!a5_2.a(e)) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	public static ei a(final List<UserInfoBean> beans, final int type) {
		if (beans == null || beans.size() == 0) {
			return null;
		}
		final n2_2 appInfo = n2_2.s();
		if (appInfo == null) {
			return null;
		}
		appInfo.Q();
		final ei batch = new ei();
		batch.r = appInfo.f;
		batch.s = appInfo.n();
		final ArrayList<ah> userInfos = new ArrayList<ah>();
		for (final UserInfoBean userInfoBean : beans) {
			final ah userInfo = a(userInfoBean, appInfo);
			if (userInfo != null) {
				userInfos.add(userInfo);
			}
		}
		batch.t = userInfos;
		(batch.u = new HashMap<String, String>()).put(StringDecoder.xorDecode("").intern(), "");
		batch.u.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.k()).toString());
		batch.u.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.m()).toString());
		batch.u.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.C()).toString());
		batch.u.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.C()).toString());
		batch.u.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.o).toString());
		batch.u.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.E()).toString());
		batch.u.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.j()).toString());
		batch.u.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.t()).toString());
		batch.u.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.e0).toString());
		batch.u.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.f0).toString());
		final Map<String, String> extraConfigs = appInfo.h();
		if (extraConfigs != null && extraConfigs.size() > 0) {
			for (final Map.Entry<String, String> entry : extraConfigs.entrySet()) {
				batch.u.put(new StringBuilder().append(StringDecoder.xorDecode("").intern()).append(entry.getKey()).toString(), entry.getValue());
			}
		}
		switch (type) {
			case 1 : {
				batch.q = 1;
				break;
			}
			case 2 : {
				batch.q = 2;
				break;
			}
			default : {
				a5_2.b("", type);
				return null;
			}
		}
		return batch;
	}
	
	public static ah a(final UserInfoBean bean, final n2_2 appInfo) {
		if (bean == null) {
			return null;
		}
		final ah info = new ah();
		info.q = bean.f;
		info.u = bean.k;
		info.t = bean.d;
		info.s = bean.e;
		info.x = (bean.p == 1);
		// Maps the bean's record type to the protocol's type code
		switch (bean.c) {
			case 1 : {
				info.r = 1;
				break;
			}
			case 2 : {
				info.r = 4;
				break;
			}
			case 3 : {
				info.r = 2;
				break;
			}
			case 4 : {
				info.r = 3;
				break;
			}
			case 8 : {
				info.r = 8;
				break;
			}
			case 9 : {
				info.r = 9;
				break;
			}
			default : {
				if (bean.c >= 10 && bean.c < 20) {
					info.r = (byte) bean.c;
					break;
				}
				a5_2.b(StringDecoder.xorDecode("").intern(), bean.c);
				return null;
			}
		}
		info.v = new HashMap<String, String>();
		if (bean.q >= 0L) {
			info.v.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.q).toString());
		}
		if (bean.r >= 0L) {
			info.v.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.r).toString());
		}
		if (bean.s != null && bean.s.size() > 0) {
			for (final Map.Entry<String, String> entry : bean.s.entrySet()) {
				info.v.put(new StringBuilder().append(StringDecoder.xorDecode("").intern()).append(entry.getKey()).toString(), entry.getValue());
			}
		}
		if (bean.t != null && bean.t.size() > 0) {
			for (final Map.Entry<String, String> entry : bean.t.entrySet()) {
				info.v.put(new StringBuilder().append(StringDecoder.xorDecode("").intern()).append(entry.getKey()).toString(), entry.getValue());
			}
		}
		info.v.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(!bean.m).toString());
		info.v.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.h).toString());
		info.v.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.i).toString());
		info.v.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.k).toString());
		info.v.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.j).toString());
		info.v.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.n).toString());
		info.v.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.l).toString());
		final String string = bean.a(StringDecoder.xorDecode("").intern());
		if (!TextUtils.isEmpty((CharSequence) string)) {
			info.v.put(StringDecoder.xorDecode("").intern(), string);
		}
		a5_2.a(StringDecoder.xorDecode("").intern(), info.r, info.v.size());
		return info;
	}
}
