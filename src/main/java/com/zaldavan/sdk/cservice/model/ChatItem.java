package com.zaldavan.sdk.cservice.model;

import java.util.ArrayList;

/**
 * One message of a ticket; title is the sender ("" for the user).
 */
public class ChatItem {
    public String title;
    public String content;
    public ArrayList<String> attachments = new ArrayList<>();
    public String time;
}
