/*
 * Fills row_history from received-money items: sender name and mobile form the title, followed by
 * amount, date and status.
 */
package com.selletix.money.adapters;

import android.content.Context;
import android.view.View;

import com.selletix.money.R;
import com.selletix.money.models.Received;

import java.util.List;

/**
 * Received-money rows.
 */
public class AdapterReceivedMoney extends RowAdapter<Received.Item> {

    public AdapterReceivedMoney(Context context, List<Received.Item> items) {
        super(context, items, R.layout.row_history);
    }

    @Override
    void bind(View v, Received.Item obj) {
        // Joined with " - "; a null name or mobile shows as "null".
        setText(v, R.id.txtTitle, obj.getSenderName() + " - " + obj.getMobile());
        setText(v, R.id.txtAmount, obj.getAmount());
        setText(v, R.id.txtDate, obj.getDateTime());
        setText(v, R.id.txtStatus, obj.getStatus());
    }
}
