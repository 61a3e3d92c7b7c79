/*
 * Holds app-wide settings: the name and version strings, the digit counts for PIN, OTP and
 * password entry, and the base site address.
 */
package com.selletix.money.utils;

/**
 * Description : Application configuration class. 
 */
public class AppConfig {
    public static String APP_NAME = "EASSYRECHARGE";
    public static String APP_VERSION_NAME = "1.00.0.00.0";
    public static int APP_VERSION_CODE = 2;
    public static String APP_UPDATE = "1.00.0.00.1";

    public static int PIN_LENGTH = 4;
    public static int OTP_LENGTH = 4;
    public static int PASSWORD_LENGTH = 6;

    /**
     * All fields but SITE_URL are non-final and can be reassigned at runtime.
     */
    public static int BENF_OTP_DELETE_LENGTH = 6;




    public static final String SITE_URL = "https://www.sample-topup.example/";
}
