/*
 * Checks how the chat list binds and handles wallet messages. Each test stores messages for a
 * random channel in the IM message database, opens the chat activity on that channel and lays its
 * list out by hand, then inspects the bound rows. Before each test, a local ApiServer supplies the
 * base URL through a system property and shared preferences get the uid "me"; after each test,
 * both are undone. The first test checks view types, bound text and the screens that bubble taps
 * start, with no request reaching the server. The second builds wallet answers itself and feeds
 * them to OpenCallback to reach the claimed path and the claim dialog.
 */
package com.chat.uikit.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import app.chat.calls.OpenCallback;
import app.chat.calls.RedPacketProvider;
import app.ids.StringRes;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chat.base.config.UrlHelper;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.msg.ChatAdapter;
import com.chat.base.ui.components.RoundBackgroundSpan;
import com.chat.uikit.R;
import com.chat.uikit.chat.msgmodel.WKRedPacketContent;
import com.chat.uikit.chat.msgmodel.WKTransferConfirmTipContent;
import com.chat.uikit.chat.msgmodel.WKTransferContent;
import com.chat.uikit.wallet.OpenRedPacketDialog;
import com.chat.uikit.wallet.RedPacketDetailActivity;
import com.chat.uikit.wallet.TransferDetailActivity;
import com.chat.uikit.wallet.entity.WalletClaim;
import com.chat.uikit.wallet.entity.WalletClaimResult;
import com.chat.uikit.wallet.entity.WalletRedPacket;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import model.ChatItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.UUID;

import server.ApiServer;

/** The wallet's chat bubbles: red packet (2002), transfer (2001) and transfer-confirm tip (2004). */
@RunWith(RobolectricTestRunner.class)
public class WalletBubblesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own channel and its own
     * server.
     */
    private final String channel = UUID.randomUUID().toString();
    private final ApiServer server = new ApiServer();

    @Before
    public void start() throws Exception {
        server.start();
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, server.baseUrl());
        // With "me" as the current uid, messages from "peer" belong to someone else, and the claim
        // tip inserted later carries "me" as its sender.
        WKSharedPreferencesUtil.getInstance().putString("wk_uid", "me");
    }

    @After
    public void stop() {
        // The base URL and uid are cleared so no later test sees this test's server or signed-in
        // user.
        server.stop();
        System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
        WKSharedPreferencesUtil.getInstance().remove("wk_uid");
    }

    /**
     * Builds a single-chat message (channel type 1) from "peer" whose type comes from the content;
     * orderSeq fixes list order, so seqs 1, 2 and 3 become positions 0, 1 and 2.
     */
    private WKMsg keep(WKMessageContent content, long orderSeq) {
        WKMsg msg = new WKMsg();
        msg.channelID = channel;
        msg.channelType = 1;
        msg.fromUID = "peer";
        msg.type = content.type;
        msg.orderSeq = orderSeq;
        msg.baseContentMsgModel = content;
        MsgDbManager.getInstance().insert(msg);
        return msg;
    }

    /**
     * Polls up to 300 times, 10 ms apart (about 3 s), idling the main looper so posted callbacks
     * run; on timeout it returns quietly and leaves the failure to the caller's next assertion.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The list is the root's first child. Measuring it exactly at 1080 by 4000 and laying it out
     * makes it create view holders; without this, findViewHolderForAdapterPosition would return
     * null.
     */
    private RecyclerView open() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra(StringDecoder.xorDecode(""), channel)).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) chat.getRootView()).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * No greeting is set, so the bubble binds the default greeting.
     */
    private static WKRedPacketContent redPacket(String id) {
        WKRedPacketContent packet = new WKRedPacketContent();
        packet.packetId = id;
        packet.senderUid = "peer";
        packet.senderName = "Ann";
        return packet;
    }

    @Test
    public void eachWalletMessageIsBoundThroughItsProviderAndItsBubbleOpensItsScreen() throws Exception {
        keep(redPacket("p1"), 1);
        WKTransferContent transfer = new WKTransferContent();
        transfer.orderNo = "t1";
        transfer.amountYuan = "12.50";
        transfer.note = "lunch";
        keep(transfer, 2);
        keep(new WKTransferConfirmTipContent("t1", "3.00", "me", "Me", "u2", "Bob"), 3);

        RecyclerView list = open();
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        // Each row's view type equals its message type, which is how the adapter picks the
        // provider for each bubble.
        assertEquals(2002, adapter.getItemViewType(0));
        assertEquals(2001, adapter.getItemViewType(1));
        assertEquals(2004, adapter.getItemViewType(2));

        View packetRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(app.getString(StringRes.redPacketDefaultGreeting),
                ((TextView) packetRow.findViewById(R.id.greetingTv)).getText().toString());
        assertEquals("Ann", ((TextView) packetRow.findViewById(R.id.quickInfoTv)).getText().toString());

        View transferRow = list.findViewHolderForAdapterPosition(1).itemView;
        // the currency prefix is hidden
        assertEquals("12.50", ((TextView) transferRow.findViewById(R.id.transferAmountTv)).getText().toString());
        assertEquals("lunch", ((TextView) transferRow.findViewById(R.id.transferNoteTv)).getText().toString());
        assertEquals(View.GONE, transferRow.findViewById(R.id.transferStatusTv).getVisibility());
        // The transfer's order number is kept as the tag of the row's content layout.
        assertEquals("t1", transferRow.findViewById(R.id.contentLayout).getTag());

        TextView tip = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tipContentTv);
        assertEquals(app.getString(StringRes.transferConfirmedByOther, "Bob", "3.00"), tip.getText().toString());
        // The tip text carries exactly one RoundBackgroundSpan.
        assertEquals(1, ((Spanned) tip.getText()).getSpans(0, tip.length(), RoundBackgroundSpan.class).length);

        // a tap asks the wallet model for the packet; the request stops at the shared client's
        // hidden header names, and the failure opens the packet's detail screen
        shadowOf(app).clearNextStartedActivities();
        packetRow.findViewById(R.id.bubbleLayout).performClick();
        // The packet tap finishes asynchronously, so the test waits until an activity start is
        // recorded.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(RedPacketDetailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The failed request still leaves no packet id pending.
        assertTrue(RedPacketProvider.Companion.getPendingPacketIds().isEmpty());

        transferRow.findViewById(R.id.bubbleLayout).performClick();
        // The transfer tap starts its screen at once, so no wait is needed before reading the
        // started intent.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(TransferDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t1", detail.getStringExtra(""));
        // Neither tap got a request through to the server.
        assertEquals(0, server.requestCount());
    }

    @Test
    public void anUnclaimedPacketOpensTheClaimDialogAndAClaimMarksItsBubble() throws Exception {
        WKRedPacketContent content = redPacket("p2");
        keep(content, 1);
        RecyclerView list = open();
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        // The provider registered for type 2002 is read through reflection on getItemProvider,
        // with setAccessible turned on first.
        java.lang.reflect.Method providerOf = BaseProviderMultiAdapter.class.getDeclaredMethod("getItemProvider", int.class);
        providerOf.setAccessible(true);
        RedPacketProvider provider = (RedPacketProvider) providerOf.invoke(adapter, 2002);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ChatItem item = adapter.getData().get(0);
        LinearLayout main = row.findViewById(R.id.contentLayout);
        // A one-element array serves as a counter the lambdas can change, since captured locals
        // must be effectively final.
        int[] details = {0};

        // the wallet's answer (which the hidden header names keep from arriving): claimed by me
        WalletRedPacket claimed = new WalletRedPacket();
        claimed.sender_uid = "peer";
        WalletClaim mine = new WalletClaim();
        mine.claimer_uid = "me";
        claimed.claims = Collections.singletonList(mine);
        // The answer lists a claim by "me", the current uid, so the callback runs the details
        // action once, bringing the counter to 1.
        new OpenCallback(() -> { details[0]++; return kotlin.Unit.INSTANCE; }, provider, content, "Ann", item, main, row)
                .onSuccess(claimed);
        assertEquals(1, details[0]);

        // not yet claimed: the claim dialog opens; its claim inserts the tip and marks the bubble
        WalletRedPacket open = new WalletRedPacket();
        open.sender_uid = "peer";
        open.total_yuan = "5.00";
        open.count = 2;
        // With no claims in the answer, the counter stays at 1 and the claim dialog is shown
        // instead.
        new OpenCallback(() -> { details[0]++; return kotlin.Unit.INSTANCE; }, provider, content, "Ann", item, main, row)
                .onSuccess(open);
        assertEquals(1, details[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OpenRedPacketDialog);
        assertTrue(dialog.isShowing());
        // The total line is formatted from "5.00" and the count 2.
        assertEquals(app.getString(StringRes.redPacketTotalFormat, "5.00", 2),
                ((TextView) dialog.findViewById(R.id.totalText)).getText().toString());

        // The dialog's private listener is read through reflection and called directly with an
        // empty claim result.
        java.lang.reflect.Field listener = OpenRedPacketDialog.class.getDeclaredField("onClaimListener");
        listener.setAccessible(true);
        ((OpenRedPacketDialog.OnClaimListener) listener.get(dialog)).onClaimed(new WalletClaimResult());
        // After the claim, the bubble's quick info reads as claimed and the provider's entry for
        // "p2" records the claim.
        assertEquals(app.getString(StringRes.redPacketClaimed),
                ((TextView) row.findViewById(R.id.quickInfoTv)).getText().toString());
        assertTrue(RedPacketProvider.Companion.getEntry("p2").isClaimed());
        WKMsg tip = null;
        for (WKMsg m : MsgDbManager.getInstance().queryWithChannel(channel, (byte) 1)) {
            // The loop keeps the last stored message of type 2003, the claim tip, and the test
            // then checks that it exists and was sent by "me".
            if (m.type == 2003) tip = m;
        }
        assertNotNull(tip);
        assertEquals("me", tip.fromUID);
    }
}
