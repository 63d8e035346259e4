/*
 * Holds the local tip message (content type 2003) recording that a user claimed a red packet, with
 * the packet id and the claimer's and sender's uids and names. insertTip first asks hasTip to scan
 * the channel's stored type-2003 messages for the same packet and claimer. Only when none is found
 * does it build a wrapped JSON payload and save it as a new message in the channel.
 * getDisplayContent compares the claimer with the current user to choose between the self and
 * other templates. The class also supports JSON and Parcel round-trips.
 */
package com.chat.uikit.chat.msgmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.UserConfig;
import app.bootstrap.AppBootstrap;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import app.ids.StringRes;

import java.util.List;

import org.json.JSONObject;

/**
 * Tip message shown when someone claims a red packet.
 */
public class WKRedPacketClaimTipContent extends WKMessageContent {

    public String packetId;
    public String claimerUid;
    /**
     * Used for display before claimerUid, which is the fallback when this is empty.
     */
    public String claimerName; // display name
    public String senderUid;
    public String senderName;

    public WKRedPacketClaimTipContent() {
        type = 2003;
    }

    public WKRedPacketClaimTipContent(String packetId, String claimerUid, String claimerName, String senderUid, String senderName) {
        type = 2003;
        this.packetId = packetId;
        this.claimerUid = claimerUid;
        this.claimerName = claimerName;
        this.senderUid = senderUid;
        this.senderName = senderName;
    }

    /**
     * Loads stored messages of type 2003 for the channel, passing 0L and a limit of 100, and
     * decodes each message's content into a temporary instance. It returns true on the first
     * message whose packet id and claimer uid both match. Any exception yields false, which lets
     * insertTip go ahead and insert.
     */
    private static boolean hasTip(String packetId, String channelId, byte channelType, String claimerUid) {
        try {
            List<WKMsg> list = WKIM.getInstance().getMsgManager()
                    .searchMsgWithChannelAndContentTypes(channelId, channelType, 0L, 100, new int[]{2003});
            if (list == null) return false;
            for (WKMsg m : list) {
                if (m == null) continue;
                if (m.content == null || m.content.isEmpty()) continue;
                WKRedPacketClaimTipContent tipContent = new WKRedPacketClaimTipContent();
                tipContent.decodeMsg(new JSONObject(m.content));
                // Null and empty are treated as equal on each side. For example, a null packetId
                // matches a stored "" and "a" matches only "a"; the claimerUid check below follows
                // the same rule.
                if (isEmpty(packetId) ? isEmpty(tipContent.packetId) : packetId.equals(tipContent.packetId)) {
                    if (isEmpty(claimerUid) ? isEmpty(tipContent.claimerUid) : claimerUid.equals(tipContent.claimerUid)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    public static void insertTip(String packetId, String channelId, byte channelType, String claimerUid, String claimerName, String senderUid, String senderName) {
        // Without a channel id there is nowhere to store the tip, so nothing happens.
        if (channelId == null || channelId.isEmpty()) return;
        try {
            if (hasTip(packetId, channelId, channelType, claimerUid)) return;
        } catch (Exception ignore) {
        }

        try {
            WKRedPacketClaimTipContent tip = new WKRedPacketClaimTipContent(packetId, claimerUid, claimerName, senderUid, senderName);
            // The encoded body is nested as an object inside this payload next to the type.
            // decodeMsg unwraps a nested object when one is present under its key.
            JSONObject payload = new JSONObject();
            payload.put(StringDecoder._se_v1("").intern(), tip.type);
            payload.put(StringDecoder._se_v1("").intern(), tip.encodeMsg());

            WKMsg m = new WKMsg();
            m.channelID = channelId;
            m.channelType = channelType;
            m.type = tip.type;
            m.content = payload.toString();
            // The tip is attributed to the claimer, not to the packet sender.
            m.fromUID = claimerUid;
            // The timestamp is in seconds, derived from the millisecond clock.
            m.timestamp = System.currentTimeMillis() / 1000;
            // The order sequence comes from the message manager for this channel, so the tip is
            // ordered with the channel's other messages.
            m.orderSeq = WKIM.getInstance().getMsgManager().getMessageOrderSeq(0L, channelId, channelType);
            m.status = 1;
            // Any failure while building or saving is swallowed, so a tip can be silently missing.
            WKIM.getInstance().getMsgManager().saveAndUpdateConversationMsg(m, false);
        } catch (Exception ignore) {
        }
    }

    /**
     * Treats null and "" alike, both for matching and for choosing display names.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    @Override
    @NonNull
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With Android's JSONObject, putting a null value removes the key, so null fields are
            // left out of the output.
            jsonObject.put(StringDecoder._se_v1("").intern(), packetId);
            jsonObject.put(StringDecoder._se_v1("").intern(), claimerUid);
            jsonObject.put(StringDecoder._se_v1("").intern(), claimerName);
            jsonObject.put(StringDecoder._se_v1("").intern(), senderUid);
            jsonObject.put(StringDecoder._se_v1("").intern(), senderName);
        } catch (Exception ignore) {}
        return jsonObject;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject real = jsonObject.optJSONObject(StringDecoder._se_v1("").intern());
            if (real != null) jsonObject = real;
            // optString without a fallback returns "" for missing keys, so decoded fields are
            // never null.
            packetId = jsonObject.optString(StringDecoder._se_v1("").intern());
            claimerUid = jsonObject.optString(StringDecoder._se_v1("").intern());
            claimerName = jsonObject.optString(StringDecoder._se_v1("").intern());
            senderUid = jsonObject.optString(StringDecoder._se_v1("").intern());
            senderName = jsonObject.optString(StringDecoder._se_v1("").intern());
        }
        return this;
    }

    @Override
    public String getDisplayContent() {
        Context ctx = AppBootstrap.getInstance().getContext();
        String me = UserConfig.getInstance().getUid();
        // The claimer counts as the current user only when both uids are non-null and equal.
        boolean isMeClaimer = claimerUid != null && me != null && claimerUid.equals(me);

        if (isMeClaimer) {
            // The self template names the sender, using the name first, then the uid, then "".
            String senderDisplay = !isEmpty(senderName) ? senderName : senderUid;
            return ctx.getString(StringRes.red_packet_claim_tip_self,
                            senderDisplay != null ? senderDisplay : "");
        } else {
            // The other template names the claimer, with the same name, uid and "" fallback order.
            String claimerDisplay = !isEmpty(claimerName) ? claimerName : claimerUid;
            return ctx.getString(StringRes.red_packet_claim_tip_other,
                            claimerDisplay != null ? claimerDisplay : "");
        }
    }

    @Override
    public String getSearchableWord() {
        return "";
    }

    /**
     * Reads the five strings in the same order writeToParcel writes them, after the base class
     * fields.
     */
    protected WKRedPacketClaimTipContent(Parcel in) {
        super(in);
        packetId = in.readString();
        claimerUid = in.readString();
        claimerName = in.readString();
        senderUid = in.readString();
        senderName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(packetId);
        dest.writeString(claimerUid);
        dest.writeString(claimerName);
        dest.writeString(senderUid);
        dest.writeString(senderName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<WKRedPacketClaimTipContent> CREATOR = new Parcelable.Creator<WKRedPacketClaimTipContent>() {
        @Override
        public WKRedPacketClaimTipContent createFromParcel(Parcel in) {
            return new WKRedPacketClaimTipContent(in);
        }

        @Override
        public WKRedPacketClaimTipContent[] newArray(int size) {
            return new WKRedPacketClaimTipContent[size];
        }
    };
}
