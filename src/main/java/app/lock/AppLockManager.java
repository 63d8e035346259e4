/*
 * Keeps a six-digit app passcode in private SharedPreferences as a 64-character hex SHA-256
 * digest, never as the digits themselves. Saving, verifying and clearing all read and write the
 * single key passcode_sha256. The prefs come from AppBootstrap's context, so AppBootstrap must
 * already be initialised.
 */
package app.lock;

import android.content.Context;
import android.content.SharedPreferences;

import app.bootstrap.AppBootstrap;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's passcode: six digits, kept on the device as their SHA-256 digest; set, verify, clear.
 */
public final class AppLockManager {
    static final String PREFS = "app_lock";
    static final String KEY_PASSCODE = "passcode_sha256";

    private AppLockManager() {
    }

    private static SharedPreferences prefs() {
        return AppBootstrap.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * \d without the UNICODE flag matches only 0-9, and matches() tests the whole string: "123456"
     * passes, while "12345" and "1234567" fail.
     */
    public static boolean isValidPasscodeFormat(String passcode) {
        return passcode != null && passcode.matches("\\d{6}");
    }

    public static boolean hasPasscode() {
        return prefs().contains(KEY_PASSCODE);
    }

    /**
     * Does not check the format itself; passcode must be non-null because digest dereferences it.
     * apply() updates memory at once and writes to disk later.
     */
    public static void savePasscode(String passcode) {
        prefs().edit().putString(KEY_PASSCODE, digest(passcode)).apply();
    }

    /**
     * A null passcode, or no saved digest, gives false before any hashing. Otherwise the hex
     * digests are compared.
     */
    public static boolean verifyPasscode(String passcode) {
        String saved = prefs().getString(KEY_PASSCODE, null);
        return saved != null && passcode != null && saved.equals(digest(passcode));
    }

    public static void clearPasscode() {
        prefs().edit().remove(KEY_PASSCODE).apply();
    }

    private static String digest(String passcode) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(passcode.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Two lowercase hex characters per byte, so the 32-byte hash becomes 64
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
