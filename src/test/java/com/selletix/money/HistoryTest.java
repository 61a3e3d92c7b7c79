/*
 * Exercises the retailer's history lists, their detail activities and the dispute dialog against
 * MockWebServer. open() logs in, queues the list reply, picks a menu item and waits for the
 * loading dialog to close; openFirstRow taps row 0 and builds the activity its intent names;
 * dispute() checks the empty-comment rule and then the request sent. Recorded requests are read
 * back in the order they were made, so a test must take the list request with request() before
 * dispute() reads its own.
 */
package com.selletix.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selletix.money.activity.retailers.MoneyTransferInfoActivity;
import com.selletix.money.activity.retailers.MoneyTransferInfoBankit;
import com.selletix.money.activity.retailers.RechargeInfoActivity;
import com.selletix.money.activity.retailers.RetailerHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The histories, their detail screens and disputes.
 */
public class HistoryTest extends AppTest {

    /**
     * One history entry with every field the screens read; its three %s slots are, in order,
     * amount, transactionId and status.
     */
    static final String ROW = "{\"amount\":\"%s\",\"operator\":\"AIRTEL\",\"beneficiaryName\":\"Asha Verma\",\"senderName\":\"Dinesh\","
            + "\"accountNumber\":\"001234\",\"mobile\":\"9000000001\",\"debit\":\"97.50\",\"liveId\":\"OP1\",\"transactionId\":\"%s\","
            + "\"dateTime\":\"2026-12-01 10:00:00\",\"walletBalance\":\"4902.50\",\"status\":\"%s\",\"message\":\"late\"}";

    RetailerHomeActivity home;

    /** Opens a list from the retailer menu with the given reply; returns the list screen's view. */
    View open(int menuId, String reply) throws Exception {
        login("RETAILER");
        home = Robolectric.buildActivity(RetailerHomeActivity.class).setup().get();
        // Queued before the menu click so the fragment's first load receives it; with null nothing
        // is queued and there is no wait.
        if (reply != null) reply(reply);
        shadowOf(home).clickMenuItem(menuId);
        shadowOf(Looper.getMainLooper()).idle();
        View view = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Returns only after the loading dialog is dismissed, so the list is bound.
        if (reply != null) waitFor(() -> !latestDialog().isShowing());
        return view;
    }

    /**
     * Wraps one row in a success reply under the array key a screen reads, such as item or
     * receivedList.
     */
    static String list(String name, String row) {
        return "{\"status\":1,\"" + name + "\":[" + row + "]}";
    }

    /** Taps the first row; the detail screen that it opens, started from its intent. */
    <T extends android.app.Activity> T openFirstRow(View list, Class<T> detail, String extra) {
        tapRow(list, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(detail.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra(extra));
        // Robolectric records the started intent without launching it, so the detail activity is
        // built from that intent.
        return Robolectric.buildActivity(detail, intent).setup().get();
    }

    String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Raises a dispute from a detail screen; returns the request. */
    RecordedRequest dispute(android.app.Activity a, String txnId) throws Exception {
        // The dialog comes prefilled with the row's transaction id; the reply is queued only
        // before the second submit, since the first, without comment, sends nothing.
        a.findViewById(R.id.btnDispute).performClick();
        Dialog d = latestDialog();
        assertEquals(txnId, ((EditText) d.findViewById(R.id.edtTxnId)).getText().toString());
        d.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Comment", nextAlert());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.edtComment)).setText("not received");
        reply("{\"status\":1,\"msg\":\"Dispute raised for " + txnId + "\"}");
        d.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Dispute raised for " + txnId, nextAlert());
        RecordedRequest raised = request();
        assertEquals(txnId, raised.getRequestUrl().queryParameter("transactionid"));
        assertEquals("not received", raised.getRequestUrl().queryParameter("message"));
        return raised;
    }

    @Test
    public void rechargeHistoryRowDetailAndDispute() throws Exception {
        View list = open(R.id.menuRechargeHistory, list("item", String.format(ROW, "100", "RCH1", "FAILED")));
        // The list request names the logged-in retailer as agent_id.
        assertEquals("R1001", request().getRequestUrl().queryParameter("agent_id"));
        RechargeInfoActivity info = openFirstRow(list, RechargeInfoActivity.class, "history");
        assertEquals("100", text(info, R.id.txtAmount));
        assertEquals("AIRTEL", text(info, R.id.txtName));
        // A FAILED entry shows 0.00 as credit and its status in red.
        assertEquals("0.00", text(info, R.id.txtCredit));
        assertEquals(Color.parseColor("#FF3349"), ((TextView) info.findViewById(R.id.txtStatus)).getCurrentTextColor());
        assertEquals("/instapay/raise_dispute.php", dispute(info, "RCH1").getRequestUrl().encodedPath());
    }

    @Test
    public void myDisputesAndPageStates() throws Exception {
        View view = open(R.id.menuMyDispute, "{\"status\":1,\"item\":[]}");
        request();
        // An empty item array shows the no-data layout.
        assertEquals(View.VISIBLE, view.findViewById(R.id.lytNoData).getVisibility());
        // A dropped connection makes the retry fail: the no-internet layout shows, the list hides,
        // and nextAlert clears the error alert so a later call does not read it.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        view.findViewById(R.id.lytNoInt).performClick();
        waitFor(() -> view.findViewById(R.id.lytNoInt).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.recyclerView).getVisibility());
        nextAlert();
        // A real reply on retry swaps the layouts back and binds the row, whose first text is its
        // transaction id.
        reply(list("item", String.format(ROW, "100", "RCH1", "OPEN")));
        view.findViewById(R.id.lytNoInt).performClick();
        waitFor(() -> view.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.lytNoInt).getVisibility());
        TextView title = find(view.findViewById(R.id.recyclerView), TextView.class);
        assertEquals("RCH1", title.getText().toString());
    }

    @Test
    public void moneyTransferRowDetailAndDispute() throws Exception {
        View list = open(R.id.menuDmtHistory, list("item", String.format(ROW, "1500", "DMT1", "SUCCESS")));
        MoneyTransferInfoActivity info = openFirstRow(list, MoneyTransferInfoActivity.class, "dmt");
        assertEquals("Asha Verma", text(info, R.id.txtName));
        assertEquals("001234", text(info, R.id.txtAccountNum));
        // Taking the list request here lets dispute() read the dispute request rather than this
        // one.
        request();
        assertEquals("/instapay/raise_dispute.php", dispute(info, "DMT1").getRequestUrl().encodedPath());
    }

    @Test
    public void bankitRowDetailAndDispute() throws Exception {
        View list = open(R.id.menuBankitHistory, list("item", String.format(ROW, "2500", "BKT1", "SUCCESS")));
        MoneyTransferInfoBankit info = openFirstRow(list, MoneyTransferInfoBankit.class, "bankit");
        assertEquals("2500", text(info, R.id.txtAmount));
        request();
        // Bankit disputes go to their own endpoint.
        assertEquals("/bankit/dmt_raise_dispute.php", dispute(info, "BKT1").getRequestUrl().encodedPath());
    }

    @Test
    public void receivedMoneyRowDetail() throws Exception {
        View list = open(R.id.menuReceivedMoney, list("receivedList", String.format(ROW, "3000", "RCV1", "SUCCESS")));
        MoneyTransferInfoActivity info = openFirstRow(list, MoneyTransferInfoActivity.class, "dmt");
        // For received money the name field shows the sender instead of the beneficiary.
        assertEquals("Dinesh", text(info, R.id.txtName));
        assertEquals("RCV1", text(info, R.id.txtTransId));
        shadowOf(info).clickMenuItem(android.R.id.home);
        assertTrue(info.isFinishing());
    }
}
