/*
 * A mutable holder that FragmentMPosInput fills through its setters: the amount as text, the
 * customer's name, mobile and email, and an int mode.
 */
package com.selletix.money.models;

/**
 * What FragmentMPosInput collects for a card transaction; intMode is the caller's request code.
 */
public class EzeInput {
    /**
     * Kept as a String, not a number, so it passes on exactly as typed; nothing here checks its
     * format.
     */
    private String amount;
    /**
     * Holds 0 until setIntMode is called, since an int field defaults to 0.
     */
    private int intMode;
    private String customerName;
    private String mobileNumber;
    private String emailId;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getIntMode() {
        return intMode;
    }

    public void setIntMode(int intMode) {
        this.intMode = intMode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
}
