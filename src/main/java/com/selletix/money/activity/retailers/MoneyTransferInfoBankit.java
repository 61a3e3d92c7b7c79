package com.selletix.money.activity.retailers;

import com.selletix.money.api.Api;
import com.selletix.money.models.DMTHistoryBankit;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Detail screen for one Bankit money transfer, passed as the "bankit" extra; its disputes go to
 * the Bankit dispute call.
 */
public class MoneyTransferInfoBankit extends MoneyTransferInfoActivity {

    @Override
    void init() {
        DMTHistoryBankit.Item item = (DMTHistoryBankit.Item) getIntent().getSerializableExtra("bankit");
        if (item != null) showTransfer(item);
    }

    @Override
    Call<JsonObject> disputeCall(HashMap<String, String> params) {
        return Api.getService().raiseDmtDisputeBankit(params);
    }
}
