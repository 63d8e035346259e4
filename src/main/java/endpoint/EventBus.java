package endpoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handlers by key: a later registration under the same key replaces the earlier one.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private final Map<String, EndpointHandler> handlers = new ConcurrentHashMap<>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(String key, EndpointHandler handler) {
        handlers.put(key, handler);
    }

    public Object invoke(String key, Object param) {
        EndpointHandler handler = handlers.get(key);
        return handler == null ? null : handler.invoke(param);
    }
}
