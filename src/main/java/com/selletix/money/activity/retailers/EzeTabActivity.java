/*
 * Runs a card-reader payment screen on top of the EzeAPI library. It fetches the agent's reader
 * credentials from the backend, initializes the SDK, prepares the device, and then sends button
 * and menu taps to sale, search, void, signature, detail, update, incomplete-check and close
 * calls. Each SDK call starts with its own request code, and its outcome returns through
 * onActivityResult, where processResult parses the "response" extra as JSON and branches on that
 * same code. Two shared flags, isInitialized and isPrepared, gate every action through isReady. A
 * successful initialize starts prepare, a successful prepare sets the second flag, and a
 * successful close clears both.
 */
package com.selletix.money.activity.retailers;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.selletix.money.R;
import com.selletix.money.activity.NewBaseActivity;
import com.selletix.money.api.Api;
import com.selletix.money.fragments.retailers.FragmentMPosInput;
import com.selletix.money.models.EzeInput;
import com.selletix.money.utils.AppConfig;
import com.selletix.money.utils.MyDialog;
import com.selletix.money.utils.MyUtils;
import com.eze.api.EzeAPI;
import com.google.gson.JsonObject;
import com.prodevsblog.myutils.RecyclerDialog;
import com.prodevsblog.myutils.RecyclerItem;
import com.prodevsblog.myutils.Sort;
import com.prodevsblog.myutils.small.Convert;
import com.prodevsblog.myutils.small.FilePickUtils;
import com.prodevsblog.myutils.small.MyJson;
import com.prodevsblog.myutils.small.Payment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * userId and userToken, read in the status check and the transaction references, are inherited
 * from NewBaseActivity.
 */
public class EzeTabActivity extends NewBaseActivity {

    /**
     * isInitialized turns true only when initialize returns RESULT_OK with status "success", and
     * isPrepared the same way for prepare. A successful close sets both back to false, and isReady
     * needs both to be true.
     */
    private boolean isInitialized = false, isPrepared = false;
    /**
     * Transaction-level request codes. They must stay distinct from each other, from the setup
     * codes and from REQUEST_CODE_IMG_SIGN, because onActivityResult and processResult tell the
     * returning call apart by this number alone.
     */
    public static final int REQUEST_CODE_SALE_TXN = 10005, REQUEST_CODE_CASH_BACK_TXN = 10006, REQUEST_CODE_CASH_AT_POS_TXN = 10007, REQUEST_CODE_SEARCH = 10008,
            REQUEST_CODE_VOID = 10009, REQUEST_CODE_ATTACH_SIGN = 10010, REQUEST_CODE_GET_TXN_DETAIL = 10011, REQUEST_CODE_GET_INCOMPLETE_TXN = 10012;
    /**
     * Setup-level request codes for the SDK session lifecycle: initialize, prepare, update check
     * and close.
     */
    private static final int REQUEST_CODE_INITIALIZE = 10001, REQUEST_CODE_PREPARE = 10002, REQUEST_CODE_CLOSE = 10004, REQUEST_CODE_UPDATE = 10003;
    /**
     * 103 is passed only to requestPermissions. 203 marks the gallery pick, which onActivityResult
     * handles before any SDK parsing.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 103, REQUEST_CODE_IMG_SIGN = 203;
    /**
     * These stay empty until processEzeInfo reads them from the backend's "data" object.
     * mPosUserName is reused later as the agentName filter in doSearchTxn.
     */
    String mPosAppKey = "", mPosUserName = "", mPosAppOrg = "";

    /**
     * Rebound every time the attach-signature popup opens, so doAttachSignature always encodes the
     * image view of the latest popup.
     */
    ImageView imgSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpos);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        // Buttons are wired first, then the credential check starts at once, so the SDK setup
        // chain begins without the user tapping Initialize.
        init();
        checkUserMposStatus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mpose, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Update and close go through handleCardClick like the buttons do, so they are gated by
        // isReady too; tapping Close before setup finishes restarts setup instead of closing.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_update) {
            handleCardClick(REQUEST_CODE_UPDATE);
            return true;
        } else if (id == R.id.action_close) {
            handleCardClick(REQUEST_CODE_CLOSE);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void init() {
        // Initialize always reruns the full backend check and SDK initialize, even if already
        // initialized. Every other button goes through the isReady gate in handleCardClick.
        // Cashback and cash@pos have no button here.
        findViewById(R.id.btnInitialize).setOnClickListener(v -> checkUserMposStatus());
        findViewById(R.id.btnSale).setOnClickListener(v -> handleCardClick(REQUEST_CODE_SALE_TXN));
        findViewById(R.id.btnSearchTxn).setOnClickListener(v -> handleCardClick(REQUEST_CODE_SEARCH));
        findViewById(R.id.btnCheckIncompleteTxn).setOnClickListener(v -> handleCardClick(REQUEST_CODE_GET_INCOMPLETE_TXN));
        findViewById(R.id.btnVoidTxn).setOnClickListener(v -> handleCardClick(REQUEST_CODE_VOID));
        findViewById(R.id.btnAttachSignature).setOnClickListener(v -> handleCardClick(REQUEST_CODE_ATTACH_SIGN));
        findViewById(R.id.btnGetTxnDetails).setOnClickListener(v -> handleCardClick(REQUEST_CODE_GET_TXN_DETAIL));
    }

    /**
     * Fetches the agent's card-reader account from the backend using agent_id and user_token. It
     * returns early with an error dialog when offline. The wait dialog is closed in both callbacks
     * before any other dialog is shown.
     */
    void checkUserMposStatus() {
        if (!MyUtils.isConnected(this)){
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }
        final Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        Map<String, String> map = new HashMap<>();
        map.put("agent_id", userId);
        map.put("user_token", userToken);
        Api.getService().checkMposAccount(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                // An unsuccessful HTTP code and an empty body both end in the same generic error;
                // only a usable body moves on to processEzeInfo.
                if (response.isSuccessful() && response.body() != null){
                    processEzeInfo(response.body());
                }else
                    MyDialog.errorDialog(EzeTabActivity.this, "Invalid Request Response");
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(EzeTabActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Continues setup only when MyJson reports status 1 and "data" is a non-null object; it
     * expects api_key, org_name and user_name there as strings. Otherwise it shows the backend's
     * message or a retry prompt, and the flags stay false.
     */
    private void processEzeInfo(JsonObject jsonObject){
        if (MyJson.getStatus(jsonObject) == 1){
            if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()){
                JsonObject object = jsonObject.getAsJsonObject("data");
                mPosAppKey = object.get("api_key").getAsString();
                mPosAppOrg = object.get("org_name").getAsString();
                mPosUserName = object.get("user_name").getAsString();
                // Argument order matters: the api key fills all app-key fields, org_name becomes
                // merchantName, and user_name becomes userName in the initialize request.
                doInitializeEzeTap(mPosAppKey, mPosAppOrg, mPosUserName);
            }else {
                MyDialog.errorDialog(this, "Invalid User Details, Please Retry or contact support!!!");
            }
        }else {
            MyDialog.errorDialog(this, MyJson.getJsonMsg(jsonObject));
        }
    }

    /**
     * isReady runs first and may start setup as a side effect; when it returns false the tap is
     * dropped and the user must tap again after setup. For example, tapping Sale while initialized
     * but not prepared starts prepareDevice, shows a toast, and opens no input dialog.
     */
    private void handleCardClick(int requestCode) {
        if (isReady()) {
            switch (requestCode) {
                case REQUEST_CODE_SALE_TXN:
                case REQUEST_CODE_CASH_BACK_TXN:
                case REQUEST_CODE_CASH_AT_POS_TXN:
                    getCustomerInput(requestCode);
                    break;
                case REQUEST_CODE_UPDATE:
                    doCheckUpdate();
                    break;
                case REQUEST_CODE_SEARCH:
                    doSearchTxn();
                    break;
                case REQUEST_CODE_ATTACH_SIGN:
                case REQUEST_CODE_GET_TXN_DETAIL:
                case REQUEST_CODE_VOID:
                    openTXNIdEnterPopup(requestCode);
                    break;
                case REQUEST_CODE_GET_INCOMPLETE_TXN:
                    doCheckIncompleteTxn();
                    break;
                case REQUEST_CODE_CLOSE:
                    doCloseEzetap();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The gallery pick is handled only on RESULT_OK. A cancelled pick has code 203 with no
            // data, so it falls to the check below and shows the generic error dialog.
            if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_IMG_SIGN) {
                setUri(imgSign, data);
                return;
            }
            // Every SDK result carries its JSON as the "response" string extra; a result without
            // it counts as a failure.
            if (data != null && data.hasExtra("response")) {
                MyUtils.dumpIntent(data);
                processResult(requestCode, resultCode, data);
            } else wentWrong();
        } catch (Exception e) {
            wentWrong();
            e.printStackTrace();
        }
    }

    /**
     * Parses only a non-empty string that begins with "{" and ends with "}". The "status" key must
     * exist, or getString throws a JSONException back to onActivityResult.
     */
    void processResult(int requestCode, int resultCode, Intent data) throws JSONException {
        String result = data.getStringExtra("response");
        if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
            JSONObject resultJson = new JSONObject(result);

            String status = resultJson.getString("status");
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE_INITIALIZE:
                        // Initialize and prepare are chained here: only a successful initialize
                        // starts prepareDevice, and a failed one leaves both flags false.
                        isInitialized = status.equalsIgnoreCase("success");
                        if (isInitialized) {
                            doPrepareDeviceEzeTap();
                        }
                        break;
                    case REQUEST_CODE_PREPARE:
                        // A failed prepare leaves isPrepared false, so the next isReady call
                        // retries prepare only, without refetching credentials.
                        isPrepared = status.equalsIgnoreCase("success");
                        break;
                    case REQUEST_CODE_SEARCH:
                        // Search and detail results share one renderer; the request code tells it
                        // which call produced them.
                        showTxnSearchDetail(resultJson, REQUEST_CODE_SEARCH);
                        break;
                    case REQUEST_CODE_GET_TXN_DETAIL:
                        showTxnSearchDetail(resultJson, REQUEST_CODE_GET_TXN_DETAIL);
                        break;
                    case REQUEST_CODE_CLOSE:
                        // A closed session needs the whole setup again before the next action.
                        if (status.equalsIgnoreCase("success")) isInitialized = isPrepared = false;
                        showResultMessage(resultJson);
                        break;
                    case REQUEST_CODE_GET_INCOMPLETE_TXN:
                    case REQUEST_CODE_UPDATE:
                    case REQUEST_CODE_VOID:
                    // Update, void, incomplete-check and every other code, including the three
                    // card transactions and attach signature, only show the SDK's message.
                    default:
                        showResultMessage(resultJson);
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled SDK result is expected to hold an "error" object with "code" and
                // "message"; only the message is shown. A missing key throws to the catch in
                // onActivityResult.
                JSONObject errorObj = new JSONObject(result).getJSONObject("error");
                String code = errorObj.getString("code");
                MyDialog.errorDialog(this, errorObj.getString("message"));
            } else {
                // Result codes other than OK and CANCELED are treated as failures.
                wentWrong();
            }
        } else {
            wentWrong();
        }
    }

    /**
     * Builds one list row per transaction record. The row label is the masked card number if
     * present, else the customer name with special characters removed, else the txnId. For
     * example, a record with no card and a customer name that becomes "" after stripping is
     * labelled by its txnId. The second line reads "Rs : <amount> (<status>)". Each record must
     * hold a "txn" object, and a "customer" object when there is no card number; otherwise the
     * JSONException reaches showTxnSearchDetail.
     */
    void setSearchDialog(JSONArray dataArray) throws JSONException {
        List<RecyclerItem> recyclerItems = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject txnRecord = dataArray.getJSONObject(i);
            System.out.println(txnRecord.toString());
            String name = "", status;
            RecyclerItem recyclerItem = new RecyclerItem();

            // The instanceof check skips a "card" that is JSON null or not an object, so those
            // records fall back to the customer name.
            if (txnRecord.has("card") && txnRecord.get("card") instanceof JSONObject) {
                JSONObject cardObj = txnRecord.getJSONObject("card");
                if (cardObj.has("maskedCardNo"))
                    name = cardObj.getString("maskedCardNo");
            }
            JSONObject txnObj = txnRecord.getJSONObject("txn");
            String key = txnObj.getString("txnId");
            if (name.isEmpty())
                name = MyUtils.removeSpecialChars(txnRecord.getJSONObject("customer").getString("name"));
            if (name.isEmpty()) name = key;
            status = "Rs : " + txnObj.getString("amount");
            status += " (" + txnObj.getString("status") + ")";
            recyclerItem.setFirstTextValue(name);
            recyclerItem.setSecondTextValue(status);
            // The txnId is kept as the row id so that tapping the row can look up that
            // transaction.
            recyclerItem.setStringId(key);
            recyclerItems.add(recyclerItem);
        }

        if (recyclerItems.size() > 0) showTxnList(recyclerItems);

    }

    private void showTxnList(List<RecyclerItem> items) {
        // The list is sorted by the label text and is cancelable. Tapping a row calls
        // doGetTxnDetails, whose result returns with the detail code and opens this list again
        // with that single record.
        final RecyclerDialog recyclerDialog = new RecyclerDialog(this, items, true);
        recyclerDialog.setSortList(Sort.FIRST_TEXT_VALUE, true);
        recyclerDialog.setCamelCase(true);
        recyclerDialog.setCancelable(true);
        recyclerDialog.setTitle("All Txn");
        recyclerDialog.setOnItemClickListener((v1, item, position)
                -> handleItemClick(item));

        recyclerDialog.show();
        recyclerDialog.getScroller().setBubbleColor(Color.parseColor("#8F93D1"));
        recyclerDialog.getScroller().setHandleColor(Color.parseColor("#5E64CE"));

    }

    /**
     * Rows without an id are ignored, so only rows built by setSearchDialog lead to a detail
     * lookup.
     */
    void handleItemClick(RecyclerItem recyclerItem) {
        if (recyclerItem.getStringId() != null) {
            doGetTxnDetails(recyclerItem.getStringId());
        }
    }

    /**
     * Walks status "success", then "result", then "data". A non-empty array opens the transaction
     * list and an empty one shows "No Txn Record Found". Any other shape, or an exception while
     * building rows, falls through to showResultMessage so the user still sees the SDK's own
     * message.
     */
    void showTxnSearchDetail(JSONObject resultJson, int requestCode) {
        try {
            if (resultJson.has("status") && resultJson.getString("status").equalsIgnoreCase("success")) {
                if (resultJson.has("result")) {
                    JSONObject resultObj = resultJson.getJSONObject("result");
                    if (resultObj.has("data")) {
                        JSONArray dataArray = resultObj.getJSONArray("data");
                        if (dataArray.length() > 0) {
                            if (requestCode == REQUEST_CODE_SEARCH) {
                                setSearchDialog(dataArray);
                                return;
                            } else if (requestCode == REQUEST_CODE_GET_TXN_DETAIL) {
                                setSearchDialog(dataArray);
                                return;
                            } else displayToast(dataArray.length() + "");
                        } else {
                            MyDialog.errorDialog(this, "No Txn Record Found");
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showResultMessage(resultJson);
    }

    /**
     * On status "success" with a "result" object, it shows the result's message or "Transaction
     * Successful". On "fail" or "failed" with an "error", it shows the error object's message or
     * the error string. Every other case ends in wentWrong; for example, {"status":"success"} with
     * no result gives the generic dialog. An error object without a message returns without
     * showing anything.
     */
    void showResultMessage(JSONObject resultJson) {
        try {
            if (resultJson != null && resultJson.has("status")) {
                String status = resultJson.getString("status");
                if (status.equalsIgnoreCase("success")) {
                    if (resultJson.has("result")) {
                        JSONObject resultObj = resultJson.getJSONObject("result");
                        if (resultObj.has("message")) {
                            MyDialog.errorDialog(this, resultObj.getString("message"));
                        } else MyDialog.errorDialog(this, "Transaction Successful");
                        return;
                    }
                } else if (status.equalsIgnoreCase("fail") || status.equalsIgnoreCase("failed")) {
                    if (resultJson.has("error")) {
                        if (resultJson.get("error") instanceof JSONObject) {
                            JSONObject errorObj = resultJson.getJSONObject("error");
                            if (errorObj.has("message"))
                                MyDialog.errorDialog(this, errorObj.getString("message"));

                        } else MyDialog.errorDialog(this, resultJson.getString("error"));
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        wentWrong();
    }

    void wentWrong() {
        MyDialog.wentWrong(this);
    }

    /**
     * Restarts whatever setup step is missing. If not initialized, it reruns the backend fetch,
     * which leads to initialize and then prepare. If initialized but not prepared, it reruns
     * prepare alone. Both steps finish asynchronously, so in either branch this returns false.
     */
    private boolean isReady() {
        if (!isInitialized) {
            checkUserMposStatus();
        } else if (!isPrepared) {
            doPrepareDeviceEzeTap();
            displayToast("Preparing Device.. Please Wait !!!");
        }

        return isInitialized && isPrepared;
    }

    /**
     * Maps the request code to the mode and title shown in the input dialog; an unexpected code
     * keeps "Card Txn" with an empty mode. int_mode is returned inside EzeInput so
     * onCardInfoSubmit can pick the matching transaction call.
     */
    private void getCustomerInput(int requestCode) {
        try {
            String mode = "", title = "Card Txn";
            switch (requestCode) {
                case REQUEST_CODE_SALE_TXN:
                    title = "Sale Txn";
                    mode = "SALE";
                    break;
                case REQUEST_CODE_CASH_BACK_TXN:
                    title = "Cashback Txn";
                    mode = "CASHBACK";
                    break;
                case REQUEST_CODE_CASH_AT_POS_TXN:
                    title = "Cash@Pos Txn";
                    mode = "CASH@POS";
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putString("mode", mode);
            bundle.putInt("int_mode", requestCode);
            bundle.putString("title", title);
            FragmentMPosInput inputDialog = new FragmentMPosInput();
            inputDialog.setArguments(bundle);
            // The dialog's submit callback is this activity's onCardInfoSubmit, so transaction
            // requests always start from there.
            inputDialog.setOnInfoSubmit(this::onCardInfoSubmit);
            inputDialog.show(getSupportFragmentManager(), inputDialog.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the card request from amount and options, adds the mode matching intMode, and starts
     * that transaction. The log line runs before the mode is added. The closing toast shows the
     * customer name even when building the request threw.
     */
    void onCardInfoSubmit(EzeInput input) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amount", input.getAmount());
            jsonObject.put("options", buildOptionalJson(input));
            Log.e("Request : ", jsonObject.toString());

            switch (input.getIntMode()) {
                case REQUEST_CODE_SALE_TXN:
                    jsonObject.put("mode", "SALE");
                    doSaleTxn(jsonObject);
                    break;
                case REQUEST_CODE_CASH_BACK_TXN:
                    jsonObject.put("mode", "CASHBACK");
                    doCashbackTxn(jsonObject);
                    break;
                case REQUEST_CODE_CASH_AT_POS_TXN:
                    jsonObject.put("mode", "CASH@POS");
                    doCashAtPosTxn(jsonObject);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        displayToast(input.getCustomerName());
    }

    /**
     * Adds only the customer fields that are non-empty, so the "customer" object may be empty.
     * References carry the agent id, an id generated by Payment.getTxnId with prefix "MPOS", and
     * the app name. Cashback and tip are fixed at zero. It returns null on any exception;
     * org.json's put then removes "options" from the request instead of storing null.
     */
    private JSONObject buildOptionalJson(EzeInput input) {
        JSONObject jsonRequest = null;
        try {
            JSONObject customerObject = new JSONObject();
            JSONObject refObject = new JSONObject();
            jsonRequest = new JSONObject();
            if (MyUtils.isNotEmpty(input.getCustomerName())) {
                customerObject.put("name",input.getCustomerName());
            }
            if (MyUtils.isNotEmpty(input.getMobileNumber())) {
                customerObject.put("mobileNo", input.getMobileNumber());
            }
            if (MyUtils.isNotEmpty(input.getEmailId())) {
                customerObject.put("email", input.getEmailId());
            }
            jsonRequest.put("customer", customerObject);
            refObject.put("reference1", userId);
            refObject.put("reference2", Payment.getTxnId("MPOS", 21));
            refObject.put("reference3", AppConfig.APP_NAME);
            jsonRequest.put("references", refObject);

            jsonRequest.put("amountCashback", 0);
            jsonRequest.put("amountTip", 0.0);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonRequest;
    }

    //init payment
    private void doInitializeEzeTap(String ezeAppKey, String ezeMerchantName, String ezeAgentId) {
        // The single backend key fills the demo, prod and mPos app-key fields. prepareDevice is
        // "false", so device preparation runs as a separate step that processResult starts after a
        // successful initialize.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("demoAppKey", ezeAppKey);
            jsonObject.put("prodAppKey", ezeAppKey);
            jsonObject.put("prodmPosAppKey", ezeAppKey);
            jsonObject.put("merchantName", ezeMerchantName);
            jsonObject.put("userName", ezeAgentId);
            jsonObject.put("appMode", "DEMO");
            jsonObject.put("currencyCode", "INR");
            jsonObject.put("captureSignature", "false");
            jsonObject.put("prepareDevice", "false");
            // The outcome comes back through onActivityResult under REQUEST_CODE_INITIALIZE, which
            // is where isInitialized gets set.
            EzeAPI.initialize(this, REQUEST_CODE_INITIALIZE, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //init device
    private void doPrepareDeviceEzeTap() {
        // Its result sets isPrepared in processResult; until then isReady stays false.
        EzeAPI.prepareDevice(this, REQUEST_CODE_PREPARE);
    }

    private void doSaleTxn(JSONObject jsonObject) {
        // Sale, cashback and cash@pos all use cardTransaction; only the request code and the
        // "mode" already in the JSON tell them apart.
        EzeAPI.cardTransaction(this, REQUEST_CODE_SALE_TXN, jsonObject);
    }

    private void doCashbackTxn(JSONObject jsonRequest) {
        EzeAPI.cardTransaction(this, REQUEST_CODE_CASH_BACK_TXN, jsonRequest);
    }

    private void doCashAtPosTxn(JSONObject jsonRequest) {
        Log.e("Card", jsonRequest.toString());
        EzeAPI.cardTransaction(this, REQUEST_CODE_CASH_AT_POS_TXN, jsonRequest);
    }

    private void doCheckUpdate() {
        // The update-check result is shown through showResultMessage, like the
        // incomplete-transaction check below.
        EzeAPI.checkForUpdates(this, REQUEST_CODE_UPDATE);
    }

    private void doCheckIncompleteTxn() {
        EzeAPI.checkForIncompleteTransaction(this, REQUEST_CODE_GET_INCOMPLETE_TXN);
    }

    /**
     * Opens a non-cancelable popup for entering a transaction id. The signature section and its
     * Browse button appear only for attach signature. OK trims the id, closes the popup, then
     * dispatches by request code, and empty ids are rejected by validTxnId.
     */
    private void openTXNIdEnterPopup(int requestCode) {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View alertLayout = inflater.inflate(R.layout.txn_id_enter_popup, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setCancelable(false);
            alertDialog.setView(alertLayout);
            final AlertDialog dialog = alertDialog.create();

            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setCancelable(false);
            dialog.show();
            if (requestCode == REQUEST_CODE_ATTACH_SIGN) {
                alertLayout.findViewById(R.id.lytSignature).setVisibility(View.VISIBLE);
                imgSign = alertLayout.findViewById(R.id.imgSign);
                alertLayout.findViewById(R.id.btnBrowse).setOnClickListener(v -> pickImage());
            }
            alertLayout.findViewById(R.id.btnClose).setOnClickListener(v -> dialog.cancel());
            EditText edtTxnId = alertLayout.findViewById(R.id.edtTxnId);
            alertLayout.findViewById(R.id.btnOk).setOnClickListener(v -> {
                String id = edtTxnId.getText().toString().trim();
                dialog.cancel();
                switch (requestCode) {
                    case REQUEST_CODE_GET_TXN_DETAIL:
                        doGetTxnDetails(id);
                        break;
                    case REQUEST_CODE_VOID:
                        doVoidTxn(id);
                        break;
                    case REQUEST_CODE_ATTACH_SIGN:
                        doAttachSignature(id);
                        break;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When storage permission is missing, it only requests the permission and opens no picker, so
     * the user has to tap Browse again after granting it.
     */
    void pickImage() {
        if (checkAndRequestPermissions()) {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, REQUEST_CODE_IMG_SIGN);
        }
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE. It returns true when that is already granted; otherwise
     * it asks for it and returns false.
     */
    private boolean checkAndRequestPermissions() {
        int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, Convert.toArray(listPermissionsNeeded),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Rejects images picked from the Downloads provider and asks for a gallery pick instead. Any
     * other URI is loaded into the signature view, and a result with no URI asks the user to
     * select again.
     */
    private void setUri(ImageView imageView, Intent data) {
        if (data.getData() != null) {
            if (FilePickUtils.isDownloadsDocument(data.getData())) {
                MyDialog.invalid(this, "Please Select From Gallery");
            } else MyUtils.setImageInView(data.getData(), imageView);
        } else MyDialog.invalid(this, "Please Select Again or Invalid Path");
    }


    /**
     * Encodes whatever imgSign is showing, taken from its drawing cache, as Base64 labelled JPEG.
     * Height and weight are empty strings and the tip is 0.00. Any exception while building or
     * encoding shows the "Invalid File" dialog, and nothing is sent.
     */
    private void doAttachSignature(String txnId) {
        if (validTxnId(txnId)) {
            JSONObject signObject = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                imgSign.buildDrawingCache();
                object.put("imageData", MyUtils.bitmapToBase64(imgSign.getDrawingCache()));
                object.put("imageType", "JPEG");
                object.put("height", "");
                object.put("weight", "");

                signObject.put("tipAmount", 0.00);
                signObject.put("image", object);
                signObject.put("txnId", txnId);
                EzeAPI.attachSignature(this, REQUEST_CODE_ATTACH_SIGN, signObject);
            } catch (Exception e) {
                e.printStackTrace();
                MyDialog.errorDialog(this, "Invalid File.. PLease Retry!!");
            }
        }
    }

    /**
     * The result returns under REQUEST_CODE_GET_TXN_DETAIL and is shown as a one-row list by
     * showTxnSearchDetail.
     */
    private void doGetTxnDetails(String txnId) {
        if (validTxnId(txnId)) {
            EzeAPI.getTransaction(this, REQUEST_CODE_GET_TXN_DETAIL, txnId);
        }
    }

    private void doVoidTxn(String txnId) {
        if (validTxnId(txnId)) {
            // The void result is shown through showResultMessage in the default branch of
            // processResult.
            EzeAPI.voidTransaction(this, REQUEST_CODE_VOID, txnId);
        }
    }

    /**
     * Rejects ids that MyUtils.isEmpty flags, with a toast, before any SDK call is made.
     */
    boolean validTxnId(String txnId) {
        if (MyUtils.isEmpty(txnId)) {
            displayToast("Incorrect Id, please pass Valid Id");
            return false;
        }
        return true;
    }

    /**
     * Searches only transactions whose agentName matches the user name from the backend. If
     * credentials were never loaded, that name is still empty.
     */
    private void doSearchTxn() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("agentName", mPosUserName);
            EzeAPI.searchTransaction(this, REQUEST_CODE_SEARCH, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void displayToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK session is closed on the way out only when both setup steps succeeded.
        if (isInitialized && isPrepared) {
            doCloseEzetap();
        }
    }

    private void doCloseEzetap() {
        // A successful close result clears both flags in processResult, so the next action goes
        // through the full setup again.
        EzeAPI.close(this, REQUEST_CODE_CLOSE);
    }
}
