package startup;

import android.app.Application;

/**
 * Called on a background thread at start-up. The start calls that the first commit leaves
 * uncalled are made from the Application, on the main thread, so nothing is left to start here.
 */
public class AppStarter {
    public static void init(Application application) {
    }
}
