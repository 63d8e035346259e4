/*
 * Wraps the LiveApi endpoints in callback-style calls and turns their JSON replies into LiveRoom,
 * ChatMessage, RoomMember and RoomStats objects. Each request method builds an Observable through
 * getApi and passes it to the inherited request method with an anonymous SimpleCallback. That
 * callback's onSuccess casts the reply to JSONObject and hands it to a local handleResponse, which
 * parses it and reports to the caller's callback. Failures are relayed with the same code and
 * message, except in leaveRoom, which drops them. The static parse methods hold no state and can
 * be called from outside.
 */
package app.live.repo;

import apkmanager.stringen.v1.StringDecoder;

import app.live.entity.ChatMessage;
import app.live.entity.LiveRoom;
import app.net.SimpleCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;

import java.util.ArrayList;
import java.util.List;

public class LiveRepository extends WKBaseModel {

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the single instance, only
     * on the first getInstance call. Class initialization also makes that creation happen once,
     * even across threads.
     */
    private static abstract class RepositoryHolder {
        private static final LiveRepository instance = new LiveRepository();

        static LiveRepository getInstance() {
            return instance;
        }
    }

    public static LiveRepository getInstance() {
        return RepositoryHolder.getInstance();
    }

    /**
     * Calls the inherited createService on every request; no service object is kept in a field
     * here.
     */
    private LiveApi getApi() {
        return createService(LiveApi.class);
    }

    /**
     * Delivers a List of LiveRoom on success. A null reply, or a reply whose message field is
     * present and non-empty, is reported as failure code 500, so an error carried in a successful
     * HTTP reply still reaches onFailure. A missing room array yields an empty list. Entries that
     * parseRoom rejects are skipped, so the list may be shorter than the array.
     */
    public void fetchRooms(SimpleCallback cb) {
        request(getApi().listRooms(), new SimpleCallback() {
            public void handleResponse(JSONObject data) {
                if (data == null) {
                    cb.onFailure(500, StringDecoder._se_v1("").intern());
                    return;
                }
                String key = StringDecoder._se_v1("").intern();
                // Only a non-empty message counts as an error; an absent key, a null value or an
                // empty value falls through to parsing.
                if (data.containsKey(key)) {
                    String msg = data.getString(key);
                    if (msg != null && !msg.isEmpty()) {
                        cb.onFailure(500, msg);
                        return;
                    }
                }
                List<LiveRoom> rooms = new ArrayList<>();
                JSONArray arr = data.getJSONArray(StringDecoder._se_v1("").intern());
                if (arr != null) {
                    for (int i = 0; i < arr.size(); i++) {
                        LiveRoom room = parseRoom(arr.getJSONObject(i));
                        if (room != null) {
                            rooms.add(room);
                        }
                    }
                }
                cb.onSuccess(rooms);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((JSONObject) o);
            }

            @Override
            public void onFailure(int code, String msg) {
                cb.onFailure(code, msg);
            }

        });
    }

    /**
     * Passes the parsed LiveRoom to onSuccess; for a null reply, parseRoom returns null and
     * onSuccess receives null rather than a failure.
     */
    public void fetchRoom(long roomId, SimpleCallback cb) {
        request(getApi().getRoom(roomId), new SimpleCallback() {
            public void handleResponse(JSONObject json) {
                cb.onSuccess(parseRoom(json));
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((JSONObject) o);
            }

            @Override
            public void onFailure(int code, String msg) {
                cb.onFailure(code, msg);
            }
        });
    }

    /**
     * Handles the join reply exactly like fetchRoom, so the caller receives a LiveRoom built from
     * it, or null for a null reply.
     */
    public void joinRoom(long roomId, SimpleCallback cb) {
        request(getApi().joinRoom(roomId), new SimpleCallback() {
            public void handleResponse(JSONObject json) {
                cb.onSuccess(parseRoom(json));
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((JSONObject) o);
            }

            @Override
            public void onFailure(int code, String msg) {
                cb.onFailure(code, msg);
            }
        });
    }

    /**
     * Fire-and-forget: there is no caller callback, and both the reply and any failure are
     * discarded, so a failed leave is silent.
     */
    public void leaveRoom(long roomId) {
        request(getApi().leaveRoom(roomId), new SimpleCallback() {
            public void handleResponse(JSONObject json) {
                // no-op
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((JSONObject) o);
            }

            @Override
            public void onFailure(int code, String msg) {
                // no-op
            }
        });
    }

    /**
     * cb may be null; both paths check it, so a heartbeat can be sent without listening. On
     * success the raw JSONObject is passed through unparsed.
     */
    public void sendHeartbeat(long roomId, SimpleCallback cb) {
        request(getApi().sendHeartbeat(roomId), new SimpleCallback() {
            public void handleResponse(JSONObject json) {
                if (cb != null) {
                    cb.onSuccess(json);
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((JSONObject) o);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (cb != null) {
                    cb.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Reports one integer field of the reply; getIntValue yields 0 when that field is absent, so a
     * missing count looks the same as zero.
     */
    public void likeRoom(long roomId, SimpleCallback cb) {
        request(getApi().likeRoom(roomId), new SimpleCallback() {
            public void handleResponse(JSONObject json) {
                cb.onSuccess(json.getIntValue(StringDecoder._se_v1("").intern()));
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((JSONObject) o);
            }

            @Override
            public void onFailure(int code, String msg) {
                cb.onFailure(code, msg);
            }
        });
    }

    /**
     * The message text goes into the request body under a single key; on success the caller gets
     * null, since the reply is not read.
     */
    public void sendMessage(long roomId, String content, SimpleCallback cb) {
        JSONObject body = new JSONObject();
        body.put(StringDecoder._se_v1("").intern(), content);
        request(getApi().sendMessage(roomId, body), new SimpleCallback() {
            public void handleResponse(JSONObject json) {
                cb.onSuccess(null);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((JSONObject) o);
            }

            @Override
            public void onFailure(int code, String msg) {
                cb.onFailure(code, msg);
            }
        });
    }

    /**
     * Builds a List of ChatMessage the same way fetchRooms builds its list, skipping entries that
     * parseMessage rejects. Unlike fetchRooms, the reply is not checked for null or for an error
     * message.
     */
    public void fetchMessages(long roomId, long sinceId, SimpleCallback cb) {
        request(getApi().listMessages(roomId, sinceId), new SimpleCallback() {
            public void handleResponse(JSONObject data) {
                List<ChatMessage> list = new ArrayList<>();
                JSONArray arr = data.getJSONArray(StringDecoder._se_v1("").intern());
                if (arr != null) {
                    for (int i = 0; i < arr.size(); i++) {
                        ChatMessage msg = parseMessage(arr.getJSONObject(i));
                        if (msg != null) {
                            list.add(msg);
                        }
                    }
                }
                cb.onSuccess(list);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((JSONObject) o);
            }

            @Override
            public void onFailure(int code, String msg) {
                cb.onFailure(code, msg);
            }
        });
    }

    /**
     * Returns null only for a null object. Absent numeric fields become 0 through getLongValue and
     * getIntValue, and absent strings stay null, so a partial object still yields a room. The
     * nested stats object goes through parseStats; when it is missing or fails to parse, hasStats
     * is set false instead of calling setStats.
     */
    public static LiveRoom parseRoom(JSONObject json) {
        if (json == null) {
            return null;
        }
        LiveRoom room = new LiveRoom();
        room.id = json.getLongValue(StringDecoder._se_v1("").intern());
        room.title = json.getString(StringDecoder._se_v1("").intern());
        room.cover = json.getString(StringDecoder._se_v1("").intern());
        room.announcement = json.getString(StringDecoder._se_v1("").intern());
        room.category = json.getString(StringDecoder._se_v1("").intern());
        room.region = json.getString(StringDecoder._se_v1("").intern());
        room.startTime = json.getString(StringDecoder._se_v1("").intern());
        room.endTime = json.getString(StringDecoder._se_v1("").intern());
        room.streamUrl = json.getString(StringDecoder._se_v1("").intern());
        room.ownerId = json.getLongValue(StringDecoder._se_v1("").intern());
        room.maxMembers = json.getIntValue(StringDecoder._se_v1("").intern());
        room.memberCount = json.getIntValue(StringDecoder._se_v1("").intern());
        room.likeCount = json.getIntValue(StringDecoder._se_v1("").intern());
        room.status = json.getIntValue(StringDecoder._se_v1("").intern());
        room.nickname = json.getString(StringDecoder._se_v1("").intern());
        room.ownerAvatar = json.getString(StringDecoder._se_v1("").intern());
        JSONObject statsJson = json.getJSONObject(StringDecoder._se_v1("").intern());
        LiveRoom.RoomStats stats = parseStats(statsJson);
        if (stats != null) {
            room.setStats(stats);
        } else {
            room.hasStats = false;
        }
        return room;
    }

    /**
     * Each flag is true only when its field equals exactly 1; for example 0, 2, or an absent field
     * (read as 0) all give false. createdAt is kept as the raw string.
     */
    public static ChatMessage parseMessage(JSONObject json) {
        if (json == null) {
            return null;
        }
        ChatMessage message = new ChatMessage();
        message.id = json.getLongValue(StringDecoder._se_v1("").intern());
        message.senderName = json.getString(StringDecoder._se_v1("").intern());
        message.senderAvatar = json.getString(StringDecoder._se_v1("").intern());
        message.content = json.getString(StringDecoder._se_v1("").intern());
        message.pinned = json.getIntValue(StringDecoder._se_v1("").intern()) == 1;
        message.muted = json.getIntValue(StringDecoder._se_v1("").intern()) == 1;
        message.deleted = json.getIntValue(StringDecoder._se_v1("").intern()) == 1;
        message.recalled = json.getIntValue(StringDecoder._se_v1("").intern()) == 1;
        message.createdAt = json.getString(StringDecoder._se_v1("").intern());
        return message;
    }

    /**
     * Any exception while reading the fields, such as a value that cannot be converted to a
     * number, makes this return null instead of propagating.
     */
    public static LiveRoom.RoomMember parseMember(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            LiveRoom.RoomMember member = new LiveRoom.RoomMember();
            member.userId = json.getLongValue(StringDecoder._se_v1("").intern());
            member.role = json.getIntValue(StringDecoder._se_v1("").intern());
            return member;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Follows the same null-on-exception rule as parseMember; since parseRoom treats a null result
     * like a missing object, a malformed stats object just clears hasStats. likeCount and
     * updatedAt are read as long, the other counts as int.
     */
    public static LiveRoom.RoomStats parseStats(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            LiveRoom.RoomStats stats = new LiveRoom.RoomStats();
            stats.roomId = json.getLongValue(StringDecoder._se_v1("").intern());
            stats.onlineCount = json.getIntValue(StringDecoder._se_v1("").intern());
            stats.likeCount = json.getLongValue(StringDecoder._se_v1("").intern());
            stats.messageCount = json.getIntValue(StringDecoder._se_v1("").intern());
            stats.updatedAt = json.getLongValue(StringDecoder._se_v1("").intern());
            stats.active = json.getBooleanValue(StringDecoder._se_v1("").intern());
            return stats;
        } catch (Exception e) {
            return null;
        }
    }
}
