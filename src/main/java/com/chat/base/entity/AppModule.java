package com.chat.base.entity;

/**
 * A feature module as listed in the settings: enabled when its status is not 0 and it is checked.
 */
public class AppModule {
    private String sid;
    private int status;
    private boolean checked;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
