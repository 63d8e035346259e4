/*
 * Converts between Jce-encoded bytes and report objects, and assembles upload requests and report
 * batches from the shared UserSessionInfo and the current strategy. Decoders wrap input in a
 * request packet or a JceDecoder, encoders do the reverse, and every method returns null instead
 * of throwing, printing the stack trace only when LogHelper.a declines the exception. The batch
 * builder feeds each UserInfoBean through the per-bean converter and keeps only the bundles it
 * accepts.
 */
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
	
	/**
	 * Decodes packet-wrapped bytes into a ReportHeader; strategy and flag are not read. Returns
	 * null when data is null, when decoding throws, or when the decoded value is not a
	 * ReportHeader (isInstance is also false for null).
	 */
	public static ReportHeader a(final byte[] data, final StrategyBean strategy, final boolean flag) {
		if (data != null) {
			try {
				final JceRequestPacketWrapper packet = new JceRequestPacketWrapper();
				// The map is initialised before the name is set and the bytes are decoded, the
				// same order the encoder below uses.
				packet.initMap();
				packet.setName(StringDecoder.xorDecode("").intern());
				packet.decode(data);
				// A fresh ReportHeader is passed with the lookup key; the packet returns Object,
				// so the result is type-checked before the cast.
				final Object decoded = packet.getDecoded(StringDecoder.xorDecode("").intern(), new ReportHeader());
				if (ReportHeader.class.isInstance(decoded)) {
					return (ReportHeader) ReportHeader.class.cast(decoded);
				}
			} catch (final Throwable e) {
				// The stack trace is printed only when LogHelper.a returns false for this
				// exception.
				if (!LogHelper.a(e))
					e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Creates the struct through its no-arg constructor and fills it from raw Jce bytes. Null or
	 * empty data returns null without creating an instance; a class without an accessible no-arg
	 * constructor throws, which is caught and yields null.
	 */
	public static <T extends JceStruct> T a(final byte[] data, final Class<T> structClass) {
		if (data != null && data.length > 0) {
			try {
				final T struct = structClass.newInstance();
				final JceDecoder input = new JceDecoder(data);
				// The charset is set before readFrom so string fields are decoded with it.
				input.charset = StringDecoder.xorDecode("").intern();
				struct.readFrom(input);
				return struct;
			} catch (final Throwable e) {
				if (!LogHelper.a(e))
					e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Writes the struct into a buffer that starts at 128 bytes; a null struct throws inside the
	 * try and yields null.
	 */
	public static byte[] a(final JceStruct struct) {
		try {
			final JceEncoder output = new JceEncoder(128);
			output.charset = StringDecoder.xorDecode("").intern();
			struct.writeTo(output);
			return output.toByteArray();
		} catch (final Throwable e) {
			if (!LogHelper.a(e))
				e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Wraps any object in a request packet with request id 1 and fixed servant and function names,
	 * then encodes it; returns null if encoding throws.
	 */
	public static byte[] a(final Object o) {
		try {
			final JceRequestPacketWrapper packet = new JceRequestPacketWrapper();
			packet.initMap();
			packet.setName(StringDecoder.xorDecode("").intern());
			packet.setRequestId(1);
			packet.setServantName(StringDecoder.xorDecode("").intern());
			packet.setFuncName(StringDecoder.xorDecode("").intern());
			packet.put2(StringDecoder.xorDecode("").intern(), o);
			return packet.encode();
		} catch (final Throwable e) {
			if (!LogHelper.a(e))
				e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds an UploadRequest for the given command; context is used only for the network name and
	 * flag is not read. Returns null, after logging, when no session instance or no strategy
	 * exists yet.
	 */
	public static UploadRequest a(final Context context, final int type, final boolean flag, final byte[] payload) {
		final UserSessionInfo appInfo = UserSessionInfo.peekInstance();
		final StrategyBean strategy = StrategyManager.getExistingInstance().getStrategy();
		if (appInfo == null || strategy == null) {
			LogHelper.b(StringDecoder.xorDecode("").intern(), new Object[0]);
			return null;
		}
		try {
			final UploadRequest request = new UploadRequest();
			// Holding appInfo's lock means code that synchronizes on the same instance cannot
			// change these fields while they are copied.
			synchronized (appInfo) {
				request.productId = appInfo.appId;
				request.appId = appInfo.getChannel();
				request.channel = appInfo.channelName;
				request.appVersion = appInfo.versionName;
				request.packageName = appInfo.appKey;
				request.sdkVersion = appInfo.defaultName;
				request.cmd = type;
				// A null payload becomes an empty array, so the field is never null.
				request.payload = (payload == null) ? new byte[0] : payload;
				request.deviceId = appInfo.getOrCreateAppId();
				request.sdkId = appInfo.sdkId;
				request.extras = new HashMap<>();
				request.sessionTag = appInfo.getSessionTag();
				request.strategyId = strategy.strategyId;
				request.startTime = appInfo.startTimestamp;
				request.network = RomInfoProvider.getNetworkName(context);
				request.uploadTime = System.currentTimeMillis();
				request.processName = appInfo.getProcessName();
				request.networkAlt = request.network;
				request.reserved = StringDecoder.xorDecode("").intern();
				request.extras.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.getLaunchCount()).toString());
				request.extras.put(StringDecoder.xorDecode("").intern(), "");
				request.extras.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.getBuildNumber()).toString());
				request.extras.put(StringDecoder.xorDecode("").intern(), String.valueOf(appInfo.getRamTotal()));
				request.extras.put(StringDecoder.xorDecode("").intern(), String.valueOf(appInfo.getRomTotal()));
				request.extras.put(StringDecoder.xorDecode("").intern(), String.valueOf(appInfo.getDiskTotal()));
				// Each entry needs both keyColumn and indexName; because later puts overwrite
				// earlier ones, the three puts after this loop win over any entry with the same
				// key.
				final List<TableSchema> plugins = vc_2.d;
				if (plugins != null) {
					for (final TableSchema plugin : plugins) {
						if (plugin.keyColumn != null && plugin.indexName != null) {
							request.extras.put(plugin.keyColumn, plugin.indexName);
						}
					}
				}
				request.extras.put(StringDecoder.xorDecode("").intern(), HotPatchManager.getInstance().getPatchId());
				request.extras.put(StringDecoder.xorDecode("").intern(), HotPatchManager.getInstance().getPatchVersion());
				request.extras.put(StringDecoder.xorDecode("").intern(), CrashUtils.getConfigString(StringDecoder.xorDecode("").intern(), ""));
			}
			// Merged outside the lock and put last, so a non-empty config value overrides an
			// earlier extra with the same key; null or empty values are skipped.
			final Map<String, String> configMap = appInfo.getConfigMap();
			if (configMap != null) {
				for (final Map.Entry<String, String> entry : configMap.entrySet()) {
					if (!TextUtils.isEmpty((CharSequence) entry.getValue())) {
						request.extras.put(entry.getKey(), entry.getValue());
					}
				}
			}
			return request;
		} catch (final Throwable e) {
			if (!LogHelper.a(e)) {
				e.printStackTrace();
			}
			// Any failure while building yields null rather than a partial request.
			return null;
		}
	}
	
	/**
	 * Builds a batch from the beans; returns null for a null or empty list, for a missing session,
	 * or for a type other than 1 or 2. The type is checked only after the batch is filled, and
	 * beans the converter rejects are dropped, so bundles can be empty.
	 */
	public static ReportData a(final List<UserInfoBean> beans, final int type) {
		if (beans == null || beans.size() == 0) {
			return null;
		}
		final UserSessionInfo appInfo = UserSessionInfo.peekInstance();
		if (appInfo == null) {
			return null;
		}
		// Runs before any field is read, so the values copied below reflect what it restores.
		appInfo.restorePendingValues();
		final ReportData batch = new ReportData();
		batch.processName = appInfo.processTag;
		batch.timestamp = appInfo.startTimestamp;
		final ArrayList<ReportBundle> userInfos = new ArrayList<ReportBundle>();
		for (final UserInfoBean userInfoBean : beans) {
			final ReportBundle userInfo = a(userInfoBean, appInfo);
			if (userInfo != null) {
				userInfos.add(userInfo);
			}
		}
		batch.bundles = userInfos;
		(batch.extras = new HashMap<String, String>()).put(StringDecoder.xorDecode("").intern(), "");
		batch.extras.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.getRamTotal()).toString());
		batch.extras.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.getRomTotal()).toString());
		batch.extras.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.getDiskTotal()).toString());
		batch.extras.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.getDiskTotal()).toString());
		batch.extras.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.sdkId).toString());
		batch.extras.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.getCacheSize()).toString());
		batch.extras.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.threadName).toString());
		batch.extras.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.getStatusCode()).toString());
		batch.extras.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.appForeground).toString());
		batch.extras.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(appInfo.isRootedDevice()).toString());
		final Map<String, String> extraConfigs = appInfo.getExtraMap();
		if (extraConfigs != null && extraConfigs.size() > 0) {
			for (final Map.Entry<String, String> entry : extraConfigs.entrySet()) {
				// Each extra key is prefixed with a decoded string before being stored, e.g. key k
				// becomes prefix+k.
				batch.extras.put(new StringBuilder().append(StringDecoder.xorDecode("").intern()).append(entry.getKey()).toString(), entry.getValue());
			}
		}
		// Type 1 gives scene 1, type 2 gives scene 2; anything else is logged and the whole batch
		// discarded.
		switch (type) {
			case 1 : {
				batch.scene = 1;
				break;
			}
			case 2 : {
				batch.scene = 2;
				break;
			}
			default : {
				LogHelper.b("", type);
				return null;
			}
		}
		return batch;
	}
	
	/**
	 * Converts one bean into a bundle; appInfo is not read. Returns null for a null bean or an
	 * unsupported type; enabled is true only when flag equals 1.
	 */
	public static ReportBundle a(final UserInfoBean bean, final UserSessionInfo appInfo) {
		if (bean == null) {
			return null;
		}
		final ReportBundle info = new ReportBundle();
		info.timestamp = bean.timestamp;
		info.summary = bean.versionName;
		info.subtitle = bean.version;
		info.title = bean.sessionTag;
		info.enabled = (bean.flag == 1);
		// Maps the bean's record type to the protocol's type code
		switch (bean.type) {
			case 1 : {
				info.level = 1;
				break;
			}
			case 2 : {
				info.level = 4;
				break;
			}
			case 3 : {
				info.level = 2;
				break;
			}
			case 4 : {
				info.level = 3;
				break;
			}
			case 8 : {
				info.level = 8;
				break;
			}
			case 9 : {
				info.level = 9;
				break;
			}
			default : {
				// Types 10 to 19 pass through unchanged, e.g. type 12 gives level 12; types 5 to 7
				// and 20 or above are logged and rejected.
				if (bean.type >= 10 && bean.type < 20) {
					info.level = (byte) bean.type;
					break;
				}
				LogHelper.b(StringDecoder.xorDecode("").intern(), bean.type);
				return null;
			}
		}
		info.params = new HashMap<String, String>();
		// Negative values are left out of params.
		if (bean.statusCode >= 0L) {
			info.params.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.statusCode).toString());
		}
		if (bean.foregroundState >= 0L) {
			info.params.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.foregroundState).toString());
		}
		if (bean.cacheMap != null && bean.cacheMap.size() > 0) {
			for (final Map.Entry<String, String> entry : bean.cacheMap.entrySet()) {
				// Cache and extra entries each get their own decoded key prefix so keys from the
				// two maps stay apart.
				info.params.put(new StringBuilder().append(StringDecoder.xorDecode("").intern()).append(entry.getKey()).toString(), entry.getValue());
			}
		}
		if (bean.extraMap != null && bean.extraMap.size() > 0) {
			for (final Map.Entry<String, String> entry : bean.extraMap.entrySet()) {
				info.params.put(new StringBuilder().append(StringDecoder.xorDecode("").intern()).append(entry.getKey()).toString(), entry.getValue());
			}
		}
		// Stores the negation of bean.foreground.
		info.params.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(!bean.foreground).toString());
		info.params.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.timestampA).toString());
		info.params.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.timestampB).toString());
		info.params.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.versionName).toString());
		info.params.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.timestampC).toString());
		info.params.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.timestampD).toString());
		info.params.put(StringDecoder.xorDecode("").intern(), new StringBuilder().append(bean.launchTag).toString());
		// This extra is copied only when it is non-empty.
		final String string = bean.getExtra(StringDecoder.xorDecode("").intern());
		if (!TextUtils.isEmpty((CharSequence) string)) {
			info.params.put(StringDecoder.xorDecode("").intern(), string);
		}
		// Logs the chosen level and the final parameter count.
		LogHelper.a(StringDecoder.xorDecode("").intern(), info.level, info.params.size());
		return info;
	}
}
