// Stand-in for the obfuscated JSON object class (name kept): a Map parsed by org.json.
package com.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class e_2 extends LinkedHashMap<String, Object> {

    /** Parses a JSON object; values keep their JSON types. */
    public static e_2 ar(String json) {
        try {
            JSONObject o = new JSONObject(json);
            e_2 map = new e_2();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, o.get(key));
            }
            return map;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The value as text, or null when the key is missing. */
    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }
}
