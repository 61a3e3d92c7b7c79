/*
 * Robolectric tests for the retailer profile screen and for the distributor's credit and debit
 * form, each run against canned server replies after a login helper call. The profile test loads
 * the stored values, blanks each required field in turn to check its message, and then saves. The
 * credit test first forces a dropped connection so the no-internet panel appears, then retries,
 * and walks the form's checks in order. Requests are read in sending order, so a bare request()
 * call drops an earlier one.
 */
package com.selletix.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.selletix.money.activity.distributer.DistributorHomeActivity;
import com.selletix.money.activity.retailers.ProfileUpdateActivity;
import com.selletix.money.utils.MsgConst;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The profile update, and a distributor's credit and debit of a retailer.
 */
public class ProfileCreditTest extends AppTest {

    /**
     * The load reply nests the fields under item. Each field fills the matching EditText, and
     * cname fills the company field.
     */
    static final String PROFILE = "{\"status\":1,\"item\":{\"name\":\"Ravi Kumar\",\"user\":\"retailer1\",\"mobile\":\"9876543210\","
            + "\"email\":\"r@x.y\",\"address\":\"12 Market Road\",\"city\":\"Pune\",\"pin\":\"411001\",\"cname\":\"Ravi Stores\"}}";

    /**
     * This takes a root View instead of an Activity, so it also reaches fields inside fragment
     * views and dialog windows.
     */
    void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void profileLoadsChecksAndSaves() throws Exception {
        login("RETAILER");
        reply(PROFILE);
        ProfileUpdateActivity a = Robolectric.buildActivity(ProfileUpdateActivity.class).setup().get();
        // The profile loads asynchronously. A non-empty company field is the last sign that the
        // reply was applied.
        waitFor(() -> ((EditText) a.findViewById(R.id.edtCompany)).getText().length() > 0);
        assertEquals("retailer1", ((EditText) a.findViewById(R.id.edtUserName)).getText().toString());
        View root = a.getWindow().getDecorView();
        int[] fields = {R.id.edtName, R.id.edtAddress, R.id.edtCity, R.id.edtPinCode, R.id.edtCompany};
        String[] messages = {MsgConst.NAME_ENTER, "Enter Address", "Enter City Name", "Enter Pin Code", "Enter Company Name"};
        // Each required field is set to one space in turn and then restored. A whitespace-only
        // value counts as empty, and only the blanked field's message may appear.
        for (int i = 0; i < fields.length; i++) {
            String kept = ((EditText) a.findViewById(fields[i])).getText().toString();
            type(root, fields[i], " ");
            a.findViewById(R.id.btnUpdate).performClick();
            assertEquals(messages[i], nextAlert());
            type(root, fields[i], kept);
        }
        type(root, R.id.edtCity, "Mumbai");
        // The edited mobile number is not sent. The update carries the loaded 9876543210, as the
        // query check below shows.
        type(root, R.id.edtMobile, "1111111111");
        reply("{\"status\":1,\"msg\":\"Profile updated successfully\"}");
        a.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Profile updated successfully", nextAlert());
        // This drops the profile load request, so the next read is the update, which sends its
        // values as URL query parameters.
        request();
        HttpUrl sent = request().getRequestUrl();
        assertEquals("Mumbai", sent.queryParameter("city"));
        assertEquals("9876543210", sent.queryParameter("mobile"));
        assertEquals("retailer1", sent.queryParameter("user"));
    }

    @Test
    public void updateBeforeALoadIsRefused() throws Exception {
        login("RETAILER");
        reply("{\"status\":0,\"msg\":\"Session expired\"}");
        ProfileUpdateActivity a = Robolectric.buildActivity(ProfileUpdateActivity.class).setup().get();
        // A refused load shows the server message and leaves the screen without loaded profile
        // data.
        assertEquals("Session expired", nextAlert());
        View root = a.getWindow().getDecorView();
        for (int id : new int[]{R.id.edtName, R.id.edtAddress, R.id.edtCity, R.id.edtPinCode, R.id.edtCompany}) type(root, id, "x");
        a.findViewById(R.id.btnUpdate).performClick();
        // With every field filled, the update is still refused because no profile was loaded.
        assertEquals("Invalid profile data.", nextAlert());
    }

    @Test
    public void creditAndDebitOfARetailer() throws Exception {
        login("DISTRIBUTOR");
        // The first connection is dropped at the start, so the retailer list load fails and the
        // no-internet panel is shown.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        DistributorHomeActivity a = Robolectric.buildActivity(DistributorHomeActivity.class).setup().get();
        // Idling the main looper lets the home activity attach its first fragment to the container
        // before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View form = a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitFor(() -> form.findViewById(R.id.lytNoInt).getVisibility() == View.VISIBLE);
        // The failure also raises an alert. This call consumes it so later nextAlert calls see
        // only the form's messages.
        nextAlert();
        reply("{\"status\":1,\"item\":[{\"userName\":\"Ravi Kumar\",\"mobile\":\"9876543210\",\"userId\":\"R1001\"}]}");
        // Tapping the no-internet panel retries the retailer list load, and this time it gets the
        // queued one-item reply.
        form.findViewById(R.id.lytNoInt).performClick();
        waitFor(() -> !latestDialog().isShowing());
        request();
        // The retried list request carries the logged-in distributor's id D2001 as agent_id.
        assertEquals("D2001", request().getRequestUrl().queryParameter("agent_id"));
        assertEquals(View.GONE, form.findViewById(R.id.lytNoInt).getVisibility());

        form.findViewById(R.id.btnConfirm).performClick();
        // The form checks run in this order: retailer, then amount, then comment. Each click fails
        // at the first missing one.
        assertEquals("Select Retailer", nextAlert());
        form.findViewById(R.id.edtSelectRetailer).performClick();
        Dialog picker = latestDialog();
        tapRow(picker.getWindow().getDecorView(), 0);
        assertFalse(picker.isShowing());
        assertEquals("Ravi Kumar", ((EditText) form.findViewById(R.id.edtSelectRetailer)).getText().toString());
        form.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Enter Amount", nextAlert());
        type(form, R.id.edtAmount, "250");
        form.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Please Enter Comment", nextAlert());
        type(form, R.id.edtComment, "float");
        reply("{\"status\":1,\"msg\":\"Credited Rs 250.00 to Ravi Kumar\"}");
        form.findViewById(R.id.btnConfirm).performClick();
        // After a successful credit, the amount and retailer fields are cleared, as the last two
        // checks show.
        assertEquals("Credited Rs 250.00 to Ravi Kumar", nextAlert());
        HttpUrl sent = request().getRequestUrl();
        assertEquals("CREDIT", sent.queryParameter("type"));
        assertEquals("R1001", sent.queryParameter("userid"));
        // The amount is sent exactly as typed, "250", with no decimal formatting.
        assertEquals("250", sent.queryParameter("amount"));
        assertEquals("", ((EditText) form.findViewById(R.id.edtAmount)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.edtSelectRetailer)).getText().toString());

        // a refused debit keeps the form
        reply("{\"status\":1,\"item\":[{\"userName\":\"Ravi Kumar\",\"mobile\":\"9876543210\",\"userId\":\"R1001\"}]}");
        // The debit menu item replaces the fragment. The new view is fetched again after the
        // looper is idled, and the new fragment loads its own retailer list.
        shadowOf(a).clickMenuItem(R.id.menuDebit);
        shadowOf(Looper.getMainLooper()).idle();
        View debit = a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitFor(() -> !latestDialog().isShowing());
        // This drops the debit fragment's retailer list request, so the next read is the debit
        // itself.
        request();
        debit.findViewById(R.id.edtSelectRetailer).performClick();
        tapRow(latestDialog().getWindow().getDecorView(), 0);
        type(debit, R.id.edtAmount, "99999");
        type(debit, R.id.edtComment, "return");
        reply("{\"status\":0,\"msg\":\"Insufficient balance with Ravi Kumar\"}");
        debit.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Insufficient balance with Ravi Kumar", nextAlert());
        assertEquals("DEBIT", request().getRequestUrl().queryParameter("type"));
        // A refused debit leaves the amount in place, unlike the cleared fields after a successful
        // credit.
        assertEquals("99999", ((EditText) debit.findViewById(R.id.edtAmount)).getText().toString());
    }
}
