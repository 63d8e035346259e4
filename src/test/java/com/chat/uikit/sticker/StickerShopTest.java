/*
 * A Robolectric test runs the sticker shop against a local API server rule. After the pack list
 * fails to load and the empty view shows its failure text, a pack is put straight into the
 * adapter. Its row is then laid out, and tapping its add button is expected to end in a failure
 * toast.
 */
package com.chat.uikit.sticker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chat.uikit.R;
import com.chat.uikit.sticker.entity.StickerPackage;

import java.util.Collections;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class StickerShopTest {
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    // the pack list stops at the shared client's hidden header names; adding a pack stops the same way
    @Test
    public void stickerPacksFailToLoadAndToAdd() throws Exception {
        StickerShopActivity activity = Robolectric.buildActivity(StickerShopActivity.class).setup().get();
        TextView empty = activity.findViewById(R.id.emptyTv);
        // Up to 250 polls of 20 ms each, draining the main looper until the empty view shows.
        for (int i = 0; i < 250 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.sticker_load_failed), empty.getText().toString());

        StickerPackage pack = new StickerPackage();
        pack.package_id = "p1";
        pack.name = "Cats";
        pack.item_count = 12;
        // Filling the adapter directly gives the add button a row, even though the load failed.
        activity.adapter.setList(Collections.singletonList(pack));
        View list = activity.findViewById(R.id.recyclerView);
        // The RecyclerView creates and binds its rows only when measured and laid out; without
        // this, the row views below would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        TextView name = list.findViewById(R.id.packageName);
        assertEquals("Cats", name.getText().toString());
        TextView add = list.findViewById(R.id.actionButton);
        assertEquals(activity.getString(R.string.sticker_add), add.getText().toString());
        // Cleared so that the failure toast can only come from the add tap.
        ShadowToast.reset();
        add.performClick();
        String failed = activity.getString(R.string.sticker_add_failed);
        for (int i = 0; i < 250 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }
}
