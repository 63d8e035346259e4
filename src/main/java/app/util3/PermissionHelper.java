package app.util3;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.function.Consumer;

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
    private static int requests;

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
        askSystem(activity, permissions, callback::onResult);
    }

    /**
     * Asks the system for the permissions through the screen's result registry and answers whether
     * all were granted; the one-off registration is dropped when answered or when the ask fails.
     */
    public static void askSystem(ComponentActivity activity, String[] permissions, Consumer<Boolean> answer) {
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("permission#" + (++requests),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    answer.accept(!result.isEmpty() && !result.containsValue(false));
                });
        try {
            launcher[0].launch(permissions);
        } catch (RuntimeException e) {
            launcher[0].unregister();
            throw e;
        }
    }
}
