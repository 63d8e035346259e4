package app.util3;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.chat.base.entity.PopupMenuItem;

import java.util.List;

/** Shows a popup menu of items under an anchor; a tap runs the item's action. */
public class DialogManager {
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
}
