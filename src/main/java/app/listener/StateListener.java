package app.listener;

import app.model.Item;

/** Told of an item's event state and of a flag with its count (app.log.DebugLog logs them). */
public interface StateListener {
    void logState(Item item, boolean hasEvents, int before, int left, int after, int right);

    void logFlag(boolean flag, int count);
}
