/*
 * Callers' connect and disconnect requests are queued as tasks on the dispatch thread, and
 * doConnect and doDisconnect carry out MqttTask jobs. When doConnect returns true, its outcome
 * arrives later through Paho listeners, and each of those paths answers the task and calls
 * wakeWaiter. State is shared through volatile fields: connectState drives isConnected, client
 * holds the current Paho client, and stopped gates every reconnect. A failure or a lost connection
 * schedules a delayed connect on a separate scheduler thread, which re-enters the same queue with
 * no callback. reconnectAttempts is reset only after a successful subscribe.
 */
package com.tencent.tpns.mqttchannel.core.services;

import android.content.Context;

import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.PushService;
import com.tencent.android.tpush.service.channel.ChannelConnection;
import com.tencent.android.tpush.service.dispatch.MessageDispatcher;
import com.tencent.android.tpush.service.protocol.PushMessage;
import com.tencent.tpns.baseapi.base.DNSResolver;
import com.tencent.tpns.baseapi.base.device.GUIDInfo;
import com.tencent.tpns.baseapi.base.util.Util;
import com.tencent.tpns.mqttchannel.api.MqttConfig;
import com.tencent.tpns.mqttchannel.api.MqttConnectState;
import com.tencent.tpns.mqttchannel.core.common.inf.IMqttCallback;
import com.tencent.tpns.mqttchannel.core.common.util.KeepAliveAlarm;
import com.tencent.tpns.mqttchannel.core.services.dispatch.MqttDispatchThread;
import com.tencent.tpns.mqttchannel.core.services.dispatch.MqttTask;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The push service's MQTT connection (Eclipse Paho): it connects with the saved registration's
 * server and credentials, subscribes to the device's topic (its token), hands arriving messages to
 * {@link MessageDispatcher}, keeps alive (MQTT pings at the configured interval, and the keep-alive
 * alarm) and reconnects with a growing delay when the connection is lost. Connects and disconnects
 * run one at a time on its {@link MqttDispatchThread}.
 */
public class IMqttServiceImpl implements ChannelConnection {
    private static final String TAG = "IMqttServiceImpl";
    /**
     * The reconnect delay starts at 2000 ms and is capped at 300000 ms, which is five minutes.
     */
    static final long RECONNECT_DELAY_MS = 2000L;
    static final long MAX_RECONNECT_DELAY_MS = 5 * 60 * 1000L;

    private final MqttDispatchThread dispatchThread;
    /**
     * A single daemon thread runs only the delayed reconnect jobs, so it does not keep the process
     * alive and runs one timer job at a time.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "mqtt-reconnect");
        t.setDaemon(true);
        return t;
    });
    /**
     * Starts as UNKOWN; it becomes CONNECTED once the broker accepts, SUBTOPICS once the topic is
     * subscribed, and goes back to UNKOWN on failure, loss or disconnect.
     */
    private volatile MqttConnectState connectState = MqttConnectState.UNKOWN;
    private volatile boolean connecting;
    /**
     * Set by disconnect and cleared by connect; scheduleReconnect and its delayed job both check
     * it, so a deliberate disconnect stops retries.
     */
    private volatile boolean stopped;
    /**
     * The current client; onConnectionLost compares against it, so losses reported by a replaced
     * client are ignored.
     */
    private volatile MqttAsyncClient client;
    /**
     * Time in ms of the latest successful connect, passed along with each dispatched message
     * batch.
     */
    private volatile long connectionId;
    /**
     * Not volatile: it is read and changed only inside blocks synchronized on this object.
     */
    private int reconnectAttempts;

    public IMqttServiceImpl() {
        // Starts the dispatch thread at construction, as a daemon so that it does not block
        // process exit.
        dispatchThread = new MqttDispatchThread(this);
        dispatchThread.setDaemon(true);
        dispatchThread.start();
    }

    public void connect(IMqttCallback callback) {
        // Clears stopped first, so a later connection loss is retried again.
        stopped = false;
        // Already CONNECTED or SUBTOPICS: answers 0 with the state name and queues no task.
        if (isConnected()) {
            answer(callback, 0, connectState.name());
            return;
        }
        dispatchThread.enqueueConnect(callback);
    }

    public void disconnect(IMqttCallback callback) {
        // Set before queuing, so a reconnect timer that fires in the meantime finds stopped and
        // does nothing.
        stopped = true;
        dispatchThread.enqueueDisconnect(callback);
    }

    public void queryState(IMqttCallback callback) {
        answer(callback, 0, connectState.name());
    }

    public void publish(String topic, String payload, final IMqttCallback callback) {
        MqttAsyncClient c = client;
        // Publishing needs a live client: -4 means no client is connected, and -3 means the send
        // failed.
        if (c == null || !c.isConnected()) {
            answer(callback, -4, "not connected");
            return;
        }
        try {
            // Publishes at QoS 1, not retained; the callback is answered from Paho's listener with
            // 0 once the server acknowledges the message, or with -3 on failure.
            c.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    answer(callback, 0, "");
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    answer(callback, -3, String.valueOf(e));
                }
            });
        } catch (Throwable e) {
            answer(callback, -3, String.valueOf(e));
        }
    }

    /** A request is published on its command's topic; it is answered once the server has it. */
    public void request(String command, JSONObject body, IMqttCallback callback) {
        // A null body is sent as an empty JSON object.
        publish(command, body == null ? "{}" : body.toString(), callback);
    }

    public boolean isConnected() {
        // Both CONNECTED and SUBTOPICS count as connected, so this already reports true in the
        // window between connect and subscribe.
        return connectState == MqttConnectState.CONNECTED || connectState == MqttConnectState.SUBTOPICS;
    }

    public MqttConnectState getConnectState() {
        return connectState;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public void setConnectState(MqttConnectState state) {
        this.connectState = state;
    }

    public boolean doConnect(final MqttTask task) {
        final Context context = PushService.getContext();
        GUIDInfo info = context == null ? null : GUIDInfo.getGuidInfoFromShar(context);
        // Needs a saved registration with a server and a token; otherwise it answers -1 and
        // returns false without starting anything.
        if (info == null || info.isError() || Util.isNullOrEmptyString(info.mqttServer) || Util.isNullOrEmptyString(info.token)) {
            answer(task.callback, -1, "no registration");
            return false;
        }
        try {
            // When resolution gives null, the server name itself goes into the URI.
            String host = DNSResolver.hostToIp(info.mqttServer, info.mqttPortList);
            // The port is the first entry of the JSON port list; an empty or unparsable list
            // throws and is answered with -3 below.
            int port = new JSONArray(info.mqttPortList).getInt(0);
            // Drops any previous client from the client field before building the new one, so
            // later losses reported by the old client are ignored.
            closeClient();
            final String topic = info.token;
            final MqttAsyncClient c = new MqttAsyncClient("tcp://" + (host != null ? host : info.mqttServer) + ":" + port,
                    info.token, new MemoryPersistence());
            c.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    onConnectionLost(c, cause);
                }

                @Override
                public void messageArrived(String t, MqttMessage message) {
                    onMessage(message);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(info.userName);
            // A null password is sent as an empty char array.
            options.setPassword(info.passWord == null ? new char[0] : info.passWord.toCharArray());
            options.setKeepAliveInterval(MqttConfig.getAlarmManagerKeepAliveInterval(context));
            // With a clean session the broker keeps no subscription across connects, so the topic
            // is subscribed again on every connect.
            options.setCleanSession(true);
            // Stored as the current client before connecting, so publish and the connectionLost
            // check already see it.
            client = c;
            setConnecting(true);
            c.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    setConnectState(MqttConnectState.CONNECTED);
                    // Stamps this connection for the messages dispatched from here on.
                    connectionId = System.currentTimeMillis();
                    try {
                        // Subscribes at QoS 1; only a successful subscription completes the
                        // connect task.
                        c.subscribe(topic, 1, null, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken token) {
                                setConnectState(MqttConnectState.SUBTOPICS);
                                setConnecting(false);
                                synchronized (IMqttServiceImpl.this) {
                                    // Reset only after both connect and subscribe succeed, so a
                                    // connect that fails to subscribe keeps the delay growing.
                                    reconnectAttempts = 0;
                                }
                                // The keep-alive alarm is armed only once subscribed; doDisconnect
                                // cancels it.
                                KeepAliveAlarm.scheduleKeepAlive(context);
                                answer(task.callback, 0, MqttConnectState.SUBTOPICS.name());
                                dispatchThread.wakeWaiter();
                            }

                            @Override
                            public void onFailure(IMqttToken token, Throwable e) {
                                connectFailed(task, -2, e);
                            }
                        });
                    } catch (Throwable e) {
                        connectFailed(task, -2, e);
                    }
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    connectFailed(task, -2, e);
                }
            });
            // True means the attempt has started; the task's callback is answered later from the
            // listeners above.
            return true;
        } catch (Throwable e) {
            // Reached when something throws before the connect call returns: answered with -3
            // here, and no reconnect is scheduled on this path.
            setConnecting(false);
            answer(task.callback, -3, String.valueOf(e));
            return false;
        }
    }

    public boolean doDisconnect(final MqttTask task) {
        Context context = PushService.getContext();
        if (context != null) {
            // Cancels the keep-alive alarm that is armed after a successful subscribe.
            KeepAliveAlarm.cancelKeepAlive(context);
        }
        // Closing clears the client field, so a connectionLost reported by the closed client
        // afterwards is ignored.
        closeClient();
        setConnecting(false);
        setConnectState(MqttConnectState.UNKOWN);
        // Always answers 0, whether or not a connection existed.
        answer(task.callback, 0, MqttConnectState.UNKOWN.name());
        dispatchThread.wakeWaiter();
        return true;
    }

    private void connectFailed(MqttTask task, int code, Throwable e) {
        // Shared by connect failure, subscribe failure and a throwing subscribe call: it resets
        // the state, answers the task with the code, releases the dispatch thread's waiter and
        // schedules a retry.
        TLogger.w(TAG, "connect failed", e);
        setConnecting(false);
        setConnectState(MqttConnectState.UNKOWN);
        answer(task.callback, code, String.valueOf(e));
        dispatchThread.wakeWaiter();
        scheduleReconnect();
    }

    private void onConnectionLost(MqttAsyncClient c, Throwable cause) {
        // Ignores losses reported by a client that has since been replaced or closed.
        if (c != client) return;
        TLogger.w(TAG, "connection lost", cause);
        setConnectState(MqttConnectState.UNKOWN);
        scheduleReconnect();
    }

    /** Reconnects after 2 s, doubling the wait each failed try up to 5 minutes, unless disconnected on purpose. */
    private void scheduleReconnect() {
        // No retry after a deliberate disconnect.
        if (stopped) return;
        long delay;
        synchronized (this) {
            // The delay is 2000 ms shifted left by the attempt count, capped at 300000 ms:
            // attempts 0, 1 and 2 give 2000, 4000 and 8000 ms, and from attempt 8 on (2000 << 8 =
            // 512000) the cap applies. Limiting the shift to 16 keeps the long from overflowing.
            delay = Math.min(RECONNECT_DELAY_MS << Math.min(reconnectAttempts, 16), MAX_RECONNECT_DELAY_MS);
            reconnectAttempts++;
        }
        scheduler.schedule(() -> {
            // Checked again when the timer fires, since a disconnect or another connect may have
            // happened during the delay; the null callback means nobody is answered.
            if (!stopped && !isConnected()) dispatchThread.enqueueConnect(null);
        }, delay, TimeUnit.MILLISECONDS);
    }

    private void onMessage(MqttMessage message) {
        try {
            String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
            // Decodes the payload as UTF-8 JSON into a list of push messages and dispatches them
            // with this connection's id; a bad payload is logged and dropped.
            MessageDispatcher.getInstance().dispatchMessages(PushMessage.listFromJson(payload), connectionId, this);
        } catch (Throwable e) {
            TLogger.w(TAG, "bad message", e);
        }
    }

    private void closeClient() {
        MqttAsyncClient c = client;
        // Cleared before closing, so publish and connectionLost stop seeing this client at once.
        client = null;
        if (c == null) return;
        try {
            // Disconnects with no quiesce time and a 1000 ms wait, then force-closes; errors are
            // ignored because the client is being discarded.
            if (c.isConnected()) c.disconnectForcibly(0, 1000);
            c.close(true);
        } catch (Throwable ignored) {
        }
    }

    /**
     * A callback that throws is only logged, so it cannot break the Paho or dispatch thread that
     * calls it.
     */
    private static void answer(IMqttCallback callback, int code, String message) {
        if (callback != null) {
            try {
                callback.callback(code, message);
            } catch (Throwable t) {
                TLogger.w(TAG, "callback failed", t);
            }
        }
    }
}
