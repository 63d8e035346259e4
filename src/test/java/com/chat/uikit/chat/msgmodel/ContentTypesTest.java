package com.chat.uikit.chat.msgmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
        WKMsg msg = new WKMsg();
        msg.channelID = "types";
        msg.channelType = 1;
        msg.type = type;
        msg.content = "{}";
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
        assertNull("the transfer types wait for the wallet's formatter", received(2001).baseContentMsgModel);
    }
}
