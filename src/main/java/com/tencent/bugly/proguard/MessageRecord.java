/*
 * Mutable record of a message with a tag, a timestamp, a position and an enabled flag. The message
 * and tag setters turn null into the empty string, so the getters return null only if the public
 * fields are assigned directly. The constructor leaves the record disabled, with an empty tag and
 * position 0.
 */
package com.tencent.bugly.proguard;

public class MessageRecord {

    public long position;
    public String message;
    public String tag;
    public boolean enabled;
    public long timestamp;

    public MessageRecord(String str, long value) {
        tag = "";
        message = "";
        enabled = false;
        setMessage(str);
        setTimestamp(value);
        setEnabled(false);
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long value) {
        position = value;
    }

    public void setMessage(String str) {
        if (str == null) {
            str = "";
        }
        message = str;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        timestamp = value;
    }

    public void setTag(String str) {
        if (str == null) {
            str = "";
        }
        tag = str;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
