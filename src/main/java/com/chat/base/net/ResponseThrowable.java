package com.chat.base.net;

/**
 * A failed request as the app reports it: a status code (HTTP status or one of the negative
 * client-side codes), a message and the error body's JSON.
 */
public class ResponseThrowable extends Exception {
    private int code;
    private String message;
    private String errJson;

    public ResponseThrowable(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setStatus(int status) {
        this.code = status;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrJson() {
        return errJson;
    }

    public void setErrJson(String errJson) {
        this.errJson = errJson;
    }
}
