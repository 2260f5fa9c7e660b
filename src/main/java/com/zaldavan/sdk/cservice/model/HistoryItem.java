package com.zaldavan.sdk.cservice.model;

/**
 * A ticket in the history list.
 */
public class HistoryItem {
    public long id;
    public String title;
    public String status;
    public String time;
}
