/*
 * Gives the screens a shared message box and a shared wait spinner. The wait dialog is created
 * hidden and is driven through show and exit. Both are null-safe and do nothing when the dialog is
 * already in the wanted state.
 */
package com.selletix.money.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Message and wait dialogs shared by the screens.
 */
public class MyDialog {

    /**
     * Returns the shown dialog, or null when there is no context.
     */
    public static AlertDialog errorDialog(Context context, String msg) {
        // A null context yields null, so wentWrong and invalid simply show nothing in that case.
        if (context == null) return null;
        return new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * A full-screen, non-cancelable spinner shown while a request runs.
     */
    public static Dialog getFullWaitDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Back presses and outside touches cannot dismiss it, so the screen must call exit when
        // its request ends.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // The transparent window background leaves only the spinner visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    public static void show(Dialog dialog) {
        // Guarded, so repeated calls neither show the dialog twice nor fail on a null dialog.
        if (dialog != null && !dialog.isShowing()) dialog.show();
    }

    public static void exit(Dialog dialog) {
        // Dismisses only a dialog that is showing; calling it twice, or with null, does nothing.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public static void wentWrong(Context context) {
        errorDialog(context, "Something went wrong, please try again.");
    }

    public static void invalid(Context context, String msg) {
        // The text gets a prefix: invalid(ctx, "PIN") shows "Invalid: PIN".
        errorDialog(context, "Invalid: " + msg);
    }
}
