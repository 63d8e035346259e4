package app.listener;

import app.model.Item;

/** Told of an item (app.log.DebugLog logs it). */
public interface ItemListener {
    void logItem(Item item);
}
