/*
 * Sends push-service requests over the MQTT client held by ConfigManager, after first trying to
 * make sure that client is connected. Both send methods go through connectMqtt, and its callback
 * runs the actual send. sendQuery hands the packet's JSON to request with request id 0.
 * sendMessage wraps the JSON in a payload tagged with the next sequence id and publishes it.
 * Replies arrive in ResponseCallback, which notifies the listener and passes the code to
 * reportError, whose two static flags limit repeated error reports for the whole process.
 */
package com.tencent.android.tpush.service.channel;

import android.content.Context;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.android.tpush.manager.ConfigManager;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.protocol.RequestPacket;
import com.tencent.android.tpush.stat.ServiceStat;
import com.tencent.tpns.mqttchannel.api.MqttConnectState;
import com.tencent.tpns.mqttchannel.api.OnMqttCallback;

import org.json.JSONObject;

public class MqttSender {
    /**
     * The JVM initializes this holder class on the first access to instance, so getInstance builds
     * the sender lazily without any locking.
     */
    public static class InstanceHolder {
        public static MqttSender instance = new MqttSender();
    }

    public static MqttSender getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Next id handed out by sendMessage. It is seeded from generateBaseId and post-incremented
     * once per payload.
     */
    private long requestSeq;
    /**
     * When true, the next -1103 is reported. Reporting it clears the flag, and a later code 0 sets
     * it again.
     */
    private static volatile boolean reportOn1103 = true;
    /**
     * Cleared by the first reported -3 or -4, and never set back in this class.
     */
    private static volatile boolean reportOnRetryCode = true;

    private MqttSender() {
        requestSeq = generateBaseId();
    }

    /**
     * Calls connect and reports success when the code is 0. On any other code it queries the state
     * and disconnects unless the client is CONNECTED or SUBTOPICS.
     */
    private void connectMqtt(Context context, final ResultCallback callback) {
        TLogger.d(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern());
        try {
            ConfigManager.getInstance().mqttClient.connect(new OnMqttCallback() {
                @Override
                public void callback(int code, String message) {
                    String result = H7d278fb7._se_v1("").intern() + code + H7d278fb7._se_v1("").intern() + message;
                    TLogger.d(H7d278fb7._se_v1("").intern(), result);
                    if (code == 0) {
                        callback.onSuccess();
                        return;
                    }

                    ConfigManager.getInstance().mqttClient.queryState(new OnMqttCallback() {
                        @Override
                        public void callback(int i, String message) {
                            if (i != 0 || (MqttConnectState.valueOf(message) != MqttConnectState.CONNECTED && MqttConnectState.valueOf(message) != MqttConnectState.SUBTOPICS)) {
                                ConfigManager.getInstance().mqttClient.disconnect(null);
                            }
                            // Runs whether or not the disconnect above happened, so the caller
                            // still attempts its send after a failed connect.
                            callback.onSuccess();
                        }
                    });
                }
            });
        } catch (Throwable e) {
            // Only exceptions thrown synchronously by connect reach this catch; they become code
            // -801.
            callback.onFailure(-801, H7d278fb7._se_v1("").intern() + e.getMessage());
        }
    }

    // Time-based start value for request sequence numbers, mixed with the process id
    private long generateBaseId() {
        int pid = android.os.Process.myPid();
        // If the millisecond clock mod 10^11 is 123 and the pid is 4567, the result is
        // (123*1000+567)*1000 = 123567000. The last three digits start at zero, so about 1000 ids
        // fit before the next pid slot. The largest possible value is near 10^17, well within a
        // long.
        return ((System.currentTimeMillis() % 100000000000L) * 1000 + pid % 1000) * 1000;
    }

    private interface ResultCallback {
        void onSuccess();
        void onFailure(int code, String message);
    }

    /**
     * Uses request with the raw packet JSON and request id 0. A failed connect goes both to the
     * listener and to reportError.
     */
    public void sendQuery(final Context context, final RequestPacket packet, final SendListener listener) {
        connectMqtt(context, new ResultCallback() {
            @Override
            public void onSuccess() {
                JSONObject object;
                try {
                    object = packet.toJson(context);
                } catch (Throwable e) {
                    TLogger.ee(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e);
                    String errorMessage = H7d278fb7._se_v1("").intern();
                    // A serialization failure goes straight to ServiceStat, so it is not limited
                    // by reportError's flags.
                    ServiceStat.reportErrCode(context, -101, errorMessage,
                            0, packet.getCommand().getStr());
                    if (listener != null) {
                        listener.onError(-101, errorMessage, packet);
                    }
                    return;
                }

                try {
                    ConfigManager.getInstance().mqttClient.request(packet.getCommand().getStr(), object,
                            new ResponseCallback(context, listener, packet, 0));
                } catch (Throwable e) {
                    // A failure thrown by request is given to the listener only and is not
                    // reported.
                    if (listener != null) {
                        listener.onError(-801, H7d278fb7._se_v1("").intern() + e.getMessage(), packet);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message, packet);
                }
                reportError(context, code, message, 0, packet);
            }
        });

    }

    public void sendMessage(final Context context, final RequestPacket packet, final SendListener listener) {
        connectMqtt(context, new ResultCallback() {
            @Override
            public void onSuccess() {
                JSONObject payload = new JSONObject();
                // The id is taken before the payload is built, so a payload that fails to build
                // still uses up a sequence number.
                final long requestId = requestSeq++;
                try {
                    // Any exception while filling the id, the command or the packet JSON ends the
                    // send with -101.
                    payload.put(H7d278fb7._se_v1("").intern(), requestId);
                    payload.put(H7d278fb7._se_v1("").intern(), packet.getCommand().getStr());
                    payload.put(H7d278fb7._se_v1("").intern(), packet.toJson(context));
                } catch (Throwable e) {
                    TLogger.ee(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e);
                    if (listener != null) {
                        listener.onError(-101, H7d278fb7._se_v1("").intern(), packet);
                    }
                    return;
                }

                try {
                    // The ResponseCallback carries requestId, so a reported error can be matched
                    // to this payload.
                    ConfigManager.getInstance().mqttClient.publish(H7d278fb7._se_v1("").intern(), payload.toString(),
                            new ResponseCallback(context, listener, packet, requestId));
                } catch (Throwable e) {
                    if (listener != null) {
                        listener.onError(-801, H7d278fb7._se_v1("").intern() + e.getMessage(), packet);
                    }
                    return;
                }


            }

            @Override
            public void onFailure(int code, String message) {
                // Unlike sendQuery, a connect failure here reaches only the listener and is not
                // reported.
                if (listener != null) {
                    listener.onError(code, message, packet);
                }
            }
        });

    }

    /**
     * Routes each request or publish result to the listener and then to reportError, keeping the
     * application context.
     */
    static class ResponseCallback extends OnMqttCallback {
        private Context context;
        private SendListener listener;
        private RequestPacket packet;
        private long requestId;
        ResponseCallback(Context context, SendListener listener, RequestPacket packet, long requestId) {
            this.context = context.getApplicationContext();
            this.listener = listener;
            this.packet = packet;
            this.requestId = requestId;
        }

        @Override
        public void callback(int code, String message) {
            if (listener != null) {
                // Any non-negative code, including a positive one, counts as success for the
                // listener.
                if (code >= 0) {
                    listener.onSuccess(code, message, packet);
                } else {
                    listener.onError(code, message, packet);
                }
            }
            // Every code reaches reportError. A 0 sets the -1103 flag again, while other codes may
            // be reported.
            reportError(context, code, message, requestId, packet);
        }
    }

    // -1103 is reported once until a success resets it, -3/-4 only once
    private static void reportError(Context context, int code, String message, long requestId, RequestPacket packet) {
        try {
            if (code != 0) {
                if (code != -1103) {
                    // -3 and -4 share one flag, so after either is reported neither is reported
                    // again.
                    if (code == -3 || code == -4) {
                        if (!reportOnRetryCode) return;
                        reportOnRetryCode = false;
                        ServiceStat.reportErrCode(context, code, message, requestId, packet.getCommand().getStr());
                    } else if (code > 1010000 && code < 1011000) {
                        // codes in this range are not reported
                    } else {
                        // Positive codes also land here. For example, 1010500 is skipped, but
                        // 1010000, 1011000 and 200 are all reported.
                        ServiceStat.reportErrCode(context, code, message, requestId, packet.getCommand().getStr());
                    }
                } else {
                    if (!reportOn1103) return;
                    reportOn1103 = false;
                    ServiceStat.reportErrCode(context, code, message, requestId, packet.getCommand().getStr());
                }
            } else {
                // Only an exact 0 sets the -1103 flag again; it does not touch the -3/-4 flag.
                reportOn1103 = true;
            }
        } catch (Throwable e) {
            // Any exception during reporting, for example a null packet, is only logged.
            TLogger.e("", "" + e.getMessage());
        }
    }
}
