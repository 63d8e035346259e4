package com.chat.base.net.entity;

/**
 * The server's answer to an upload-URL request: where to upload the file.
 */
public class UploadFileUrl {
    public String url;
}
