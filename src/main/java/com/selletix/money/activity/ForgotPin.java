/*
 * Final step of a PIN reset. The reset code and mobile number come from the reset_code and number
 * extras and are passed to processReset on each press. After the connectivity, MyUtils.isValidPin
 * and equality checks, the PIN is posted to resetLoginAccess with reset_type pin. Status "1" shows
 * the server message as a toast and closes the screen; anything else shows it in a dialog.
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

public class ForgotPin extends NewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.z_activity_forgot_pin);
        init();
    }

    void init(){
        String resetCode = getIntent().getStringExtra("reset_code");
        String mobile = getIntent().getStringExtra("number");
        // The lambda captures the values read here, so later retries send the same code and
        // number.
        findViewById(R.id.btnReset).setOnClickListener(v -> processReset(resetCode,mobile));
    }

    void processReset(String resetCode,String mobile){
        if (!MyUtils.isConnected(this)){
            Toast.makeText(this, "No internet", Toast.LENGTH_LONG).show();
            return;
        }
        EditText edtPin = findViewById(R.id.edtPin);
        EditText edtConfirmPin = findViewById(R.id.edtConfirmPin);
        String pin = edtPin.getText().toString().trim();
        String confirmPin = edtConfirmPin.getText().toString().trim();
        // Each failed check marks its own field with setError and returns, so only the first
        // problem is flagged. Equality is checked on the trimmed text.
        if (!MyUtils.isValidPin(pin)){
            edtPin.setError("Enter 4 digit pin");
            return;
        }
        if (!MyUtils.isValidPin(confirmPin)){
            edtConfirmPin.setError("Enter 4 digit pin Again");
            return;
        }
        if (!pin.equals(confirmPin)){
            edtConfirmPin.setError("Pin Should Be Same");
            return;
        }

        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        HashMap<String, String> data = new HashMap<>();
        data.put("reset_code",resetCode);
        data.put("mobile", mobile);
        data.put("reset_type", "pin");
        // The PIN travels under the password and confirm_password keys, the same keys the password
        // reset uses. reset_type is what tells the two apart.
        data.put("password", pin);
        data.put("confirm_password", confirmPin);

        Api.getService().resetLoginAccess(data).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                // An unsuccessful status or an empty body gets the same message as a network
                // failure.
                if (!response.isSuccessful() || response.body() == null){
                    MyDialog.errorDialog(ForgotPin.this, "Can not Connect to Server");
                    return;
                }
                JsonObject object = response.body();
                // The body must hold string status and msg fields. Calling finish() right after
                // the toast leaves the message visible once this screen has closed.
                if (object.get("status").getAsString().equals("1")){
                    Toast.makeText(ForgotPin.this, object.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    finish();
                }
                else
                    MyDialog.errorDialog(ForgotPin.this, object.get("msg").getAsString());
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(ForgotPin.this, "Can not Connect to Server");
            }
        });

    }
}
