package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (play-services-base), which the push start
 * reads through {@link GoogleApiAvailability}: only the codes it compares.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
