package com.zaldavan.sdk.cservice.callback;

/**
 * Tells whether the user's tickets have an agent reply not read yet.
 */
public interface UnreadCallback {
    void onUnreadChanged(boolean hasUnread);

    void onError(String errorMessage);
}
