// Stand-in for the myutils library (not served by any registry): the members this app calls.
package com.prodevsblog.myutils;

/**
 * One row of a RecyclerDialog: a first text (shown and sorted on), a second text and an id.
 */
public class RecyclerItem {
    private String firstTextValue;
    private String secondTextValue;
    private String stringId;

    public String getFirstTextValue() {
        return firstTextValue;
    }

    public void setFirstTextValue(String firstTextValue) {
        this.firstTextValue = firstTextValue;
    }

    public String getSecondTextValue() {
        return secondTextValue;
    }

    public void setSecondTextValue(String secondTextValue) {
        this.secondTextValue = secondTextValue;
    }

    public String getStringId() {
        return stringId;
    }

    public void setStringId(String stringId) {
        this.stringId = stringId;
    }
}
