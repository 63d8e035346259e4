package com.chat.base.net.entity;

/**
 * The server's plain answer: a status (0 or 200 is success) and a message.
 */
public class CommonResponse {
    public int status;
    public String msg;
}
