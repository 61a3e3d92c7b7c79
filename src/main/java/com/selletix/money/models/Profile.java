/*
 * Holds the parsed agent_profile reply: an int status, a message and a single Item with the
 * agent's details, all as text.
 */
package com.selletix.money.models;

/**
 * The agent's profile (agent_profile).
 */
public class Profile {
    private int status;
    private String msg;
    /**
     * This is one object, not a list as in the history replies. It is null unless the reply filled
     * it, so check it before reading its fields.
     */
    private Item item;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Item getItem() {
        return item;
    }

    public static class Item {
        private String name;
        private String user;
        private String mobile;
        private String email;
        private String address;
        private String city;
        private String pin;
        private String cname;

        public String getName() {
            return name;
        }

        public String getUser() {
            return user;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getPin() {
            return pin;
        }

        public String getCname() {
            return cname;
        }
    }
}
