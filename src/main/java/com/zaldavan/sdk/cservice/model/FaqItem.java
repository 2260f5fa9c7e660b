/*
 * Reads one FAQ entry from JSON. A missing faqId throws JSONException, while a missing title
 * becomes an empty string.
 */
package com.zaldavan.sdk.cservice.model;

import org.json.JSONException;
import org.json.JSONObject;

public class FaqItem {
    public String faqId;
    public String title;

    public void fromJson(JSONObject json) throws JSONException {
        faqId = json.getString("faqId");
        title = json.optString("title");
    }
}
