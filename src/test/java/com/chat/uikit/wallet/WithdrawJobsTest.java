/*
 * Tests the withdraw wizard, the withdraw detail and the withdraw records. The wizard keeps
 * default header values, so its account list fails before the server and pressing next sends the
 * user to the account screen while it stays on its first step. The detail and records test empties
 * the header values, so each load reaches the ApiServer: one for the detail, which then finishes,
 * and two more for the records' first page and a tapped next page.
 */
package com.chat.uikit.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import binding.WithdrawRecordBinding;

import com.chat.uikit.R;

import databinding.WithdrawBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawJobsTest {

    @Test
    public void theWizardAsksForAnAccountFirst() throws Exception {
        try (WalletScreens screens = new WalletScreens()) {
            WithdrawActivity wizard = WalletScreens.open(WithdrawActivity.class);
            WithdrawBinding b = WalletScreens.binding(wizard);
            // The wizard opens on its first step with the two later steps hidden.
            assertEquals(View.VISIBLE, b.step0.getVisibility());
            assertEquals(View.GONE, b.step1.getVisibility());
            assertEquals(View.GONE, b.step2.getVisibility());
            // Waiting for the account list's failure toast settles the list before next is
            // pressed.
            WalletScreens.toastAfterRequest();

            // the account list stopped at the hidden header names: no account, so the accounts open
            ShadowToast.reset();
            b.btnNext.performClick();
            // With no account to choose, next shows a pick-account toast and opens the account
            // screen.
            assertEquals(wizard.getString(R.string.wallet_withdraw_pick_account), ShadowToast.getTextOfLatestToast());
            assertEquals(WithdrawAccountActivity.class.getName(),
                    shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
            // The wizard does not advance while no account is chosen.
            assertEquals(View.VISIBLE, b.step0.getVisibility());
        }
    }

    @Test
    public void detailAndRecordsAskTheServer() throws Exception {
        try (WalletScreens screens = new WalletScreens().withoutHeaderValues()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawDetailActivity.class).putExtra("", "w1");
            WithdrawDetailActivity detail = WalletScreens.open(WithdrawDetailActivity.class, intent);
            WalletScreens.until(detail::isFinishing);
            // Exactly one request: the detail load, after which the screen finishes.
            assertEquals(1, screens.server.requestCount());
            assertTrue(detail.isFinishing());

            WithdrawRecordActivity records = WalletScreens.open(WithdrawRecordActivity.class);
            WithdrawRecordBinding b = WalletScreens.binding(records);
            // The records screen loads its first page on open, the server's second request.
            WalletScreens.until(() -> screens.server.requestCount() >= 2);
            // The load-more tap asks for the next page, the third request.
            b.loadMoreView.performClick();
            WalletScreens.until(() -> screens.server.requestCount() >= 3);
            assertEquals(3, screens.server.requestCount());
            // the next page failed: a retry asks for that page again
            WalletScreens.until(() -> WalletScreens.page(records) == 1);
            assertEquals(1, WalletScreens.page(records));
        }
    }
}
