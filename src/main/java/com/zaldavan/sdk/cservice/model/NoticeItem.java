/*
 * A notice as a key, with its title and content text.
 */
package com.zaldavan.sdk.cservice.model;

public class NoticeItem {
    public String key;
    public String title;
    public String content;
}
