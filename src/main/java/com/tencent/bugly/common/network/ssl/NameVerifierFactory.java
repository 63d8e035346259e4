package com.tencent.bugly.common.network.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/** The host-name check the monitor's HTTPS uploads use; the start sets the app's. */
public class NameVerifierFactory {
    public static final NameVerifierFactory INSTANCE = new NameVerifierFactory();

    private volatile HostnameVerifier nameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public void setNameVerifier(HostnameVerifier verifier) {
        if (verifier != null) {
            nameVerifier = verifier;
        }
    }

    public HostnameVerifier getNameVerifier() {
        return nameVerifier;
    }
}
