package endpoint;

/**
 * A handler registered on the EventBus under a key.
 */
public interface EndpointHandler {
    Object invoke(Object param);
}
