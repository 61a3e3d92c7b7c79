// Stand-in for the myutils library (not served by any registry): the members this app calls.
package com.prodevsblog.myutils.small;

import java.security.SecureRandom;

/**
 * Fresh transaction references.
 */
public class Payment {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The prefix followed by digits (the current time, then random ones) up to length characters
     * in all.
     */
    public static String getTxnId(String prefix, int length) {
        StringBuilder id = new StringBuilder(prefix).append(System.currentTimeMillis());
        while (id.length() < length) id.append(RANDOM.nextInt(10));
        return id.substring(0, length);
    }
}
