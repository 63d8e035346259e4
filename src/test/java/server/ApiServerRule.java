package server;

import com.chat.base.config.UrlHelper;

import org.junit.rules.ExternalResource;

/**
 * The REST stand-in for a test class, as the start command runs it: up on this machine before the
 * class's tests, with the app pointed at it, and down after them.
 */
public class ApiServerRule extends ExternalResource {
    private final ApiServer server = new ApiServer();

    @Override
    protected void before() throws Throwable {
        server.start();
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    public int requestCount() {
        return server.requestCount();
    }
}
