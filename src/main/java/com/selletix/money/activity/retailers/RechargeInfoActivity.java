/*
 * Shows the details of one recharge history entry passed as a serializable extra and lets the
 * agent raise a dispute on it. init reads the entry, defaults an empty credit to 0.00, and hands
 * its fields to showTransfer, which fills the layout and wires the dispute button to that
 * transaction id. The dispute dialog collects a comment. raiseDispute posts it with the agent's
 * id, token and name through disputeCall, then shows the server's msg.
 */
package com.selletix.money.activity.retailers;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.selletix.money.R;
import com.selletix.money.activity.NewBaseActivity;
import com.selletix.money.api.Api;
import com.selletix.money.models.RechargeHistory;
import com.selletix.money.utils.MyDialog;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RechargeInfoActivity extends NewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_money_transfer_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }

        init();
    }

    void init(){
        // When the history extra is absent, nothing is filled and the layout keeps its default
        // contents.
        RechargeHistory.Item item = (RechargeHistory.Item) getIntent().getSerializableExtra("history");

        if (item!=null){
            findViewById(R.id.imgPdfDownload).setOnClickListener(v->{
            });

            // An empty or missing credit is replaced with 0.00 on the item itself, before it is
            // passed on.
            if (item.getCredit()==null || item.getCredit().equals("")){
                item.setCredit("0.00");
            }
            // The entry's mobile is passed as both the mobile and the account number, and its
            // operator fills the name row.
            showTransfer(item.getAmount(), item.getOperator(), item.getMobile(), item.getMobile(), item.getDebit(),
                    item.getCredit(), item.getLiveId(), item.getTransactionId(), item.getDateTime(),
                    item.getWalletBalance(), item.getStatus());
        }
    }

    /**
     * Fills the detail layout and points its dispute button at this transaction. The transfer
     * screens show their rows through it too.
     */
    void showTransfer(String amount, String name, String mobile, String account, String debit, String credit,
                      String liveId, String transactionId, String dateTime, String balance, String status) {
        ((TextView)findViewById(R.id.txtAmount)).setText(amount);
        ((TextView)findViewById(R.id.txtName)).setText(name);
        ((TextView)findViewById(R.id.txtMobile)).setText(mobile);
        ((TextView)findViewById(R.id.txtAccountNum)).setText(account);
        ((TextView)findViewById(R.id.txtDeductAmount)).setText(debit);
        ((TextView)findViewById(R.id.txtLiveId)).setText(liveId);
        ((TextView)findViewById(R.id.txtTransId)).setText(transactionId);
        ((TextView)findViewById(R.id.txtDate)).setText(dateTime);
        ((TextView)findViewById(R.id.txtBalance)).setText(balance);
        ((TextView)findViewById(R.id.txtStatus)).setText(status);

        // Any status other than SUCCESS, in any letter case, turns the status text red; a success
        // keeps the layout's colour.
        if (!status.equalsIgnoreCase("SUCCESS")){
            ((TextView) findViewById(R.id.txtStatus)).setTextColor(Color.parseColor("#FF3349"));
        }

        // The listener captures this transactionId, so each dispute targets the entry shown.
        findViewById(R.id.btnDispute).setOnClickListener(v->showDisputeDialog(transactionId));

        // The credit row is made visible for every entry shown here.
        findViewById(R.id.lytCredit).setVisibility(View.VISIBLE);
        // A missing credit is shown as 0.00.
        ((TextView)findViewById(R.id.txtCredit)).setText(credit==null || credit.isEmpty() ? "0.00" : credit);
    }

    void showDisputeDialog(String transactionId) {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.z_dialog_transcation_history);
        // Not cancelable, so back and outside taps do nothing. Only submit with a comment, cancel
        // or the close button dismisses it.
        dialog.setCancelable(false);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        if (dialog.getWindow() != null) {
            // Copying the current attributes first keeps the window's other settings when only the
            // width and height are overridden below.
            params.copyFrom(dialog.getWindow().getAttributes());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (dialog.getWindow() != null) dialog.getWindow().setAttributes(params);

        ((EditText)dialog.findViewById(R.id.edtTxnId)).setText(transactionId);

        // The transaction id is fixed by the caller, not read back from the prefilled edtTxnId
        // field.
        dialog.findViewById(R.id.btnSubmit).setOnClickListener(v->raiseDispute(transactionId, dialog));
        dialog.findViewById(R.id.btnCancel).setOnClickListener(v->dialog.dismiss());
        dialog.findViewById(R.id.btnXClose).setOnClickListener(v->dialog.dismiss());

        dialog.show();

    }

    void raiseDispute(String transactionId,Dialog dialog){
        String comment = ((EditText)dialog.findViewById(R.id.edtComment)).getText().toString().trim();

        // An empty comment keeps the dispute dialog open so the agent can type one; no request is
        // sent.
        if (comment.isEmpty()){
            MyDialog.errorDialog(this, "Please Enter Comment");
            return;
        }

        // The form dialog is closed before the wait dialog appears, so after a failed request the
        // comment has to be typed again.
        MyDialog.exit(dialog);

        final Dialog wDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(wDialog);

        HashMap<String,String> params = new HashMap<>();
        params.put("agent_id",userId);
        params.put("user_token",userToken);
        params.put("name",userName);
        params.put("message",comment);
        params.put("transactionid",transactionId);

        // disputeCall picks the endpoint, so the endpoint can change without touching the
        // parameters built here.
        disputeCall(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(wDialog);
                if (response.isSuccessful()&& response.body()!=null){
                    processRaiseDispute(response.body());
                }else {
                    MyDialog.errorDialog(RechargeInfoActivity.this, "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(wDialog);
                MyDialog.errorDialog(RechargeInfoActivity.this, t.getLocalizedMessage());
            }
        });

    }

    /**
     * The dispute request for this kind of transaction.
     */
    Call<JsonObject> disputeCall(HashMap<String,String> params){
        // raiseDmtDispute is the endpoint used for entries shown by this class.
        return Api.getService().raiseDmtDispute(params);
    }

    void processRaiseDispute(JsonObject jsonObject){

        // Both branches show the server's msg, so the dispute outcome is reported only through
        // that text.
        if (jsonObject.get("status").getAsInt()== Api.RESPONSE_YS){
            MyDialog.errorDialog(this, jsonObject.get("msg").getAsString());
        }else {
            MyDialog.errorDialog(this, jsonObject.get("msg").getAsString());
        }

    }


}
