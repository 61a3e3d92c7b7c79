/*
 * Drives AepsActivity under Robolectric against the mock HTTP server inherited from AppTest, and
 * also tests HttpsCertificate and Validator directly. Each activity test queues the server's reply
 * before building the activity, because the bank list is requested during setup. It then reads the
 * recorded request and the result Intent the activity finishes with. Launch errors report
 * statusCode as an int extra, while server outcomes report it as a string. Static Utils fields
 * persist between tests, so the server URL is reset before each test and a changed colour is
 * restored.
 */
package com.pelbevik.aepslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelbevik.aepslib.utils.HttpsCertificate;
import com.pelbevik.aepslib.utils.Utils;
import com.pelbevik.aepslib.utils.Validator;
import com.selletix.money.AppTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The AEPS library's launch checks, balance enquiry, certificate pinning and
 * validators.
 */
public class AepsTest extends AppTest {

    /**
     * Two banks in the shape the bank list endpoint returns. The form's spinner lists them after a
     * leading prompt entry, so index 1 is the first bank (607094) and index 2 is the second.
     */
    static final String BANKS = "[{\"bankIIN\":\"607094\",\"bankName\":\"State Bank of India\"},{\"bankIIN\":\"607153\",\"bankName\":\"HDFC Bank\"}]";
    /**
     * The activity under test, held in a field so the helpers and test bodies share it; each
     * form() call replaces it.
     */
    Activity a;

    @Before
    public void pointAepsServer() {
        // Utils.AEPS_SERVER is static, so it is pointed at this test's server before every test.
        // The trailing slash matters: requests land on paths like /AEPSAPI/customer/banklist.
        Utils.AEPS_SERVER = server.url("/AEPSAPI/").toString();
    }

    /**
     * Builds the launch Intent with fixed agent, developer and password extras. Passing null
     * leaves out clientTransactionId, which reaches the missing-id check.
     */
    Intent launch(String clientTransactionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AepsActivity.class)
                .putExtra("agent_id", "R1001").putExtra("developer_id", "DEV001").putExtra("password", "aepsPass1");
        return clientTransactionId == null ? intent : intent.putExtra("clientTransactionId", clientTransactionId);
    }

    @Test
    public void launchChecks() {
        // Each row pairs a clientTransactionId with the message expected back. A missing id is
        // refused, and so are TX123 at 5 characters and the 22-character id. The messages are
        // spelled exactly as the activity writes them.
        String[][] cases = {{null, "clientTransactionId Not Recieved,Please add>"},
                {"TX123", "clientTransactionId Should more then 6 and Less then 20 Characters"},
                {"TX12345678901234567890", "clientTransactionId Should more then 6 and Less then 20 Characters"}};
        for (String[] c : cases) {
            server.enqueue(new MockResponse().setBody(BANKS));
            // Only create() runs, because the activity finishes during creation when the id is
            // bad.
            ActivityController<AepsActivity> controller = Robolectric.buildActivity(AepsActivity.class, launch(c[0])).create();
            ShadowActivity shadow = shadowOf(controller.get());
            assertTrue(controller.get().isFinishing());
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            // The launch check puts statusCode in as an int extra, unlike the string codes of the
            // server results below.
            assertEquals(1, shadow.getResultIntent().getIntExtra("statusCode", 0));
            assertEquals(c[1], shadow.getResultIntent().getStringExtra("message"));
        }
        // the caller's colours reach the tabs on the first launch
        server.enqueue(new MockResponse().setBody(BANKS));
        a = Robolectric.buildActivity(AepsActivity.class, launch("TXN000125").putExtra("primary_color", R.color.colorRed)).setup().get();
        // PRIMARY_COLOR is static and the launch set it to red. It is put back here so later tests
        // keep the default colour. The tabs stay red because the colour was applied during setup.
        Utils.PRIMARY_COLOR = R.color.colorPrimary;
        assertEquals(a.getColor(R.color.colorRed), ((android.graphics.drawable.ColorDrawable) a.findViewById(R.id.tabs).getBackground()).getColor());
    }

    /**
     * Opens a form with a valid id and checks the bank list request: its path, the exact
     * Authorization value, and the agent_id header taken from the launch extras. It returns once
     * the spinner holds 3 entries (the prompt plus both banks), because the list arrives
     * asynchronously.
     */
    View form() throws Exception {
        server.enqueue(new MockResponse().setBody(BANKS));
        a = Robolectric.buildActivity(AepsActivity.class, launch("TXN000123")).setup().get();
        RecordedRequest banks = server.takeRequest();
        assertEquals("/AEPSAPI/customer/banklist", banks.getPath());
        assertEquals("Basic REVWMDAxOmFlcHNQYXNzMQ==", banks.getHeader("Authorization"));
        assertEquals("R1001", banks.getHeader("agent_id"));
        View form = a.findViewById(R.id.mobile_no).getRootView();
        waitFor(() -> ((Spinner) form.findViewById(R.id.bank_name_spinner)).getCount() == 3);
        return form;
    }

    void fill(View form, String mobile, int bank, String aadhaar, boolean consents, int device) {
        ((EditText) form.findViewById(R.id.mobile_no)).setText(mobile);
        ((Spinner) form.findViewById(R.id.bank_name_spinner)).setSelection(bank);
        ((EditText) form.findViewById(R.id.adhar_no)).setText(aadhaar);
        ((CheckBox) form.findViewById(R.id.check_agent)).setChecked(consents);
        ((CheckBox) form.findViewById(R.id.check_customer)).setChecked(consents);
        ((Spinner) form.findViewById(R.id.biometric_spinner_device)).setSelection(device);
        // Idling the main looper lets selection and text listeners run before the next check, for
        // example the Aadhaar digit counter.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses capture and returns the newest toast, which is how the form reports the first check
     * that fails.
     */
    String captureToast(View form) {
        form.findViewById(R.id.capture_finger_txt).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void balanceEnquiryFromBankListToResult() throws Exception {
        View form = form();
        // Fills a valid mobile, bank index 1 (IIN 607094), a 12-digit Aadhaar, both consents and
        // device 1. The counter should then read Digit-12.
        fill(form, "9876543210", 1, "999941057058", true, 1);
        assertEquals("Digit-12", ((TextView) form.findViewById(R.id.txt_adhar_count)).getText().toString());
        // Capture refuses to start without these four permissions, as
        // formChecksDeviceAppAndClauses shows.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo rd = new PackageInfo();
        rd.packageName = "com.scl.rdservice";
        // Installing com.scl.rdservice makes device 1 resolvable, so capture starts that app's
        // activity instead of offering an install.
        shadowOf(a.getPackageManager()).installPackage(rd);
        form.findViewById(R.id.capture_finger_txt).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.intent.getAction());
        assertEquals("com.scl.rdservice", capture.intent.getPackage());
        // A PID_DATA reply with errCode 0 marks the capture as successful and reveals the submit
        // button.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("PID_DATA", "<PidData><Resp errCode=\"0\" errInfo=\"Success\"/><Data type=\"X\">abc</Data></PidData>"));
        assertEquals("Capturing successful", ((TextView) form.findViewById(R.id.txt_device_info)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.submit).getVisibility());

        server.enqueue(new MockResponse().setBody("{\"status\":\"0\",\"message\":\"Balance enquiry successful\",\"data\":{\"balance\":\"12500.75\"}}"));
        form.findViewById(R.id.submit).performClick();
        RecordedRequest enquiry = server.takeRequest();
        // The enquiry body carries the selected bank's IIN, the launch clientTransactionId and the
        // captured PID XML.
        JSONObject body = new JSONObject(enquiry.getBody().readUtf8());
        assertEquals("607094", body.getString("bankIIN"));
        assertEquals("TXN000123", body.getString("clientTransactionId"));
        assertTrue(body.getString("pidData").contains("errCode=\"0\""));
        // The reply arrives asynchronously, so the test waits for the activity to finish. Only
        // then does it read statusCode "0" and the balance from the data JSON.
        waitFor(a::isFinishing);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("0", result.getStringExtra("statusCode"));
        assertEquals("12500.75", new JSONObject(result.getStringExtra("data")).getString("balance"));
    }

    @Test
    public void formChecksDeviceAppAndClauses() throws Exception {
        View form = form();
        // Each fill call fixes one more field, so the toasts pin the order of the checks: mobile,
        // bank, Aadhaar, agent consent, device, then permissions. Here a mobile starting with 5 is
        // refused, and the bad Aadhaar differs from the valid one only in its last digit.
        fill(form, "5876543210", 0, "", false, 0);
        assertEquals("Invalid Mobile No.", captureToast(form));
        fill(form, "9876543210", 0, "", false, 0);
        assertEquals("Please select bank name.", captureToast(form));
        fill(form, "9876543210", 2, "999941057059", false, 0);
        assertEquals("Invalid ADHAAR No.", captureToast(form));
        fill(form, "9876543210", 2, "999941057058", false, 0);
        assertEquals("Please check agent consent clause.", captureToast(form));
        fill(form, "9876543210", 2, "999941057058", true, 0);
        assertEquals("Please select any biometric device.", captureToast(form));
        fill(form, "9876543210", 2, "999941057058", true, 2);
        assertEquals("Please allow permissions.", captureToast(form));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permissions are now granted, but device 2's app is not installed, so capture offers an
        // install prompt. Accepting it queues exactly one DownloadManager request.
        form.findViewById(R.id.capture_finger_txt).performClick();
        AlertDialog offer = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.install_app_mantra), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DownloadManager manager = (android.app.DownloadManager) a.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());

        // The customer clause link opens a dialog headed by customer_clause, and its close view
        // dismisses it.
        form.findViewById(R.id.term_condition_customer).performClick();
        AlertDialog clause = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.customer_clause), ((TextView) clause.findViewById(R.id.heading)).getText().toString());
        clause.findViewById(R.id.close).performClick();
        assertFalse(clause.isShowing());

        // a bank list that is not a list still leaves the prompt to pick from
        server.enqueue(new MockResponse().setBody("{\"message\":\"maintenance\"}"));
        a = Robolectric.buildActivity(AepsActivity.class, launch("TXN000126")).setup().get();
        View broken = a.findViewById(R.id.mobile_no).getRootView();
        // A count of 1 means only the prompt entry is present; the object reply added no banks.
        waitFor(() -> ((Spinner) broken.findViewById(R.id.bank_name_spinner)).getCount() == 1);
        fill(broken, "9876543210", 0, "", false, 0);
        assertEquals("Please select bank name.", captureToast(broken));
    }

    @Test
    public void refusedLoginReturnsAuthenticationFailed() throws Exception {
        // A 401 whose body carries status 1 makes the activity finish at launch. It returns that
        // status and message as string extras.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"status\":\"1\",\"message\":\"Authentication failed\"}"));
        a = Robolectric.buildActivity(AepsActivity.class, launch("TXN000124")).setup().get();
        waitFor(a::isFinishing);
        assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("statusCode"));
        assertEquals("Authentication failed", shadowOf(a).getResultIntent().getStringExtra("message"));
    }

    /**
     * Serves HTTPS from two mock servers and connects to each through HttpsCertificate's socket
     * factory. The first server holds the certificate bundled in res/raw with its private key. The
     * second holds a freshly generated localhost certificate.
     */
    @Test
    public void httpsTrustsOnlyTheBundledCertificate() throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(Files.newInputStream(Paths.get("src/main/res/raw/star_bankit_in.crt")));
        // Lines starting with # or - are stripped, which removes comments and PEM armour, so only
        // the Base64 body is decoded as a PKCS#8 key.
        String key = new String(Files.readAllBytes(Paths.get("stubs/tls/star_bankit_in.key"))).replaceAll("(?m)^[#-].*$", "");
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(key.trim())));
        HeldCertificate[] keys = {new HeldCertificate(new KeyPair(cert.getPublicKey(), privateKey), cert),
                new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()};
        for (int i = 0; i < keys.length; i++) {
            okhttp3.mockwebserver.MockWebServer tls = new okhttp3.mockwebserver.MockWebServer();
            tls.useHttps(new HandshakeCertificates.Builder().heldCertificate(keys[i]).build().sslSocketFactory(), false);
            tls.enqueue(new MockResponse().setBody("ok"));
            tls.start();
            HttpsURLConnection c = (HttpsURLConnection) new URL(tls.url("/").toString()).openConnection();
            c.setSSLSocketFactory(new HttpsCertificate(RuntimeEnvironment.getApplication()).newSslSocketFactory());
            // Index 0 must answer 200 and index 1 must throw SSLException. A wrong outcome for
            // either index reaches an assert that fails with the message shown, for example index
            // 1 connecting would fail assertEquals(0, 1).
            try {
                assertEquals(200, c.getResponseCode());
                assertEquals("the bundled certificate is trusted", 0, i);
            } catch (SSLException refused) {
                assertEquals("another certificate is refused", 1, i);
            } finally {
                // Shut down in finally, so a failed assert still stops the server before the next
                // index.
                tls.shutdown();
            }
        }
    }

    @Test
    public void validators() {
        // Pins the edges of each validator. Amounts 10 and 10000 are refused, 11 and 9999 are
        // accepted, and a decimal is refused. Mobiles need ten digits and one starting with 5 is
        // refused. Changing only an Aadhaar's last digit, or replacing it with a letter, makes the
        // number invalid.
        assertTrue(Validator.commonValidate("a"));
        assertFalse(Validator.commonValidate(""));
        assertFalse(Validator.amountValidate("10"));
        assertTrue(Validator.amountValidate("11"));
        assertTrue(Validator.amountValidate("9999"));
        assertFalse(Validator.amountValidate("10000"));
        assertFalse(Validator.amountValidate("12.5"));
        assertTrue(Validator.mobileValidate("6123456789"));
        assertFalse(Validator.mobileValidate("5123456789"));
        assertFalse(Validator.mobileValidate("912345678"));
        assertTrue(Validator.aadhaarValidate("999971658847"));
        assertFalse(Validator.aadhaarValidate("999971658848"));
        assertFalse(Validator.aadhaarValidate("99997165884X"));
    }
}
