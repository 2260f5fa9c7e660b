package com.zaldavan.sdk.cservice.model;

/**
 * A FAQ's answer; type "text" has the text as content, "web" the page's URL.
 */
public class FaqDetail {
    public String faqId;
    public String title;
    public String content;
    public String type;
}
