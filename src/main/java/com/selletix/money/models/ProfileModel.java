/*
 * A plain mutable record of the logged-in user, with one getter and one setter per field and no
 * checks. Whatever is set, null included, comes back unchanged. Every field is a String, the
 * wallet balance among them.
 */
package com.selletix.money.models;

/**
 * The logged-in user as stored by DBHandler.
 */
public class ProfileModel {
    private String userId;
    private String userName;
    private String emailId;
    private String mobile;
    /**
     * Kept as text, so rounding it for display goes through MyUtils.formatStringDouble. That
     * method returns unparsable text unchanged rather than failing.
     */
    private String walletBalance;
    private String address;
    /**
     * The token sits beside the profile fields with nothing linking the two. A model built without
     * calling setToken returns null here.
     */
    private String token;
    private String userType;
    /**
     * retailerId is a field separate from userId; this class never derives either one from the
     * other.
     */
    private String retailerId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(String walletBalance) {
        this.walletBalance = walletBalance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(String retailerId) {
        this.retailerId = retailerId;
    }
}
