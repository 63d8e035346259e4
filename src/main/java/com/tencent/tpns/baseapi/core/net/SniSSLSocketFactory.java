/*
 * Wraps another SSLSocketFactory so that each socket it creates gets the server name fixed at
 * construction, not the host passed to createSocket. Every createSocket overload lets the delegate
 * build the socket and then passes it through applySni. That method first tries the standard
 * SSLParameters server-name route, and only if that throws does it try a public single-String
 * method on the socket's class by reflection. Failures on either path are only logged as warnings,
 * and the socket is still returned, so callers never see an error from the SNI step.
 */
package com.tencent.tpns.baseapi.core.net;

import android.annotation.TargetApi;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.base.util.Logger;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

//  一但拿到SSLSocket的handler，设置SNI
public class SniSSLSocketFactory extends SSLSocketFactory {
    private static final String TAG = "";
    private final SSLSocketFactory delegate;
    /**
     * One instance serves a single server name, since this value is applied to every socket
     * whatever host the caller passes.
     */
    private final String peerHost;
    public SniSSLSocketFactory(SSLSocketFactory delegate, String peerHost) {
        this.delegate = delegate;
        this.peerHost = peerHost;
    }
    private Socket applySni(Socket socket) {
        // Sockets that are not SSLSocket are returned as they are, with no server name set.
        if (!(socket instanceof SSLSocket)) return socket;
        SSLSocket s = (SSLSocket) socket;
        // A true result means the parameters were written back, so the reflective path runs only
        // after the standard route has failed.
        if (setSniApi24(s, peerHost)) return socket;
        try {
            // 反射兜底
            Method m = s.getClass().getMethod(StringDecoder._se_v1("").intern(), String.class);
            m.invoke(s, peerHost);
        } catch (Throwable e) {
            Logger.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + peerHost + StringDecoder._se_v1("").intern() + e);
        }
        return socket;
    }
    @TargetApi(24)
    private static boolean setSniApi24(SSLSocket s, String host) {
        try {
            // The parameters are read, changed and written back because the changed object has no
            // effect until setSSLParameters is called.
            SSLParameters p = s.getSSLParameters();
            // A null host, or one that SNIHostName rejects, throws here and gives false, which
            // sends applySni to the fallback.
            p.setServerNames(Collections.<SNIServerName>singletonList(new SNIHostName(host)));
            s.setSSLParameters(p);
            return true;
        } catch (Throwable e) {
            Logger.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + host + StringDecoder._se_v1("").intern() + e);
            return false;
        }
    }
    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }
    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
    @Override
    public Socket createSocket() throws IOException {
        return applySni(delegate.createSocket());
    }
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return applySni(delegate.createSocket(host, port));
    }
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return applySni(delegate.createSocket(host, port, localHost, localPort));
    }
    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return applySni(delegate.createSocket(address, port));
    }
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return applySni(delegate.createSocket(address, port, localAddress, localPort));
    }
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The layered overload also takes its server name from peerHost, not from the host
        // argument.
        return applySni(delegate.createSocket(s, host, port, autoClose));
    }
}
