/*
 * Holds the parsed recharge_history reply: an int status and a list of recharges. Each recharge
 * has an operator, a mobile, amounts, ids, a time, a wallet balance and a status string.
 */
package com.selletix.money.models;

import java.io.Serializable;
import java.util.List;

/**
 * The agent's recharges (recharge_history); rows go to RechargeInfoActivity.
 */
public class RechargeHistory {
    private int status;
    /**
     * There is no setter or initializer, so this is null unless the parsed reply filled it.
     */
    private List<Item> item;

    public int getStatus() {
        return status;
    }

    public List<Item> getItem() {
        return item;
    }

    /**
     * Serializable, so a whole row can travel as an Intent or Bundle extra. All of its fields are
     * text.
     */
    public static class Item implements Serializable {
        private String amount;
        private String operator;
        private String mobile;
        private String debit;
        private String credit;
        private String liveId;
        private String transactionId;
        private String dateTime;
        private String walletBalance;
        private String status;

        public String getAmount() {
            return amount;
        }

        public String getOperator() {
            return operator;
        }

        public String getMobile() {
            return mobile;
        }

        public String getDebit() {
            return debit;
        }

        public String getCredit() {
            return credit;
        }

        /**
         * The only setter in the row, so credit is the one field code can change after parsing. A
         * change made before the row is passed on travels with it.
         */
        public void setCredit(String credit) {
            this.credit = credit;
        }

        public String getLiveId() {
            return liveId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getDateTime() {
            return dateTime;
        }

        public String getWalletBalance() {
            return walletBalance;
        }

        public String getStatus() {
            return status;
        }
    }
}
