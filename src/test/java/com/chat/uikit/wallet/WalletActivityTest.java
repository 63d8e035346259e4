/*
 * Tests the wallet home: its failure view, the balance eye toggle, the entry rows and the receiver
 * pick for transfer and red packets. With default header values the account load ends in a toast
 * and a failure text without a server request. With header values emptied, requests reach the
 * ApiServer, so the withdraw entry can be shown to fetch the account again and open nothing.
 * Transfer and red packet first start the contact chooser for a result, and only a returned uid
 * leads to the next screen.
 */
package com.chat.uikit.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import app.databinding.WalletBinding;
import app.ids.DrawableIds;
import app.ids.StringRes;

import com.chat.uikit.contacts.ChooseContactsActivity;
import com.chat.uikit.realname.RealNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    /**
     * Icon state is compared by the resource id its drawable was created from, read from the
     * Robolectric shadow.
     */
    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsTheLoadFailureAndHidesTheBalance() throws Exception {
        try (WalletScreens screens = new WalletScreens()) {
            WalletActivity home = WalletScreens.open(WalletActivity.class);
            WalletBinding b = WalletScreens.binding(home);
            // the account request stops at the shared client's hidden header names: the failure view
            assertNotNull(WalletScreens.toastAfterRequest());
            // Zero requests: with default header values the load never reaches the server.
            assertEquals(0, screens.server.requestCount());
            assertEquals(home.getString(StringRes.balanceLoadFailed), b.availableBalanceTv.getText().toString());
            // The balance card keeps its click listener even after the load failed.
            assertTrue(b.balanceCard.hasOnClickListeners());

            // Each tap flips the eye: first to closed, then back to open.
            b.balanceEyeIv.performClick();
            assertEquals(DrawableIds.icEyeClosed, imageOf(b.balanceEyeIv));
            b.balanceEyeIv.performClick();
            assertEquals(DrawableIds.icEyeOpen, imageOf(b.balanceEyeIv));
        }
    }

    @Test
    public void entriesOpenTheirScreensAndWithdrawWaitsForTheWalletGate() throws Exception {
        try (WalletScreens screens = new WalletScreens().withoutHeaderValues()) {
            WalletActivity home = WalletScreens.open(WalletActivity.class);
            WalletBinding b = WalletScreens.binding(home);
            ShadowActivity shadow = shadowOf(home);
            // Waiting for the account load and its toast keeps that load out of the counts and
            // toasts checked below.
            WalletScreens.until(() -> screens.server.requestCount() >= 1);
            WalletScreens.toastAfterRequest();

            // Each row pairs an entry view with the screen it must start; getNextStartedActivity
            // removes one intent per click, so the loop checks them in order.
            Object[][] entries = {
                    {b.rechargeLayout, RechargeActivity.class},
                    {b.transactionRecordLayout, TransactionRecordActivity.class},
                    {b.withdrawAccountLayout, WithdrawAccountActivity.class},
                    {b.txPasswordLayout, TxPasswordActivity.class},
                    {b.realNameLayout, RealNameActivity.class},
            };
            for (Object[] entry : entries) {
                ((android.view.View) entry[0]).performClick();
                assertEquals(((Class<?>) entry[1]).getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            }

            // withdraw runs only once the wallet account (fetched again) says a payment password is set;
            // the answer stops at the cache interceptor's hidden header name, so nothing opens
            int before = screens.server.requestCount();
            org.robolectric.shadows.ShadowToast.reset();
            b.withdrawLayout.performClick();
            WalletScreens.toastAfterRequest();
            // Exactly one more request: the fresh account fetch the withdraw entry waits on.
            assertEquals(before + 1, screens.server.requestCount());
            assertNull(shadow.getNextStartedActivity());
        }
    }

    @Test
    public void transferAndRedPacketPickTheReceiverFirst() throws Exception {
        try (WalletScreens screens = new WalletScreens()) {
            WalletActivity home = WalletScreens.open(WalletActivity.class);
            ShadowActivity shadow = shadowOf(home);
            WalletBinding b = WalletScreens.binding(home);

            b.transferLayout.performClick();
            // The transfer entry starts the contact chooser for a result instead of the transfer
            // screen.
            ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
            assertEquals(ChooseContactsActivity.class.getName(), pick.intent.getComponent().getClassName());
            // the chooser answers the uid under the same (hidden, empty) extra key the home reads
            shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("", "u2"));
            Intent transfer = shadow.getNextStartedActivity();
            assertEquals(TransferActivity.class.getName(), transfer.getComponent().getClassName());
            // The uid the chooser returned is passed on to the transfer screen.
            assertEquals("u2", transfer.getStringExtra(""));

            b.redPacketLayout.performClick();
            pick = shadow.getNextStartedActivityForResult();
            shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("", "u3"));
            assertEquals(RedPacketSendActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

            // no choice, no transfer screen
            b.transferLayout.performClick();
            pick = shadow.getNextStartedActivityForResult();
            // Clearing the started queue makes the null below depend only on the canceled result.
            shadow.clearNextStartedActivities();
            // A canceled pick comes back with no data intent.
            shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
            assertNull(shadow.getNextStartedActivity());
        }
    }
}
