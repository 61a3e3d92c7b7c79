package com.selletix.money.api;

import android.os.Handler;
import android.os.Looper;

import com.selletix.money.utils.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit access to the backend. BASE_URL starts as AppConfig.SITE_URL; the system property
 * "selletix.api" or an assignment points it elsewhere (it must end with "/").
 */
public class Api {

    public static final int RESPONSE_YS = 1;

    public static String BASE_URL = System.getProperty("selletix.api", AppConfig.SITE_URL);

    private static ApiService service;
    private static String serviceUrl;

    public static synchronized ApiService getService() {
        if (service == null || !BASE_URL.equals(serviceUrl)) {
            serviceUrl = BASE_URL;
            service = new Retrofit.Builder()
                    .baseUrl(serviceUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // callbacks run on the main thread, where the screens update their views
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    /**
     * The distributor's calls go to the same backend through the same interface.
     */
    public static ApiService getDService() {
        return getService();
    }
}
