/*
 * Holds the parsed view_dispute reply: an int status for the whole reply and a list of disputes.
 * Each dispute carries its transaction id, the agent's message, the reply, a time and its own
 * status.
 */
package com.selletix.money.models;

import java.util.List;

/**
 * Disputes raised by the agent (view_dispute).
 */
public class Dispute {
    private int status;
    /**
     * There is no setter or initializer, so this stays null unless the parsed reply fills it;
     * check it before iterating.
     */
    private List<Item> item;

    public int getStatus() {
        return status;
    }

    public List<Item> getItem() {
        return item;
    }

    /**
     * A dispute's status is a String, separate from the reply's int status.
     */
    public static class Item {
        private String transactionId;
        private String message;
        private String reply;
        private String status;
        private String dateTime;

        public String getTransactionId() {
            return transactionId;
        }

        public String getMessage() {
            return message;
        }

        public String getReply() {
            return reply;
        }

        public String getStatus() {
            return status;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
