/*
 * A file message content with two serialised forms. encodeMsg and decodeMsg map url, localPath,
 * name and size to and from JSON for the message payload. The Parcel form lets the base class
 * write its part first and then appends name and size, so Android components can pass the content
 * between them.
 */
package com.chat.uikit.chat.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xinbida.wukongim.msgmodel.WKMediaMessageContent;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/** A file message (type 8): the file (url once uploaded, localPath on this device), its name and size in bytes. */
public class WKFileContent extends WKMediaMessageContent {
    public String name;
    public long size;

    public WKFileContent() {
        type = 8;
    }

    @NonNull
    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("localPath", localPath);
            jsonObject.put("name", name);
            jsonObject.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        // optString and optLong do not throw: a missing key gives an empty string or 0, so a
        // partial payload still decodes.
        url = jsonObject.optString("url");
        localPath = jsonObject.optString("localPath");
        name = jsonObject.optString("name");
        size = jsonObject.optLong("size");
        return this;
    }

    protected WKFileContent(Parcel in) {
        // Reads in exactly the order writeToParcel writes (base fields, then name, then size); a
        // change to one side needs the same change to the other.
        super(in);
        name = in.readString();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeLong(size);
    }

    public static final Parcelable.Creator<WKFileContent> CREATOR = new Parcelable.Creator<WKFileContent>() {
        @Override
        public WKFileContent createFromParcel(Parcel source) {
            return new WKFileContent(source);
        }

        @Override
        public WKFileContent[] newArray(int size) {
            return new WKFileContent[size];
        }
    };
}
