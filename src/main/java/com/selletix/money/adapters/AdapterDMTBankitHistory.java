package com.selletix.money.adapters;

import android.content.Context;

import com.selletix.money.models.DMTHistoryBankit;

import java.util.List;

/**
 * Bankit money-transfer rows, shown as the instapay ones.
 */
public class AdapterDMTBankitHistory extends AdapterDmtHistory {

    public AdapterDMTBankitHistory(Context context, List<DMTHistoryBankit.Item> items) {
        super(context, items);
    }
}
