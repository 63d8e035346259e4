/*
 * A Robolectric test stores three IM channels, then follows the wallet's transfer entry into the
 * contact picker. Only channels of type 1 that are followed are expected in its list. Picking one
 * finishes the picker with RESULT_OK, and feeding that result back to the wallet home starts a
 * transfer screen carrying the picked channel's id.
 */
package com.chat.uikit.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.databinding.WalletBinding;

import com.chat.uikit.contacts.ChooseContactsActivity;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ChooseContactsTest {

    /**
     * Saves a channel with a random id, type and follow flag through the IM channel manager, and
     * returns the id so that a pick can be traced.
     */
    private static String keep(byte type, int follow, String name) {
        WKChannel channel = new WKChannel(UUID.randomUUID().toString(), type);
        channel.follow = follow;
        channel.channelName = name;
        WKIM.getInstance().getChannelManager().saveOrUpdateChannel(channel);
        return channel.channelID;
    }

    @Test
    public void theTransferReceiverIsPickedFromTheFollowedContacts() throws Exception {
        String friend = keep((byte) 1, 1, "Ann");
        // Same type as Ann but not followed; expected to be left out.
        keep((byte) 1, 0, "Stranger");
        // Followed but of type 2; expected to be left out.
        keep((byte) 2, 1, "Team");
        try (WalletScreens screens = new WalletScreens()) {
            WalletActivity home = WalletScreens.open(WalletActivity.class);
            ShadowActivity shadow = shadowOf(home);
            ((WalletBinding) WalletScreens.binding(home)).transferLayout.performClick();
            // The same intent is used to build the picker and later to deliver its result back to
            // the home.
            Intent pickIntent = shadow.getNextStartedActivityForResult().intent;

            ActivityController<ChooseContactsActivity> picker = Robolectric.buildActivity(ChooseContactsActivity.class, pickIntent).setup();
            FrameLayout root = (FrameLayout) ((FrameLayout) picker.get().findViewById(android.R.id.content)).getChildAt(0);
            // The picker's root holds the list as its first child, and the adapter's items compare
            // equal to the contact names.
            ListView list = (ListView) root.getChildAt(0);
            List<Object> names = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i));
            assertTrue(names.contains("Ann"));
            assertFalse(names.contains("Stranger"));
            assertFalse(names.contains("Team"));

            int ann = names.indexOf("Ann");
            // Position and id are both the row index.
            list.performItemClick(list, ann, ann);
            ShadowActivity pickerShadow = shadowOf(picker.get());
            assertTrue(picker.get().isFinishing());
            assertEquals(Activity.RESULT_OK, pickerShadow.getResultCode());

            // the home reads the uid under the same (hidden) key and opens the transfer to that contact
            shadow.receiveResult(pickIntent, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
            // Delivering the result makes the home start the transfer screen at once.
            Intent transfer = shadow.getNextStartedActivity();
            assertEquals(TransferActivity.class.getName(), transfer.getComponent().getClassName());
            // The extra holds the id that keep returned for Ann.
            assertEquals(friend, transfer.getStringExtra(""));
        }
    }
}
