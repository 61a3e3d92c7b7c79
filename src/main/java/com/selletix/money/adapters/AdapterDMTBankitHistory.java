package com.selletix.money.adapters;

import android.content.Context;
import android.view.View;

import com.selletix.money.R;
import com.selletix.money.models.DMTHistoryBankit;

import java.util.List;

/**
 * Bankit money-transfer rows.
 */
public class AdapterDMTBankitHistory extends RowAdapter<DMTHistoryBankit.Item> {

    public AdapterDMTBankitHistory(Context context, List<DMTHistoryBankit.Item> items) {
        super(context, items, R.layout.row_history);
    }

    @Override
    void bind(View v, DMTHistoryBankit.Item obj) {
        setText(v, R.id.txtTitle, obj.getBeneficiaryName() + " - " + obj.getAccountNumber());
        setText(v, R.id.txtAmount, obj.getAmount());
        setText(v, R.id.txtDate, obj.getDateTime());
        setText(v, R.id.txtStatus, obj.getStatus());
    }
}
