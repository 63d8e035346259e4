package app.util3;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;

/**
 * Asks for runtime permissions: answers at once when all are held, else asks the system through
 * the screen's result registry; where the system would show a rationale, the tips are shown first.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onResult(boolean allGranted);

        void onRationale(boolean shouldShowRationale);
    }

    private static final PermissionHelper INSTANCE = new PermissionHelper();
    private int requests;

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public void requestPermission(PermissionCallback callback, ComponentActivity activity, String tips, String... permissions) {
        boolean allGranted = true;
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (allGranted) {
            callback.onResult(true);
            return;
        }
        callback.onRationale(rationale);
        if (rationale) ToastHelper.getInstance().showToast(tips);
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("permission#" + (++requests),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    callback.onResult(!result.isEmpty() && !result.containsValue(false));
                });
        launcher[0].launch(permissions);
    }
}
