/*
 * Carries one user record through a Parcel: writeToParcel writes every field in a fixed order and
 * the Parcel constructor reads them back in that same order, with each map written as a count
 * followed by key/value pairs. The public fields are set directly by callers, while the private
 * extras map is reached only through putExtra and getExtra and always exists.
 */
package com.tencent.bugly.crashreport.biz;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * One user/session record: when and in what state the app was used, kept in the monitor's store
 * as a parcel until it is reported.
 */
public class UserInfoBean implements Parcelable {
    /**
     * Parcelable requires this static CREATOR; one method delegates to the Parcel constructor, the
     * other makes an array of nulls.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel parcel) {
            return new UserInfoBean(parcel);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    public long id;
    public int type;
    public String version;
    public String sessionTag;
    public String uuid;
    public long timestamp;
    /**
     * Starts at -1 for a record made with the no-arg constructor and keeps it until a caller sets
     * a value.
     */
    public long sentTime = -1L;
    public String versionName;
    public int flag;
    public boolean foreground;
    public String launchTag;
    public long timestampA;
    public long timestampB;
    public long timestampC;
    public long timestampD;
    public Map<String, String> cacheMap;
    public Map<String, String> extraMap;
    public int statusCode;
    public int foregroundState;
    private final Map<String, String> extras = new HashMap<>();

    public UserInfoBean() {
    }

    /**
     * Reads must follow writeToParcel field for field; a new field has to go at the same position
     * in both, or every later value is read from the wrong bytes.
     */
    public UserInfoBean(Parcel parcel) {
        id = parcel.readLong();
        type = parcel.readInt();
        version = parcel.readString();
        sessionTag = parcel.readString();
        uuid = parcel.readString();
        timestamp = parcel.readLong();
        sentTime = parcel.readLong();
        versionName = parcel.readString();
        flag = parcel.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false.
        foreground = parcel.readByte() == 1;
        launchTag = parcel.readString();
        timestampA = parcel.readLong();
        timestampB = parcel.readLong();
        timestampC = parcel.readLong();
        timestampD = parcel.readLong();
        cacheMap = readMap(parcel);
        extraMap = readMap(parcel);
        statusCode = parcel.readInt();
        foregroundState = parcel.readInt();
        // A null map read back leaves extras empty rather than null, so getExtra keeps working
        // after the round trip.
        Map<String, String> read = readMap(parcel);
        if (read != null) {
            extras.putAll(read);
        }
    }

    private static Map<String, String> readMap(Parcel parcel) {
        int size = parcel.readInt();
        // A count of -1 is what writeMap writes for a null map, so null and empty maps come back
        // as different values.
        if (size < 0) {
            return null;
        }
        // A map read with count 2 takes four strings in order: key, value, key, value.
        Map<String, String> map = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            map.put(parcel.readString(), parcel.readString());
        }
        return map;
    }

    private static void writeMap(Parcel parcel, Map<String, String> map) {
        if (map == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(map.size());
        // Entries go out in HashMap iteration order, so the order after reading may differ, but
        // the pairs are the same.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
        }
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeInt(type);
        parcel.writeString(version);
        parcel.writeString(sessionTag);
        parcel.writeString(uuid);
        parcel.writeLong(timestamp);
        parcel.writeLong(sentTime);
        parcel.writeString(versionName);
        parcel.writeInt(flag);
        parcel.writeByte((byte) (foreground ? 1 : 0));
        parcel.writeString(launchTag);
        parcel.writeLong(timestampA);
        parcel.writeLong(timestampB);
        parcel.writeLong(timestampC);
        parcel.writeLong(timestampD);
        writeMap(parcel, cacheMap);
        writeMap(parcel, extraMap);
        parcel.writeInt(statusCode);
        parcel.writeInt(foregroundState);
        writeMap(parcel, extras);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
}
