package app.util3;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.chat.base.entity.PopupMenuItem;

import java.util.List;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;

/**
 * The app's dialogs: a popup menu of items under an anchor (a tap runs the item's action), and
 * confirm dialogs with a title, a message, a cancel and a confirm button; the listener is told 1
 * for confirm and 0 for cancel.
 */
public class DialogManager {

    public interface OnDialogClickListener {
        void onClick(int index);
    }

    private static final DialogManager INSTANCE = new DialogManager();

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public PopupMenu showPopupMenu(View anchor, List<PopupMenuItem> items) {
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        for (int i = 0; i < items.size(); i++) {
            menu.getMenu().add(Menu.NONE, i, i, items.get(i).text);
        }
        menu.setOnMenuItemClickListener(item -> {
            items.get(item.getItemId()).action.run();
            return true;
        });
        menu.show();
        return menu;
    }

    /**
     * Shows a confirm dialog. Empty button texts fall back to the platform's cancel and OK; a colour
     * of 0 leaves a button as the theme draws it.
     */
    public AlertDialog showDialog(Context context, String title, String content, boolean cancelable,
                                  String cancelText, String confirmText, int cancelColor, int confirmColor,
                                  OnDialogClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setNegativeButton(TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText,
                        (d, w) -> listener.onClick(0))
                .setPositiveButton(TextUtils.isEmpty(confirmText) ? context.getString(android.R.string.ok) : confirmText,
                        (d, w) -> listener.onClick(1))
                .create();
        dialog.show();
        colour(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), cancelColor);
        colour(dialog.getButton(AlertDialog.BUTTON_POSITIVE), confirmColor);
        return dialog;
    }

    private static void colour(Button button, int color) {
        if (button != null && color != 0) button.setTextColor(color);
    }
}
