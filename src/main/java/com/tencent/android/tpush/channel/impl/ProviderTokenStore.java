/*
 * Provides a push channel whose token comes from a content provider and is cached in push
 * preferences. resolveOwner reads the provider's type string as JSON once per instance and keeps
 * an owner value unless the JSON names this app's own package; getChannelName and isAvailable both
 * rely on that value. register clears the cached token, queries the provider using the access id
 * and stores the first row's value in memory and in preferences. getToken falls back to
 * preferences when the in-memory token is empty, and unregister queries again and then clears both
 * copies.
 */
package com.tencent.android.tpush.channel.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.channel.PushChannel;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.tpns.baseapi.XGApiConfig;
import com.tencent.tpns.baseapi.base.PushPreferences;

import org.json.JSONObject;

public class ProviderTokenStore extends PushChannel{
    private Context appContext;
    private String token = null;
    private String owner = null;

    public ProviderTokenStore(Context context){
        this.appContext = context;
        String TAG = StringDecoder._se_v1("").intern();
        TLogger.dd(TAG, TAG);
    }

    /**
     * owner is set to an empty string before the query, so the lookup runs at most once; after a
     * failed query or a match on this app's package it stays empty and the channel reports itself
     * unavailable.
     */
    private void resolveOwner(Context context){
        if(owner == null){
            owner = "";
            JSONObject jsonObject = queryProviderJson(context);
            if(jsonObject != null){
                // When the JSON names this app's own package, the method returns with owner still
                // empty.
                if(jsonObject.optString(StringDecoder._se_v1("").intern(), "").equals(context.getPackageName())){
                    TLogger.ii(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    return;
                }
                owner = jsonObject.optString(StringDecoder._se_v1("").intern(), "");
            }
        }
    }

    /**
     * Returns null when the provider gives no type, when the type is not valid JSON, or when
     * anything throws.
     */
    private JSONObject queryProviderJson(Context context){
        String TAG = StringDecoder._se_v1("").intern();
        try{
            Uri uri = Uri.parse(StringDecoder._se_v1("").intern());
            String type = context.getContentResolver().getType(uri);
            TLogger.ii(TAG, StringDecoder._se_v1("").intern() + type);
            if(type != null){
                return new JSONObject(type);
            }
        }catch(Throwable e){
            TLogger.ii(TAG, StringDecoder._se_v1("").intern());
        }
        return null;
    }

    @Override
    public String getChannelName(){
        resolveOwner(appContext);
        return owner;
    }

    @Override
    public void register(Context context) {
        String TAG = StringDecoder._se_v1("").intern();
        // Both the in-memory and stored tokens are cleared first, so a failed query leaves no
        // stale token behind.
        token = null;
        String key = StringDecoder._se_v1("").intern();
        PushPreferences.putString(context, key, "");
        try {
            Uri uri = Uri.parse(StringDecoder._se_v1("").intern());
            String appId = Long.toString(XGApiConfig.getAccessId(context));
            // The access id goes in as the selection string, so an id of 12345 is sent as "12345".
            Cursor cursor = context.getContentResolver().query(uri, null, appId, null, null);
            if(cursor != null){
                cursor.moveToFirst();
                // The token column has the same name as the preference key it is saved under.
                token = cursor.getString(cursor.getColumnIndex(key));
                PushPreferences.putString(context, key, token);
                cursor.close();
            }
            TLogger.ii(TAG, StringDecoder._se_v1("").intern() + token);
        } catch (Throwable e) {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern(), e);
        }
    }


    @Override
    public void setToken(String token) {
    }

    @Override
    public void unregister(Context context) {
        try {
            Uri uri = Uri.parse(StringDecoder._se_v1("").intern());
            String appId = Long.toString(XGApiConfig.getAccessId(context));
            // The cursor is only closed and never read.
            Cursor cursor = context.getContentResolver().query(uri, null, appId, null, null);
            if(cursor != null){
                cursor.close();
            }
        }catch (Throwable e){
            TLogger.ee(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        // The token is cleared even if the query above threw.
        token = null;
        PushPreferences.putString(context, StringDecoder._se_v1("").intern(), "");
    }

    @Override
    public String getToken(Context context) {
        // Preferences are read only while the in-memory token is empty, for example after
        // construction or after register or unregister.
        if(StringUtils.isEmpty(token)){
            token = PushPreferences.getString(context, StringDecoder._se_v1("").intern(), "");
        }
        return token;
    }

    @Override
    public boolean isAvailable(Context context) {
        resolveOwner(context);
        // The channel counts as available only when resolveOwner produced a non-empty owner.
        boolean hasOwner = !StringUtils.isEmpty(owner);
        String message = StringDecoder._se_v1("").intern() + hasOwner;
        TLogger.dd(StringDecoder._se_v1("").intern(), message);
        return hasOwner;
    }

    @Override
    public int getChannelType(Context context) {
        return 8;
    }

    @Override
    public String getExtra(Context context) {
        return "";
    }
}
