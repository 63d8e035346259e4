/*
 * Tests sending, claiming and viewing red packets. Sending keeps default header values, so the
 * confirmed send ends in the invalid-amount toast without reaching the server. Claiming clears the
 * header values, so the claim post reaches the ApiServer, whose recorded body for the claim path
 * is checked, and the dialog must survive the failed answer. A detail screen for the same packet
 * id then settles on its empty view.
 */
package com.chat.uikit.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.ids.StringRes;

import com.chat.uikit.R;

import databinding.RedPacketDetailBinding;
import databinding.RedPacketSendBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedPacketJobsTest {

    @Test
    public void aRedPacketIsConfirmedThenStopsAtTheHiddenAmountPattern() throws Exception {
        try (WalletScreens screens = new WalletScreens()) {
            // with no channel type the type's hidden value (empty) makes it a group packet, at most
            // 100 when the group's size is unknown
            RedPacketSendActivity group = WalletScreens.open(RedPacketSendActivity.class);
            RedPacketSendBinding g = WalletScreens.binding(group);
            // The group's size is unknown, so the hint is formatted with 100 as the largest count.
            assertEquals(group.getString(StringRes.redPacketMaxCountHint, 100), g.maxCountHint.getText().toString());
            assertEquals(View.VISIBLE, g.modeDetailView.getVisibility());

            // from the wallet home the receiver's uid fills the shared extra key: a single packet
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketSendActivity.class).putExtra("", "u3");
            RedPacketSendActivity single = WalletScreens.open(RedPacketSendActivity.class, intent);
            RedPacketSendBinding b = WalletScreens.binding(single);
            // A single packet has no mode to choose, so the mode detail is hidden and the title
            // names the receiver.
            assertEquals(View.GONE, b.modeDetailView.getVisibility());
            assertTrue(b.titleText.getText().toString().startsWith(single.getString(StringRes.sendToUserPrefix)));

            b.amountInput.setText("8.88");
            // The button is disabled, but performClick still runs its click listener, since
            // performClick does not check the enabled state.
            assertFalse(b.sendButton.isEnabled());
            ShadowToast.reset();
            b.sendButton.performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            WalletScreens.toastAfterRequest();
            assertEquals(single.getString(StringRes.invalidAmount), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void openingAReceivedPacketClaimsItOnce() throws Exception {
        try (WalletScreens screens = new WalletScreens().withoutHeaderValues()) {
            WalletActivity host = WalletScreens.open(WalletActivity.class);
            // Waiting for the host's first request keeps that load from being counted against, or
            // racing, the claim below.
            WalletScreens.until(() -> screens.server.requestCount() >= 1);
            boolean[] claimed = {false};
            OpenRedPacketDialog dialog = new OpenRedPacketDialog(host, "p1", "Ann", "hi", "5.00", 3, "u9");
            dialog.setOnClaimListener(result -> claimed[0] = true);
            dialog.show();
            TextView total = dialog.findViewById(R.id.totalText);
            // The total text is built from the amount and count passed to the dialog: "5.00" and
            // 3.
            assertEquals(host.getString(StringRes.redPacketTotalFormat, "5.00", 3), total.getText().toString());

            View open = dialog.findViewById(R.id.openButton);
            ShadowToast.reset();
            open.performClick();
            // The open button is disabled while the claim is in flight, so a second tap cannot
            // post it twice.
            assertFalse(open.isEnabled());
            WalletScreens.toastAfterRequest();
            // posted with the packet id under its hidden key; the answer stops at the cache interceptor
            assertEquals("{\"\":\"p1\"}", screens.server.document("/wallet/redpackets/claim"));
            assertTrue(open.isEnabled());
            // On failure the claim listener is not called, the button comes back and the dialog
            // stays open.
            assertFalse(claimed[0]);
            assertTrue(dialog.isShowing());

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketDetailActivity.class).putExtra("", "p1");
            RedPacketDetailActivity detail = WalletScreens.open(RedPacketDetailActivity.class, intent);
            RedPacketDetailBinding d = WalletScreens.binding(detail);
            // The detail load for the same packet fails, leaving the empty view shown.
            WalletScreens.until(() -> d.emptyView.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, d.emptyView.getVisibility());
        }
    }
}
