package config;

import java.util.ArrayList;

/**
 * The custom-data parsers the host registers for one kind of report; none is registered in the
 * app, so the list stays empty.
 */
public class RecordSink {
    private final ArrayList<Object> items = new ArrayList<>();

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized ArrayList<Object> getItems() {
        return new ArrayList<>(items);
    }
}
