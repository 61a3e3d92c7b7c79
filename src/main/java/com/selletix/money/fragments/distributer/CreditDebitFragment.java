/*
 * A form that credits or debits a retailer's balance, chosen by the "CREDIT_DEBIT" argument.
 * createView binds the form through initView and starts loadRetailerList. The retailer response
 * goes through processRetailerList, which turns it into RecyclerItems for showRetailerDialog. The
 * picked retailer, amount and comment go to creditRetailer, which posts them, and resetAll clears
 * the form after a status-1 answer. Retailer loading uses Api.getDService while the credit call
 * uses Api.getService.
 */
package com.selletix.money.fragments.distributer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selletix.money.R;
import com.selletix.money.api.Api;
import com.selletix.money.fragments.NewBaseFragment;
import com.selletix.money.models.Retailer;
import com.selletix.money.utils.MyDialog;
import com.selletix.money.utils.MyUtils;
import com.selletix.money.utils.Page;
import com.google.gson.JsonObject;
import com.prodevsblog.myutils.RecyclerDialog;
import com.prodevsblog.myutils.RecyclerItem;
import com.prodevsblog.myutils.Sort;
import com.prodevsblog.myutils.small.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditDebitFragment extends NewBaseFragment {

    /**
     * These fields are bound only in initView when arguments exist; otherwise they stay null.
     */
    EditText edtSelectRetailer, edtAmount, edtComment;
    /**
     * retailerList stays null until a status-1 retailer response arrives and is rebuilt from
     * scratch on each such response.
     */
    List<RecyclerItem> retailerList;
    /**
     * selectedRetailer is set from the picker dialog and cleared by resetAll; creditRetailer
     * refuses to send while it is null.
     */
    RecyclerItem selectedRetailer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_credit_debit, container, false);
        view = initView(view);
        loadRetailerList();
        return view;
    }

    View initView(View view) {
        // Without arguments the view is returned unbound, with no confirm or picker handlers,
        // though the retailer list still loads.
        if (getArguments() == null)return view;

        viewParent = view.findViewById(R.id.viewParent);

        edtSelectRetailer = view.findViewById(R.id.edtSelectRetailer);
        edtAmount = view.findViewById(R.id.edtAmount);
        edtComment = view.findViewById(R.id.edtComment);

        TextView txtTitle = view.findViewById(R.id.txtTitle);

        // The same string sets the title and is sent as "type"; if it is null, the layout's own
        // title stays and null is sent.
        String creditDebit = getArguments().getString("CREDIT_DEBIT");
        if (creditDebit != null) {
            txtTitle.setText(Convert.toCamelCase(creditDebit));
        }

        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> creditRetailer(creditDebit));

        view.findViewById(R.id.edtSelectRetailer).setOnClickListener(v -> showRetailerDialog());

        return view;
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        loadRetailerList();
    }

    void loadRetailerList() {
        // requireNonNull throws if the fragment is no longer attached to an activity.
        boolean isConnected = MyUtils.isConnected(Objects.requireNonNull(getActivity()));
        if (!isConnected) {
            // When offline, no request is made and viewParent is switched to the same page state
            // that onFailure uses.
            Page.setPageContent(viewParent, 2);
            return;
        }

        // The wait dialog opens before the request, and both callbacks close it first, so it never
        // stays up after an answer or failure.
        final Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);

        HashMap<String, String> data = new HashMap<>();
        data.put("user_token", token);
        data.put("agent_id", userId);
        Api.getDService().getRetailerList(data).enqueue(new Callback<Retailer>() {
            @Override
            public void onResponse(@NonNull Call<Retailer> call, @NonNull Response<Retailer> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    // An answer came, so a no-connection state left by an earlier try is cleared.
                    Page.setPageContent(viewParent, 1);
                    processRetailerList(response.body());
                } else {
                    // Server errors show only while the fragment is visible, so a background tab
                    // stays quiet.
                    if (isVisible) {
                        MyDialog.errorDialog(getActivity(), "Invalid Server Response");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Retailer> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                // A failure puts the page into the offline state, so tapping the retry layout
                // calls loadRetailerList again.
                Page.setPageContent(viewParent, 2);
                if (isVisible) {
                    MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                }
            }
        });
    }

    void processRetailerList(@NonNull Retailer retailer) {
        // On any status other than 1, the previous list is kept and the server message is shown
        // without the isVisible check.
        if (retailer.getStatus() == 1L) {
            retailerList = new ArrayList<>();
            for (Retailer.Item item : retailer.getItem()) {
                RecyclerItem recyclerItem = new RecyclerItem();
                recyclerItem.setFirstTextValue(item.getUserName());
                recyclerItem.setSecondTextValue(item.getMobile());
                // The string id holds the retailer's user id, which creditRetailer later sends as
                // "userid".
                recyclerItem.setStringId(item.getUserId());

                retailerList.add(recyclerItem);
            }
        } else {
            MyDialog.errorDialog(this.getActivity(), retailer.getMsg());
        }
    }

    private void showRetailerDialog() {
        // With no loaded retailers, tapping the field does nothing.
        if (retailerList == null || retailerList.size() <= 0) return;

        RecyclerDialog dialog = new RecyclerDialog(Objects.requireNonNull(this.getActivity()), retailerList, true);
        // The list is sorted on the first text value, which holds the user name.
        dialog.setSortList(Sort.FIRST_TEXT_VALUE, true);
        dialog.setCamelCase(false);
        dialog.setCancelable(false);
        dialog.setTitle("Select Retailer");
        dialog.setOnItemClickListener((view, recyclerItem, position) -> {
            selectedRetailer = recyclerItem;
            edtSelectRetailer.setText(recyclerItem.getFirstTextValue());
        });

        dialog.show();
        dialog.getScroller().setBubbleColor(0xFF8F93D1);
        dialog.getScroller().setHandleColor(0xFF5E64CE);
    }

    /**
     * Checks run in order: retailer, then amount, then comment; the first missing one shows an
     * error and nothing is sent. The amount is sent as trimmed text, with only emptiness checked.
     */
    private void creditRetailer(String creditDebit) {
        String amount = edtAmount.getText().toString().trim();
        String comment = edtComment.getText().toString().trim();
        if (selectedRetailer == null) {
            MyDialog.errorDialog(this.getActivity(), "Select Retailer");
        } else if (amount.isEmpty()) {
            MyDialog.errorDialog(this.getActivity(), "Enter Amount");
        } else if (comment.isEmpty()) {
            MyDialog.errorDialog(this.getActivity(), "Please Enter Comment");
        } else {
            final Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
            MyDialog.show(dialog);

            HashMap<String, String> data = new HashMap<>();
            data.put("user_token", token);
            data.put("agent_id", userId);
            data.put("userid", selectedRetailer.getStringId());
            data.put("comments", comment);
            data.put("amount", amount);
            data.put("type", creditDebit);
            Api.getService().creditRetailer(data).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    MyDialog.exit(dialog);
                    if (response.isSuccessful() && response.body() != null) {
                        JsonObject result = response.body();
                        // A status of 1 shows the message and clears the form; any other status
                        // shows the message but keeps the input for correction.
                        int status = result.get("status").getAsInt();
                        if (status == 1) {
                            MyDialog.errorDialog(CreditDebitFragment.this.getActivity(), result.get("msg").getAsString());
                            resetAll();
                        } else {
                            MyDialog.errorDialog(CreditDebitFragment.this.getActivity(), result.get("msg").getAsString());
                        }
                    } else {
                        MyDialog.errorDialog(CreditDebitFragment.this.getActivity(), "Invalid Server Response.");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    MyDialog.exit(dialog);
                    MyDialog.errorDialog(CreditDebitFragment.this.getActivity(), t.getLocalizedMessage());
                }
            });
        }

    }

    /**
     * retailerList is left untouched, so the picker can be reopened without reloading.
     */
    void resetAll() {
        selectedRetailer = null;
        edtAmount.setText("");
        edtComment.setText("");
        edtSelectRetailer.setText("");
    }
}
