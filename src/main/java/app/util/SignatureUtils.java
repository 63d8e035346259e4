/*
 * Computes a digest of an installed package's signing certificate by looking up the package's
 * signatures and hashing the bytes of the single signature.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.H7d278fb7;

import com.google.android.gms.common.wrappers.Wrappers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SignatureUtils {
    /**
     * An unknown package name throws NameNotFoundException to the caller.
     */
    public static byte[] getSignatureDigest(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = Wrappers.packageManager(context).getPackageInfo(packageName, 64);
        // Null is returned unless exactly one signature is present, so packages with several
        // signers or none get no digest.
        if (packageInfo.signatures != null && packageInfo.signatures.length == 1) {
            MessageDigest digest = SignatureUtils.getMessageDigest(H7d278fb7._se_v1("").intern());
            if (digest != null) {
                return digest.digest(packageInfo.signatures[0].toByteArray());
            }
        }

        return null;
    }

    public static MessageDigest getMessageDigest(String algorithmName) {
        // getInstance is tried twice, and a missing algorithm gives null after both attempts
        // instead of an exception.
        for (int i = 0; i < 2; ++i) {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithmName);
                if (digest != null) {
                    return digest;
                }
            } catch (NoSuchAlgorithmException e) {
                // ignore and retry
            }
        }
        return null;
    }
}
