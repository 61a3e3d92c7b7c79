package com.selletix.money.activity.retailers;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.selletix.money.R;
import com.selletix.money.models.DmtHistory;
import com.selletix.money.models.Received;

import java.io.Serializable;

/**
 * Detail screen for one money transfer, a DmtHistory or Received row passed as the "dmt" extra,
 * with RechargeInfoActivity's way to raise a dispute on it.
 */
public class MoneyTransferInfoActivity extends RechargeInfoActivity {

    @Override
    void init() {
        Serializable row = getIntent().getSerializableExtra("dmt");
        if (row instanceof DmtHistory.Item) {
            showTransfer((DmtHistory.Item) row);
        } else if (row instanceof Received.Item) {
            Received.Item item = (Received.Item) row;
            showTransfer(item.getAmount(), item.getSenderName(), item.getMobile(), item.getMobile(),
                    item.getDebit(), item.getCredit(), "", item.getTransactionId(),
                    item.getDateTime(), item.getWalletBalance(), item.getStatus());
        }
    }

    void showTransfer(DmtHistory.Item item) {
        showTransfer(item.getAmount(), item.getBeneficiaryName(), item.getMobile(), item.getAccountNumber(),
                item.getDebit(), item.getCredit(), item.getLiveId(), item.getTransactionId(),
                item.getDateTime(), item.getWalletBalance(), item.getStatus());
    }

    /**
     * Fills the layout as RechargeInfoActivity does; a status other than SUCCESS is red and a
     * missing credit shows 0.00.
     */
    void showTransfer(String amount, String name, String mobile, String account, String debit, String credit,
                      String liveId, String transactionId, String dateTime, String balance, String status) {
        ((TextView) findViewById(R.id.txtAmount)).setText(amount);
        ((TextView) findViewById(R.id.txtName)).setText(name);
        ((TextView) findViewById(R.id.txtMobile)).setText(mobile);
        ((TextView) findViewById(R.id.txtAccountNum)).setText(account);
        ((TextView) findViewById(R.id.txtDeductAmount)).setText(debit);
        ((TextView) findViewById(R.id.txtLiveId)).setText(liveId);
        ((TextView) findViewById(R.id.txtTransId)).setText(transactionId);
        ((TextView) findViewById(R.id.txtDate)).setText(dateTime);
        ((TextView) findViewById(R.id.txtBalance)).setText(balance);
        ((TextView) findViewById(R.id.txtStatus)).setText(status);
        if (!"SUCCESS".equalsIgnoreCase(status)) {
            ((TextView) findViewById(R.id.txtStatus)).setTextColor(Color.parseColor("#FF3349"));
        }
        findViewById(R.id.lytCredit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtCredit)).setText(credit == null || credit.isEmpty() ? "0.00" : credit);
        findViewById(R.id.btnDispute).setOnClickListener(v -> showDisputeDialog(transactionId));
    }
}
