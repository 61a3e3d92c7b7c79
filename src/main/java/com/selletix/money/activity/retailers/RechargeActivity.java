/*
 * Runs a prepaid recharge of the kind passed in the recharge_type extra, in three server steps. On
 * start, the operator list for that kind is fetched and turned into pickable items. The user then
 * picks an operator from a sorted dialog and enters a customer id and amount. processRecharge asks
 * the server for the agent's cost and commission, makePaymentDialog shows them for confirmation,
 * and completeRecharge submits the recharge with the same operator, amount and kind.
 * selectedOperator is the state shared across these steps and is cleared after a successful
 * recharge.
 */
package com.selletix.money.activity.retailers;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.selletix.money.R;
import com.selletix.money.activity.NewBaseActivity;
import com.selletix.money.api.Api;
import com.selletix.money.models.Operator;
import com.selletix.money.utils.MsgConst;
import com.selletix.money.utils.MyDialog;
import com.selletix.money.utils.MyUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.prodevsblog.myutils.RecyclerDialog;
import com.prodevsblog.myutils.RecyclerItem;
import com.prodevsblog.myutils.Sort;
import com.prodevsblog.myutils.small.MyJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RechargeActivity extends NewBaseActivity {

    /**
     * edtOperator only displays the picked operator's name; the code sent to the server is read
     * from selectedOperator.
     */
    EditText edtCustomerId,edtAmount,edtOperator;
    /**
     * Picked operator: its first text holds the name and its string id holds the operator code. It
     * is null until a pick and again after resetFields.
     */
    RecyclerItem selectedOperator;
    /**
     * Operators from the last status-1 list reply. While it is null, setGetOperator will fetch and
     * showOperatorList reports no operators.
     */
    List<RecyclerItem> listOperator;
    TextInputLayout inCustomerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_recharge);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }

        init();
    }

    void init(){

        // The recharge kind drives the operator filter, the hint text and the type sent with both
        // the commission and recharge requests.
        String rType = getIntent().getStringExtra("recharge_type");

        // Without a kind, the screen closes before any view is bound or request made.
        if (rType==null || rType.isEmpty()){
            finish();
            return;
        }

        edtCustomerId = findViewById(R.id.edtCustomerId);
        edtAmount = findViewById(R.id.edtAmount);
        edtOperator = findViewById(R.id.edtOperator);

        inCustomerId = findViewById(R.id.inCustomerId);

        findViewById(R.id.btnRecharge).setOnClickListener(v->processRecharge(rType));
        edtOperator.setOnClickListener(v->showOperatorList());

        setGetOperator(rType);

        // Only DATACARD changes the hint, on both the EditText and its TextInputLayout; other
        // kinds keep the layout's own hint.
        if (rType.equalsIgnoreCase("DATACARD")){
            edtCustomerId.setHint("Enter Number");
            inCustomerId.setHint("Enter Number");
        }

    }

    void setGetOperator(String rType){

        // Once a list exists no new request is made, so after a successful load the operators are
        // not fetched again by this instance.
        if (listOperator!=null){
            return;
        }

        if (!MyUtils.isConnected(this)){
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }

        final Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        HashMap<String,String> params = new HashMap<>();

        // Only DTH and DATACARD add an operator_type filter, mapped to Dth and Datacard. Any other
        // kind sends an empty parameter map.
        if (rType.equals("DTH")){
            params.put("operator_type","Dth");
        }else if (rType.equals("DATACARD")){
            params.put("operator_type","Datacard");
        }

        Api.getService().getMlapOperatorList(params).enqueue(new Callback<Operator>() {
            @Override
            public void onResponse(@NonNull Call<Operator> call, @NonNull Response<Operator> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful()&& response.body()!=null){

                    processOperatorList(response.body());

                }else {
                    MyDialog.errorDialog(RechargeActivity.this, "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Operator> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(RechargeActivity.this, t.getLocalizedMessage());
            }
        });

    }

    private void processOperatorList(Operator operator) {
        // Only status 1 builds the list; on other statuses listOperator stays null and the
        // server's msg is shown. A status-1 reply with no items gives an empty list, which
        // showOperatorList treats like no list.
        if (operator.getStatus()==1){

            listOperator = new ArrayList<>();
            for (Operator.Item item : operator.getItem()){
                RecyclerItem recyclerItem = new RecyclerItem();
                recyclerItem.setFirstTextValue(item.getOperatorName());
                recyclerItem.setStringId(item.getOperatorCode());
                listOperator.add(recyclerItem);
            }

        }else {
            MyDialog.errorDialog(this, operator.getMsg());
        }
    }

    private void showOperatorList(){
        // Covers both an unloaded list and an empty one. For example, a failed fetch leaves null
        // and shows "No Operator Found".
        if (listOperator==null || listOperator.size()<1){
            MyDialog.errorDialog(this, "No Operator Found");
            return;
        }

        RecyclerDialog dialog = new RecyclerDialog(this,listOperator,true);
        // Items are sorted by operator name in the dialog. Tapping one stores the item itself and
        // shows its name in edtOperator.
        dialog.setSortList(Sort.FIRST_TEXT_VALUE,true);
        dialog.setCamelCase(true);
        dialog.setCancelable(false);
        dialog.setTitle("Select Operator");
        dialog.setOnItemClickListener((view, item, position) -> {
            selectedOperator = item;
            edtOperator.setText(item.getFirstTextValue());
        });


        dialog.show();

        dialog.getScroller().setBubbleColor(Color.parseColor("#8F93D1"));
        dialog.getScroller().setHandleColor(Color.parseColor("#5E64CE"));

    }

    /**
     * mtype is the recharge kind captured from the intent in init. The method checks customer id,
     * then amount, then operator, and reports only the first problem. The amount is sent as typed,
     * with no numeric check here.
     */
    void processRecharge(String mtype){
        String strCustomerId = edtCustomerId.getText().toString().trim();

        if (strCustomerId.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.CUSTOMER_ID_ENTER);
            return;
        }

        String strAmount = edtAmount.getText().toString().trim();

        if (strAmount.isEmpty()){
            MyDialog.errorDialog(this, "Please Enter Recharge Amount");
            return;
        }

        if (selectedOperator==null){
            MyDialog.errorDialog(this, MsgConst.OPERATOR_SELECT);
            return;
        }

        final Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        HashMap<String,String> params = new HashMap<>();
        params.put("agent_id",userId);
        params.put("user_token",userToken);
        params.put("amount",strAmount);
        params.put("network",selectedOperator.getStringId());
        params.put("type",mtype);

        // This request fetches cost and commission only; the recharge request itself is sent from
        // completeRecharge after the user confirms.
        Api.getService().getMlapCommission(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful()&&response.body()!=null){
                    // The customer id and amount captured before the request are passed on, so
                    // edits made while waiting do not change what is confirmed.
                    makePaymentDialog(response.body(),strCustomerId,strAmount,mtype);
                }else {
                    MyDialog.errorDialog(RechargeActivity.this, MsgConst.RESPONSE_INVALID);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(RechargeActivity.this, t.getLocalizedMessage());
            }
        });

    }

    private void makePaymentDialog(JsonObject jsonObject, String strMobile, String strAmount, String mtype) {
        // Status 1 means a quote was returned; otherwise the server's msg is shown and no dialog
        // opens.
        if (jsonObject.get("status").getAsInt()==1){
            String mYourCost = jsonObject.get("your_cost").getAsString();
            String mYourCommission = jsonObject.get("commission").getAsString();

            // Both values are reformatted by MyUtils.formatStringDouble with 2 before display.
            mYourCost = MyUtils.formatStringDouble(mYourCost,2);
            mYourCommission = MyUtils.formatStringDouble(mYourCommission,2);

            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.payment_confirm_dialog);
            if (dialog.getWindow()!=null){
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            TextView mTxvMobileNo = dialog.findViewById(R.id.mob_num_txv);
            TextView mTxvOperator = dialog.findViewById(R.id.operator_txv);
            TextView amtTxv = dialog.findViewById(R.id.amt_txv);
            TextView yourCost = dialog.findViewById(R.id.yourCost);
            TextView yourComm = dialog.findViewById(R.id.yourComm);

            mTxvMobileNo.setText("Mobile No: " + strMobile);
            // Reads selectedOperator when the dialog is built, so it must still be set; only
            // resetFields clears it, after a successful recharge.
            mTxvOperator.setText("Operator: " + selectedOperator.getFirstTextValue());
            amtTxv.setText("Amount: " + strAmount);
            yourCost.setText("Your Cost: "+mYourCost);
            yourComm.setText("Your Commission: "+mYourCommission);

            // Submit dismisses the dialog before starting the recharge, so it cannot be pressed
            // again for the same quote. Cancel just dismisses, with no request.
            dialog.findViewById(R.id.subbmit).setOnClickListener(v -> {
                dialog.dismiss();
                completeRecharge(strMobile,strAmount,mtype);
            });

            dialog.findViewById(R.id.cancel_btn).setOnClickListener(view -> dialog.dismiss());

            dialog.show();

        }else {
            MyDialog.errorDialog(this, jsonObject.get("msg").getAsString());
        }
    }

    void completeRecharge(String strCustomerId,String strAmount,String mtype){

        final Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        HashMap<String,String> params = new HashMap<>();
        params.put("agent_userid",userId);
        params.put("user_token",userToken);
        params.put("mobile",strCustomerId);
        // The operator code is read from selectedOperator at submit time, not taken from the quote
        // request.
        params.put("network",selectedOperator.getStringId());
        // rech_type is always MOBILE, while the actual kind travels in numtype.
        params.put("rech_type","MOBILE");
        params.put("amount",strAmount);
        params.put("numtype",mtype);

        Api.getService().doMobileRecharge(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful()&& response.body()!=null){
                    confirmRecharge(response.body());
                }else {
                    MyDialog.errorDialog(RechargeActivity.this, MsgConst.RESPONSE_INVALID);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(RechargeActivity.this, t.getLocalizedMessage());
            }
        });

    }

    /**
     * The server message is shown for every reply. Only status 1 clears the form, so a failed
     * recharge can be retried with the same inputs.
     */
    void confirmRecharge(JsonObject jsonObject){
        String msg = MyJson.getJsonMsg(jsonObject);
        MyDialog.errorDialog(this, msg);
        if (jsonObject.get("status").getAsInt()==1){
            resetFields(true);
        }
    }

    /**
     * With true, customer id and amount are cleared too. The operator is cleared either way, so
     * the next recharge needs a new pick.
     */
    void resetFields(boolean resetAmount){
        if (resetAmount){
            edtCustomerId.setText("");
            edtAmount.setText("");
        }

        edtOperator.setText("");
        selectedOperator = null;
    }
}
