package com.zaldavan.sdk.cservice.model;

/**
 * A system message in a list, with its read status (Constants.STATUS_READ / STATUS_UNREAD).
 */
public class FeedbackStatus {
    public String id;
    public String title;
    public String status;
    public ContentInfo.ContentType type;
    public String time;
}
