package com.chat.uikit.chat.msgmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentTypesTest {

    private static WKMsg received(int type) {
        return received(type, "{}");
    }

    private static WKMsg received(int type, String content) {
        WKMsg msg = new WKMsg();
        msg.channelID = "types";
        msg.channelType = 1;
        msg.type = type;
        msg.content = content;
        WKIM.getInstance().getMsgManager().receive(List.of(msg));
        return msg;
    }

    @Test
    public void typesRegisteredAtStartAreDecodedWhenReceived() {
        WKMsg screenshot = received(20);
        assertTrue(screenshot.baseContentMsgModel instanceof WKScreenshotContent);
        assertEquals("[Screenshot taken]", screenshot.baseContentMsgModel.getDisplayContent());
        assertTrue(received(21).baseContentMsgModel instanceof WKCallRecordContent);
        assertTrue(received(2002).baseContentMsgModel instanceof WKRedPacketContent);
        assertTrue(received(2003).baseContentMsgModel instanceof WKRedPacketClaimTipContent);
    }

    @Test
    public void transferTypesShowTheFormattedAmount() {
        // every JSON key is hidden (""), so all fields read one key: with none, a transfer's yuan text is
        // empty and its 0 cents are formatted (the separator is hidden, the cents format an empty literal)
        WKMsg transfer = received(2001);
        assertTrue(transfer.baseContentMsgModel instanceof WKTransferContent);
        assertEquals("0", transfer.baseContentMsgModel.getDisplayContent());
        // an empty yuan text falls back to the cents key; the tip's confirmer uid ("") equals the
        // signed-out user's uid (""), so it reads as confirmed by self
        WKMsg tip = received(2004, "{\"\":\"\"}");
        assertTrue(tip.baseContentMsgModel instanceof WKTransferConfirmTipContent);
        assertEquals("0", ((WKTransferConfirmTipContent) tip.baseContentMsgModel).amountYuan);
        assertEquals("You accepted the transfer of 0", tip.baseContentMsgModel.getDisplayContent());
    }
}
