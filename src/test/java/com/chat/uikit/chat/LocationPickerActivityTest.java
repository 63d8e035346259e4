package com.chat.uikit.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationPickerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String status(Activity picker) {
        return ((TextView) picker.findViewById(R.id.locationStatusTv)).getText().toString();
    }

    @Test
    public void typedCoordinatesArePickedAndHandedBack() {
        // the (hidden) location permission is held: locating starts, but the location service's
        // name is hidden, so there is none to ask
        shadowOf(app).grantPermissions(StringDecoder.xorDecode(""));
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class,
                new Intent(app, LocationPickerActivity.class)).setup().get();
        assertEquals(app.getString(R.string.location_unavailable), status(picker));

        ((EditText) picker.findViewById(R.id.latInput)).setText("95");
        ((EditText) picker.findViewById(R.id.lngInput)).setText("2.35");
        picker.findViewById(R.id.applyCoordinatesBtn).performClick();
        assertEquals(app.getString(R.string.invalid_coordinates), ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.titleRightLayout).performClick();
        assertFalse(picker.isFinishing());

        // the address shown for earlier coordinates goes when new ones are applied
        ((TextView) picker.findViewById(R.id.addressTv)).setText("Rue de Rivoli");
        ((EditText) picker.findViewById(R.id.latInput)).setText("48.85");
        picker.findViewById(R.id.applyCoordinatesBtn).performClick();
        picker.findViewById(R.id.titleRightLayout).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // latitude, longitude and address go under the same (hidden, empty) key: the address, made
        // from a hidden pattern as none was found for the new coordinates, is what stays
        assertEquals("", shadowOf(picker).getResultIntent().getStringExtra(StringDecoder.xorDecode("")));
    }

    @Test
    public void withoutThePermissionTheRequestStopsAtTheHiddenPermissionName() {
        // the screen asks for the permission at once; its name is hidden (empty), which the
        // platform refuses
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> Robolectric.buildActivity(LocationPickerActivity.class,
                        new Intent(app, LocationPickerActivity.class)).setup());
        assertTrue(refused.getMessage().contains("empty"));
    }
}
