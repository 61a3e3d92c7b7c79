/*
 * Fills row_history from dispute items: the transaction id is the title, and the dispute message
 * sits where other rows put an amount.
 */
package com.selletix.money.adapters;

import android.content.Context;
import android.view.View;

import com.selletix.money.R;
import com.selletix.money.models.Dispute;

import java.util.List;

/**
 * Dispute rows.
 */
public class AdapterMyDispute extends RowAdapter<Dispute.Item> {

    public AdapterMyDispute(Context context, List<Dispute.Item> items) {
        super(context, items, R.layout.row_history);
    }

    @Override
    void bind(View v, Dispute.Item obj) {
        setText(v, R.id.txtTitle, obj.getTransactionId());
        // Here the amount slot carries the dispute message text.
        setText(v, R.id.txtAmount, obj.getMessage());
        setText(v, R.id.txtDate, obj.getDateTime());
        setText(v, R.id.txtStatus, obj.getStatus());
    }
}
