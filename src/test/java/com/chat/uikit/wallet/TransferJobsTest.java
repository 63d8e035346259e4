/*
 * Tests the transfer form and the transfer detail screen. The form test keeps default header
 * values, so both the balance load and the confirmed transfer end in toasts before the server, and
 * the form stays on screen. The detail test empties the header values so its single order request
 * reaches the ApiServer, after which the screen finishes.
 */
package com.chat.uikit.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.ids.StringRes;

import databinding.ActivityTransferBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {

    @Test
    public void aTransferIsConfirmedThenStopsAtTheHiddenAmountPattern() throws Exception {
        try (WalletScreens screens = new WalletScreens()) {
            // the receiver's uid and name share the hidden extra key
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class).putExtra("", "u123456789");
            TransferActivity transfer = WalletScreens.open(TransferActivity.class, intent);
            ActivityTransferBinding b = WalletScreens.binding(transfer);
            // The uid line shows only the first six characters of the extra, "u123456789" becoming
            // "u12345", while the name shows it whole.
            assertEquals("u12345", b.uidText.getText().toString());
            assertEquals("u123456789", b.nameText.getText().toString());
            // Consuming the balance failure here keeps it from being mistaken for the toast of the
            // transfer below.
            WalletScreens.toastAfterRequest(); // the balance stops at the hidden header names

            b.amountInput.setText("12.50");
            ShadowToast.reset();
            b.confirmButton.performClick();
            AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The transfer request is only sent once the confirm dialog's positive button is
            // pressed.
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            WalletScreens.toastAfterRequest();
            assertEquals(transfer.getString(StringRes.amountRequired), ShadowToast.getTextOfLatestToast());
            // After the failed transfer the form stays visible, so the user can correct the
            // amount.
            assertEquals(View.VISIBLE, b.formContainer.getVisibility());
        }
    }

    @Test
    public void transferDetailAsksForTheOrderAndClosesOnFailure() throws Exception {
        try (WalletScreens screens = new WalletScreens().withoutHeaderValues()) {
            // Without the order extra the screen finishes during setup, before any request.
            assertTrue(WalletScreens.open(TransferDetailActivity.class).isFinishing());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferDetailActivity.class).putExtra("", "t1");
            TransferDetailActivity detail = WalletScreens.open(TransferDetailActivity.class, intent);
            WalletScreens.until(detail::isFinishing);
            // Exactly one request: the order detail, not repeated after its failure.
            assertEquals(1, screens.server.requestCount());
            assertTrue(detail.isFinishing());
        }
    }
}
