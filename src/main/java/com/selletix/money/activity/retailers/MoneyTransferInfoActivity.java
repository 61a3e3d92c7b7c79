/*
 * Fills the parent's detail screen from either kind of row by mapping the row's fields onto the
 * parent's eleven-argument showTransfer.
 */
package com.selletix.money.activity.retailers;

import com.selletix.money.models.DmtHistory;
import com.selletix.money.models.Received;

import java.io.Serializable;

/**
 * Detail screen for one money transfer, a DmtHistory or Received row passed as the "dmt" extra,
 * shown and disputed through RechargeInfoActivity.
 */
public class MoneyTransferInfoActivity extends RechargeInfoActivity {

    @Override
    void init() {
        // A missing extra, or one of another type, matches neither branch, and nothing is shown.
        Serializable row = getIntent().getSerializableExtra("dmt");
        if (row instanceof DmtHistory.Item) {
            showTransfer((DmtHistory.Item) row);
        } else if (row instanceof Received.Item) {
            Received.Item item = (Received.Item) row;
            // A received row has no account number or live id, so its mobile fills the account
            // slot and the live id is empty.
            showTransfer(item.getAmount(), item.getSenderName(), item.getMobile(), item.getMobile(),
                    item.getDebit(), item.getCredit(), "", item.getTransactionId(),
                    item.getDateTime(), item.getWalletBalance(), item.getStatus());
        }
    }

    /**
     * Subclasses reuse this mapping for their own DmtHistory.Item rows.
     */
    void showTransfer(DmtHistory.Item item) {
        showTransfer(item.getAmount(), item.getBeneficiaryName(), item.getMobile(), item.getAccountNumber(),
                item.getDebit(), item.getCredit(), item.getLiveId(), item.getTransactionId(),
                item.getDateTime(), item.getWalletBalance(), item.getStatus());
    }
}
