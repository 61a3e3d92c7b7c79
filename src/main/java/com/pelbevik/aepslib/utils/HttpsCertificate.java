/*
 * Builds a TLS socket factory that trusts only the X.509 certificate bundled as a raw resource.
 * The certificate is parsed, placed in an empty in-memory KeyStore and fed to a
 * TrustManagerFactory, whose trust managers then set up an SSLContext.
 */
package com.pelbevik.aepslib.utils;

import android.content.Context;

import com.pelbevik.aepslib.R;

import java.io.BufferedInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HttpsCertificate {

    Context context;

    public HttpsCertificate(Context context) {
        this.context = context;
    }


    public SSLSocketFactory newSslSocketFactory() {
        try {

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca;
            // load from raw resources
            ca = cf.generateCertificate(new BufferedInputStream(context.getApplicationContext().getResources().openRawResource(R.raw.star_bankit_in)));

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream and password creates an empty store; setCertificateEntry
            // throws if the store was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null random source
            // selects the default.
            sslContext.init(null, tmf.getTrustManagers(), null);

            return sslContext.getSocketFactory();

        } catch (Exception e) {
            // Any checked failure comes out as an unchecked AssertionError, which catch
            // (Exception) blocks in callers do not intercept.
            throw new AssertionError(e);
        }

    }


}
