package com.zaldavan.sdk.cservice.model;

/**
 * A system message or an article; for WEB content, content is the page's URL.
 */
public class ContentInfo {
    public String id;
    public String title;
    public String content;
    public String time;
    public ContentType type;

    public enum ContentType {
        TEXT, WEB
    }
}
