/*
 * Shared string and int constants: Intent extra names, keys of the uploaded-attachment map, status
 * strings matched against what the server sends, and result and mode codes.
 */
package com.zaldavan.sdk.cservice.common;

/**
 * Intent keys, ticket and message states (as the server sends them) and result values.
 */
public class Constants {
    /**
     * Extra names are plain strings, so the sender and the reader of an Intent must use the same
     * constant, and two extras with the same value would overwrite each other.
     */
    public static final String EXTRA_FAQ_ID = "faq_id";
    public static final String EXTRA_FAQ_TITLE = "faq_title";
    public static final String EXTRA_SUBMIT_ID = "submit_id";
    public static final String EXTRA_EVALUATED = "evaluated";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_IS_CLOSED = "is_closed";
    public static final String EXTRA_FROM_NOTICE = "from_notice";
    public static final String EXTRA_RESULT_ID = "result_id";
    public static final String EXTRA_RESULT_STATUS = "result_status";
    public static final String EXTRA_MSG_ID = "msg_id";
    public static final String EXTRA_MSG_TITLE = "msg_title";
    public static final String EXTRA_MAX_COUNT = "max_count";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_IMAGE_LIST = "image_list";
    public static final String EXTRA_SELECTED_LIST = "selected_list";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_RESULT_ACTION = "result_action";
    public static final String EXTRA_RESULT_ARTICLE_ID = "result_article_id";
    public static final String RESULT_ACTION_CLOSE = "close";
    /**
     * Keys of the map that uploadPics delivers: KEY_PICS holds the reply's pics array and
     * KEY_FILES its files array.
     */
    public static final String KEY_PICS = "pics";
    public static final String KEY_FILES = "files";
    public static final String KEY_HAS_EDIT_TEXT = "has_edit_text";

    /**
     * Statuses are compared with equals, so they match only when the server's text is the same,
     * case included; MessageListAdapter shows its unread mark only for UNREAD.
     */
    public static final String STATUS_UNREAD = "UNREAD";
    public static final String STATUS_READ = "READ";
    public static final String STATUS_NEW = "NEW";
    public static final String STATUS_PROCESSING = "PROCESSING";
    public static final String STATUS_REPLIED = "REPLIED";
    public static final String STATUS_WAIT_EVALUATE = "WAIT_EVALUATE";
    public static final String STATUS_EVALUATING = "EVALUATING";
    public static final String STATUS_FIXED = "FIXED";
    public static final String STATUS_CLOSED = "CLOSED";
    public static final String STATUS_CANCELED = "CANCELED";

    public static final int RESULT_FIXED = 1;
    public static final int RESULT_PROCESSING = 2;
    public static final int RESULT_EVALUATED = 3;

    public static final int TYPE_SELECT = 1;
    public static final int TYPE_PREVIEW = 2;
}
