/*
 * Holds a report's identity, device, app and attachment data as fields numbered by tags 0 to 20.
 * readFrom and writeTo walk the tags in the same ascending order. Tags 0 to 2 are read with the
 * flag true and written unconditionally, while other reference fields are written only when
 * non-null and read with the flag false. The static default instances are handed to the decoder as
 * samples when reading maps, lists and nested structs.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ReportInfo extends JceStruct {

	/**
	 * Each default map holds one String-to-String entry and each default list one element, giving
	 * the decoder the element types for tags 7 and 14 to 18.
	 */
	public static Map<String, String> defaultStringMap = new HashMap<>();
	static {
		defaultStringMap.put("", "");
	}

	public static StringListStruct defaultDeviceInfo = new StringListStruct();

	public static ClientInfo defaultAppInfo = new ClientInfo();

	public static ArrayList<ClientInfo> defaultAppInfoList = new ArrayList<>();
	static {
		ClientInfo entry = new ClientInfo();
		defaultAppInfoList.add(entry);
	}

	public static ArrayList<ClientInfo> defaultThreadInfoList = new ArrayList<>();
	static {
		ClientInfo entry = new ClientInfo();
		defaultThreadInfoList.add(entry);
	}

	public static ArrayList<CrashFileEntry> defaultItemList = new ArrayList<>();
	static {
		CrashFileEntry entry = new CrashFileEntry();
		defaultItemList.add(entry);
	}

	public static Map<String, String> defaultHeaderMap = new HashMap<>();
	static {
		defaultHeaderMap.put("", "");
	}

	public static Map<String, String> defaultExtraMap = new HashMap<>();
	static {
		defaultExtraMap.put("", "");
	}

	/**
	 * Tags 0 to 2 (appId, timestamp, processName) are always written, unlike the optional fields
	 * below.
	 */
	public String appId = "";

	public long timestamp = 0;

	public String processName = "";

	public String versionName = "";

	public String deviceId = "";

	public String imei = "";

	public String sdkVersion = "";

	/**
	 * Collections and nested structs default to null and are only written once set.
	 */
	public Map<String, String> extras = null;

	public String channel = "";

	public StringListStruct deviceInfo = null;

	/**
	 * pid and enabled are primitives, so writeTo always emits tags 10 and 20.
	 */
	public int pid = 0;

	public String uuid = "";

	public String sessionId = "";

	public ClientInfo appInfo = null;

	public ArrayList<ClientInfo> appInfoList = null;

	public ArrayList<ClientInfo> threadInfoList = null;

	public ArrayList<CrashFileEntry> itemList = null;

	public Map<String, String> headerMap = null;

	public Map<String, String> extraMap = null;

	public String requestTag = "";

	public boolean enabled = true;

	/**
	 * Leaves every field at its declared default, the state readFrom starts from.
	 */
	public ReportInfo() {

	}

	/**
	 * Assigns each argument as given, so the caller's lists and maps are shared with this object,
	 * not copied.
	 */
	public ReportInfo(String appId, long timestamp, String processName, String versionName, String deviceId, String imei,
					  String sdkVersion, Map<String, String> extras, String channel, StringListStruct deviceInfo, int pid, String uuid, String sessionId,
					  ClientInfo appInfo, ArrayList<ClientInfo> appInfoList, ArrayList<ClientInfo> threadInfoList, ArrayList<CrashFileEntry> itemList, Map<String, String> headerMap,
					  Map<String, String> extraMap, String requestTag, boolean enabled) {
		this.appId = appId;
		this.timestamp = timestamp;
		this.processName = processName;
		this.versionName = versionName;
		this.deviceId = deviceId;
		this.imei = imei;
		this.sdkVersion = sdkVersion;
		this.extras = extras;
		this.channel = channel;
		this.deviceInfo = deviceInfo;
		this.pid = pid;
		this.uuid = uuid;
		this.sessionId = sessionId;
		this.appInfo = appInfo;
		this.appInfoList = appInfoList;
		this.threadInfoList = threadInfoList;
		this.itemList = itemList;
		this.headerMap = headerMap;
		this.extraMap = extraMap;
		this.requestTag = requestTag;
		this.enabled = enabled;
	}

	@Override
	public void readFrom(JceDecoder jceInputStream) {
		appId = jceInputStream.readString(0, true);
		// For primitives the field's current value is passed in, acting as the default when the
		// tag is absent.
		timestamp = jceInputStream.readLong(timestamp, 1, true);
		processName = jceInputStream.readString(2, true);
		versionName = jceInputStream.readString(3, false);
		deviceId = jceInputStream.readString(4, false);
		imei = jceInputStream.readString(5, false);
		sdkVersion = jceInputStream.readString(6, false);
		// The unchecked casts assume the decoder returns the same type as the sample passed in.
		extras = (Map<String, String>) jceInputStream.readObject(defaultStringMap, 7, false);
		channel = jceInputStream.readString(8, false);
		deviceInfo = (StringListStruct) jceInputStream.readStruct(defaultDeviceInfo, 9, false);
		pid = jceInputStream.readInt(pid, 10, false);
		uuid = jceInputStream.readString(11, false);
		sessionId = jceInputStream.readString(12, false);
		appInfo = (ClientInfo) jceInputStream.readStruct(defaultAppInfo, 13, false);
		appInfoList = (ArrayList<ClientInfo>) jceInputStream.readObject(defaultAppInfoList, 14, false);
		threadInfoList = (ArrayList<ClientInfo>) jceInputStream.readObject(defaultThreadInfoList, 15, false);
		itemList = (ArrayList<CrashFileEntry>) jceInputStream.readObject(defaultItemList, 16, false);
		headerMap = (Map<String, String>) jceInputStream.readObject(defaultHeaderMap, 17, false);
		extraMap = (Map<String, String>) jceInputStream.readObject(defaultExtraMap, 18, false);
		requestTag = jceInputStream.readString(19, false);
		enabled = jceInputStream.readBoolean(enabled, 20, false);
	}

	/**
	 * Tags must stay in this order and keep their numbers, matching readFrom, or previously
	 * encoded data will no longer decode into the right fields.
	 */
	@Override
	public void writeTo(JceEncoder jceOutputStream) {
		jceOutputStream.writeString(appId, 0);
		jceOutputStream.writeLong(timestamp, 1);
		jceOutputStream.writeString(this.processName, 2);
		// Null fields are skipped, leaving their tag absent; readFrom accepts that because these
		// tags are read as optional.
		if (null != versionName) {
			jceOutputStream.writeString(versionName, 3);
		}
		if (null != deviceId) {
			jceOutputStream.writeString(deviceId, 4);
		}
		if (null != imei) {
			jceOutputStream.writeString(imei, 5);
		}
		if (null != sdkVersion) {
			jceOutputStream.writeString(sdkVersion, 6);
		}
		if (null != extras) {
			jceOutputStream.writeMap(extras, 7);
		}
		if (null != channel) {
			jceOutputStream.writeString(channel, 8);
		}
		if (null != deviceInfo) {
			jceOutputStream.writeStruct(deviceInfo, 9);
		}
		jceOutputStream.writeInt(pid, 10);
		if (null != uuid) {
			jceOutputStream.writeString(uuid, 11);
		}
		if (null != sessionId) {
			jceOutputStream.writeString(sessionId, 12);
		}
		if (null != appInfo) {
			jceOutputStream.writeStruct(appInfo, 13);
		}
		if (null != appInfoList) {
			jceOutputStream.writeCollection(appInfoList, 14);
		}
		if (null != threadInfoList) {
			jceOutputStream.writeCollection(threadInfoList, 15);
		}
		if (null != itemList) {
			jceOutputStream.writeCollection(itemList, 16);
		}
		if (null != headerMap) {
			jceOutputStream.writeMap(headerMap, 17);
		}
		if (null != extraMap) {
			jceOutputStream.writeMap(extraMap, 18);
		}
		if (null != requestTag) {
			jceOutputStream.writeString(requestTag, 19);
		}
		jceOutputStream.writeBoolean(enabled, 20);
	}
}
