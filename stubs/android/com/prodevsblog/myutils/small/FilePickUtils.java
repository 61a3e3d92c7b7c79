// Stand-in for the myutils library (not served by any registry): the members this app calls.
package com.prodevsblog.myutils.small;

import android.net.Uri;

/**
 * Tells where a picked file comes from.
 */
public class FilePickUtils {

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
}
