/*
 * Collects a customer's mobile number, Aadhaar number, bank and fingerprint device, gets a
 * fingerprint capture from an installed capture app, and posts a balance enquiry whose outcome is
 * handed back to the host activity. onCreateView reads the credentials from the arguments and
 * calls setBankSpinner, whose response fills bankDataList and the bank spinner. The selection
 * listeners keep BankIIN and deviceName current. The capture button runs validateData and then
 * downloadDevice, which starts the capture app; onActivityResult stores its XML in pidData and
 * swaps the capture button for submit. Submit runs balanceEnquiry, and finishWithResult closes the
 * activity with the server's status.
 */
package com.pelbevik.aepslib.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.Volley.MySingleton;
import com.pelbevik.aepslib.adaptors.SpinnerAdapter;
import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.utils.GetLocation;
import com.pelbevik.aepslib.utils.MaterialSpinner;
import com.pelbevik.aepslib.utils.Utils;
import com.pelbevik.aepslib.utils.Validator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class BalanceEnquiry extends Fragment implements View.OnClickListener {
    private View view;
    private EditText mobileNo, adhaarNo;
    /**
     * IIN of the chosen bank, sent as bankIIN; starts empty, is set by the bank spinner listener,
     * and resetData sets it to "0", the IIN given to the prompt row.
     */
    private String BankIIN = "";
    private Spinner bankNameSpinner;
    private AppCompatCheckBox checkBoxAgent, checkBoxCustomer;
    private TextView submit, captureFinger, deviceInfo, termConditionAgent, termConditionCustomer, mobileNumberCount, adharNumberCount;
    private MaterialSpinner biometricDeviceSpinner;
    private List<String> deviceList;
    /**
     * fileName names the downloaded apk and its notification. device is copied from the spinner
     * only on a successful capture and is what the request sends. pidData holds the capture app's
     * raw XML. The last four come from the fragment arguments and feed the request headers and
     * body.
     */
    private String fileName = "", deviceName = "", device = "", pidData = "", agentId = "", password = "", developer_id = "", clientTransactionId = "";
    private List<BankData> bankDataList;
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Kept in a field so onDestroy can unregister it if the download has not completed before the
     * fragment goes away.
     */
    private BroadcastReceiver onComplete;
    private boolean status = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because every view field is null until it has been looked up
        // there, and the listeners below are attached to those fields.
        view = inflater.inflate(R.layout.balance_enquiry_fragments, container, false);
        initView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            agentId = bundle.getString("agent_id");
            password = bundle.getString("password");
            developer_id = bundle.getString("developer_id");
            // Read before setBankSpinner because that request's getHeaders builds the
            // Authorization and agent_id headers from these fields.
            clientTransactionId = bundle.getString("clientTransactionId");
        }
        setBankSpinner();

        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Maps the shown name back to its IIN by a case-insensitive scan; the first match
                // wins, and with no match BankIIN keeps its previous value. Picking the prompt row
                // "Select Bank Name" sets BankIIN to "0".
                String spinnerSelectedValue = adapterView.getSelectedItem().toString();
                for (int i = 0; i < bankDataList.size(); i++) {
                    if (bankDataList.get(i).getBankName().equalsIgnoreCase(spinnerSelectedValue)) {
                        BankIIN = bankDataList.get(i).getBankIIN();
                        break;
                    }
                }
                Utils.showkeyBoard(getActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        biometricDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the position from the spinner field rather than the callback arguments;
                // index 0 is the prompt text, which validateData rejects.
                int pos = biometricDeviceSpinner.getSelectedItemPosition();
                deviceName = biometricDeviceSpinner.getItemAtPosition(pos).toString();
                Utils.hideKeyboard(getActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, including resetData's setText(""), so ten typed digits show
                // "Digit-10" and a reset shows "Digit-0".
                mobileNumberCount.setText("Digit-" + mobileNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        adhaarNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same live counter for the Aadhaar field, e.g. twelve digits give "Digit-12".
                adharNumberCount.setText("Digit-" + adhaarNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        return view;
    }

    /**
     * Looks up every view, routes the four clickable views to this fragment's onClick, then builds
     * the device spinner and applies colors; both of those last steps need the fields found above.
     */
    private void initView() {
        mobileNumberCount = view.findViewById(R.id.txt_mobile_count);
        adharNumberCount = view.findViewById(R.id.txt_adhar_count);
        termConditionAgent = view.findViewById(R.id.term_condition_agent);
        termConditionCustomer = view.findViewById(R.id.term_condition_customer);
        captureFinger = view.findViewById(R.id.capture_finger_txt);
        deviceInfo = view.findViewById(R.id.txt_device_info);
        submit = view.findViewById(R.id.submit);
        adhaarNo = view.findViewById(R.id.adhar_no);
        mobileNo = view.findViewById(R.id.mobile_no);
        bankNameSpinner = view.findViewById(R.id.bank_name_spinner);
        biometricDeviceSpinner = view.findViewById(R.id.biometric_spinner_device);
        checkBoxAgent = view.findViewById(R.id.check_agent);
        checkBoxCustomer = view.findViewById(R.id.check_customer);
        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        termConditionAgent.setOnClickListener(this);
        termConditionCustomer.setOnClickListener(this);
        setDeviceListAdaptor();
        setColor();
    }

    /**
     * Builds a three-row list: the prompt at index 0, then the two supported devices. validateData
     * and downloadDevice compare the selected row's text with these same string resources, so the
     * strings decide which branch runs.
     */
    private void setDeviceListAdaptor() {
        deviceList = new ArrayList<>();
        deviceList.add(getActivity().getString(R.string.choose_biometric_device));
        deviceList.add(getActivity().getString(R.string.morpho_device));
        deviceList.add(getActivity().getString(R.string.mantra_device));
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, deviceList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        biometricDeviceSpinner.setAdapter(spinnerAdapter);
        spinnerAdapter.notifyDataSetChanged();
        // The false argument selects the prompt row without animating the change.
        biometricDeviceSpinner.setSelection(0, false);
    }

    /**
     * Bank names are added in bankDataList order, so spinner row i always shows
     * bankDataList.get(i) and row 0 is the prompt inserted by setBankSpinner.
     */
    private void setBankListAdaptor() {
        ArrayList<String> bankList = new ArrayList<>();
        for (int i = 0; i < bankDataList.size(); i++) {
            bankList.add(bankDataList.get(i).getBankName());
        }
        ArrayAdapter<String> spinnerAdapter = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, bankList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameSpinner.setAdapter(spinnerAdapter);
        spinnerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the agent and customer clause links share one dialog method that
        // picks its text from the type string.
        int id = v.getId();
        if (id == R.id.submit) {
            submitData();
        } else if (id == R.id.capture_finger_txt) {
            captureFingerData();
        } else if (id == R.id.term_condition_agent) {
            showTermAndConditionDialog("agent");
        } else if (id == R.id.term_condition_customer) {
            showTermAndConditionDialog("customer");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && bankDataList != null && bankDataList.size() > 0) {
            resetData();
            Utils.showkeyBoard(getActivity());
        }
    }

    /**
     * Returns the screen to its first state: the capture button shown, submit and the device
     * status hidden, consents unchecked, both spinners on their prompt rows, and the captured
     * fingerprint discarded.
     */
    private void resetData() {
        adhaarNo.setText("");
        pidData = "";
        deviceInfo.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        captureFinger.setVisibility(View.VISIBLE);
        checkBoxCustomer.setChecked(false);
        checkBoxAgent.setChecked(false);
        BankIIN = "0";
        bankNameSpinner.setSelection(0);
        biometricDeviceSpinner.setSelection(0);
        mobileNo.setText("");
        // Focus is requested from a posted runnable 100 ms later, so it runs after the text and
        // selection changes above have been handled on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mobileNo.requestFocus();
            }
        }, 100);
    }

    /**
     * Returns "success" or the message for the first failing check, in this order: mobile, bank,
     * Aadhaar format (two checks), agent consent, customer consent, device choice, permissions.
     * The permission request is only issued once every field above it passes.
     */
    private String validateData() {

        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getActivity().getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        } else if (!Validator.commonValidate(adhaarNo.getText().toString())) {
            return "Invalid ADHAAR No.";
        } else if (!Validator.aadhaarValidate(adhaarNo.getText().toString())) {
            return "Invalid ADHAAR No.";
        } else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()) {
            return "Please customer agent consent clause.";
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getActivity().getString(R.string.choose_biometric_device))) {
            return "Please select any biometric device.";
        } else if (!checkPermission()) {
            requestPermission();
            return "Please allow permissions.";
        }
        return "success";
    }

    private void submitData() {
        // The caller compares the result with "success" ignoring case and shows any other string
        // as the toast.
        if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(getActivity(), validateData(), Toast.LENGTH_SHORT).show();
        } else {
            // Submit is only made visible after onActivityResult sees a successful capture, so
            // pidData and device are filled when this runs.
            balanceEnquiry();
        }
    }

    private void captureFingerData() {
        if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(getActivity(), validateData(), Toast.LENGTH_SHORT).show();
        } else {
            // On a valid form, either starts the capture app or offers to download it; the
            // fingerprint itself arrives later in onActivityResult.
            downloadDevice();
        }
    }

    /**
     * Chooses the capture package from the selected device text. When that package is installed,
     * it sends the capture action with a PID_OPTIONS XML extra under request code 100, which
     * onActivityResult checks. Otherwise it shows a dialog whose OK button downloads the matching
     * apk. A text matching neither device does nothing. Every path returns true.
     */
    private boolean downloadDevice() {
        if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device))) {
            if (appInstalledOrNot("com.scl.rdservice")) {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                // Setting the package makes only this app receive the capture intent, even if
                // other apps handle the same action.
                intent.setPackage("com.scl.rdservice");
                intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"> <Opts  env=\"P\"  fCount=\"1\" " +
                        "fType=\"0\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\"  format=\"1\" " +
                        "pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> </PidOptions>");
                startActivityForResult(intent, 100);
                status = true;
            } else {
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.install_app_morpho))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // fileName must be set before downloadApkFile, which builds
                                    // the file name and notification title from it.
                                    fileName = "Morpho";
                                    if (checkPermission()) {
                                        downloadApkFile("https://portal.rdservice.example:9090/Demo/APK/morpho.apk");
                                    } else {
                                        // Without the storage and location permissions the
                                        // download is not started; the user has to press OK again
                                        // after granting them.
                                        requestPermission();
                                    }
                                } catch (ActivityNotFoundException anfe) {
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device))) {
            if (appInstalledOrNot("com.mantra.rdservice")) {
                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                // The same capture flow for the second device, with its own package and its own
                // PID_OPTIONS text.
                intent.setPackage("com.mantra.rdservice");
                intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"1\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts><Param name=\"mantrakey\" value=\"\" /> </CustOpts> </PidOptions> ");
                startActivityForResult(intent, 100);
                status = true;
            } else {
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.install_app_mantra))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    fileName = "Mantra";
                                    if (checkPermission()) {
                                        downloadApkFile("https://portal.rdservice.example:9090/Demo/APK/mantra.apk");
                                    } else {
                                        requestPermission();
                                    }
                                } catch (ActivityNotFoundException anfe) {
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        }
        return true;
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package has that name, so reaching the
     * next line means the app is installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Downloads through the system DownloadManager to "<fileName>.apk" in the external storage
     * root, e.g. "Mantra.apk". A file already at that path is deleted first so the new download
     * can be written there.
     */
    private void downloadApkFile(String url) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName + ".apk");
        Uri destination = Uri.fromFile(file);
        if (file.exists()) file.delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        // The description and title place fileName straight before "RD Service", e.g. "MantraRD
        // Service".
        request.setDescription(fileName + "RD Service");
        request.setTitle(fileName + "RD Service");
        request.setDestinationUri(destination);
        // Allows both mobile data and Wi-Fi, but not roaming, and keeps the notification shown
        // after completion so the user can open the apk.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        onComplete = new BroadcastReceiver() {
            // Has no download-id check, so it handles the first download-complete broadcast it
            // receives. It unregisters itself and clears the field so onDestroy does not
            // unregister it a second time, which would throw IllegalArgumentException.
            public void onReceive(Context ctxt, Intent intent) {
                if (getActivity() != null) {
                    getActivity().unregisterReceiver(this);
                    onComplete = null;
                }
                Toast.makeText(ctxt, "Download Complete. Please install App", Toast.LENGTH_SHORT).show();
            }
        };
        // Registered on the activity rather than the fragment, so the activity context is also
        // what must unregister it.
        getActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Shows the clause dialog for "customer" or "agent" and colors it with the shared theme
     * colors; any other type leaves the layout's default heading and message.
     */
    private void showTermAndConditionDialog(String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View alertView = getLayoutInflater().inflate(R.layout.clause_layout, null);
        builder.setView(alertView);
        AlertDialog alertDialog = builder.create();
        TextView heading = alertView.findViewById(R.id.heading);
        TextView message = alertView.findViewById(R.id.message);
        ImageView close = alertView.findViewById(R.id.close);
        View viewDialog = alertView.findViewById(R.id.view_dialog);
        heading.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        viewDialog.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        if (type.equalsIgnoreCase("customer")) {
            heading.setText(getActivity().getString(R.string.customer_clause));
            message.setText(getActivity().getString(R.string.customer_clause_message));
        } else if (type.equalsIgnoreCase("agent")) {
            heading.setText(getActivity().getString(R.string.agent_clause));
            message.setText(getActivity().getString(R.string.agent_clause_message));
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog has no buttons of its own, so this close icon is how it is dismissed.
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    /**
     * Fetches the bank list with a GET request sent through the shared request queue. The Basic
     * Authorization header is developer_id and password joined by ":" and Base64-encoded on one
     * line, with agent_id sent as its own header. The response or the error handler always leaves
     * a bank list with at least the prompt row.
     */
    private void setBankSpinner() {
        StringRequest bankListRequest = new StringRequest(Request.Method.GET,
                Utils.AEPS_SERVER + "customer/banklist",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // A new list is built for each response, so a repeated fetch replaces
                            // the old rows instead of adding to them.
                            bankDataList = new ArrayList<>();
                            try {
                                // The prompt row is inserted first with IIN "0", which makes
                                // spinner row 0 the prompt and matches the value resetData gives
                                // BankIIN.
                                bankDataList.add(new BankData("0", "Select Bank Name"));
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Each array element must have bankIIN and bankName string
                                    // fields; a missing field throws and ends the loop at that
                                    // element.
                                    bankDataList.add(new BankData(jsonObject.getString("bankIIN"), jsonObject.getString("bankName")));
                                }
                                if (bankDataList.size() > 0) {
                                    setBankListAdaptor();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // the banks read before the fault, or only the prompt
                                setBankListAdaptor();
                            }

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the spinner still gets the single prompt row,
                        // so the form can be shown without any banks.
                        bankDataList = new ArrayList<>();
                        bankDataList.add(new BankData("0", "Select Bank Name"));
                        if (bankDataList.size() > 0) {
                            setBankListAdaptor();
                        }
                        String statusMessage = Utils.checkConnectionError(error);

                        // The "Authentication failed" message from Utils.checkConnectionError ends
                        // the whole activity with status "1"; any other error only shows a toast.
                        if (statusMessage.equalsIgnoreCase("Authentication failed")) {
                            finishWithResult("1", "Authentication failed");
                        } else {
                            Toast.makeText(getActivity(), statusMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headersSys = new HashMap<String, String>();
                String auth = "Basic " + Base64.encodeToString((developer_id + ":" + password).getBytes(), Base64.NO_WRAP);
                headersSys.put("Content-Type", "application/json");
                headersSys.put("Authorization", auth);
                headersSys.put("agent_id", agentId);
                return headersSys;
            }
        };
        // 40000 ms timeout with zero retries, so a slow server fails once instead of being asked
        // again.
        bankListRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(bankListRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // pidData is set before parsing, so it keeps the raw XML even when the parse
                    // below fails.
                    pidData = bundle.getString("PID_DATA");
                    try {
                        JSONObject xmlJSONObj = XML.toJSONObject(pidData);
                        JSONObject jsonObject = xmlJSONObj.getJSONObject("PidData").getJSONObject("Resp");
                        deviceInfo.setVisibility(View.VISIBLE);
                        if (jsonObject.getString("errCode").equals("0")) {
                            deviceInfo.setText(getActivity().getString(R.string.capturing_successful));
                            deviceInfo.setTextColor(getResources().getColor(R.color.colorGreen));
                            submit.setVisibility(View.VISIBLE);
                            captureFinger.setVisibility(View.GONE);
                            submit.requestFocus();
                            // The device is recorded here, not in the spinner listener, so the
                            // request names the device that actually produced pidData.
                            device = biometricDeviceSpinner.getSelectedItem().toString();

                        } else {
                            String errInfo = jsonObject.getString("errInfo");
                            if (errInfo.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Service manually.")) {
                                // One known error text from the capture app is shown to the user
                                // as the shorter "Device not ready."
                                errInfo = "Device not ready.";
                            }
                            deviceInfo.setText(errInfo);
                            deviceInfo.setTextColor(getResources().getColor(R.color.colorRed));

                        }

                    } catch (JSONException e) {
                        // On a parse failure the exception is only logged and the status text and
                        // buttons keep their previous state.
                        Log.e("JSON exception", e.getMessage());
                        e.printStackTrace();

                    }
                }
            }
        }
    }


    /**
     * Shows a progress dialog, builds a location string, and posts the enquiry body with the same
     * headers as the bank list. A response with status and message finishes the activity; a
     * network or HTTP error only finishes it when the message is "Authentication failed".
     */
    private void balanceEnquiry() {
        ProgressDialog progressDialog = Utils.showProgressBar(getActivity());
        progressDialog.show();
        GetLocation getLocation = new GetLocation(getActivity());
        String transLocation = "";
        if (getLocation.getLocation() == null) {
            // With no location fix the address part is left empty, giving e.g. "Lat :12.3/Long
            // :45.6/Address : /versionName:/versionCode:-1"; otherwise the address looked up from
            // those coordinates follows "Address :".
            transLocation = "Lat :" + getLocation.getLatitude() + "/Long :" + getLocation.getLongitude() + "/Address : " + "/versionName:/versionCode:-1";
        } else {
            transLocation = "Lat :" + getLocation.getLatitude() + "/Long :" + getLocation.getLongitude() + "/Address :" + getLocation.getAddress(getLocation.getLatitude(),
                    getLocation.getLongitude()) + "/versionName:/versionCode:-1";
        }
        JSONObject jsonObjectBio = new JSONObject();
        String uidNumber = adhaarNo.getText().toString();
        try {
            jsonObjectBio.put("pidData", pidData);
            // Base64.DEFAULT, unlike the NO_WRAP used for the headers, ends the encoded Aadhaar
            // number with a newline.
            jsonObjectBio.put("uidNumber", Base64.encodeToString(uidNumber.getBytes(), Base64.DEFAULT));
            jsonObjectBio.put("bankIIN", BankIIN);
            jsonObjectBio.put("modality", "bio");
            jsonObjectBio.put("consent", "Y");
            jsonObjectBio.put("customerconsent", "Y");
            // A balance enquiry moves no money, so the amount is sent as "0" and modality as
            // "bio".
            jsonObjectBio.put("txnAmount", "0");
            jsonObjectBio.put("deviceId", "NA");
            jsonObjectBio.put("agent_id", agentId);
            jsonObjectBio.put("device", device);
            jsonObjectBio.put("mobile", mobileNo.getText().toString());
            jsonObjectBio.put("transLocName", transLocation);
            jsonObjectBio.put("clientTransactionId", clientTransactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, Utils.AEPS_SERVER + "customer/balanceenquiry",
                jsonObjectBio, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The progress dialog is dismissed before parsing, so it closes whatever the body
                // contains.
                progressDialog.dismiss();
                if (response != null) {
                    String statusMessage = "";
                    String statusCode = "";
                    try {
                        try {
                            statusCode = response.getString("status");
                            statusMessage = response.getString("message");
                            JSONObject jsonObject = response.optJSONObject("data");
                            // The optional data object is passed on as a JSON string, or as null
                            // when it is absent.
                            finishWithResult(statusCode, statusMessage, jsonObject == null ? null : jsonObject.toString());
                        } catch (JSONException e) {
                            // A missing status or message is only logged here, which leaves the
                            // activity open with no message shown.
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any other exception ends the activity with status "1" and a generic
                        // message.
                        finishWithResult("1", "Something went wrong due to some technical issue.Please try Again");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                // Dismissed before the error is turned into a message, so the dialog closes in
                // both branches below.
                progressDialog.dismiss();
                String statusMessage = Utils.checkConnectionError(error);

                if (statusMessage.equalsIgnoreCase("Authentication failed")) {
                    finishWithResult("1", "Authentication failed");
                } else {
                    Toast.makeText(getActivity(), statusMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headersSys = new HashMap<String, String>();
                // Same Basic credentials and agent_id header as the bank list request.
                String auth = "Basic " + Base64.encodeToString((developer_id + ":" + password).getBytes(), Base64.NO_WRAP);
                headersSys.put("Content-Type", "application/json");
                headersSys.put("Authorization", auth);
                headersSys.put("agent_id", agentId);
                return headersSys;
            }
        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(objectRequest);
    }

    /**
     * True only when all four permissions (fine and coarse location, read and write external
     * storage) are granted.
     */
    private boolean checkPermission() {
        int accessFineLocation = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        int writeExternalStorage = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExternalStorage = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int accessCoarseLocation = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION);

        return accessFineLocation == PackageManager.PERMISSION_GRANTED &&
                writeExternalStorage == PackageManager.PERMISSION_GRANTED &&
                readExternalStorage == PackageManager.PERMISSION_GRANTED &&
                accessCoarseLocation == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The order of this array fixes the grantResults indexes that onRequestPermissionsResult
     * reads: 0 fine location, 1 write, 2 read, 3 coarse location.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reports the outcome in a snackbar on the fragment's view. If any permission was refused
        // and the system says a rationale should be shown for fine location, it offers to ask
        // again; that request uses the same code, so its result comes back here.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean accessFineLocation = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeExternalStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readExternalStorage = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean accessCoarseLocation = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    if (accessFineLocation && writeExternalStorage && readExternalStorage && accessCoarseLocation) {
                        Snackbar.make(view, "Permission Granted, Now you can access location data and Write data.", Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(view, "Permission Denied, You cannot access location data and Write data.", Snackbar.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel("You need to allow access to all the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                            android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Dialog with an OK button that runs the given listener and a Cancel button that only closes
     * it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Paints the bank spinner's underline black, and gives the capture and submit buttons the
     * primary color for both their text and outline.
     */
    private void setColor() {
        view.findViewById(R.id.bank_spinner_bottom_view).setBackgroundColor(getActivity().getResources().getColor(R.color.colorBlack));
        captureFinger.setTextColor(getActivity().getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    private void setStrokeColor(TextView view) {
        // The cast requires the view's background to be a GradientDrawable; any other background
        // throws ClassCastException. The stroke is 2 pixels wide.
        GradientDrawable gd = (GradientDrawable) view.getBackground();
        gd.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        view.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    /**
     * Always returns RESULT_OK, even for failures; the host tells them apart by the statusCode and
     * message extras. This overload puts no data extra.
     */
    private void finishWithResult(String statusCode, String statusMessage) {
        Intent intent = new Intent();
        intent.putExtra("statusCode", statusCode);
        intent.putExtra("message", statusMessage);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Same as the two-argument form, plus the server's data object as a JSON string, which may be
     * null.
     */
    private void finishWithResult(String statusCode, String statusMessage, String data) {
        Intent intent = new Intent();
        intent.putExtra("statusCode", statusCode);
        intent.putExtra("message", statusMessage);
        intent.putExtra("data", data);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Unregisters the download receiver only if it is still registered, i.e. no
        // download-complete broadcast has arrived yet.
        if (getActivity() != null && onComplete != null) {
            getActivity().unregisterReceiver(onComplete);
            onComplete = null;
        }
        super.onDestroy();
    }
}
