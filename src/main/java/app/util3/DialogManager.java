package app.util3;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;

/**
 * The app's two-button dialogs: index 0 is the cancel button, 1 the confirm button.
 */
public class DialogManager {
    public interface IClick {
        void onClick(int index);
    }

    private static final DialogManager INSTANCE = new DialogManager();

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /** Button colours of 0 keep the platform's colour. */
    public AlertDialog showDialog(Context context, String title, String content, boolean cancelable,
                                  String cancelText, String confirmText, int cancelColor, int confirmColor,
                                  IClick click) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(content).setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setNegativeButton(cancelText, (d, w) -> {
            if (click != null) {
                click.onClick(0);
            }
        });
        builder.setPositiveButton(confirmText, (d, w) -> {
            if (click != null) {
                click.onClick(1);
            }
        });
        AlertDialog dialog = builder.show();
        tint(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), cancelColor);
        tint(dialog.getButton(AlertDialog.BUTTON_POSITIVE), confirmColor);
        return dialog;
    }

    private static void tint(Button button, int color) {
        if (button != null && color != 0) {
            button.setTextColor(color);
        }
    }
}
