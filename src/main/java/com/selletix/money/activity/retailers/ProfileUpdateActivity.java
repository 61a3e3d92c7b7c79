/*
 * Loads the signed-in agent's profile into an editable form and sends edits back to the server. On
 * creation the form fields are bound, and loadProfileData requests the profile with the inherited
 * userToken and userId. A status-1 reply fills the fields and keeps the record in item. Pressing
 * update validates the editable fields, then posts them along with the user name, mobile and email
 * taken from item, and shows the server's msg. An update is refused until a profile has loaded,
 * because item is still null.
 */
package com.selletix.money.activity.retailers;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.selletix.money.R;
import com.selletix.money.activity.NewBaseActivity;
import com.selletix.money.api.Api;
import com.selletix.money.models.Profile;
import com.selletix.money.utils.MsgConst;
import com.selletix.money.utils.MyDialog;
import com.selletix.money.utils.MyUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileUpdateActivity extends NewBaseActivity {

    /**
     * Form fields bound in Init. The user name, mobile and email boxes are filled from the
     * profile, but updateProfile never reads them back.
     */
    EditText edtName,edtUserName,edtMobile,edtEmail,edtAddress,edtCity,edtPinCode,edtCompany;
    /**
     * Profile record from the last status-1 load. It stays null until then, which blocks
     * updateProfile.
     */
    Profile.Item item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_profile_update);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }

        Init();
    }

    public void Init(){


        edtName = findViewById(R.id.edtName);
        edtUserName = findViewById(R.id.edtUserName);
        edtMobile = findViewById(R.id.edtMobile);
        edtEmail = findViewById(R.id.edtEmail);
        edtAddress = findViewById(R.id.edtAddress);
        edtCity = findViewById(R.id.edtCity);
        edtPinCode = findViewById(R.id.edtPinCode);
        edtCompany = findViewById(R.id.edtCompany);

        // The click listener is set before the load starts, so the button works while the profile
        // request is still pending; the null item check refuses early taps.
        findViewById(R.id.btnUpdate).setOnClickListener(v->updateProfile());

        loadProfileData();

    }


    void loadProfileData(){

        final Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        HashMap<String,String> params = new HashMap<>();
        params.put("user_token",userToken);
        params.put("agent_id",userId);

        // Runs asynchronously. The wait dialog is closed in both callbacks before any result or
        // error is shown.
        Api.getService().getAgentProfile(params).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(@NonNull Call<Profile> call, @NonNull Response<Profile> response) {
                MyDialog.exit(dialog);
                // An HTTP error and an empty body are reported the same way; only a parsed body
                // reaches processProfile.
                if (response.isSuccessful()&& response.body()!=null){

                    processProfile(response.body());

                }else {
                    MyDialog.errorDialog(ProfileUpdateActivity.this, "Invalid Server Response");
                }

            }

            @Override
            public void onFailure(@NonNull Call<Profile> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(ProfileUpdateActivity.this, t.getLocalizedMessage());
            }
        });


    }

    private void processProfile(Profile profile) {
        // Any status other than 1 leaves the fields and item unchanged and shows the server's msg.
        if (profile.getStatus()==1){
            item = profile.getItem();

            edtName.setText(item.getName());
            edtUserName.setText(item.getUser());
            edtMobile.setText(item.getMobile());
            edtEmail.setText(item.getEmail());
            edtAddress.setText(item.getAddress());
            edtCity.setText(item.getCity());
            edtPinCode.setText(item.getPin());
            edtCompany.setText(item.getCname());

        }else {
            MyDialog.errorDialog(this, profile.getMsg());
        }
    }

    void updateProfile(){
        // Checked before validation, so with no connection nothing else is checked or sent.
        if (!MyUtils.isConnected(this)){
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }

        String mName = edtName.getText().toString().trim();
        String mAddress = edtAddress.getText().toString().trim();
        String mCity = edtCity.getText().toString().trim();
        String mPinCode = edtPinCode.getText().toString().trim();
        String mCompany = edtCompany.getText().toString().trim();

        // Fields are checked in form order and only the first empty one is reported. For example,
        // an empty address and city give just "Enter Address". Whitespace alone counts as empty
        // after trim.
        if (mName.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.NAME_ENTER);
            return;
        }

        if (mAddress.isEmpty()){
            MyDialog.errorDialog(this, "Enter Address");
            return;
        }

        if (mCity.isEmpty()){
            MyDialog.errorDialog(this, "Enter City Name");
            return;
        }

        if (mPinCode.isEmpty()){
            MyDialog.errorDialog(this, "Enter Pin Code");
            return;
        }

        if (mCompany.isEmpty()){
            MyDialog.errorDialog(this, "Enter Company Name");
            return;
        }

        if (item==null){
            MyDialog.errorDialog(this, "Invalid profile data.");
            return;
        }

        // fullDialog is the wait dialog inherited from NewBaseActivity, not a local one, and is
        // closed in both callbacks below.
        MyDialog.show(fullDialog);

        HashMap<String,String> params = new HashMap<>();
        params.put("agent_id",userId);
        params.put("user_token",userToken);
        params.put("name",mName);
        // user, mobile and email are resent from the loaded profile rather than from the form, so
        // these values always match what the server last returned.
        params.put("user",item.getUser());
        params.put("mobile",item.getMobile());
        params.put("email",item.getEmail());
        params.put("cname",mCompany);
        params.put("address",mAddress);
        params.put("pin",mPinCode);
        params.put("city",mCity);

        Api.getService().updateProfile(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                MyDialog.exit(fullDialog);
                if (response.isSuccessful()&& response.body()!=null){

                    processResponse(response.body());

                }else {
                    MyDialog.errorDialog(ProfileUpdateActivity.this, "Can not Connect to Server");
                }

            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(fullDialog);
                MyDialog.errorDialog(ProfileUpdateActivity.this, "Can not Connect to Server");
            }
        });
    }

    /**
     * Shows the server's msg whether the update succeeded or not. A reply with no msg key ends
     * with no feedback.
     */
    private void processResponse(JsonObject jsonObject) {
        if (jsonObject.has("msg")){
            MyDialog.errorDialog(this, jsonObject.get("msg").getAsString());
        }
    }
}
