/*
 * Fills row_history from recharge items: operator and mobile form the title, followed by amount,
 * date and status, in the same layout the other history adapters use.
 */
package com.selletix.money.adapters;

import android.content.Context;
import android.view.View;

import com.selletix.money.R;
import com.selletix.money.models.RechargeHistory;

import java.util.List;

/**
 * Recharge history rows.
 */
public class AdapterRechargeHistory extends RowAdapter<RechargeHistory.Item> {

    public AdapterRechargeHistory(Context context, List<RechargeHistory.Item> items) {
        super(context, items, R.layout.row_history);
    }

    @Override
    void bind(View v, RechargeHistory.Item obj) {
        // A null operator or mobile shows as the text "null".
        setText(v, R.id.txtTitle, obj.getOperator() + " - " + obj.getMobile());
        setText(v, R.id.txtAmount, obj.getAmount());
        setText(v, R.id.txtDate, obj.getDateTime());
        setText(v, R.id.txtStatus, obj.getStatus());
    }
}
