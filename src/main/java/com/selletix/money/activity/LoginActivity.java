/*
 * Runs sign-in and the password or PIN reset flow, driving each step from the result of the one
 * before. Login takes two server calls. processLoginCheck sends the username and password with the
 * app version and name; on status "1" processPin asks for a PIN; processLogin sends all three; on
 * success processJson stores the profile, sets the logged-in flag and opens a home screen chosen
 * by user type. Reset goes processReset (mobile number), getOtp, processOtp (OTP entry),
 * verifyOtp, then showResetActivity, with the chosen reset type passed through every step. Each
 * call shows a full-screen wait dialog, and both callbacks close it first.
 */
package com.selletix.money.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.selletix.money.R;
import com.selletix.money.activity.distributer.DistributorHomeActivity;
import com.selletix.money.activity.retailers.RetailerHomeActivity;
import com.selletix.money.api.Api;
import com.selletix.money.helpers.DBHandler;
import com.selletix.money.models.ProfileModel;
import com.selletix.money.utils.AppConfig;
import com.selletix.money.utils.MsgConst;
import com.selletix.money.utils.MyDialog;
import com.selletix.money.utils.MyUtils;
import com.selletix.money.utils.UserData;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends NewBaseActivity implements View.OnClickListener {

    /**
     * The two inputs are bound in init and read only by processLoginCheck; db is the local profile
     * store that processJson rewrites after a successful login.
     */
    EditText edtUserName, edtPassword;
    DBHandler db;
    ProfileModel profileModel;
    /**
     * Reset type codes passed through the reset chain. getOtp and verifyOtp send "password" for
     * RESET_PASSWORD and "pin" for any other value, while showResetActivity checks both codes
     * explicitly.
     */
    final int RESET_PASSWORD = 1, RESET_PIN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before init runs, because init looks its views up with
        // findViewById.
        setContentView(R.layout.activity_login);
        db = new DBHandler(this);
        profileModel = new ProfileModel();
        init();

    }

    private void init() {

        TextView txtTerms = findViewById(R.id.txtTerms);
        // Without a movement method, links in the terms text would render but not respond to taps.
        txtTerms.setMovementMethod(LinkMovementMethod.getInstance());
        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);

        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.txtForgetPin).setOnClickListener(this);
        findViewById(R.id.txtForgetPassword).setOnClickListener(this);

    }

    void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // Each clickable view registered in init lands here; the two reset links share
        // processReset and differ only in the type code.
        switch (v.getId()) {
            case R.id.btnLogin:
                processLoginCheck();
                break;
            case R.id.txtForgetPassword:
                processReset(RESET_PASSWORD);
                break;
            case R.id.txtForgetPin:
                processReset(RESET_PIN);
                break;
        }

    }


    /**
     * Checks run in order and stop at the first failure: non-empty username, then
     * MyUtils.isValidPassword, then connectivity. Only after all three pass does it show the wait
     * dialog and call the server.
     */
    public void processLoginCheck() {
        String strUserName = edtUserName.getText().toString().trim();
        if (strUserName.isEmpty()) {
            MyDialog.errorDialog(this, "Please enter user Name.");
            edtUserName.requestFocus();
            return;
        }

        // The password is trimmed like the username, so leading and trailing spaces are dropped
        // both before validation and in what is sent.
        String strPassword = edtPassword.getText().toString().trim();


        if (!MyUtils.isValidPassword(strPassword)) {
            MyDialog.errorDialog(this, MsgConst.PASSWORD_ENTER);
            edtPassword.requestFocus();
            return;
        }

        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "Network is not available");
            return;
        }


        final Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("username", strUserName);
        map.put("password", strPassword);
        // The app version and name go only with this first check; the PIN call that follows sends
        // just the credentials and the PIN.
        map.put("version", AppConfig.APP_VERSION_NAME);
        map.put("app_name", AppConfig.APP_NAME);


        Api.getService().checkLoginAccess(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject json = response.body();
                    // The body must carry "status", and "msg" when status is not "1". The status
                    // is compared as the string "1", so any other value shows the server's message
                    // and stops.
                    if (json.get("status").getAsString().equals("1")) {
                        // The same trimmed credentials go on to the PIN step, so the PIN call
                        // authenticates exactly what this check accepted.
                        processPin(strUserName, strPassword);
                    } else {
                        MyDialog.errorDialog(LoginActivity.this, json.get("msg").getAsString());
                    }
                } else {
                    MyDialog.errorDialog(LoginActivity.this, "Can not Connect to Server");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(LoginActivity.this, "Can not Connect to Server");
            }
        });

    }

    /**
     * The dialog cannot be cancelled from outside, so only its two buttons close it. Submit leaves
     * it open while processLogin runs and hands it over, so the PIN dialog stays up during the
     * request.
     */
    void processPin(String username, String password) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.enter_pin_dialog);
        dialog.setCancelable(false);

        Button submit = dialog.findViewById(R.id.subbmit);
        Button cancel = dialog.findViewById(R.id.cancel_btn);
        EditText pin = dialog.findViewById(R.id.pin_edt);

        submit.setOnClickListener(v -> {
            String strPin = pin.getText().toString().trim();

            // An invalid PIN shows an error and keeps the dialog open, so no request is made.
            if (!MyUtils.isValidPin(strPin)) {
                MyDialog.errorDialog(LoginActivity.this, "Enter Valid pin");
                return;
            }

            processLogin(username, password, strPin, dialog);

        });
        cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The PIN dialog passed in is closed here only on success or on a transport failure. A
     * rejected PIN or an unsuccessful HTTP reply leaves it open for another try.
     */
    void processLogin(String username, String password, String pin, Dialog pinDialog) {
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("pin", pin);

        Api.getService().checkUserPin(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject json = response.body();
                    if (json.get("status").getAsString().equals("1")) {
                        // The profile is stored and the next screen started before the PIN dialog
                        // is closed.
                        processJson(json);
                        MyDialog.exit(pinDialog);
                    } else {

                        MyDialog.errorDialog(LoginActivity.this, json.get("msg").getAsString());
                    }
                } else {
                    MyDialog.errorDialog(LoginActivity.this, "Can not Connect to Server");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.exit(pinDialog);
                MyDialog.errorDialog(LoginActivity.this, "Can not Connect to Server");
            }
        });
    }

    /**
     * Every key read below must be present in the response. The local profileModel is built fresh
     * and replaces the field of the same name inside this method.
     */
    void processJson(JsonObject json) {

        ProfileModel profileModel = new ProfileModel();

        profileModel.setUserId(json.get("userid").getAsString());
        profileModel.setUserName(json.get("user_name").getAsString());
        profileModel.setEmailId(json.get("email_id").getAsString());
        profileModel.setMobile(json.get("mobile").getAsString());
        profileModel.setWalletBalance(json.get("wallet_balance").getAsString());
        profileModel.setAddress(json.get("address").getAsString());
        profileModel.setToken(json.get("token").getAsString());
        profileModel.setUserType(json.get("usertype").getAsString());
        profileModel.setRetailerId(json.get("retailer_id").getAsString());

        // replace any stored profile with the freshly logged-in one
        if (db.getAllData() != null) {
            // Both branches end by adding the new profile. Deletion happens only when getAllData
            // returns non-null, so at most the fresh profile is left stored.
            db.deleteProfileData();
            db.addProfileData(profileModel);
        } else {
            db.addProfileData(profileModel);
        }

        // The flag is set before the user type is checked; the refusal branch below sets it back
        // to false.
        UserData.setUserLogin(this, true);
        Intent intent = null;

        // User type is matched without regard to case. Only RETAILER and DISTRIBUTOR pick a home
        // screen; any other type is refused and the user is not flagged as logged in.
        if (json.get("usertype").getAsString().equalsIgnoreCase("RETAILER")) {
            intent = new Intent(this, RetailerHomeActivity.class);
        } else if (json.get("usertype").getAsString().equalsIgnoreCase("DISTRIBUTOR")) {
            intent = new Intent(this, DistributorHomeActivity.class);
        } else {
            UserData.setUserLogin(this, false);
            MyDialog.errorDialog(this, "Invalid User Type");
            return;
        }


        // The toast greets the user by the returned name. finish removes the login screen, so Back
        // from the home screen does not return here.
        showToast(json.get("user_name").getAsString());
        startActivity(intent);
        // Called right after startActivity so the slide animation applies to this transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();


    }


    //... Start Password Reset Code
    private void processReset(final int resetType) {
        // Unlike the PIN and OTP dialogs, this one stays cancellable. It is dismissed only once
        // MyUtils.isValidNumber accepts the number, then the OTP request starts.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_dialog);

        EditText mobile = dialog.findViewById(R.id.mobile);
        dialog.findViewById(R.id.btnOtpGet).setOnClickListener(v -> {
            String num = mobile.getText().toString().trim();
            if (!MyUtils.isValidNumber(num)) {
                mobile.setError("Enter Valid Number");
                return;
            }
            dialog.dismiss();
            getOtp(num, resetType);

        });

        dialog.show();
    }

    void getOtp(String number, int resetType) {

        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", number);
        // For example, RESET_PIN (2) is sent as "pin" and RESET_PASSWORD (1) as "password".
        map.put("reset_type", resetType == RESET_PASSWORD ? "password" : "pin");


        Api.getService().getResetOtp(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject json = response.body();
                    if (json.get("status").getAsString().equals("1")) {
                        // The OTP entry dialog opens only when the server reports status "1";
                        // otherwise the chain ends with the server's message.
                        processOtp(number, resetType);
                    } else {
                        MyDialog.errorDialog(LoginActivity.this, json.get("msg").getAsString());
                    }
                } else {
                    MyDialog.errorDialog(LoginActivity.this, "Can not Connect to Server");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(LoginActivity.this, "Can not Connect to Server");
            }
        });


    }

    void processOtp(String number, int resetType) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.enter_otp_dialog);

        // getWindow can be null, so it is checked first. The transparent background and full width
        // let the layout's own shape show edge to edge.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCancelable(false);
        EditText edtOtp = dialog.findViewById(R.id.edtOtp);

        dialog.findViewById(R.id.btnCancel).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            String otp = edtOtp.getText().toString().trim();

            if (!MyUtils.isValidOtp(otp)) {
                edtOtp.setError("Enter Valid Otp");
                return;
            }
            // The entry dialog closes before verification. If the OTP is rejected, verifyOtp opens
            // a new one instead of reusing this one.
            dialog.dismiss();
            verifyOtp(number, otp, resetType);
        });

        dialog.show();
    }

    /**
     * The same mobile number and reset type sent to getOtp are sent again with the OTP, so the
     * server can match the code to that request.
     */
    void verifyOtp(String number, String otp, int resetType) {
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);


        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", number);
        map.put("otp", otp);
        map.put("reset_type", resetType == RESET_PASSWORD ? "password" : "pin");

        Api.getService().verifyResetOtp(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject json = response.body();
                    if (json.get("status").getAsString().equals("1")) {
                        showResetActivity(json, number, resetType);
                    } else {
                        // A rejected OTP shows the server message as a toast and reopens OTP entry
                        // with the same number and type. An HTTP or transport failure instead ends
                        // the chain, and the reset must be restarted from the link.
                        showToast(json.get("msg").getAsString());
                        processOtp(number, resetType);
                    }

                } else {
                    MyDialog.errorDialog(LoginActivity.this, "Something Went Wrong!");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(LoginActivity.this, "Something Went Wrong!");
            }
        });
    }

    /**
     * The reset screen receives the server's "reset_code" and the mobile number as extras. This
     * screen is not finished, so leaving the reset screen returns to login.
     */
    void showResetActivity(JsonObject json, String number, int resetType) {
        Intent intent = null;
        // For any type other than the two codes, intent stays null and nothing is started.
        if (resetType == RESET_PASSWORD) {
            intent = new Intent(LoginActivity.this, ForgetPassword.class);
        } else if (resetType == RESET_PIN) {
            intent = new Intent(LoginActivity.this, ForgotPin.class);
        }
        if (intent != null) {
            intent.putExtra("reset_code", json.get("reset_code").getAsString());
            intent.putExtra("number", number);
            startActivity(intent);
        }
    }
    //... Ends Password Reset

}
