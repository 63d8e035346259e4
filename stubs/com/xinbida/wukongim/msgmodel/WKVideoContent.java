// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** A video: the file (url / localPath), its cover image, length in seconds and size in bytes. */
public class WKVideoContent extends WKMediaMessageContent {
    public String cover;
    public String coverLocalPath;
    public long second;
    public long size;

    public WKVideoContent() {
        type = 5;
    }

    protected WKVideoContent(Parcel in) {
        super(in);
        cover = in.readString();
        coverLocalPath = in.readString();
        second = in.readLong();
        size = in.readLong();
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("localPath", localPath);
            jsonObject.put("cover", cover);
            jsonObject.put("coverLocalPath", coverLocalPath);
            jsonObject.put("second", second);
            jsonObject.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        url = jsonObject.optString("url");
        localPath = jsonObject.optString("localPath");
        cover = jsonObject.optString("cover");
        coverLocalPath = jsonObject.optString("coverLocalPath");
        second = jsonObject.optLong("second");
        size = jsonObject.optLong("size");
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cover);
        dest.writeString(coverLocalPath);
        dest.writeLong(second);
        dest.writeLong(size);
    }

    public static final Parcelable.Creator<WKVideoContent> CREATOR = new Parcelable.Creator<WKVideoContent>() {
        @Override
        public WKVideoContent createFromParcel(Parcel source) {
            return new WKVideoContent(source);
        }

        @Override
        public WKVideoContent[] newArray(int size) {
            return new WKVideoContent[size];
        }
    };
}
