package com.chat.base.config;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.HttpUrl;

/**
 * The API hosts to fail over between: the base URLs of {@link UrlHelper}. Requests to any of them
 * go to the current one; a host failure moves on to the next.
 */
public class HostResolver {

    private static final HostResolver INSTANCE = new HostResolver();

    private List<HttpUrl> hosts;
    private int current;
    private boolean refreshPending;

    HostResolver() {
    }

    public static HostResolver getInstance() {
        return INSTANCE;
    }

    /** The candidate hosts; reloaded from the setting after {@link #scheduleRefresh()}. */
    private synchronized List<HttpUrl> hosts() {
        if (hosts == null || refreshPending) {
            List<HttpUrl> list = new ArrayList<>();
            for (String url : UrlHelper.getBaseUrls()) {
                HttpUrl parsed = HttpUrl.parse(url);
                if (parsed != null) {
                    list.add(parsed);
                }
            }
            hosts = list;
            current = 0;
            refreshPending = false;
        }
        return hosts;
    }

    private HttpUrl find(HttpUrl url) {
        for (HttpUrl host : hosts()) {
            if (host.host().equals(url.host()) && host.port() == url.port()) {
                return host;
            }
        }
        return null;
    }

    public synchronized boolean isManagedHost(String host) {
        for (HttpUrl candidate : hosts()) {
            if (candidate.host().equals(host)) {
                return true;
            }
        }
        return false;
    }

    /** Moves a URL on one of the candidate hosts onto the current candidate. */
    public synchronized String rewriteUrl(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null || find(parsed) == null) {
            return url;
        }
        HttpUrl target = hosts().get(current);
        return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    /** On a host failure (unreachable, unresolved, timed out, TLS handshake) moves to the next candidate. */
    public synchronized boolean switchToNextHost(IOException e) {
        boolean hostFailure = e instanceof ConnectException || e instanceof UnknownHostException
                || e instanceof NoRouteToHostException || e instanceof SocketTimeoutException
                || e instanceof SSLHandshakeException;
        if (!hostFailure || hosts().size() < 2) {
            return false;
        }
        current = (current + 1) % hosts.size();
        return true;
    }

    /** The current host answered: the candidates stay as they are. */
    public synchronized void markSuccess() {
        refreshPending = false;
    }

    /** Every candidate failed: the list is read again from the setting before the next request. */
    public synchronized void scheduleRefresh() {
        refreshPending = true;
    }
}
