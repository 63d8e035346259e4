// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class WKImageContent extends WKMediaMessageContent {

    public WKImageContent() {
        type = 2;
    }

    protected WKImageContent(Parcel in) {
        super(in);
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("localPath", localPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        url = jsonObject.optString("url");
        localPath = jsonObject.optString("localPath");
        return this;
    }

    public static final Parcelable.Creator<WKImageContent> CREATOR = new Parcelable.Creator<WKImageContent>() {
        @Override
        public WKImageContent createFromParcel(Parcel source) {
            return new WKImageContent(source);
        }

        @Override
        public WKImageContent[] newArray(int size) {
            return new WKImageContent[size];
        }
    };
}
