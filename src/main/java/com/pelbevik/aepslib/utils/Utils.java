package com.pelbevik.aepslib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelbevik.aepslib.R;

/**
 * Colours, keyboard and progress helpers of the library, and the AEPS server it calls.
 */
public class Utils {

    /**
     * Colour resource ids; AepsActivity replaces them with the caller's.
     */
    public static int PRIMARY_COLOR = R.color.colorPrimary;
    public static int ACCENT_COLOR = R.color.colorAccent;
    public static int PRIMARY_DARK_COLOR = R.color.colorPrimaryDark;

    /**
     * Base address of the AEPS server, ending with "/"; the system property "aepslib.server" or
     * an assignment points it elsewhere.
     */
    public static String AEPS_SERVER = System.getProperty("aepslib.server", "https://203.0.113.10:7081/AEPSAPI/");

    public static void showkeyBoard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A message for a failed request; a refused login (401 or 403) gives exactly
     * "Authentication failed".
     */
    public static String checkConnectionError(VolleyError error) {
        if (error instanceof AuthFailureError) {
            return "Authentication failed";
        } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            return "Can not connect to the server, please try again.";
        } else if (error instanceof ServerError) {
            return "Server error, please try again later.";
        } else if (error instanceof NetworkError) {
            return "Network error, please check your connection.";
        } else if (error instanceof ParseError) {
            return "Invalid server response.";
        }
        return "Something went wrong, please try again.";
    }

    public static ProgressDialog showProgressBar(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
