package com.zaldavan.sdk.cservice.model;

/**
 * A FAQ category or a feedback tag; type is its display name.
 */
public class FaqCategory {
    public String id;
    public String type;

    public String getId() {
        return id;
    }
}
