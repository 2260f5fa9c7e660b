/*
 * Each public method names an endpoint path, a result kind and name/value parameters. call queues
 * answer on ThreadUtil's single css-worker thread, so those requests run one at a time in the
 * order they were made. answer builds the JSON body, post sends it and reads the reply, and parse
 * turns the data field into model objects chosen by the kind, except for RAW, which hands back the
 * whole reply text. Failures reach onFail with the server's code or one of the negative
 * ErrorCodes. setNewReplyCallback starts a separate polling thread that calls answer directly and
 * shares replyCallback and lastReply with it.
 */
package com.zaldavan.sdk.cservice.api;

import android.content.Context;
import android.util.Base64;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.callback.UnreadCallback;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.common.ErrorCodes;
import com.zaldavan.sdk.cservice.common.util.ThreadUtil;
import com.zaldavan.sdk.cservice.model.ChatAttachment;
import com.zaldavan.sdk.cservice.model.ChatDetail;
import com.zaldavan.sdk.cservice.model.ChatItem;
import com.zaldavan.sdk.cservice.model.ContentInfo;
import com.zaldavan.sdk.cservice.model.FaqCategory;
import com.zaldavan.sdk.cservice.model.FaqDetail;
import com.zaldavan.sdk.cservice.model.FaqItem;
import com.zaldavan.sdk.cservice.model.FeedbackStatus;
import com.zaldavan.sdk.cservice.model.HistoryItem;
import com.zaldavan.sdk.cservice.model.NoticeItem;
import com.zaldavan.sdk.cservice.model.ProductUIConfig;
import com.zaldavan.sdk.cservice.state.NetworkState;
import com.zaldavan.sdk.cservice.util.Colors;
import com.zaltavik.sdk.ALYAnalysis;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the customer-service server: JSON over HTTP to the URL of the setting css_server_url.
 * Each request carries the product id, the analytics user id and the extra messages; the server
 * answers {"code":0,"message":"SUCCESS","data":...}, any other code is a failure. Callbacks run on
 * a background thread.
 */
public class ChatApi {
    /**
     * Result kinds that tell parse how to read data. RAW skips parsing, and any kind not handled
     * by the object branches needs an array under data.
     */
    private static final int RAW = 0, CATEGORIES = 1, CONFIG = 2, FAQS = 3, STATUSES = 4, NOTICES = 5,
            HISTORY = 6, CONTENT = 7, DETAIL = 8, FAQ_DETAIL = 9, ATTACHMENTS = 10, UNREAD = 11;
    /** Time between two checks for a new reply once a listener is registered. */
    private static final long REPLY_CHECK_MS = 30000;
    /**
     * replyCallback is read when each answer arrives, so a later registration also receives checks
     * still pending. lastReply holds the last state reported and starts false.
     */
    private static UnreadCallback replyCallback;
    private static Thread replyChecker;
    private static boolean lastReply;

    public static void getFaqCategories(ApiCallback<List<FaqCategory>> callback) {
        call("faq/categories", CATEGORIES, callback);
    }

    public static void getProductUIConfig(ApiCallback<ProductUIConfig> callback) {
        call("config", CONFIG, callback);
    }

    /**
     * Registers the listener of new agent replies. It is told the state at once, then again
     * whenever a later check finds it changed.
     */
    public static synchronized void setNewReplyCallback(UnreadCallback callback) {
        replyCallback = callback;
        // The first check goes through the worker queue and always reports, whatever lastReply
        // holds, so a new listener learns the current state at once.
        checkUnreadState(new UnreadCallback() {
            @Override
            public void onUnreadChanged(boolean hasUnread) {
                lastReply = hasUnread;
                replyCallback.onUnreadChanged(hasUnread);
            }

            @Override
            public void onError(String errorMessage) {
                replyCallback.onError(errorMessage);
            }
        });
        // At most one checker thread is ever started; later registrations only swap the listener
        // and run the first check.
        if (replyChecker != null) {
            return;
        }
        replyChecker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Sleeping comes before each check, so the first poll runs 30 seconds
                        // after registration; an interrupt here ends the thread.
                        Thread.sleep(REPLY_CHECK_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // answer runs on this thread, outside the worker queue, so a poll can overlap
                    // a worker request and waits for its own reply before the next sleep.
                    answer("unread", UNREAD, new ApiCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean hasReply) {
                            // Only a change is reported: after an initial true, a poll that gives
                            // true is silent, and one that gives false calls the listener once and
                            // stores false.
                            if (hasReply != lastReply) {
                                lastReply = hasReply;
                                replyCallback.onUnreadChanged(hasReply);
                            }
                        }

                        // A failed poll reports nothing and leaves lastReply as it was.
                        @Override
                        public void onFail(String errorMsg, int code) {
                        }
                    });
                }
            }
        }, "css-reply-check");
        // As a daemon, the checker does not keep the JVM alive.
        replyChecker.setDaemon(true);
        replyChecker.start();
    }

    /**
     * One-shot check through the worker queue; it reports every time, not only on a change, and
     * leaves lastReply untouched.
     */
    public static void checkUnreadState(final UnreadCallback callback) {
        call("unread", UNREAD, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean hasReply) {
                callback.onUnreadChanged(hasReply);
            }

            @Override
            public void onFail(String errorMsg, int code) {
                callback.onError(errorMsg);
            }
        });
    }

    /** Delivers ArrayList&lt;FeedbackStatus&gt;: the system messages with their read status. */
    public static void requestFeedbackStatus(ApiCallback callback) {
        // Same endpoint and kind as getSystemMessages.
        call("messages", STATUSES, callback);
    }

    /** Delivers ArrayList&lt;NoticeItem&gt;. */
    public static void requestSystemNotice(ApiCallback callback) {
        call("notices", NOTICES, callback);
    }

    public static void requestFaqs(String categoryId, ApiCallback<List<FaqItem>> callback) {
        call("faq/list", FAQS, callback, "categoryId", categoryId);
    }

    /** Delivers ArrayList&lt;HistoryItem&gt;: type 0 the tickets in process, 1 the fixed ones. */
    public static void fetchHistory(int type, ApiCallback callback) {
        call("ticket/history", HISTORY, callback, "type", type);
    }

    /** Delivers ArrayList&lt;FeedbackStatus&gt;. */
    public static void getSystemMessages(ApiCallback callback) {
        call("messages", STATUSES, callback);
    }

    /** Delivers ContentInfo; the message is then read. */
    public static void getSystemMessageDetail(String msgId, ApiCallback callback) {
        call("message/detail", CONTENT, callback, "msgId", msgId);
    }

    /**
     * Makes a ticket (empty ticketId) or adds to one. Delivers the server's answer as it is:
     * {"message":"SUCCESS","data":{"id":...,"matchFaqs":[...]}}.
     */
    public static void submitQuestion(Context context, String ticketId, List<ChatAttachment> pics,
                                      List<ChatAttachment> files, List removed, int tagId, String questionType,
                                      String content, ApiCallback<String> callback) {
        // urls runs here on the caller's thread, so pics, files and removed must be non-null lists
        // of ChatAttachment. A null ticketId leaves its key out of the body, since org.json's put
        // removes a name whose value is null.
        call("ticket/submit", RAW, callback, "ticketId", ticketId, "pics", urls(pics), "files", urls(files),
                "removed", urls(removed), "tagId", tagId, "type", questionType, "content", content);
    }

    public static void evaluate(String ticketId, boolean satisfied, ApiCallback<String> callback) {
        call("ticket/evaluate", RAW, callback, "id", ticketId, "satisfied", satisfied);
    }

    /** Marks the ticket solved: it then waits for the user's evaluation. */
    public static void cancelEvaluate(String ticketId, ApiCallback<String> callback) {
        call("ticket/solve", RAW, callback, "id", ticketId);
    }

    /** The ticket's agent replies are then read. */
    public static void getDetail(long id, ApiCallback<ChatDetail> callback) {
        call("ticket/detail", DETAIL, callback, "id", id);
    }

    /**
     * Uploads the files; images come back under Constants.KEY_PICS, the others under KEY_FILES.
     */
    public static void uploadPics(final ArrayList<String> paths,
                                  final ApiCallback<Map<String, List<ChatAttachment>>> callback) {
        // Reading and encoding happen inside the worker task, so large files hold up the queue
        // until the upload's reply arrives.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray files = new JSONArray();
                try {
                    for (String path : paths) {
                        File file = new File(path);
                        // Each file becomes {name, data}, with its whole content as Base64 without
                        // line breaks, about four thirds of the file's size in memory.
                        files.put(new JSONObject().put("name", file.getName()).put("data",
                                Base64.encodeToString(readAll(new FileInputStream(file)), Base64.NO_WRAP)));
                    }
                } catch (IOException | JSONException e) {
                    // One unreadable path fails the whole upload with FILE_ERROR, and nothing is
                    // sent.
                    callback.onFail(e.toString(), ErrorCodes.FILE_ERROR);
                    return;
                }
                // Sent in the same task right after encoding, instead of being queued as a new
                // task.
                answer("upload", ATTACHMENTS, callback, "files", files);
            }
        });
    }

    public static void getFeedbackTags(ApiCallback<List<FaqCategory>> callback) {
        call("feedback/tags", CATEGORIES, callback);
    }

    public static void searchFaq(String keyword, ApiCallback<List<FaqItem>> callback) {
        call("faq/search", FAQS, callback, "keyword", keyword);
    }

    /** Delivers ContentInfo whose content is the article page's URL; the message is then read. */
    public static void getArticle(String articleId, ApiCallback callback) {
        call("article", CONTENT, callback, "msgId", articleId);
    }

    /** The user found the answer among the FAQs matched by the submission: its ticket is fixed. */
    public static void submitEvaluate(String submitId, ApiCallback<String> callback) {
        call("submit/evaluate", RAW, callback, "id", submitId);
    }

    public static void evaluateFaq(String faqId, boolean solved, ApiCallback<String> callback) {
        call("faq/evaluate", RAW, callback, "faqId", faqId, "solved", solved);
    }

    public static void getFaqDetail(Context context, String faqId, ApiCallback<FaqDetail> callback) {
        call("faq/detail", FAQ_DETAIL, callback, "faqId", faqId);
    }

    /**
     * Only queues the work, so callbacks arrive on the worker thread, not on the caller's.
     */
    private static void call(final String path, final int kind, final ApiCallback callback, final Object... params) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                answer(path, kind, callback, params);
            }
        });
    }

    /**
     * Sends one request on the calling thread and answers the callback; params are name, value pairs.
     */
    private static void answer(String path, int kind, ApiCallback callback, Object... params) {
        Object result;
        try {
            JSONObject body = new JSONObject();
            // The common fields go in first, so a parameter of the same name would replace them.
            body.put("productId", Colors.getProductId());
            body.put("userId", ALYAnalysis.getUserId());
            body.put("extra", new JSONObject(Colors.getExtraMsg()));
            // params alternate name and value: each name must be a String, and an odd count runs
            // past the end of the array.
            for (int i = 0; i < params.length; i += 2) {
                body.put((String) params[i], params[i + 1]);
            }
            String text = post(path, body.toString());
            JSONObject json = new JSONObject(text);
            // optInt gives 0 when code is missing, so a reply without it counts as a success.
            int code = json.optInt("code");
            if (code != 0) {
                // The server's code passes through unchanged; for example, 404 becomes Not found
                // in ErrorCodes.getMessage.
                callback.onFail(json.optString("message"), code);
                return;
            }
            result = kind == RAW ? text : parse(kind, json);
        } catch (IOException e) {
            // Connection failures, timeouts and a malformed server URL all end up here.
            callback.onFail(e.toString(), ErrorCodes.NETWORK_ERROR);
            return;
        } catch (JSONException e) {
            // A reply that is not JSON, or lacks a field that parse requires, ends up here.
            callback.onFail(e.getMessage(), ErrorCodes.DATA_ERROR);
            return;
        }
        // Called outside the try, so an exception thrown by onSuccess itself is not turned into an
        // onFail call.
        callback.onSuccess(result);
    }

    private static String post(String path, String body) throws IOException {
        // The setting, api/ and the path are joined with nothing between them, so the setting must
        // end with a slash; for example, a base ending in /cs/ with faq/list gives
        // /cs/api/faq/list.
        URL url = new URL(Colors.getContext().getString(R.string.css_server_url) + "api/" + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // At most 10 seconds to connect and 20 to wait for data; going past either throws an
        // IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = conn.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        // Status 400 and above reads the error stream, so a server error that still carries a JSON
        // body reaches answer, and its code and message are reported.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        return new String(readAll(in), "UTF-8");
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1, then closes it.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Collects getUrl from each element; an element that is not a ChatAttachment makes the cast
     * throw.
     */
    private static JSONArray urls(List attachments) {
        JSONArray array = new JSONArray();
        for (Object o : attachments) {
            array.put(((ChatAttachment) o).getUrl());
        }
        return array;
    }

    /**
     * Fields read with get are required, and a missing one throws JSONException, which is reported
     * as DATA_ERROR. Fields read with opt fall back to empty text, false, or null for themeColor.
     */
    private static Object parse(int kind, JSONObject json) throws JSONException {
        if (kind == UNREAD) {
            return json.getJSONObject("data").getBoolean("hasReply");
        } else if (kind == CONFIG) {
            JSONObject o = json.getJSONObject("data");
            ProductUIConfig config = new ProductUIConfig();
            config.themeColor = o.optString("themeColor", null);
            // The value must be the exact name of a NetworkState constant, or valueOf throws.
            config.networkState = o.has("networkState") ? NetworkState.valueOf(o.getString("networkState")) : null;
            return config;
        } else if (kind == CONTENT) {
            return content(json.getJSONObject("data"));
        } else if (kind == FAQ_DETAIL) {
            JSONObject o = json.getJSONObject("data");
            FaqDetail detail = new FaqDetail();
            detail.faqId = o.getString("faqId");
            detail.title = o.optString("title");
            detail.content = o.optString("content");
            detail.type = o.getString("type");
            return detail;
        } else if (kind == DETAIL) {
            JSONObject o = json.getJSONObject("data");
            ChatDetail detail = new ChatDetail();
            detail.id = o.getLong("id");
            detail.title = o.optString("title");
            detail.status = o.getString("status");
            detail.evaluated = o.optBoolean("evaluated");
            detail.type = o.optString("type");
            // items is required, while an item's attachments may be absent and then add nothing.
            JSONArray items = o.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject it = items.getJSONObject(i);
                ChatItem item = new ChatItem();
                item.title = it.optString("title");
                item.content = it.optString("content");
                item.time = it.optString("time");
                JSONArray att = it.optJSONArray("attachments");
                for (int j = 0; att != null && j < att.length(); j++) {
                    item.attachments.add(att.getString(j));
                }
                detail.items.add(item);
            }
            return detail;
        } else if (kind == ATTACHMENTS) {
            JSONObject o = json.getJSONObject("data");
            Map<String, List<ChatAttachment>> map = new HashMap<>();
            // Both the pics and files arrays must be present, even when one of them is empty.
            map.put(Constants.KEY_PICS, attachments(o.getJSONArray("pics")));
            map.put(Constants.KEY_FILES, attachments(o.getJSONArray("files")));
            return map;
        }
        // The remaining kinds expect data to be an array; each element becomes one model object,
        // in order, and an empty array gives an empty list.
        JSONArray array = json.getJSONArray("data");
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            if (kind == CATEGORIES) {
                FaqCategory category = new FaqCategory();
                category.id = o.getString("id");
                category.type = o.optString("type");
                list.add(category);
            } else if (kind == FAQS) {
                FaqItem item = new FaqItem();
                item.fromJson(o);
                list.add(item);
            } else if (kind == STATUSES) {
                FeedbackStatus status = new FeedbackStatus();
                status.id = o.getString("id");
                status.title = o.optString("title");
                status.status = o.getString("status");
                // type must be the exact name of a ContentInfo.ContentType constant.
                status.type = ContentInfo.ContentType.valueOf(o.getString("type"));
                status.time = o.optString("time");
                list.add(status);
            } else if (kind == NOTICES) {
                NoticeItem notice = new NoticeItem();
                notice.key = o.getString("key");
                notice.title = o.optString("title");
                notice.content = o.optString("content");
                list.add(notice);
            } else {
                HistoryItem item = new HistoryItem();
                item.id = o.getLong("id");
                item.title = o.optString("title");
                item.status = o.getString("status");
                item.time = o.optString("time");
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Shared by message detail and article; id and type are required.
     */
    private static ContentInfo content(JSONObject o) throws JSONException {
        ContentInfo info = new ContentInfo();
        info.id = o.getString("id");
        info.title = o.optString("title");
        info.content = o.optString("content");
        info.time = o.optString("time");
        info.type = ContentInfo.ContentType.valueOf(o.getString("type"));
        return info;
    }

    /**
     * Each element must be an object with a url; its other fields are ignored.
     */
    private static List<ChatAttachment> attachments(JSONArray array) throws JSONException {
        List<ChatAttachment> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ChatAttachment attachment = new ChatAttachment();
            attachment.url = array.getJSONObject(i).getString("url");
            list.add(attachment);
        }
        return list;
    }
}
