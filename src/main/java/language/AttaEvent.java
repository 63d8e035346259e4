package language;

import java.util.Locale;

import app.bootstrap.AppBootstrap;

/**
 * The app's language choice: mode 0 follows the system's locale. The tree keeps no language
 * setting of its own, so the mode is 0 and the locale is the one the app's resources use.
 */
public class AttaEvent {
    private static final AttaEvent INSTANCE = new AttaEvent();

    private AttaEvent() {
    }

    public static AttaEvent getInstance() {
        return INSTANCE;
    }

    public int getLanguageMode() {
        return 0;
    }

    public Locale getLocale() {
        return AppBootstrap.getInstance().getContext().getResources().getConfiguration().getLocales().get(0);
    }
}
