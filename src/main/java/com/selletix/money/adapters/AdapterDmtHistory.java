/*
 * Binds money-transfer history items into the shared row_history layout: beneficiary and account
 * form the title, followed by amount, date and status.
 */
package com.selletix.money.adapters;

import android.content.Context;
import android.view.View;

import com.selletix.money.R;
import com.selletix.money.models.DmtHistory;

import java.util.List;

/**
 * Money-transfer rows.
 */
public class AdapterDmtHistory extends RowAdapter<DmtHistory.Item> {

    public AdapterDmtHistory(Context context, List<DmtHistory.Item> items) {
        super(context, items, R.layout.row_history);
    }

    @Override
    void bind(View v, DmtHistory.Item obj) {
        // Joined with " - "; a null part prints as the text "null".
        setText(v, R.id.txtTitle, obj.getBeneficiaryName() + " - " + obj.getAccountNumber());
        setText(v, R.id.txtAmount, obj.getAmount());
        setText(v, R.id.txtDate, obj.getDateTime());
        setText(v, R.id.txtStatus, obj.getStatus());
    }
}
