/*
 * Static helpers the screens call for input checks, connectivity, number and date formatting, unit
 * conversion, intent logging and image encoding. None of them keeps any state between calls.
 */
package com.selletix.money.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Input checks and small conversions shared by the screens.
 */
public class MyUtils {

    /**
     * Checks length only, against AppConfig.PASSWORD_LENGTH. Any characters count, and null fails.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= AppConfig.PASSWORD_LENGTH;
    }

    public static boolean isValidPin(String pin) {
        // matches() must cover the whole string, so the pin has to be exactly PIN_LENGTH digits,
        // with no spaces or signs.
        return pin != null && pin.matches("\\d{" + AppConfig.PIN_LENGTH + "}");
    }

    public static boolean isValidOtp(String otp) {
        return otp != null && otp.matches("\\d{" + AppConfig.OTP_LENGTH + "}");
    }

    public static boolean isValidNumber(String number) {
        // Requires exactly ten digits and accepts any first digit. Text like "+91…" or anything
        // containing spaces fails.
        return number != null && number.matches("\\d{10}");
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Rounds a decimal string to the given places; text that is not a number comes back as it
     * was. For example ("12.3456", 2) gives "12.35".
     */
    public static String formatStringDouble(String value, int places) {
        try {
            // Locale.US keeps a dot as the decimal separator whatever the device locale. A null
            // value throws inside the try and comes back as null, and "abc" comes back as "abc".
            return String.format(Locale.US, "%." + places + "f", Double.parseDouble(value));
        } catch (Exception e) {
            return value;
        }
    }

    public static String getDate(long millis) {
        // A new formatter is made on every call, so callers never share one; that matters because
        // SimpleDateFormat is not thread-safe. The hh with a pattern gives 12-hour time in the
        // device's default time zone.
        return new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(new Date(millis));
    }

    public static int dpToPx(Context context, int dp) {
        // applyDimension multiplies dp by the screen density and the result is rounded, so 16 dp
        // at density 2.0 gives 32 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static void dumpIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // An intent without extras logs nothing.
        if (bundle == null) return;
        for (String key : bundle.keySet()) {
            // Logs each extra's key and value at debug level under the tag Intent.
            Log.d("Intent", key + " = " + bundle.get(key));
        }
    }

    /**
     * Keeps letters, digits and spaces only.
     */
    public static String removeSpecialChars(String text) {
        // Null gives an empty string. Trimming runs after removal, so "A-b c!" becomes "Ab c".
        // Letters outside A-Z, such as accented ones, are dropped as well.
        return text == null ? "" : text.replaceAll("[^A-Za-z0-9 ]", "").trim();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty.
        return text == null || text.trim().isEmpty();
    }

    public static void setImageInView(Uri uri, ImageView imageView) {
        imageView.setImageURI(uri);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 loses some detail and drops any transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP keeps the encoded output on a single line with no newlines.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
