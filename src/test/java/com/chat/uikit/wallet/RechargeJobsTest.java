/*
 * Drives the recharge screens under Robolectric through WalletScreens, which opens each activity
 * by intent, reads its view binding by reflection and runs the main looper until a condition
 * holds. The first test keeps the default header values, so its requests end in toasts without
 * ever reaching the loopback ApiServer. The detail and record tests call withoutHeaderValues, so
 * their requests arrive and the server's request count can be asserted. Every test closes
 * WalletScreens through try-with-resources, which stops the server, clears the base URL property
 * and restores any emptied header values.
 */
package com.chat.uikit.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.databinding.WalletBinding;
import app.ids.ColorIds;
import app.ids.StringRes;

import binding.ActivityRechargeBinding;
import binding.ActivityRechargeRecordBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    @Test
    public void manualRechargeStopsAtTheHiddenAmountPattern() throws Exception {
        // Default header values: requests fail before the server, so this test waits on toasts,
        // never on request counts.
        try (WalletScreens screens = new WalletScreens()) {
            WalletActivity home = WalletScreens.open(WalletActivity.class);
            ((WalletBinding) WalletScreens.binding(home)).rechargeLayout.performClick();
            // The recharge screen is built from the intent the home actually started, so it gets
            // the same extras a real tap sends.
            RechargeActivity recharge = WalletScreens.open(RechargeActivity.class, shadowOf(home).getNextStartedActivity());
            ActivityRechargeBinding b = WalletScreens.binding(recharge);
            WalletScreens.toastAfterRequest(); // the channel list stops at the hidden header names
            // The channel request failed, so no channel rows were added to the layout.
            assertEquals(0, b.channelLayout.getChildCount());

            b.amountOption2.performClick();
            assertTrue(b.amountOption2.isSelected());
            // typing clears the preset; every amount fails the hidden amount pattern
            b.amountEt.setText("100");
            assertFalse(b.amountOption2.isSelected());
            // Clearing here makes the next assertion read the toast raised by submit, not the
            // earlier load failure.
            ShadowToast.reset();
            b.submitBtn.performClick();
            assertEquals(recharge.getString(StringRes.invalid_amount), ShadowToast.getTextOfLatestToast());

            // Opening the records needs no server answer, so the started intent can be checked at
            // once without running the looper.
            b.recordsBtn.performClick();
            assertEquals(RechargeRecordActivity.class.getName(),
                    shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rechargeDetailAsksTheServerAndClosesOnFailure() throws Exception {
        // With the header values emptied, requests leave and the server counts each one.
        try (WalletScreens screens = new WalletScreens().withoutHeaderValues()) {
            // no order number: nothing to show
            assertTrue(WalletScreens.open(RechargeDetailActivity.class).isFinishing());

            // the order number and the mode share the hidden extra key, so the mode is the order
            // number and the channel recharge is asked for
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeDetailActivity.class).putExtra("", "r1");
            RechargeDetailActivity detail = WalletScreens.open(RechargeDetailActivity.class, intent);
            u5.RechargeDetailBinding b = WalletScreens.binding(detail);
            assertEquals(View.VISIBLE, b.channelLayout.getVisibility());
            assertEquals(View.GONE, b.manualLayout.getVisibility());
            // until polls every 10 ms for about three seconds and does not fail on timeout, so the
            // assertions below still check the outcome.
            WalletScreens.until(detail::isFinishing);
            // Exactly one request: the detail load, with no retry after its failure.
            assertEquals(1, screens.server.requestCount());
            assertTrue(detail.isFinishing());
        }
    }

    @Test
    public void rechargeRecordsSwitchBetweenTheirTwoLists() throws Exception {
        try (WalletScreens screens = new WalletScreens().withoutHeaderValues()) {
            RechargeRecordActivity records = WalletScreens.open(RechargeRecordActivity.class);
            ActivityRechargeRecordBinding b = WalletScreens.binding(records);
            // Opening the records loads the normal list, the first request.
            WalletScreens.until(() -> screens.server.requestCount() >= 1);
            int selected = ContextCompat.getColor(records, ColorIds.tab_selected_text);
            int unselected = ContextCompat.getColor(records, ColorIds.tab_unselected_text);
            assertTrue(b.normalTabTv.isSelected());

            b.manualTabTv.performClick();
            assertTrue(b.manualTabTv.isSelected());
            assertFalse(b.normalTabTv.isSelected());
            assertEquals(selected, b.manualTabTv.getCurrentTextColor());
            assertEquals(unselected, b.normalTabTv.getCurrentTextColor());
            // The tab switch loads the manual list; exactly two requests means the switch added
            // only that one load.
            WalletScreens.until(() -> screens.server.requestCount() >= 2);
            assertEquals(2, screens.server.requestCount());

            // a failed next page is asked for again on the next tap
            b.loadMoreView.performClick();
            WalletScreens.until(() -> screens.server.requestCount() >= 3);
            // page reads the activity's private page field by reflection; waiting for it covers
            // the time the failure takes to reach the main looper.
            WalletScreens.until(() -> WalletScreens.page(records) == 1);
            assertEquals(1, WalletScreens.page(records));
        }
    }
}
