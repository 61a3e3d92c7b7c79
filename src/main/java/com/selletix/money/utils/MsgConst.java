/*
 * Prompt texts shared by several screens.
 */
package com.selletix.money.utils;

/**
 * Messages shown by more than one screen.
 */
public class MsgConst {
    /**
     * Built from AppConfig.PASSWORD_LENGTH, the same value MyUtils.isValidPassword compares
     * against, so the minimum stated to the user matches the one checked.
     */
    public static final String PASSWORD_ENTER = "Please enter a password of at least " + AppConfig.PASSWORD_LENGTH + " characters.";
    public static final String PASSWORD_CONFIRM_ENTER = "Please Enter Password Again";
    public static final String CUSTOMER_ID_ENTER = "Please Enter Mobile / Customer Id";
    public static final String OPERATOR_SELECT = "Please Select Operator";
    public static final String RESPONSE_INVALID = "Invalid Server Response";
    public static final String NAME_ENTER = "Enter Name";
}
