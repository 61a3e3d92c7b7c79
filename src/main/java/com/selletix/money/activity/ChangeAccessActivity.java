/*
 * One screen changes a PIN, a master PIN or a password, chosen by the KEY_TYPE intent extra. init
 * relabels the title, button and field captions for that type and binds the button to
 * processChange. processChange checks the three entries in order, then posts them with the
 * inherited userToken and userId to the changeAccess endpoint. The reply is shown in a dialog, and
 * only a successful change closes the screen.
 */
package com.selletix.money.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.selletix.money.R;
import com.selletix.money.api.Api;
import com.selletix.money.utils.MsgConst;
import com.selletix.money.utils.MyDialog;
import com.selletix.money.utils.MyUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeAccessActivity extends NewBaseActivity {

    /**
     * Callers put one of the three values below under this key, and the same value is later sent
     * as the request's action field.
     */
    public static final String KEY_TYPE = "access_type";
    public static final String CHANGE_PIN = "pin";
    public static final String CHANGE_MASTER_PIN = "mpin";
    public static final String CHANGE_PASSWORD = "password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.z_activity_change_access);
        init();
    }

    void init(){
        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtFieldOld = findViewById(R.id.txtFieldOld);
        TextView txtFieldNew = findViewById(R.id.txtFieldNew);
        TextView txtFieldConfirm = findViewById(R.id.txtFieldConfirm);
        Button btnChange = findViewById(R.id.btnChange);
        // The extra must be present, since type is used at once. Both PIN types share the PIN
        // captions and differ only in title and button text.
        String type = getIntent().getStringExtra(KEY_TYPE);
        if (type.equals(CHANGE_PIN) || type.equals(CHANGE_MASTER_PIN)){
            if (type.equals(CHANGE_MASTER_PIN)){
                txtTitle.setText(getRString(R.string.change_master_pin));
                btnChange.setText(getRString(R.string.change_master_pin));
            }else{
                txtTitle.setText(getRString(R.string.change_pin));
                btnChange.setText(getRString(R.string.change_pin));
            }
            txtFieldOld.setText(getRString(R.string.enter_current_pin));
            txtFieldNew.setText(getRString(R.string.enter_new_pin));
            txtFieldConfirm.setText(getRString(R.string.confirm_new_pin));
        }else if (type.equals(CHANGE_PASSWORD)){
            txtTitle.setText(getRString(R.string.change_password));
            btnChange.setText(getRString(R.string.change_password));
            txtFieldOld.setText(getRString(R.string.enter_current_password));
            txtFieldNew.setText(getRString(R.string.enter_new_password));
            txtFieldConfirm.setText(getRString(R.string.confirm_new_password));
        }else{ finish(); }
        btnChange.setOnClickListener(v -> processChange(type));
    }

    String getRString(int resId){
        return getResources().getString(resId);
    }

    void processChange(final String action){
        // Connectivity is checked before the fields are read, so nothing is checked while offline.
        if (!MyUtils.isConnected(this)){
            Toast.makeText(this, "No internet", Toast.LENGTH_LONG).show();
            return;
        }
        EditText edtOld = findViewById(R.id.edtOld);
        EditText edtNew = findViewById(R.id.edtNew);
        EditText edtConfirm = findViewById(R.id.edtConfirm);

        // Values are trimmed, so " 1234" and "1234" count as equal, and a field holding only
        // spaces counts as empty.
        String old = edtOld.getText().toString().trim(),
                newValue = edtNew.getText().toString().trim(),
                confirmed = edtConfirm.getText().toString().trim();
        // The checks run old, new, confirm, then match. Each returns after one dialog, so only the
        // first problem is reported. Any type other than password gets the PIN wording.
        if (old.isEmpty()){
            if (action.equals(CHANGE_PASSWORD))
                MyDialog.errorDialog(this, "Please Enter Old Password");
            else
                MyDialog.errorDialog(this, "Please Enter Old Pin");
            return;
        }
        if (newValue.isEmpty()){
            if (action.equals(CHANGE_PASSWORD))
                MyDialog.errorDialog(this, "Please Enter New Password");
            else
                MyDialog.errorDialog(this, "Please Enter New Pin");
            return;
        }
        if (confirmed.isEmpty()){
            if (action.equals(CHANGE_PASSWORD))
                MyDialog.errorDialog(this, MsgConst.PASSWORD_CONFIRM_ENTER);
            else
                MyDialog.errorDialog(this, "Please Enter Pin Again");
            return;
        }
        if (!confirmed.equals(newValue)){
            if (action.equals(CHANGE_PASSWORD))
                MyDialog.errorDialog(this, "Password Should Be Same.");
            else
                MyDialog.errorDialog(this, "Pin Should Be Same.");
            return;
        }

        // The callback captures this progress dialog, so both outcomes can dismiss it before
        // showing a message.
        final ProgressDialog dialog = new ProgressDialog(this);
        MyDialog.show(dialog);

        // Both the new value and its confirmation are sent, so the server receives a pair already
        // checked equal here.
        HashMap<String, String> data = new HashMap<>();
        data.put("user_token", userToken);
        data.put("agent_id", userId);
        data.put("action", action);
        data.put("old_credential", old);
        data.put("credential", newValue);
        data.put("confirm_credential", confirmed);

        // enqueue runs the request off the main thread. Retrofit on Android delivers the callback
        // on the main thread, so the dialogs can be shown directly.
        Api.getService().changeAccess(data).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                // A non-2xx status or an empty body is treated as a failed call and gets a fixed
                // message.
                if (!response.isSuccessful() || response.body() == null){
                    MyDialog.errorDialog(ChangeAccessActivity.this, "Invalid Server Response");
                    return;
                }
                JsonObject mainObject = response.body();
                // A status of "1" means success. The body must contain string fields status and
                // msg. On success the message is shown and the screen closes once it is dismissed.
                // Otherwise the screen stays open so the user can try again.
                if (mainObject.get("status").getAsString().equals("1")){
                    MyDialog.errorDialog(ChangeAccessActivity.this, mainObject.get("msg").getAsString())
                            .setOnDismissListener(d -> finish());
                }else {
                    MyDialog.errorDialog(ChangeAccessActivity.this, mainObject.get("msg").getAsString());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                // Network or conversion failures show the throwable's own message, and the screen
                // stays open.
                MyDialog.errorDialog(ChangeAccessActivity.this, t.getLocalizedMessage());
            }
        });

    }

}
