// Stand-in for the myutils library (not served by any registry): the members this app calls.
package com.prodevsblog.myutils.small;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads the status and msg that every backend reply carries.
 */
public class MyJson {

    /**
     * The reply's "msg", or "" when it has none.
     */
    public static String getJsonMsg(JsonObject json) {
        JsonElement msg = json == null ? null : json.get("msg");
        return msg == null || msg.isJsonNull() ? "" : msg.getAsString();
    }

    /**
     * The reply's "status" as a number, or 0 when it is missing or not a number.
     */
    public static int getStatus(JsonObject json) {
        try {
            return json.get("status").getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }
}
