// Stand-in for the myutils library (not served by any registry): the members this app calls.
package com.prodevsblog.myutils;

/**
 * What a RecyclerDialog sorts its rows on.
 */
public enum Sort {
    FIRST_TEXT_VALUE
}
