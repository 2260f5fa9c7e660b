/*
 * Ticket fields plus its messages; items starts empty rather than null, so it can be iterated at
 * once.
 */
package com.zaldavan.sdk.cservice.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A ticket with its conversation.
 */
public class ChatDetail {
    public long id;
    public String title;
    public String status;
    public boolean evaluated;
    public String type;
    public List<ChatItem> items = new ArrayList<>();
}
