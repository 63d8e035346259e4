package util;

import android.text.TextUtils;

import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMediaMessageContent;
import com.xinbida.wukongim.msgmodel.WKTextContent;

import java.io.File;

/**
 * Checks that a message can be sent: it names a channel and has content; a text has words, and a
 * media message has its file, either uploaded (url) or on this device (localPath).
 */
public final class MessageValidator {
    private MessageValidator() {
    }

    public static boolean validate(WKMsg wkMsg) {
        if (wkMsg == null || TextUtils.isEmpty(wkMsg.channelID) || wkMsg.baseContentMsgModel == null) {
            return false;
        }
        if (wkMsg.baseContentMsgModel instanceof WKTextContent) {
            return !TextUtils.isEmpty(((WKTextContent) wkMsg.baseContentMsgModel).content)
                    && ((WKTextContent) wkMsg.baseContentMsgModel).content.trim().length() > 0;
        }
        if (wkMsg.baseContentMsgModel instanceof WKMediaMessageContent) {
            WKMediaMessageContent media = (WKMediaMessageContent) wkMsg.baseContentMsgModel;
            return !TextUtils.isEmpty(media.url)
                    || (!TextUtils.isEmpty(media.localPath) && new File(media.localPath).exists());
        }
        return true;
    }
}
