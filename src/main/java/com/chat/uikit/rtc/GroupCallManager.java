/*
 * Runs at most one group call at a time for the app. A request builds the invitee list and room
 * size from a payload map, asks RtcModel to create the group room, then fetches that room's token
 * and connects a GroupRtcRoomController with it. The room field doubles as the busy flag: it is
 * set before the create request goes out and cleared by release(), which the failure paths and the
 * media room's disconnect both reach, so a new request is refused until then. init must run first,
 * because the controller is built with the stored context.
 */
package com.chat.uikit.rtc;

import android.content.Context;

import app.net.SimpleCallback;

import com.chat.uikit.rtc.service.GroupCallResp;
import com.chat.uikit.rtc.service.RtcModel;
import com.chat.uikit.rtc.service.RtcToken;

import io.livekit.android.room.track.VideoTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Group calls: creates the group's call room with the invited members, then joins its media room through
 * {@link GroupRtcRoomController}.
 */
public class GroupCallManager {
    /**
     * Single shared instance; all call state lives in its fields, so callers reach it through
     * getInstance().
     */
    private static final GroupCallManager INSTANCE = new GroupCallManager();

    private Context context;
    private GroupRtcRoomController controller;
    /**
     * Room of the call being set up or running, or null when idle; handleCallRequest refuses any
     * request while it is set.
     */
    private String room;
    /**
     * Server answer of the last group create, dropped again by release().
     */
    private GroupCallResp lastResponse;
    private String lastError;

    public static GroupCallManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context when there is one, so the long-lived manager does not hold
        // on to the calling Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * A group call request (a map with the group's "channel_id", the invited "members", the "max_number" of
     * members and the "call_type", 1 for video). Answers whether the request was sent.
     */
    public Object handleCallRequest(Object payload) {
        // A second request while a call is being set up or running answers false and leaves the
        // current call alone.
        if (!(payload instanceof Map) || room != null) {
            return false;
        }
        Map<?, ?> map = (Map<?, ?>) payload;
        Object channel = map.get("channel_id");
        if (channel == null) {
            return false;
        }
        List<String> members = new ArrayList<>();
        if (map.get("members") instanceof List) {
            for (Object m : (List<?>) map.get("members")) {
                members.add(String.valueOf(m));
            }
        }
        // Without a max_number the size is the invitees plus one, e.g. three members give 4, so
        // the caller is counted too.
        int max = map.get("max_number") instanceof Number ? ((Number) map.get("max_number")).intValue() : members.size() + 1;
        // A missing call_type, or any value other than the number 1, means an audio-only call.
        boolean video = map.get("call_type") instanceof Number && ((Number) map.get("call_type")).intValue() == 1;
        String target = channel.toString();
        // Set before the asynchronous create so that a request arriving meanwhile is already
        // refused.
        room = target;
        lastError = null;
        RtcModel.getInstance().groupCreate(target, members, max, new SimpleCallback<GroupCallResp>() {
            @Override
            public void onSuccess(GroupCallResp resp) {
                lastResponse = resp;
                // The server may name its own room; the channel id is only the fallback when the
                // response names none.
                String joined = resp != null && resp.room != null ? resp.room : target;
                room = joined;
                joinRoom(joined, video);
            }

            @Override
            public void onFailure(int status, String errJson) {
                fail(errJson);
            }
        });
        return true;
    }

    private void joinRoom(String joined, boolean video) {
        RtcModel.getInstance().groupToken(joined, new SimpleCallback<RtcToken>() {
            @Override
            public void onSuccess(RtcToken token) {
                // A token without its url or token string cannot connect, so it ends the call like
                // a failed request.
                if (token == null || token.url == null || token.token == null) {
                    fail(null);
                    return;
                }
                GroupRtcRoomController roomController = new GroupRtcRoomController(context);
                controller = roomController;
                // the media room's end (or a failed connect) ends this call, so a later request can start one
                roomController.setListener(new GroupRtcRoomController.RoomListener() {
                    @Override
                    public void onConnected() {
                    }

                    @Override
                    public void onDisconnected() {
                        // A controller that is no longer current is ignored, so its own
                        // disconnect, which release() triggers, does not release again or clear a
                        // later call.
                        if (controller == roomController) {
                            release();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (controller == roomController) {
                            fail(error.getMessage());
                        }
                    }

                    @Override
                    public void onTrackAdded(String identity, VideoTrack track) {
                    }

                    @Override
                    public void onTrackRemoved(String identity) {
                    }

                    @Override
                    public void onParticipantJoined(String identity) {
                    }

                    @Override
                    public void onParticipantLeft(String identity) {
                    }
                });
                // The video flag decided from call_type travels here unchanged.
                roomController.connect(token.url, token.token, video);
            }

            @Override
            public void onFailure(int status, String errJson) {
                fail(errJson);
            }
        });
    }

    public String getRoom() {
        return room;
    }

    public String getLastError() {
        return lastError;
    }

    /**
     * Keeps the message for getLastError(); it is null when there is no server text, such as for
     * an incomplete token.
     */
    private void fail(String message) {
        lastError = message;
        release();
    }

    private void release() {
        // The fields are cleared before disconnect, so listener callbacks fired by the disconnect
        // no longer find their controller current and do nothing.
        GroupRtcRoomController c = controller;
        controller = null;
        room = null;
        lastResponse = null;
        if (c != null) {
            c.disconnect();
        }
    }
}
