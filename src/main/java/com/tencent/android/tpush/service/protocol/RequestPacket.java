/*
 * Holds a request's command name and JSON body. toJson builds a fresh copy on each call by
 * reparsing the body's text, so callers can add fields without altering the packet, and a null
 * body yields an empty object.
 */
package com.tencent.android.tpush.service.protocol;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** A request to the push server: its command and JSON body. */
public class RequestPacket {
    private final Command command;
    private final JSONObject body;

    public RequestPacket(String command, JSONObject body) {
        this.command = new Command(command);
        this.body = body;
    }

    public Command getCommand() {
        return command;
    }

    public JSONObject toJson(Context context) throws JSONException {
        return body == null ? new JSONObject() : new JSONObject(body.toString());
    }

    public static class Command {
        private final String str;

        /**
         * Package-private, so only code in this package, such as the packet's constructor, creates
         * commands.
         */
        Command(String str) {
            this.str = str;
        }

        public String getStr() {
            return str;
        }
    }
}
