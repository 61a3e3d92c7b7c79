/*
 * Builds one Volley request queue per process on first use of getInstance, and every later request
 * goes to it. The queue is built on the application context, and its HurlStack opens HTTPS
 * connections with the socket factory that HttpsCertificate makes.
 */
package com.pelbevik.aepslib.Volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.pelbevik.aepslib.utils.HttpsCertificate;

/**
 * The library's one Volley queue. Its HTTPS connections trust only the bundled certificate.
 */
public class MySingleton {

    private static MySingleton instance;
    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        Context app = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(app, new HurlStack(null, new HttpsCertificate(app).newSslSocketFactory()));
    }

    /**
     * Synchronized so that two first calls at once still build only one queue; after that, the
     * context passed in is ignored.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
