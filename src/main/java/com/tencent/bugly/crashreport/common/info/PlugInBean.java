/*
 * Holds three strings set once by a constructor and passes them through a Parcel in the order b,
 * c, d.
 */
package com.tencent.bugly.crashreport.common.info;

import android.os.Parcel;
import android.os.Parcelable;

/** A plug-in that goes with a report: its id, version and name. */
public class PlugInBean implements Parcelable {
    /**
     * Parcelable's required factory; each record is rebuilt through the Parcel constructor.
     */
    public static final Creator<PlugInBean> CREATOR = new Creator<PlugInBean>() {
        @Override
        public PlugInBean createFromParcel(Parcel parcel) {
            return new PlugInBean(parcel);
        }

        @Override
        public PlugInBean[] newArray(int size) {
            return new PlugInBean[size];
        }
    };

    /**
     * b gets the constructor's id argument, c its version, d its name.
     */
    public final String b;
    public final String c;
    public final String d;

    public PlugInBean(String id, String version, String name) {
        this.b = id;
        this.c = version;
        this.d = name;
    }

    /**
     * Reads in the same order writeToParcel writes; swapping two reads would swap the values.
     */
    public PlugInBean(Parcel parcel) {
        this.b = parcel.readString();
        this.c = parcel.readString();
        this.d = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(b);
        parcel.writeString(c);
        parcel.writeString(d);
    }
}
