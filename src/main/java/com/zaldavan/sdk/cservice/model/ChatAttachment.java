package com.zaldavan.sdk.cservice.model;

/**
 * An uploaded file, as served back by the server.
 */
public class ChatAttachment {
    public String url;

    public String getUrl() {
        return url;
    }
}
