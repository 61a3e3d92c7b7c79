// Stand-in for the myutils library (not served by any registry): the members this app calls.
package com.prodevsblog.myutils.small;

import java.util.List;

/**
 * Text and list conversions.
 */
public class Convert {

    /**
     * Each word with its first letter upper case and the rest lower case: "AIRTEL DIGITAL" gives
     * "Airtel Digital".
     */
    public static String toCamelCase(String text) {
        StringBuilder out = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            out.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            start = Character.isWhitespace(c);
        }
        return out.toString();
    }

    public static String[] toArray(List<String> list) {
        return list.toArray(new String[0]);
    }
}
