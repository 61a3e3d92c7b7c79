/*
 * Holds the parsed get_network reply: an int status, a message and a list of operators. Each
 * operator pairs a display name with a code.
 */
package com.selletix.money.models;

import java.util.List;

/**
 * Operators of one recharge type (get_network).
 */
public class Operator {
    private int status;
    private String msg;
    /**
     * There is no setter or initializer, so this is null unless the parsed reply filled it.
     */
    private List<Item> item;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<Item> getItem() {
        return item;
    }

    public static class Item {
        private String operatorName;
        private String operatorCode;

        public String getOperatorName() {
            return operatorName;
        }

        public String getOperatorCode() {
            return operatorCode;
        }
    }
}
