package app.util3;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: answers at once when all are granted; otherwise shows why they are needed,
 * asks the system for them and reports them not granted for now (the caller asks again on its next tap).
 */
public final class PermissionHelper {
    public interface PermissionCallback {
        void onResult(boolean granted);

        void onDenied(boolean alwaysDenied);
    }

    private static final PermissionHelper INSTANCE = new PermissionHelper();

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public void checkPermissions(PermissionCallback callback, Activity activity, String tips, String... permissions) {
        boolean granted = true;
        boolean alwaysDenied = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                alwaysDenied &= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (granted) {
            callback.onResult(true);
            return;
        }
        ToastHelper.getInstance().showToast(tips);
        ActivityCompat.requestPermissions(activity, permissions, 0);
        callback.onResult(false);
        callback.onDenied(alwaysDenied);
    }
}
