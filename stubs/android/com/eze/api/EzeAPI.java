// Stand-in for the card reader's SDK (a device's SDK, not served by any registry).
package com.eze.api;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Each call starts, for result with the caller's request code, an intent to the reader's service
 * that names the call ("call") and carries its request ("request": JSON text, or the transaction
 * id for getTransaction and voidTransaction). Whatever answers the intent replies with a
 * "response" extra, which reaches the caller's onActivityResult.
 */
public class EzeAPI {

    public static final String ACTION = "com.eze.api.EZETAP_SERVICE";

    private static void start(Activity activity, int requestCode, String call, String request) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("call", call);
        intent.putExtra("request", request);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void initialize(Activity activity, int requestCode, JSONObject request) {
        start(activity, requestCode, "initialize", request.toString());
    }

    public static void prepareDevice(Activity activity, int requestCode) {
        start(activity, requestCode, "prepareDevice", "{}");
    }

    public static void cardTransaction(Activity activity, int requestCode, JSONObject request) {
        start(activity, requestCode, "cardTransaction", request.toString());
    }

    public static void checkForUpdates(Activity activity, int requestCode) {
        start(activity, requestCode, "checkForUpdates", "{}");
    }

    public static void checkForIncompleteTransaction(Activity activity, int requestCode) {
        start(activity, requestCode, "checkForIncompleteTransaction", "{}");
    }

    public static void getTransaction(Activity activity, int requestCode, String txnId) {
        start(activity, requestCode, "getTransaction", txnId);
    }

    public static void voidTransaction(Activity activity, int requestCode, String txnId) {
        start(activity, requestCode, "voidTransaction", txnId);
    }

    public static void attachSignature(Activity activity, int requestCode, JSONObject request) {
        start(activity, requestCode, "attachSignature", request.toString());
    }

    public static void searchTransaction(Activity activity, int requestCode, JSONObject request) {
        start(activity, requestCode, "searchTransaction", request.toString());
    }

    public static void close(Activity activity, int requestCode) {
        start(activity, requestCode, "close", "{}");
    }
}
