/*
 * Maps hostnames to IP addresses by asking a host-supplied Resolver, caching the parsed results,
 * and offering helpers that use those addresses for sockets, rewritten URLs and HTTPS connections.
 * Every lookup goes through resolveAddresses, which returns IP literals at once, checks the shared
 * static cache, and calls resolveHosts to split the resolver's text into candidates. It keeps only
 * the candidates that toIpBytes can parse. Hits are cached for a minute and misses for ten seconds
 * as null entries, and setResolver drops the cache when the resolver changes. With no resolver
 * set, each lookup returns null, and applyHttpsFix keeps a connection to a remapped address tied
 * to the original domain.
 */
package com.tencent.tpns.baseapi.base;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.base.util.Logger;
import com.tencent.tpns.baseapi.core.net.SniSSLSocketFactory;

import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Resolves hostnames through an injected {@link Resolver}, with a small in-memory cache.
 */
public final class XGHttpDns {

    private XGHttpDns() {
    }

    /** 1-minute success TTL; 10 seconds for failed lookups. */
    private static final long CACHE_TTL_MS = 60_000L;
    private static final long NEGATIVE_CACHE_TTL_MS = 10_000L;
    /**
     * Cap on cache entries. putCache does not evict one entry at a time; it clears the whole map
     * when a new host would exceed the cap.
     */
    private static final int MAX_CACHE_SIZE = 32;
    /**
     * Shared by all threads and keyed by the host string exactly as the caller passed it, so hosts
     * differing only in case or spacing get separate entries.
     */
    private static final ConcurrentHashMap<String, CacheEntry> cache = new ConcurrentHashMap<>();

    private static void putCache(String host, CacheEntry entry) {
        // Only a host not yet cached can trigger the clear. Refreshing an expired entry for a
        // cached host while 32 entries are held overwrites it and keeps the others.
        if (cache.size() >= MAX_CACHE_SIZE && !cache.containsKey(host)) {
            Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            cache.clear();
        }
        cache.put(host, entry);
    }

    /** 缓存项：落地的 IP 地址数组 + 过期时间；addresses 为 null 表示负缓存。 */
    private static class CacheEntry {
        /**
         * A null array marks a negative entry. resolveAddresses returns it as is, so a cached miss
         * yields null without calling the resolver until it expires.
         */
        private final InetAddress[] addresses;
        private final long expiresAt;

        private CacheEntry(InetAddress[] addresses, long expiresAt) {
            this.addresses = addresses;
            this.expiresAt = expiresAt;
        }
    }

    /** 宿主实现，把 domain 解析为一个或多个 IP 字符串；无结果返回 null/空串。 */
    public interface Resolver {
        String resolve(String host);
    }

    /**
     * Volatile so lookups on any thread see a newly set resolver without taking the lock that
     * setResolver holds.
     */
    private static volatile Resolver resolver;

    public static synchronized void setResolver(Resolver r) {
        // Compares by identity. Setting the same instance again keeps the cache, while any other
        // value, including null, discards results from the previous resolver.
        if (resolver != r) {
            cache.clear();
        }
        resolver = r;
        Logger.i(StringDecoder._se_v1("").intern(),
                new StringBuilder()
                        .append(StringDecoder._se_v1("").intern())
                        .append(r == null ? StringDecoder._se_v1("").intern()
                                : StringDecoder._se_v1("").intern()).toString());
    }

    public static Resolver getResolver() {
        return resolver;
    }

    public static boolean isActive() {
        return resolver != null;
    }

    /**
     * IP 落地：委托注入的 resolver 把 domain 解析为一组 IPv4/IPv6 地址字符串。
     *
     * <p>host 本身是 IP 时直接返回；命中缓存直接返回；否则调 resolver，并按结果缓存 1 分钟
     * （无结果记负缓存 10 秒）。缓存满时清空重置。未注入 resolver 时返回 null。</p>
     */
    private static InetAddress[] resolveAddresses(String host) {
        if (!isActive() || host == null) {
            return null;
        }
        // Literal addresses never touch the cache or the resolver.
        byte[] ipBytes = toIpBytes(host);
        String tag = StringDecoder._se_v1("").intern();
        if (ipBytes != null) {
            String literalHost = normalizeHost(host);
            try {
                // getByAddress builds the address from the parsed bytes without a network lookup
                // and attaches the normalized text as its host name.
                return new InetAddress[]{InetAddress.getByAddress(literalHost, ipBytes)};
            } catch (Throwable t) {
                Logger.w(tag, StringDecoder._se_v1("").intern() + host);
                return null;
            }
        }
        long now = System.currentTimeMillis();

        CacheEntry hit = cache.get(host);
        // Expiry is strict, so an entry whose expiresAt equals now is treated as stale and
        // resolved again.
        if (hit != null && hit.expiresAt > now) {
            return hit.addresses;
        }

        List<String> resolved = resolveHosts(host);
        if (resolved != null && !resolved.isEmpty()) {
            List<InetAddress> addresses = new ArrayList<>(resolved.size());
            for (String resolvedHost : resolved) {
                byte[] resolvedIpBytes = toIpBytes(resolvedHost);
                // Resolver entries that are not IP literals, such as another hostname, are dropped
                // without logging.
                if (resolvedIpBytes == null) {
                    continue;
                }
                try {
                    // The queried host is attached as the host name, so callers see the original
                    // domain rather than the IP text.
                    addresses.add(InetAddress.getByAddress(host, resolvedIpBytes));
                } catch (Throwable t) {
                    Logger.w(tag, StringDecoder._se_v1("").intern() + host
                            + StringDecoder._se_v1("").intern() + resolvedHost);
                }
            }
            // If every entry was dropped or failed to convert, control falls through to the
            // negative cache below.
            if (!addresses.isEmpty()) {
                InetAddress[] result = addresses.toArray(new InetAddress[addresses.size()]);
                putCache(host, new CacheEntry(result, now + CACHE_TTL_MS));
                Logger.i(tag, StringDecoder._se_v1("").intern() + host
                        + StringDecoder._se_v1("").intern() + resolved);
                return result;
            }
        }
        // Caches the miss for ten seconds, so repeated lookups of a failing host are answered from
        // the cache instead of calling the resolver.
        putCache(host, new CacheEntry(null, now + NEGATIVE_CACHE_TTL_MS));
        Logger.i(tag, StringDecoder._se_v1("").intern() + host);
        return null;
    }

    private static InetAddress firstAddress(String host) {
        InetAddress[] all = resolveAddresses(host);
        // The resolver's output order is kept, so the first IP it lists wins.
        return (all == null || all.length == 0) ? null : all[0];
    }

    /** 调 resolver 并切分为 IP 列表；失败/无结果返回 null。 */
    private static List<String> resolveHosts(String host) {
        // Reads the volatile field once, so a concurrent setResolver(null) between the check and
        // the call cannot make r null here.
        Resolver r = resolver;
        if (r == null) {
            return null;
        }
        try {
            String raw = r.resolve(host);
            if (raw == null || raw.length() == 0) {
                return null;
            }
            List<String> list = new ArrayList<>();
            for (String part : raw.split(StringDecoder._se_v1("").intern())) {
                String trimmed = part.trim();
                // Each piece is trimmed. Empty pieces and pieces equal to a fixed marker are
                // skipped, so a resolver reply made only of those counts as no result.
                if (trimmed.length() != 0 && !StringDecoder._se_v1("").intern().equals(trimmed)) {
                    list.add(trimmed);
                }
            }
            return list.isEmpty() ? null : list;
        } catch (Throwable t) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + host
                    + StringDecoder._se_v1("").intern() + t);
            return null;
        }
    }

    private static String formatHost(String ip) {
        if (ip == null) {
            return null;
        }
        String value = normalizeHost(ip);
        // Only text containing a colon, that is IPv6, is wrapped in a prefix and suffix, and only
        // if it does not already start with the prefix. IPv4 text is returned normalized.
        if (value.indexOf(':') >= 0) {
            String prefix = StringDecoder._se_v1("").intern();
            if (!value.startsWith(prefix)) {
                value = prefix + value + StringDecoder._se_v1("").intern();
            }
        }
        return value;
    }

    private static String normalizeHost(String host) {
        String value = host.trim();
        // Strips one leading and one trailing character when the value starts and ends with fixed
        // markers.
        if (value.startsWith(StringDecoder._se_v1("").intern())
                && value.endsWith(StringDecoder._se_v1("").intern())) {
            value = value.substring(1, value.length() - 1);
        }
        int percent = value.indexOf('%');
        // Drops a zone suffix, so "fe80::1%wlan0" becomes "fe80::1". A '%' at index 0 is left in
        // place.
        if (percent > 0) {
            value = value.substring(0, percent);
        }
        return value;
    }

    /** Parse an IPv4 or bounded IPv6 literal; null for hostnames and malformed input. */
    private static byte[] toIpBytes(String host) {
        // Checked here because normalizeHost would throw on null.
        if (host == null) {
            return null;
        }
        String value = normalizeHost(host);
        int length = value.length();
        if (length == 0) {
            return null;
        }
        // Text without a colon can only be IPv4, and ordinary hostnames fail parseIpv4 and yield
        // null.
        if (value.indexOf(':') < 0) {
            return parseIpv4(value);
        }
        // The character and shape pre-check limits what reaches getByName. Anything it rejects, or
        // that getByName then fails on, gives null.
        if (!isValidIpv6(value)) {
            return null;
        }
        try {
            return InetAddress.getByName(value).getAddress();
        } catch (Throwable t) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + host);
            return null;
        }
    }

    /** Validates an IPv6 literal: at most 45 chars of hex digits, ':' and '.', with an optional dotted IPv4 tail. */
    private static boolean isValidIpv6(String value) {
        if (value.length() > 45) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c < '0' || c > '9') && (c < 'a' || c > 'f') && (c < 'A' || c > 'F')
                    && c != ':' && c != '.') {
                return false;
            }
        }
        String marker = StringDecoder._se_v1("").intern();
        int markerIndex = value.indexOf(marker);
        // The marker may appear at most once, and a second occurrence rejects the value.
        if (markerIndex >= 0 && value.indexOf(marker, markerIndex + 1) >= 0) {
            return false;
        }
        // The -1 limit keeps trailing empty pieces so they count toward the allowed range of 3 to
        // 9 parts.
        String[] parts = value.split(StringDecoder._se_v1("").intern(), -1);
        if (parts.length < 3 || parts.length > 9) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            // Empty parts come from compressed groups and are allowed anywhere.
            if (part.length() == 0) {
                continue;
            }
            if (part.indexOf('.') >= 0) {
                // A dotted part is accepted only as the last part and only if it parses as IPv4.
                if (i != parts.length - 1 || parseIpv4(part) == null) {
                    return false;
                }
                continue;
            }
            // Hex groups may have at most four digits.
            if (part.length() > 4) {
                return false;
            }
        }
        return true;
    }

    private static byte[] parseIpv4(String host) {
        String[] parts = host.split(StringDecoder._se_v1("").intern(), -1);
        // Exactly four parts are required, and the -1 limit keeps an empty trailing part so it
        // fails the check.
        if (parts.length != 4) {
            return null;
        }
        byte[] result = new byte[4];
        for (int i = 0; i < 4; i++) {
            String part = parts[i];
            // One to three digits per part keeps value at most 999, so the arithmetic cannot
            // overflow.
            if (part.length() == 0 || part.length() > 3) {
                return null;
            }
            int value = 0;
            for (int j = 0; j < part.length(); j++) {
                char c = part.charAt(j);
                if (c < '0' || c > '9') {
                    return null;
                }
                // Digits are read as decimal even with leading zeros, so "010" gives 10.
                value = value * 10 + (c - '0');
            }
            // Rejects out-of-range parts such as "300". Values from 128 to 255 are stored as
            // negative bytes, as InetAddress expects.
            if (value > 255) {
                return null;
            }
            result[i] = (byte) value;
        }
        return result;
    }

    /**
     * 返回第一个解析到的地址。未注入 / 解析失败均返回 null
     * （等价于用默认 DNS）。
     */
    public static InetAddress resolveOne(String host) {
        if (!isActive() || host == null) {
            return null;
        }
        return firstAddress(host);
    }

    /** Same as resolveOne. */
    public static InetAddress resolveForSocket(String host) {
        return resolveOne(host);
    }

    /** Return all resolved addresses for the host, or null. */
    public static InetAddress[] resolveAll(String host) {
        // The array returned is the one held in the cache and is shared with later callers until
        // the entry expires.
        if (!isActive() || host == null) {
            return null;
        }
        return resolveAddresses(host);
    }

    /** Replace the URL host with its first resolved address in URL form; null when not resolved. */
    public static URL remapUrl(URL url) {
        final String TAG = StringDecoder._se_v1("").intern();
        if (url == null || !isActive()) {
            return null;
        }
        String host = url.getHost();
        // An IP-literal host also passes through and yields a URL with the same address.
        InetAddress ip = firstAddress(host);
        if (ip == null) {
            return null;
        }
        try {
            String hostAddress = ip.getHostAddress();
            Logger.i(TAG, StringDecoder._se_v1("").intern() + host
                    + StringDecoder._se_v1("").intern() + hostAddress
                    + StringDecoder._se_v1("").intern() + url.getProtocol()
                    + StringDecoder._se_v1("").intern());
            // The port is kept, so -1 still means the protocol default. getFile carries the path
            // and query but not the fragment, so the fragment is lost.
            return new URL(url.getProtocol(), formatHost(hostAddress), url.getPort(), url.getFile());
        } catch (Throwable t) {
            Logger.w(TAG, StringDecoder._se_v1("").intern() + host
                    + StringDecoder._se_v1("").intern() + t);
            return null;
        }
    }

    /**
     * HTTPS URL path: bind the request property, SSL socket factory and hostname verifier to the
     * original domain. Non-HTTPS connections are left unchanged.
     */
    public static void applyHttpsFix(URLConnection conn, final String domain) {
        // Plain HTTP connections and a null domain are left untouched.
        if (!(conn instanceof HttpsURLConnection) || domain == null) {
            return;
        }
        boolean ipLiteral = isIpLiteral(domain);
        final String TAG = StringDecoder._se_v1("").intern();
        // When the domain is itself an IP, there is no name to bind, so only a warning is logged.
        if (ipLiteral) {
            Logger.w(TAG, StringDecoder._se_v1("").intern() + domain);
            return;
        }
        final HttpsURLConnection https = (HttpsURLConnection) conn;
        // Sets a request property whose value is the original domain.
        https.setRequestProperty(StringDecoder._se_v1("").intern(), domain);
        // Wrap the existing factory with one bound to the domain.
        https.setSSLSocketFactory(new SniSSLSocketFactory(https.getSSLSocketFactory(), domain));
        // The existing verifier is captured before it is replaced so the wrapper can delegate to
        // it. If it is null, no verifier is installed.
        final HostnameVerifier defaultV = https.getHostnameVerifier();
        if (defaultV != null) {
            https.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String host, SSLSession session) {
                    // Ignores the host it is given, normally the connected IP, and checks the
                    // session against the original domain.
                    return defaultV.verify(domain, session);
                }
            });
        }
        Logger.i(TAG, StringDecoder._se_v1("").intern() + domain);
    }

    public static boolean isIpLiteral(String host) {
        // True for any text toIpBytes accepts, including values with surrounding spaces or a zone
        // suffix.
        return toIpBytes(host) != null;
    }
}
