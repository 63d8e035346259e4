/*
 * Reads operator and country values from the telephony service, caches them in public fields, and
 * answers queries with SIM values preferred over network values. Each public getter except
 * getSimOperator and getUnknownValue first calls loadTelephonyInfo with the application context.
 * The loaded flag makes that read happen at most once per instance, even when the permission check
 * or the read fails. Operator codes become display names through a table filled in the
 * constructor, in which several codes share one name.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.H7d278fb7;

import java.util.HashMap;

// Reads SIM and network operator info and maps operator codes to display names.

public class OperatorInfo {

    public static final String TAG = "";

    /**
     * Set before the permission check and the service read. A denied permission or a thrown error
     * is therefore not retried, and the fields stay as they were; only a null context leaves it
     * false.
     */
    public boolean loaded = false;
    public String simOperatorName = null;
    public String simOperator = null;
    public String networkOperator = null;
    public String networkOperatorName = null;
    public String simCountryIso = null;
    public String networkCountryIso = null;

    /**
     * Maps an operator code to a display name. The capacity matches the eleven puts made in the
     * constructor.
     */
    public final HashMap<String, String> operatorNameMap;

    public OperatorInfo() {
        operatorNameMap = new HashMap<String, String>(11);
        String firstCode = H7d278fb7._se_v1("").intern();
        String firstCarrier = H7d278fb7._se_v1("").intern();
        // The first name is stored under three codes, the second under four and the third under
        // three. The last entry has its own name.
        operatorNameMap.put(firstCode, firstCarrier);
        operatorNameMap.put(H7d278fb7._se_v1("").intern(), firstCarrier);
        operatorNameMap.put(H7d278fb7._se_v1("").intern(), firstCarrier);
        String secondCode = H7d278fb7._se_v1("").intern();
        String secondCarrier = H7d278fb7._se_v1("").intern();
        operatorNameMap.put(secondCode, secondCarrier);
        operatorNameMap.put(H7d278fb7._se_v1("").intern(), secondCarrier);
        operatorNameMap.put(H7d278fb7._se_v1("").intern(), secondCarrier);
        operatorNameMap.put(H7d278fb7._se_v1("").intern(), secondCarrier);
        String thirdCode = H7d278fb7._se_v1("").intern();
        String thirdCarrier = H7d278fb7._se_v1("").intern();
        operatorNameMap.put(thirdCode, thirdCarrier);
        operatorNameMap.put(H7d278fb7._se_v1("").intern(), thirdCarrier);
        operatorNameMap.put(H7d278fb7._se_v1("").intern(), thirdCarrier);
        operatorNameMap.put(H7d278fb7._se_v1("").intern(),
                H7d278fb7._se_v1("").intern());
    }

    /**
     * Returns the SIM country ISO if it is set, otherwise the network country ISO, otherwise a
     * fixed fallback string. For example, an empty SIM value and a non-empty network value returns
     * the network value.
     */
    public String getCountryIso() {
        loadTelephonyInfo(AppContextHolder.getContext());
        String networkCountryIso;
        if (TextUtils.isEmpty(simCountryIso)) {
            networkCountryIso = this.networkCountryIso;
        } else {
            networkCountryIso = simCountryIso;
        }
        if (TextUtils.isEmpty(networkCountryIso)) {
            networkCountryIso = H7d278fb7._se_v1("").intern();
        }

        return networkCountryIso;
    }

    public final void loadTelephonyInfo(Context cxt) {
        String tag = H7d278fb7._se_v1("").intern();
        String str = H7d278fb7._se_v1("").intern();
        // A null context returns without marking the instance loaded, so a later call that has a
        // context can still load.
        if (cxt == null || loaded) {
            return;
        }
        loaded = true;
        try {
            // Without the permission the method logs and returns, and every cached field stays
            // null.
            if (!DeviceUtil.hasPermission(cxt, H7d278fb7._se_v1("").intern())) {
                app.logging.Logger2.INSTANCE.v(tag, H7d278fb7._se_v1("").intern());
                return;
            }
            // The service lookup is not null-checked. A null result throws when it is
            // dereferenced, and that error is caught below.
            TelephonyManager telephonyManager = (TelephonyManager) cxt.getSystemService(
                    H7d278fb7._se_v1("").intern());
            simOperatorName = telephonyManager.getSimOperatorName();
            simOperator = telephonyManager.getSimOperator();
            networkOperator = telephonyManager.getNetworkOperator();
            networkOperatorName = telephonyManager.getNetworkOperatorName();
            simCountryIso = telephonyManager.getSimCountryIso();
            networkCountryIso = telephonyManager.getNetworkCountryIso();
            app.logging.Logger2.INSTANCE.v(tag, str + simOperatorName + H7d278fb7._se_v1("").intern() + simOperator
                    + H7d278fb7._se_v1("").intern() + networkOperator
                    + H7d278fb7._se_v1("").intern() + networkOperatorName
                    + H7d278fb7._se_v1("").intern() + simCountryIso
                    + H7d278fb7._se_v1("").intern() + networkCountryIso);

            return;
        } catch (Throwable e) {
            app.logging.Logger2.INSTANCE.v(tag, ExceptionFormatter.appendMessage(e, new StringBuilder(H7d278fb7._se_v1("").intern())));
        }
    }

    /**
     * Returns the operator code (SIM preferred, then network), or the fixed fallback string when
     * neither is set.
     */
    public String getCarrierName() {
        loadTelephonyInfo(AppContextHolder.getContext());
        String simOperator = getSimOperator();
        if (TextUtils.isEmpty(simOperator)) {
            simOperator = H7d278fb7._se_v1("").intern();
        }
        return simOperator;
    }

    /**
     * Does not trigger loading, so before a load both fields are null and so is the result. The
     * network code is returned whenever the SIM code is empty, even if the network code is empty
     * too.
     */
    public String getSimOperator() {
        if (TextUtils.isEmpty(simOperator)) {
            return networkOperator;
        } else {
            return simOperator;
        }
    }

    /**
     * With no operator code, uses the SIM operator name, falling back to the network operator
     * name. With a code, it looks up the table, and an unmapped code gets a fixed string. For
     * example, a known code returns its mapped name, and an unknown one returns the fallback.
     */
    public String getOperatorDisplayName() {
        loadTelephonyInfo(AppContextHolder.getContext());
        String simOperator = getSimOperator();
        if (TextUtils.isEmpty(simOperator)) {
            simOperator = TextUtils.isEmpty(simOperatorName) ? networkOperatorName : simOperatorName;
        } else {
            // HashMap.get returns null for an unmapped code, and the next check replaces that
            // null.
            simOperator = operatorNameMap.get(simOperator);
            if (TextUtils.isEmpty(simOperator)) {
                simOperator = H7d278fb7._se_v1("").intern();
            }
        }
        // Covers the no-code branch when both operator names are empty.
        if (TextUtils.isEmpty(simOperator)) {
            simOperator = H7d278fb7._se_v1("").intern();
        }
        return simOperator;
    }

    /**
     * Returns a fixed string whether or not the telephony values have been loaded.
     */
    public String getUnknownValue() {
        return H7d278fb7._se_v1("").intern();
    }

}
