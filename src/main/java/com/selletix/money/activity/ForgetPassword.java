/*
 * Final step of a password reset. The reset code and mobile number arrive as the reset_code and
 * number extras and are captured once in init for every button press. processReset checks
 * connectivity and both entries, then sends them with reset_type password to resetLoginAccess. A
 * status of "1" shows the server message as a toast and closes the screen; any other status shows
 * it in a dialog.
 */
package com.selletix.money.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.selletix.money.R;
import com.selletix.money.api.Api;
import com.selletix.money.utils.MyDialog;
import com.selletix.money.utils.MyUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPassword extends NewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forget_password);
        init();
    }

    void init(){
        String resetCode = getIntent().getStringExtra("reset_code");
        String mobile = getIntent().getStringExtra("number");
        findViewById(R.id.btnReset).setOnClickListener(v -> processReset(resetCode,mobile));
    }


    void processReset(String resetCode,String mobile){
        if (!MyUtils.isConnected(this)){
            Toast.makeText(this, "No internet", Toast.LENGTH_LONG).show();
            return;
        }

        EditText edtNewPassword = findViewById(R.id.edtPassword);
        EditText edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        String password = edtNewPassword.getText().toString().trim();
        String confirmPassword = edtConfirmPassword.getText().toString().trim();
        // The format rule comes from MyUtils.isValidPassword. Problems are flagged on the field
        // itself with setError, stopping at the first one.
        if (!MyUtils.isValidPassword(password)){
            edtNewPassword.setError("Enter 8 digit password");
            return;
        }
        if (!MyUtils.isValidPassword(confirmPassword)){
            edtConfirmPassword.setError("Enter 8 digit password Again");
            return;
        }
        // Equality is tested only after both entries pass the format check, and it compares the
        // trimmed text.
        if (!password.equals(confirmPassword)){
            edtConfirmPassword.setError("Password Should Be Same");
            return;
        }

        // Every callback branch dismisses this wait dialog first.
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        HashMap<String, String> data = new HashMap<>();
        data.put("reset_code",resetCode);
        data.put("mobile", mobile);
        // reset_type selects what is reset; ForgotPin sends the same keys with pin.
        data.put("reset_type", "password");
        data.put("password", password);
        data.put("confirm_password", confirmPassword);

        Api.getService().resetLoginAccess(data).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (!response.isSuccessful() || response.body() == null){
                    MyDialog.errorDialog(ForgetPassword.this, "Can not Connect to Server");
                    return;
                }
                JsonObject object = response.body();
                if (object.get("status").getAsString().equals("1")){
                    // A toast is used because it stays visible after finish() closes this screen,
                    // whereas a dialog would close with it.
                    Toast.makeText(ForgetPassword.this, object.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    finish();
                }
                else
                    MyDialog.errorDialog(ForgetPassword.this, object.get("msg").getAsString());
            }

            // Transport failures and bad responses share one message, so the user is not shown the
            // cause.
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(ForgetPassword.this, "Can not Connect to Server");
            }
        });

    }
}
