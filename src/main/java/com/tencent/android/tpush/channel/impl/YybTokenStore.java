/*
 * Provides a push channel whose token comes from ChannelUtils rather than from registration.
 * register and unregister only clear the in-memory token, and getToken fetches it again lazily.
 * Availability is checked through ChannelUtils each time it is asked.
 */
package com.tencent.android.tpush.channel.impl;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.channel.PushChannel;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.tpns.baseapi.base.util.ChannelUtils;

public class YybTokenStore extends PushChannel{
    private String yybToken = null;
    private String pendingValue = null;

    public YybTokenStore(){
        String TAG = StringDecoder._se_v1("").intern();
        TLogger.dd(TAG, TAG);
    }

    @Override
    public String getChannelName() {
        return StringDecoder._se_v1("").intern();
    }


    @Override
    public void register(Context context) {
        String TAG = StringDecoder._se_v1("").intern();
        // Clearing the token here makes the next getToken fetch a fresh value.
        yybToken = null;
        try {
            TLogger.ii(TAG, StringDecoder._se_v1("").intern());
        } catch (Throwable e) {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern(), e);
        }
    }


    @Override
    public void setToken(String token) {
    }

    @Override
    public void unregister(Context context) {
        try{
            yybToken = null;
        }catch (Throwable e){
            TLogger.ee(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    @Override
    public String getToken(Context context) {
        // While the stored token is empty, every call fetches it again, so an empty result is
        // retried on the next call.
        if(StringUtils.isEmpty(yybToken)){
            yybToken = ChannelUtils.getYYBToken();
        }
        return yybToken;
    }

    @Override
    public boolean isAvailable(Context context) {
        // No result is cached, so the check runs on every call.
        return ChannelUtils.isYYBROM();
    }

    @Override
    public int getChannelType(Context context) {
        return 10;
    }

    @Override
    public String getExtra(Context context) {return "";}
}
