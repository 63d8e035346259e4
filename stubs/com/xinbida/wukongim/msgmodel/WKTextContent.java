// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class WKTextContent extends WKMessageContent {
    public String content;

    public WKTextContent() {
        type = 1;
    }

    protected WKTextContent(Parcel in) {
        super(in);
        content = in.readString();
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        content = jsonObject.optString("content");
        return this;
    }

    @Override
    public String getDisplayContent() {
        return content;
    }

    @Override
    public String getSearchableWord() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
    }

    public static final Parcelable.Creator<WKTextContent> CREATOR = new Parcelable.Creator<WKTextContent>() {
        @Override
        public WKTextContent createFromParcel(Parcel source) {
            return new WKTextContent(source);
        }

        @Override
        public WKTextContent[] newArray(int size) {
            return new WKTextContent[size];
        }
    };
}
