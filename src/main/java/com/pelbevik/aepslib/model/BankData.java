/*
 * A plain mutable holder that pairs a bank's IIN with its display name. The constructor sets both,
 * and each accessor reads or replaces one field without checks.
 */
package com.pelbevik.aepslib.model;

public class BankData {

    private String bankIIN;
    private String bankName;

    public BankData(String bankIIN, String bankName) {
        this.bankIIN = bankIIN;
        this.bankName = bankName;
    }

    public String getBankIIN() {
        return bankIIN;
    }

    public void setBankIIN(String bankIIN) {
        this.bankIIN = bankIIN;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
