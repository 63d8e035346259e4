package app.settings;

import android.text.format.DateFormat;

import app.bootstrap.AppBootstrap;

/**
 * Whether times are shown on the 24-hour clock, as the device is set.
 */
public class DateFormatSwitch {
    public static boolean isEnabled() {
        return DateFormat.is24HourFormat(AppBootstrap.getInstance().getContext());
    }
}
