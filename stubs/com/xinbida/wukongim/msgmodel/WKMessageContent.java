// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.xinbida.wukongim.entity.WKMentionInfo;
import com.xinbida.wukongim.entity.WKReply;

import org.json.JSONObject;

/**
 * The content of a message. Each kind has its type number, its JSON form
 * (encodeMsg / decodeMsg) and its Parcel form; subclasses write their own
 * fields after the ones written here.
 */
public abstract class WKMessageContent implements Parcelable {
    public int type;
    public WKReply reply;
    public int mentionAll;
    public WKMentionInfo mentionInfo;

    public WKMessageContent() {
    }

    protected WKMessageContent(Parcel in) {
        type = in.readInt();
        mentionAll = in.readInt();
        if (in.readInt() == 1) {
            reply = new WKReply();
            reply.messageID = in.readString();
            reply.fromUID = in.readString();
        }
        if (in.readInt() == 1) {
            mentionInfo = new WKMentionInfo();
            mentionInfo.uids = in.createStringArrayList();
        }
    }

    public abstract JSONObject encodeMsg();

    public abstract WKMessageContent decodeMsg(JSONObject jsonObject);

    public String getDisplayContent() {
        return "";
    }

    public String getSearchableWord() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(mentionAll);
        dest.writeInt(reply != null ? 1 : 0);
        if (reply != null) {
            dest.writeString(reply.messageID);
            dest.writeString(reply.fromUID);
        }
        dest.writeInt(mentionInfo != null ? 1 : 0);
        if (mentionInfo != null) {
            dest.writeStringList(mentionInfo.uids);
        }
    }
}
