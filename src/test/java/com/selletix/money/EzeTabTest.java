/*
 * Drives the card reader screen against a scripted reader. Every reader call leaves the activity
 * as an intent with EzeAPI.ACTION, a "call" extra naming the operation and usually a JSON
 * "request" extra, started for result; the tests answer it with receiveResult and a "response"
 * extra, as the device would. ready() walks the start-up chain: the backend account check through
 * MockWebServer, then initialize, then prepareDevice. Each test then presses a button or menu
 * item, checks the next call and feeds back a response whose outcome shows as an alert, dialog or
 * toast.
 */
package com.selletix.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eze.api.EzeAPI;
import com.selletix.money.activity.retailers.EzeTabActivity;
import com.selletix.money.fragments.retailers.FragmentMPosInput;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The card reader screen, its reader answered here as the device would answer EzeAPI.
 */
public class EzeTabTest extends AppTest {

    /**
     * The activity under test, set by ready() or by a test itself; nextCall and answer both act on
     * it.
     */
    EzeTabActivity a;

    /** The next call made to the reader: its name, request code and request. */
    ShadowActivity.IntentForResult nextCall(String call) {
        // Idles first so intents the activity posts to the main looper are started before one is
        // taken; get, unlike peek, removes the intent, so successive calls step through the reader
        // calls in the order they were made.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(EzeAPI.ACTION, started.intent.getAction());
        assertEquals(call, started.intent.getStringExtra("call"));
        return started;
    }

    /**
     * The result code and the JSON in the response extra are what the activity's result handling
     * branches on; the idle lets any alert it raises show before the test looks.
     */
    void answer(ShadowActivity.IntentForResult call, int resultCode, String response) {
        shadowOf(a).receiveResult(call.intent, resultCode, new Intent().putExtra("response", response));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Account check, initialize, prepare: the reader is ready. */
    void ready() throws Exception {
        // The account check needs a stored retailer, and its reply, queued before the activity
        // starts, carries the api_key that initialize must pass on as demoAppKey.
        login("RETAILER");
        reply("{\"status\":1,\"data\":{\"api_key\":\"key-R1001\",\"org_name\":\"Ravi Stores\",\"user_name\":\"9876543210\"}}");
        a = Robolectric.buildActivity(EzeTabActivity.class).setup().get();
        // The account check answers over the network, so initialize only starts once that callback
        // has reached the main looper.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult init = nextCall("initialize");
        assertEquals(10001, init.requestCode);
        assertEquals("key-R1001", new JSONObject(init.intent.getStringExtra("request")).getString("demoAppKey"));
        // A success status from initialize makes the activity go on to prepareDevice; once that is
        // answered too the reader counts as ready.
        answer(init, Activity.RESULT_OK, "{\"status\":\"success\"}");
        answer(nextCall("prepareDevice"), Activity.RESULT_OK, "{\"status\":\"success\"}");
    }

    @Test
    public void chainThenSale() throws Exception {
        ready();
        a.findViewById(R.id.btnSale).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentMPosInput input = (FragmentMPosInput) a.getSupportFragmentManager().getFragments().get(0);
        View form = input.getView();
        assertEquals("Sale Txn (SALE)", ((TextView) form.findViewById(R.id.txtTitle)).getText().toString());
        // Submitting with an empty amount sets an error on the field and starts no reader call.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter Amount", ((EditText) form.findViewById(R.id.edtAmount)).getError().toString());
        ((EditText) form.findViewById(R.id.edtAmount)).setText("150");
        ((EditText) form.findViewById(R.id.edtName)).setText("Asha");
        form.findViewById(R.id.btnSubmit).performClick();
        // The request carries the mode, the amount, the customer name under options.customer and
        // the logged-in retailer's id R1001 as reference1.
        ShadowActivity.IntentForResult sale = nextCall("cardTransaction");
        assertEquals(EzeTabActivity.REQUEST_CODE_SALE_TXN, sale.requestCode);
        JSONObject request = new JSONObject(sale.intent.getStringExtra("request"));
        assertEquals("SALE", request.getString("mode"));
        assertEquals("150", request.getString("amount"));
        assertEquals("Asha", request.getJSONObject("options").getJSONObject("customer").getString("name"));
        assertEquals("R1001", request.getJSONObject("options").getJSONObject("references").getString("reference1"));
        // A success with result.message shows that message as the alert.
        answer(sale, Activity.RESULT_OK, "{\"status\":\"success\",\"result\":{\"message\":\"Approved\"}}");
        assertEquals("Approved", nextAlert());
    }

    @Test
    public void actionBeforeReadyRestartsTheChain() throws Exception {
        login("RETAILER");
        reply("{\"status\":1,\"data\":{\"api_key\":\"k\",\"org_name\":\"o\",\"user_name\":\"u\"}}");
        a = Robolectric.buildActivity(EzeTabActivity.class).setup().get();
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // A status other than success stops the chain, so prepareDevice is never started.
        answer(nextCall("initialize"), Activity.RESULT_OK, "{\"status\":\"failed\"}");
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Pressing Sale while not ready runs the chain again from the account check instead of
        // opening the input form, so a second account reply is needed and no fragment appears.
        reply("{\"status\":1,\"data\":{\"api_key\":\"k\",\"org_name\":\"o\",\"user_name\":\"u\"}}");
        a.findViewById(R.id.btnSale).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        nextCall("initialize");
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void resultBranches() throws Exception {
        ready();
        ShadowActivity.IntentForResult update = null;
        shadowOf(a).clickMenuItem(R.id.action_update);
        update = nextCall("checkForUpdates");
        // The same call is answered four times to reach each result branch: a cancelled result
        // shows error.message, an unparsable response the generic text, a failed status with a
        // string error that string, a success without result.message the default text.
        answer(update, Activity.RESULT_CANCELED, "{\"status\":\"fail\",\"error\":{\"code\":\"E1\",\"message\":\"Reader busy\"}}");
        assertEquals("Reader busy", nextAlert());
        answer(update, Activity.RESULT_OK, "not json");
        assertEquals("Something went wrong, please try again.", nextAlert());
        answer(update, Activity.RESULT_OK, "{\"status\":\"failed\",\"error\":\"Declined\"}");
        assertEquals("Declined", nextAlert());
        answer(update, Activity.RESULT_OK, "{\"status\":\"success\",\"result\":{}}");
        assertEquals("Transaction Successful", nextAlert());
        shadowOf(a).clickMenuItem(R.id.action_close);
        nextCall("close");
        a.findViewById(R.id.btnCheckIncompleteTxn).performClick();
        nextCall("checkForIncompleteTransaction");
    }

    @Test
    public void searchListsRowsAndARowFetchesItsDetails() throws Exception {
        ready();
        a.findViewById(R.id.btnSearchTxn).performClick();
        ShadowActivity.IntentForResult search = nextCall("searchTransaction");
        // agentName is 9876543210, the value both the stored profile's mobile and the account
        // reply's user_name carry.
        assertEquals("9876543210", new JSONObject(search.intent.getStringExtra("request")).getString("agentName"));
        answer(search, Activity.RESULT_OK, "{\"status\":\"success\",\"result\":{\"data\":["
                + "{\"card\":{\"maskedCardNo\":\"4111-XXXX-1111\"},\"txn\":{\"txnId\":\"T1\",\"amount\":\"150\",\"status\":\"S\"}},"
                + "{\"customer\":{\"name\":\"Asha #1\"},\"txn\":{\"txnId\":\"T2\",\"amount\":\"90\",\"status\":\"F\"}}]}}");
        // The answer opens a dialog with one row per entry of result.data; a row with a card shows
        // its masked number, expected here in lower case.
        View list = latestDialog().getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView rows = find(list, androidx.recyclerview.widget.RecyclerView.class);
        assertEquals(2, rows.getAdapter().getItemCount());
        TextView first = find(rows.findViewHolderForAdapterPosition(0).itemView, TextView.class);
        assertEquals("4111-xxxx-1111", first.getText().toString());
        // Tapping a row sends its txnId as the whole request string, not JSON; the detail answer
        // replaces the dialog's list, here with one row.
        tapRow(list, 1);
        ShadowActivity.IntentForResult detail = nextCall("getTransaction");
        assertEquals("T2", detail.intent.getStringExtra("request"));
        answer(detail, Activity.RESULT_OK, "{\"status\":\"success\",\"result\":{\"data\":["
                + "{\"customer\":{\"name\":\"Asha\"},\"txn\":{\"txnId\":\"T2\",\"amount\":\"90\",\"status\":\"F\"}}]}}");
        rows = find(latestDialog().getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(find(rows.findViewHolderForAdapterPosition(0).itemView, TextView.class).getText().toString().startsWith("Asha"));
    }

    @Test
    public void voidTakesTheIdFromThePopup() throws Exception {
        ready();
        a.findViewById(R.id.btnVoidTxn).performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // OK with an empty id field shows a toast and starts no reader call.
        popup.findViewById(R.id.btnOk).performClick();
        assertEquals("Incorrect Id, please pass Valid Id", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btnVoidTxn).performClick();
        popup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) popup.findViewById(R.id.edtTxnId)).setText(" T9 ");
        popup.findViewById(R.id.btnOk).performClick();
        assertEquals(EzeTabActivity.REQUEST_CODE_VOID, nextCall("voidTransaction").requestCode);

        a.findViewById(R.id.btnAttachSignature).performClick();
        popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.lytSignature).getVisibility());
        popup.findViewById(R.id.btnBrowse).performClick();
        // The first Browse asks for storage permission; only after it is granted does Browse start
        // an ACTION_PICK.
        assertTrue(shadowOf(a).getLastRequestedPermission().requestedPermissions[0].contains("WRITE_EXTERNAL_STORAGE"));
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        popup.findViewById(R.id.btnBrowse).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A URI from the downloads documents provider is refused with an alert, yet the popup
        // stays open and OK still sends attachSignature with the typed id and non-empty image
        // data.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://com.android.providers.downloads.documents/document/7")));
        assertEquals("Invalid: Please Select From Gallery", nextAlert());
        ((EditText) popup.findViewById(R.id.edtTxnId)).setText("T9");
        popup.findViewById(R.id.btnOk).performClick();
        ShadowActivity.IntentForResult sign = nextCall("attachSignature");
        JSONObject request = new JSONObject(sign.intent.getStringExtra("request"));
        assertEquals("T9", request.getString("txnId"));
        assertTrue(request.getJSONObject("image").getString("imageData").length() > 0);
    }
}
