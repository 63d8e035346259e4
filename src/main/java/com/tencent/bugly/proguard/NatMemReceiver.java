/*
 * Broadcast receiver that forwards two specific actions to the NatMemMonitor singleton, each only
 * while ActivityMonitor.getEnabled() is true; any other action is ignored.
 */
package com.tencent.bugly.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.natmem.NatMemMonitor;

public class NatMemReceiver extends BroadcastReceiver {
    public static final String actionPrimary = "";
    public static final String actionSecondary = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action matches neither branch, because equals is called on the constant rather
        // than on the action.
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action) && ActivityMonitor.getEnabled()) {
            NatMemMonitor.getInstance().handlePrimaryAction(StringDecoder._se_v1("").intern());
        } else if (StringDecoder._se_v1("").intern().equals(action) && ActivityMonitor.getEnabled()) {
            NatMemMonitor.getInstance().handleSecondaryAction(StringDecoder._se_v1("").intern());
        }
    }
}
