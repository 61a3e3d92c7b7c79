/*
 * Holds the parsed get_retailer reply: an int status, a message and a list of retailers. Each
 * retailer has a user name, a mobile and a user id, all as text.
 */
package com.selletix.money.models;

import java.util.List;

/**
 * A distributor's retailers (get_retailer).
 */
public class Retailer {
    private int status;
    private String msg;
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

    /**
     * The rows have no setters, so they carry only what the parsed reply filled in.
     */
    public static class Item {
        private String userName;
        private String mobile;
        private String userId;

        public String getUserName() {
            return userName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUserId() {
            return userId;
        }
    }
}
