/*
 * Holds the parsed receive_money_history reply: an int status and a list of incoming transfers.
 * Each transfer has a sender, amounts, a transaction id, a time, a wallet balance and a status
 * string.
 */
package com.selletix.money.models;

import java.io.Serializable;
import java.util.List;

/**
 * Money received by the agent (receive_money_history).
 */
public class Received {
    private int status;
    /**
     * Named receivedList rather than item as in the other history replies, so code shared across
     * replies cannot rely on one common getter name.
     */
    private List<Item> receivedList;

    public int getStatus() {
        return status;
    }

    public List<Item> getReceivedList() {
        return receivedList;
    }

    /**
     * Serializable, so a row can be placed in an Intent or Bundle extra. Amounts and balance stay
     * Strings and must be parsed before any arithmetic.
     */
    public static class Item implements Serializable {
        private String amount;
        private String senderName;
        private String mobile;
        private String debit;
        private String credit;
        private String transactionId;
        private String dateTime;
        private String walletBalance;
        private String status;

        public String getAmount() {
            return amount;
        }

        public String getSenderName() {
            return senderName;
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
