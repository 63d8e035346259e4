package com.chat.uikit.moments;

import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MomentPopupMenuTest {

    // nothing in the tree opens the moment menu; opened directly it builds its like item and then stops
    // at its divider, whose colour is a hidden (empty) string: Color.parseColor reads its first character
    @Test
    public void theMenuStopsAtItsHiddenDividerColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        MomentPopupMenu.MenuActionListener listener = new MomentPopupMenu.MenuActionListener() {
            @Override
            public void onLikeToggle() {
            }

            @Override
            public void onComment() {
            }

            @Override
            public void onDelete() {
            }

            @Override
            public void onPin() {
            }
        };
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> MomentPopupMenu.showMenu(activity, anchor, false, true, true, listener));
    }
}
