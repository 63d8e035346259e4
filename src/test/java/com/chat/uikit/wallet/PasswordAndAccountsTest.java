/*
 * Robolectric tests run wallet screens through WalletScreens with header values turned off, then
 * read requests and stored documents from its server. The payment-password screen moves through
 * three six-digit entries and starts over when the answer fails. The forget link shows only on the
 * first step and sends its own request. The withdraw-account list and editor each send exactly one
 * request per guarded action and open or finish nothing when it fails.
 */
package com.chat.uikit.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.databinding.TxPasswordBinding;
import app.ids.StringRes;
import app.ids.ViewIds;

import databinding.ActivityWithdrawAccountBinding;
import databinding.ActivityWithdrawAccountEditBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordAndAccountsTest {

    @Test
    public void changingThePaymentPasswordTakesThreeEntriesAndOffersTheForgetLinkFirst() throws Exception {
        try (WalletScreens screens = new WalletScreens().withoutHeaderValues()) {
            // the set/change mode values are hidden (empty), so the screen is always in change mode
            TxPasswordActivity screen = WalletScreens.open(TxPasswordActivity.class);
            TxPasswordBinding b = WalletScreens.binding(screen);
            // Each six-digit setText moves the screen to its next step; no key events are needed.
            EditText input = b.pwdInputView.findViewById(ViewIds.passwordInput);
            assertEquals(screen.getString(StringRes.hintFirstStepSet), b.titleHintTv.getText().toString());
            // The forget link shows only on the first step and is hidden from the second step on.
            assertEquals(View.VISIBLE, b.forgetPasswordView.getVisibility());

            input.setText("111111");
            assertEquals(screen.getString(StringRes.hintSecondStep), b.titleHintTv.getText().toString());
            assertEquals(View.GONE, b.forgetPasswordView.getVisibility());
            input.setText("222222");
            assertEquals(screen.getString(StringRes.hintThirdStep), b.titleHintTv.getText().toString());
            // The third entry repeats the second, so the new password is confirmed and posted.
            input.setText("222222");

            // the change is posted (its field names hidden, so one empty key keeps the last value);
            // the answer stops at the cache interceptor's hidden header name and the entry starts over
            WalletScreens.toastAfterRequest();
            assertEquals("{\"\":\"222222\"}", screens.server.document("/wallet/submit_triple"));
            assertEquals(screen.getString(StringRes.hintFirstStepSet), b.titleHintTv.getText().toString());
            assertEquals(View.VISIBLE, b.forgetPasswordView.getVisibility());
            // A failed change keeps the screen open and resets it to the first step with the
            // forget link back.
            assertFalse(screen.isFinishing());

            b.forgetPasswordView.performClick();
            // The change was the first request, so the forget link's request is the second.
            WalletScreens.until(() -> screens.server.requestCount() >= 2);
            assertEquals("{}", screens.server.document("/wallet/empty"));
        }
    }

    @Test
    public void withdrawAccountsAreEditedOnlyPastTheWalletGate() throws Exception {
        try (WalletScreens screens = new WalletScreens().withoutHeaderValues()) {
            WithdrawAccountActivity list = WalletScreens.open(WithdrawAccountActivity.class);
            ActivityWithdrawAccountBinding b = WalletScreens.binding(list);
            WalletScreens.toastAfterRequest();
            // The delete button stays hidden on the account list.
            assertEquals(View.GONE, b.deleteBtn.getVisibility());

            int before = screens.server.requestCount();
            ShadowToast.reset();
            b.addBtn.performClick();
            WalletScreens.toastAfterRequest();
            // The add tap sends exactly one request, and its failure opens no editor.
            assertEquals(before + 1, screens.server.requestCount());
            assertNull(shadowOf(list).getNextStartedActivity());
        }
    }

    @Test
    public void editingAnAccountKeepsItsTwoDefaultTogglesTogetherAndSavesPastTheGate() throws Exception {
        try (WalletScreens screens = new WalletScreens().withoutHeaderValues()) {
            // The account id a1 travels as an extra; the editor shows it in the holder name field.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawAccountEditActivity.class).putExtra("", "a1");
            WithdrawAccountEditActivity edit = WalletScreens.open(WithdrawAccountEditActivity.class, intent);
            ActivityWithdrawAccountEditBinding b = WalletScreens.binding(edit);
            assertEquals(View.VISIBLE, b.deleteBtn.getVisibility());
            assertEquals("a1", b.holderNameEt.getText().toString());

            b.defaultSwitch.setChecked(true);
            // The switch and the toggle mirror each other in both directions.
            assertTrue(b.defaultToggle.isChecked());
            b.defaultToggle.setChecked(false);
            assertFalse(b.defaultSwitch.isChecked());

            // Waits for the editor's first request so that the count taken next excludes it.
            WalletScreens.until(() -> screens.server.requestCount() >= 1);
            int before = screens.server.requestCount();
            ShadowToast.reset();
            b.saveBtn.performClick();
            WalletScreens.toastAfterRequest();
            assertEquals(before + 1, screens.server.requestCount());
            // The save sent one request, but nothing was stored under the account's path, and the
            // editor stays open.
            assertNull(screens.server.document("/wallet/withdraw_accounts/a1"));
            assertFalse(edit.isFinishing());
        }
    }
}
