/*
 * Robolectric tests for the recharge screen in its mobile, DTH and datacard modes, and for the
 * operator picker dialog used on it. start logs in as a retailer, serves the operator list, and
 * checks which operator_type the list request asked for. A recharge then takes two requests: a
 * quote whose cost and commission fill a confirm dialog, and the recharge that is sent from that
 * dialog. Checks for missing input run before any request is sent.
 */
package com.selletix.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.selletix.money.activity.retailers.RechargeActivity;
import com.selletix.money.custom.OperatorDialog;
import com.selletix.money.models.Operator;
import com.selletix.money.utils.MsgConst;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The recharge screen and the operator picker.
 */
public class RechargeTest extends AppTest {

    /**
     * The operators are listed with VODAFONE IDEA before AIRTEL on purpose, so the picker's
     * sorting by name shows up in pickFirstOperator.
     */
    static final String OPERATORS = "{\"status\":1,\"msg\":\"\",\"item\":[{\"operatorName\":\"VODAFONE IDEA\",\"operatorCode\":\"VI\"},"
            + "{\"operatorName\":\"AIRTEL\",\"operatorCode\":\"AT\"}]}";

    RechargeActivity start(String type) throws Exception {
        login("RETAILER");
        reply(OPERATORS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class).putExtra("recharge_type", type);
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        RecordedRequest network = request();
        // MOBILE sends no operator_type, so queryParameter returns null. DTH sends "Dth" and
        // DATACARD sends "Datacard".
        assertEquals(type.equals("DTH") ? "Dth" : type.equals("DATACARD") ? "Datacard" : null,
                network.getRequestUrl().queryParameter("operator_type"));
        // The operator load shows a progress dialog. Waiting until it is hidden means the list is
        // in place before the picker is opened.
        waitFor(() -> !latestDialog().isShowing());
        return a;
    }

    void fill(RechargeActivity a, String id, String amount) {
        ((EditText) a.findViewById(R.id.edtCustomerId)).setText(id);
        ((EditText) a.findViewById(R.id.edtAmount)).setText(amount);
    }

    /** Opens the picker; the rows are sorted by name and shown camel-cased; taps the first. */
    void pickFirstOperator(RechargeActivity a) {
        a.findViewById(R.id.edtOperator).performClick();
        Dialog picker = latestDialog();
        RecyclerView list = find(picker.getWindow().getDecorView(), RecyclerView.class);
        TextView first = find(list.findViewHolderForAdapterPosition(0).itemView, TextView.class);
        // The row shows "Airtel", the camel-cased name, but the operator field later holds the raw
        // "AIRTEL".
        assertEquals("Airtel", first.getText().toString());
        tapRow(picker.getWindow().getDecorView(), 0);
        assertFalse(picker.isShowing());
    }

    @Test
    public void mobileRechargeThroughQuoteAndConfirm() throws Exception {
        RechargeActivity a = start("MOBILE");
        pickFirstOperator(a);
        assertEquals("AIRTEL", ((EditText) a.findViewById(R.id.edtOperator)).getText().toString());
        fill(a, "9999999999", "100");
        reply("{\"status\":1,\"your_cost\":\"97.5\",\"commission\":\"2.5\"}");
        a.findViewById(R.id.btnRecharge).performClick();
        // The confirm dialog is recognised by its yourCost view, so waitFor does not stop on a
        // progress dialog.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.yourCost) != null);
        RecordedRequest quote = request();
        // The quote sends the picked operator's code, not its name.
        assertEquals("AT", quote.getRequestUrl().queryParameter("network"));
        assertEquals("100", quote.getRequestUrl().queryParameter("amount"));
        Dialog confirm = latestDialog();
        // The reply's "97.5" and "2.5" are shown with two decimals, as 97.50 and 2.50.
        assertEquals("Your Cost: 97.50", ((TextView) confirm.findViewById(R.id.yourCost)).getText().toString());
        assertEquals("Your Commission: 2.50", ((TextView) confirm.findViewById(R.id.yourComm)).getText().toString());
        assertEquals("Operator: AIRTEL", ((TextView) confirm.findViewById(R.id.operator_txv)).getText().toString());
        reply("{\"status\":1,\"msg\":\"Recharge successful\"}");
        confirm.findViewById(R.id.subbmit).performClick();
        assertEquals("Recharge successful", nextAlert());
        String body = request().getBody().readUtf8();
        // The recharge request is a form body carrying the number, the operator code, the mode
        // from the intent and the logged-in retailer id R1001.
        assertTrue(body.contains("mobile=9999999999") && body.contains("network=AT") && body.contains("numtype=MOBILE")
                && body.contains("agent_userid=R1001"));
        // After a successful recharge the number and operator fields are cleared.
        assertEquals("", ((EditText) a.findViewById(R.id.edtCustomerId)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.edtOperator)).getText().toString());
    }

    @Test
    public void rechargeChecksAndRefusals() throws Exception {
        RechargeActivity a = start("MOBILE");
        a.findViewById(R.id.btnRecharge).performClick();
        // Checks run customer id, then amount, then operator, so each click fails at exactly one
        // of them.
        assertEquals(MsgConst.CUSTOMER_ID_ENTER, nextAlert());
        fill(a, "9999999999", "");
        a.findViewById(R.id.btnRecharge).performClick();
        assertEquals("Please Enter Recharge Amount", nextAlert());
        fill(a, "9999999999", "100");
        a.findViewById(R.id.btnRecharge).performClick();
        assertEquals(MsgConst.OPERATOR_SELECT, nextAlert());

        pickFirstOperator(a);
        // A refused quote shows the server message as an alert and opens no confirm dialog.
        reply("{\"status\":0,\"msg\":\"Invalid amount\"}");
        a.findViewById(R.id.btnRecharge).performClick();
        assertEquals("Invalid amount", nextAlert());

        reply("{\"status\":1,\"your_cost\":\"97.5\",\"commission\":\"2.5\"}");
        a.findViewById(R.id.btnRecharge).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.yourCost) != null);
        reply("{\"status\":0,\"msg\":\"Insufficient wallet balance\"}");
        latestDialog().findViewById(R.id.subbmit).performClick();
        assertEquals("Insufficient wallet balance", nextAlert());
        // A refused recharge from the confirm dialog keeps the number and the amount for another
        // try.
        assertEquals("9999999999", ((EditText) a.findViewById(R.id.edtCustomerId)).getText().toString());
        assertEquals("100", ((EditText) a.findViewById(R.id.edtAmount)).getText().toString());
    }

    @Test
    public void dthAndDatacardTakeTheSameScreen() throws Exception {
        start("DTH");
        RechargeActivity datacard = start("DATACARD");
        // In datacard mode, the customer id field's hint is "Enter Number".
        assertEquals("Enter Number", ((TextInputLayout) datacard.findViewById(R.id.inCustomerId)).getHint().toString());
    }

    @Test
    public void operatorDialogPicksAndCloses() {
        login("RETAILER");
        // The activity is built without a recharge_type extra, and only its context is used to
        // host the dialog.
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        List<Operator.Item> items = new ArrayList<>(new Gson().fromJson(OPERATORS, Operator.class).getItem());
        // An extra entry with an empty operator code is appended as the third item.
        items.add(new Gson().fromJson("{\"operatorName\":\"Choose\",\"operatorCode\":\"\"}", Operator.Item.class));
        List<String> picked = new ArrayList<>();
        OperatorDialog dialog = new OperatorDialog(a, items);
        dialog.setOnItemClickListener((view, obj, pos) -> picked.add(obj.getOperatorCode()));
        dialog.show();
        // The test expects row 2 to be the empty-code entry. Tapping it records nothing and leaves
        // the dialog open, while row 1 gives AT and closes the dialog.
        tapRow(dialog.getWindow().getDecorView(), 2);
        assertTrue(dialog.isShowing());
        tapRow(dialog.getWindow().getDecorView(), 1);
        assertEquals(List.of("AT"), picked);
        assertFalse(dialog.isShowing());

        OperatorDialog x = new OperatorDialog(a, items);
        x.show();
        x.findViewById(R.id.btnXClose).performClick();
        assertFalse(x.isShowing());
        OperatorDialog back = new OperatorDialog(a, items);
        back.show();
        // Key down alone does not close the dialog. The close happens on key up once the main
        // looper is idled.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isShowing());
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(back.isShowing());
    }
}
