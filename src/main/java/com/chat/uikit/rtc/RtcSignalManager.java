/*
 * Drives one one-to-one call at a time through a state machine: IDLE, then DIALING for the caller
 * or RINGING for the callee, CONNECTING once the callee accepts, and IN_CALL when the media room
 * connects. Signalling requests go through RtcModel; once the invite or accept succeeds, joinRoom
 * fetches a token and connects the RtcRoomController that begin() created. Server callbacks check
 * that the call they were sent for is still current, so answers for an ended call are dropped.
 * end() is the teardown for every path: it drops the controller, returns to IDLE and lowers the
 * in-call flag, while the registered CallListener hears errors and media events.
 */
package com.chat.uikit.rtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.H7d278fb7;

import app.net.SimpleCallback;

import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.rtc.service.RtcModel;
import com.chat.uikit.rtc.service.RtcToken;

import java.util.Map;

import io.livekit.android.renderer.TextureViewRenderer;
import io.livekit.android.room.track.LocalVideoTrack;
import io.livekit.android.room.track.VideoTrack;
import livekit.org.webrtc.SurfaceViewRenderer;

/**
 * One-to-one calls: the call's state, its signalling through {@link RtcModel} and its media room through
 * {@link RtcRoomController}; the call screen ({@link CallActivity}) listens to it.
 */
public class RtcSignalManager {

    /**
     * Callbacks to the call screen; onError(null) is how a call that ended without an error is
     * reported, see ended().
     */
    public interface CallListener {
        void onError(String message);

        void onTrackDetached();

        void onConnecting();

        void onCallConnected();

        void onTrackAttached(VideoTrack track);

        void onAccepted();
    }

    /**
     * IDLE is the only state in which a new call, outgoing or incoming, may start.
     */
    public enum State { IDLE, DIALING, RINGING, CONNECTING, IN_CALL }

    private static final RtcSignalManager INSTANCE = new RtcSignalManager();

    private Context context;
    private CallListener listener;
    private RtcRoomController controller;
    private State state = State.IDLE;
    private String peerId;
    /**
     * The call_type of the current call; 1 means video wherever it is tested, any other value
     * audio.
     */
    private int mediaType;
    /**
     * True for calls placed by startCall; only those hear onAccepted when the room connects.
     */
    private boolean outgoing;
    /**
     * Message of the last signalling failure; end() keeps it so the screen can still read it, and
     * the next begin() clears it.
     */
    private String lastError;

    public static RtcSignalManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** A call request from a chat (a map with the peer's "channel_id" and the "call_type", 1 for video). */
    public void handleCallRequest(Object payload) {
        if (!(payload instanceof Map)) {
            return;
        }
        Map<?, ?> map = (Map<?, ?>) payload;
        Object peer = map.get("channel_id");
        Object type = map.get("call_type");
        if (peer == null) {
            return;
        }
        // A missing or non-numeric call_type becomes 0, which is treated as audio.
        startCall(context, peer.toString(), type instanceof Number ? ((Number) type).intValue() : 0);
    }

    /** Calls the peer: invites it, opens the call screen, and joins the media room once the invite is taken. */
    public void startCall(Context ctx, String peer, int callType) {
        // Busy, or no peer: the request is dropped silently, so a second dial never replaces a
        // running call.
        if (state != State.IDLE || peer == null || peer.isEmpty()) {
            return;
        }
        // The state is set before the invite goes out, so the invite callback and cancel() both
        // already see DIALING.
        begin(ctx, peer, callType, true, State.DIALING);
        RtcModel.getInstance().invite(peer, callType, new SimpleCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // The invite may answer after the caller cancelled or another call started; then
                // nothing joins.
                if (state == State.DIALING && peer.equals(peerId)) {
                    joinRoom(peer);
                }
            }

            @Override
            public void onFailure(int status, String errJson) {
                fail(peer, errJson);
            }
        });
        // The screen opens at once with intent type 0 for an outgoing call, without waiting for
        // the invite; incoming calls use 1.
        openCallScreen(ctx, 0);
    }

    /** An invitation from a peer (from the signalling channel): the call rings and the screen opens. */
    public void onIncomingCall(String peer, int callType) {
        if (state != State.IDLE || peer == null || peer.isEmpty()) {
            return;
        }
        begin(context, peer, callType, false, State.RINGING);
        openCallScreen(context, 1);
    }

    private void begin(Context ctx, String peer, int callType, boolean isOutgoing, State first) {
        // startCall passes its own context, which initialises the manager here if init was never
        // called.
        if (context == null && ctx != null) {
            init(ctx);
        }
        peerId = peer;
        mediaType = callType;
        outgoing = isOutgoing;
        lastError = null;
        state = first;
        // Each call gets a fresh controller built with the stored context, and the room listener
        // is attached now so every room event reaches this manager.
        controller = new RtcRoomController(context);
        controller.setListener(roomListener);
        // The in-call flag goes up at dial or ring time, not at connect, and only end() lowers it.
        RtcCallStateHelper.setInCall(true);
    }

    private void openCallScreen(Context ctx, int intentType) {
        // the screen reads the peer and the media type from here when its extras do not hold them
        Intent intent = new Intent(ctx, CallActivity.class);
        intent.putExtra(H7d278fb7._se_v1("").intern(), intentType);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public State getState() {
        return state;
    }

    public String getPeerId() {
        return peerId;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * While a controller exists its own error wins over the signalling message; after end() only
     * the stored signalling message remains.
     */
    public String getLastError() {
        RtcRoomController c = controller;
        Throwable t = c == null ? null : c.getLastError();
        return t != null ? t.getMessage() : lastError;
    }

    public void setListener(CallListener listener) {
        this.listener = listener;
    }

    /** The incoming screen is up: a video call starts its camera preview while it rings. */
    public void prepareIncomingCall() {
        // Only a ringing video call gets a preview; accepting later connects on the same
        // controller.
        if (state == State.RINGING && mediaType == 1) {
            createLocalVideoTrack();
        }
    }

    public void setupVideoRenderers(Activity activity, SurfaceViewRenderer remote, TextureViewRenderer local) {
        if (controller != null) {
            controller.attachRenderers(remote, local);
        }
    }

    public LocalVideoTrack getLocalVideoTrack() {
        return controller == null ? null : controller.findLocalVideoTrack();
    }

    public void createLocalVideoTrack() {
        if (controller != null) {
            controller.prepareLocalPreview();
        }
    }

    public void recreateLocalVideoTrack() {
        if (controller != null) {
            controller.resetLocalPreview();
        }
    }

    public void accept() {
        if (state != State.RINGING) {
            return;
        }
        String peer = peerId;
        // State moves to CONNECTING before the request, so a second accept() is ignored and the
        // success check can tell the call is still current.
        state = State.CONNECTING;
        if (listener != null) {
            listener.onConnecting();
        }
        RtcModel.getInstance().accept(peer, new SimpleCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                if (state == State.CONNECTING && peer.equals(peerId)) {
                    joinRoom(peer);
                }
            }

            @Override
            public void onFailure(int status, String errJson) {
                fail(peer, errJson);
            }
        });
    }

    /** Leaves the call before it is talking: the caller cancels, the callee declines; later it hangs up. */
    public void cancel() {
        // The request follows the state: DIALING sends cancel, RINGING sends reject, CONNECTING or
        // IN_CALL send hangup; its answer is ignored and the call ends locally at once.
        String peer = peerId;
        if (state == State.IDLE || peer == null) {
            return;
        }
        if (state == State.DIALING) {
            RtcModel.getInstance().cancel(peer, ignored());
        } else if (state == State.RINGING) {
            RtcModel.getInstance().reject(peer, ignored());
        } else {
            RtcModel.getInstance().hangup(peer, ignored());
        }
        end();
    }

    public void hangUp() {
        String peer = peerId;
        if (state == State.IDLE || peer == null) {
            return;
        }
        // Sends hangup in any non-idle state, even while dialing or ringing, then ends the call
        // locally.
        RtcModel.getInstance().hangup(peer, ignored());
        end();
    }

    public void setMuted(boolean muted) {
        if (controller != null) {
            controller.setMuted(muted);
        }
    }

    public void setCameraEnabled(boolean enabled) {
        if (controller != null) {
            controller.setCameraEnabled(enabled);
        }
    }

    public void switchCamera() {
        if (controller != null) {
            controller.switchCamera();
        }
    }

    private void joinRoom(String peer) {
        RtcModel.getInstance().token(peer, new SimpleCallback<RtcToken>() {
            @Override
            public void onSuccess(RtcToken token) {
                // A null controller means the call ended while the token was on its way; another
                // peerId means a newer call owns the controller.
                if (controller == null || !peer.equals(peerId)) {
                    return;
                }
                if (token == null || token.url == null || token.token == null) {
                    fail(peer, null);
                    return;
                }
                if (listener != null) {
                    listener.onConnecting();
                }
                // Video is published only for call_type 1.
                controller.connect(token.url, token.token, mediaType == 1);
            }

            @Override
            public void onFailure(int status, String errJson) {
                fail(peer, errJson);
            }
        });
    }

    private void fail(String peer, String message) {
        // Failures for a call that already ended or was replaced are dropped, since end() clears
        // peerId and a new call sets another.
        if (peer == null || !peer.equals(peerId)) {
            return;
        }
        lastError = message;
        // onError runs after teardown, so the screen already sees an IDLE state when it reacts.
        CallListener l = listener;
        end();
        if (l != null) {
            l.onError(message);
        }
    }

    private void end() {
        RtcRoomController c = controller;
        controller = null;
        if (c != null) {
            // The listener is detached before disconnect so the room's own disconnect callback
            // does not run ended() again.
            c.setListener(null);
            c.disconnect();
        }
        state = State.IDLE;
        peerId = null;
        RtcCallStateHelper.setInCall(false);
    }

    /**
     * Callback for fire-and-forget requests: results and failures of cancel, reject and hangup are
     * dropped.
     */
    private static <T> SimpleCallback<T> ignored() {
        return new SimpleCallback<T>() {
            @Override
            public void onSuccess(T result) {
            }

            @Override
            public void onFailure(int status, String errJson) {
            }
        };
    }

    private final RtcRoomController.RtcRoomListener roomListener = new RtcRoomController.RtcRoomListener() {
        @Override
        public void onConnected() {
            // Reaching the media room is what moves both caller and callee into IN_CALL.
            state = State.IN_CALL;
            if (listener != null) {
                // Only the caller gets onAccepted; the callee accepted on this device itself.
                if (outgoing) {
                    listener.onAccepted();
                }
                listener.onCallConnected();
            }
        }

        @Override
        public void onDisconnected() {
            ended();
        }

        @Override
        public void onError(Throwable error) {
            // Room errors carry the current peerId, so fail() does not drop them while a call is
            // running.
            fail(peerId, error.getMessage());
        }

        @Override
        public void onRemoteVideoTrack(VideoTrack track) {
            if (listener != null) {
                listener.onTrackAttached(track);
            }
        }

        @Override
        public void onRemoteVideoEnded() {
            // The remote video ending is handled as the end of the whole call, the same as a
            // disconnect.
            ended();
        }

        @Override
        public void onRemoteVideoUnsubscribed() {
            if (listener != null) {
                listener.onTrackDetached();
            }
        }

        private void ended() {
            CallListener l = listener;
            // Already idle means end() ran first, for instance from a hang-up, so the end is not
            // reported twice.
            if (state == State.IDLE) {
                return;
            }
            end();
            if (l != null) {
                l.onTrackDetached();
                // A null message tells the screen the call is over without any error.
                l.onError(null);
            }
        }
    };
}
