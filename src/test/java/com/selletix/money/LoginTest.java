/*
 * Robolectric tests that drive the login screen, the password and PIN reset flows, the credential
 * change screen and the input validators against canned server replies. Each step sets a reply,
 * clicks the control that sends the request, waits with waitFor for the screen to react, and then
 * reads recorded requests in order. Because requests are read in the order they were sent, an
 * extra bare request() call skips an earlier call that the test does not check. The helpers
 * credentials and resetThroughOtp hold the dialog sequences that several tests share. Stored state
 * is checked through DBHandler and the activity's shadow.
 */
package com.selletix.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selletix.money.activity.ChangeAccessActivity;
import com.selletix.money.activity.ForgetPassword;
import com.selletix.money.activity.ForgotPin;
import com.selletix.money.activity.LoginActivity;
import com.selletix.money.activity.distributer.DistributorHomeActivity;
import com.selletix.money.activity.retailers.RetailerHomeActivity;
import com.selletix.money.helpers.DBHandler;
import com.selletix.money.models.ProfileModel;
import com.selletix.money.utils.MsgConst;
import com.selletix.money.utils.MyUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Log in, reset the password or PIN, change a credential.
 */
public class LoginTest extends AppTest {

    /**
     * The format slots are user id, user name and user type, in that order. A successful PIN step
     * shows the user name as a toast, the user type chooses the home screen, and the user id is
     * what DBHandler stores.
     */
    static final String PROFILE = "{\"status\":1,\"userid\":\"%s\",\"user_name\":\"%s\",\"email_id\":\"a@b.c\","
            + "\"mobile\":\"9876543210\",\"wallet_balance\":\"5000.00\",\"address\":\"Pune\",\"token\":\"t1\","
            + "\"usertype\":\"%s\",\"retailer_id\":\"\"}";

    /**
     * setup() takes the activity through its full start lifecycle, so its views and click
     * listeners exist before a test types into them.
     */
    LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Credentials, then the PIN dialog; returns that dialog. */
    Dialog credentials(LoginActivity a) throws Exception {
        type(a, R.id.edtUserName, "retailer1");
        type(a, R.id.edtPassword, "retail123");
        // The credential check answers with status as the string "1". The profile reply used after
        // the PIN step sends status as a number.
        reply("{\"status\":\"1\",\"msg\":\"ok\"}");
        a.findViewById(R.id.btnLogin).performClick();
        // The PIN dialog is recognised by its pin_edt field, so waitFor does not stop early on a
        // progress dialog that latestDialog might return first.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.pin_edt) != null);
        return latestDialog();
    }

    @Test
    public void launcherIsLogin() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.selletix.money");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);
    }

    @Test
    public void loginStoresProfileAndOpensHomeByType() throws Exception {
        // The same flow runs once for a retailer and once for a distributor, each on a fresh
        // LoginActivity, so both home-screen branches are covered.
        for (String[] user : new String[][]{{"R1001", "RETAILER"}, {"D2001", "DISTRIBUTOR"}}) {
            LoginActivity a = start();
            Dialog pin = credentials(a);
            // The first recorded request is the credential check, so its body must carry the typed
            // password.
            RecordedRequest check = request();
            assertTrue(check.getBody().readUtf8().contains("password=retail123"));
            ((EditText) pin.findViewById(R.id.pin_edt)).setText("1234");
            reply(String.format(PROFILE, user[0], "Name " + user[0], user[1]));
            pin.findViewById(R.id.subbmit).performClick();
            // The test waits for LoginActivity to finish because the PIN request completes
            // asynchronously. Only after that are the started activity, the toast and the database
            // checked.
            waitFor(a::isFinishing);
            assertTrue(request().getBody().readUtf8().contains("pin=1234"));
            Class<?> home = user[1].equals("RETAILER") ? RetailerHomeActivity.class : DistributorHomeActivity.class;
            assertEquals(home.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertEquals("Name " + user[0], ShadowToast.getTextOfLatestToast());
            // A fresh DBHandler reads what the login wrote, which shows that the profile is
            // persisted and not only kept in memory.
            ProfileModel stored = new DBHandler(a).getAllData();
            assertEquals(user[0], stored.getUserId());
            assertEquals(user[1], stored.getUserType());
            assertFalse(pin.isShowing());
        }
    }

    @Test
    public void loginRefusals() throws Exception {
        LoginActivity a = start();
        a.findViewById(R.id.btnLogin).performClick();
        // With both fields empty, the user name is checked first.
        assertEquals("Please enter user Name.", nextAlert());
        type(a, R.id.edtUserName, "retailer1");
        // "12345" has five characters and fails the password check. inputRules shows that six
        // characters, as in "abcdef", pass.
        type(a, R.id.edtPassword, "12345");
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals(MsgConst.PASSWORD_ENTER, nextAlert());
        type(a, R.id.edtPassword, "wrong12");
        reply("{\"status\":\"0\",\"msg\":\"Invalid user name or password\"}");
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals("Invalid user name or password", nextAlert());
        // A raw 500 with no JSON body produces the connection-failure message, not a server msg.
        server.enqueue(new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals("Can not Connect to Server", nextAlert());

        // a short PIN, then a refused one, keep the PIN dialog open
        Dialog pin = credentials(a);
        ((EditText) pin.findViewById(R.id.pin_edt)).setText("12");
        pin.findViewById(R.id.subbmit).performClick();
        assertEquals("Enter Valid pin", nextAlert());
        ((EditText) pin.findViewById(R.id.pin_edt)).setText("9999");
        reply("{\"status\":\"0\",\"msg\":\"Invalid PIN\"}");
        pin.findViewById(R.id.subbmit).performClick();
        assertEquals("Invalid PIN", nextAlert());
        assertTrue(pin.isShowing());
        assertFalse(a.isFinishing());
        // No profile row exists after a refused PIN, so getAllData returns null.
        assertNull(new DBHandler(a).getAllData());
        // a user type with no home screen is refused
        reply(String.format(PROFILE, "A3001", "Agent", "AGENT"));
        pin.findViewById(R.id.subbmit).performClick();
        assertEquals("Invalid User Type", nextAlert());
        assertFalse(a.isFinishing());
        // A null next activity shows that nothing was launched for the unknown type.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Mobile and OTP dialogs of a reset; returns the reset screen's intent. */
    Intent resetThroughOtp(int linkId, String type) throws Exception {
        LoginActivity a = start();
        a.findViewById(linkId).performClick();
        // The mobile dialog is taken as the latest dialog straight after the link click, with no
        // wait, so it must open synchronously.
        Dialog mobile = latestDialog();
        ((EditText) mobile.findViewById(R.id.mobile)).setText("98765");
        mobile.findViewById(R.id.btnOtpGet).performClick();
        // A five-digit number sets an error on the field, not an alert, and sends nothing.
        assertEquals("Enter Valid Number", ((EditText) mobile.findViewById(R.id.mobile)).getError().toString());
        ((EditText) mobile.findViewById(R.id.mobile)).setText("9876543210");
        reply("{\"status\":\"1\",\"msg\":\"sent\"}");
        mobile.findViewById(R.id.btnOtpGet).performClick();
        // The OTP dialog is a new dialog, not the mobile one, hence the identity comparison as
        // well as the edtOtp check.
        waitFor(() -> latestDialog() != mobile && latestDialog().findViewById(R.id.edtOtp) != null);
        // The reset_type sent with the OTP request is "password" or "pin", as passed in by the
        // caller.
        assertTrue(request().getBody().readUtf8().contains("reset_type=" + type));
        Dialog otp = latestDialog();
        ((EditText) otp.findViewById(R.id.edtOtp)).setText("1111");
        reply("{\"status\":\"0\",\"msg\":\"Invalid OTP\"}");
        otp.findViewById(R.id.btnSubmit).performClick();
        // A refused OTP shows a toast and opens a fresh OTP dialog, so the test waits for a dialog
        // that is not the old one.
        waitFor(() -> latestDialog() != otp && latestDialog().findViewById(R.id.edtOtp) != null);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        Dialog again = latestDialog();
        ((EditText) again.findViewById(R.id.edtOtp)).setText("4321");
        reply("{\"status\":\"1\",\"msg\":\"ok\",\"reset_code\":\"RC1\"}");
        again.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The refused verification was recorded first. This call drops it so that the next read is
        // the accepted "4321" attempt.
        request();
        assertTrue(request().getBody().readUtf8().contains("otp=4321"));
        // getNextStartedActivity consumes the intent that was only peeked at while waiting, and
        // returns it for the caller to launch.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void resetPassword() throws Exception {
        Intent intent = resetThroughOtp(R.id.txtForgetPassword, "password");
        assertEquals(ForgetPassword.class.getName(), intent.getComponent().getClassName());
        // The reset screen is built from the intent LoginActivity produced, so the extras it
        // received from the OTP step are what end up in the reset request.
        ForgetPassword f = Robolectric.buildActivity(ForgetPassword.class, intent).setup().get();
        type(f, R.id.edtPassword, "newpass1");
        type(f, R.id.edtConfirmPassword, "newpass2");
        f.findViewById(R.id.btnReset).performClick();
        // Mismatched passwords set an error on the confirm field and send no request.
        assertEquals("Password Should Be Same", ((EditText) f.findViewById(R.id.edtConfirmPassword)).getError().toString());
        type(f, R.id.edtConfirmPassword, "newpass1");
        reply("{\"status\":\"1\",\"msg\":\"Password reset successfully\"}");
        f.findViewById(R.id.btnReset).performClick();
        waitFor(f::isFinishing);
        String body = request().getBody().readUtf8();
        // The reset code RC1 from the OTP reply, the mobile entered earlier and the reset type all
        // reach the final request.
        assertTrue(body.contains("reset_code=RC1") && body.contains("mobile=9876543210") && body.contains("reset_type=password"));
        assertEquals("Password reset successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPin() throws Exception {
        Intent intent = resetThroughOtp(R.id.txtForgetPin, "pin");
        assertEquals(ForgotPin.class.getName(), intent.getComponent().getClassName());
        ForgotPin f = Robolectric.buildActivity(ForgotPin.class, intent).setup().get();
        type(f, R.id.edtPin, "12");
        f.findViewById(R.id.btnReset).performClick();
        // A two-digit PIN sets a field error. Nothing is sent, so the first recorded request is
        // the refused one below.
        assertEquals("Enter 4 digit pin", ((EditText) f.findViewById(R.id.edtPin)).getError().toString());
        type(f, R.id.edtPin, "2468");
        type(f, R.id.edtConfirmPin, "2468");
        reply("{\"status\":\"0\",\"msg\":\"Invalid reset request\"}");
        f.findViewById(R.id.btnReset).performClick();
        assertEquals("Invalid reset request", nextAlert());
        reply("{\"status\":\"1\",\"msg\":\"PIN reset successfully\"}");
        f.findViewById(R.id.btnReset).performClick();
        waitFor(f::isFinishing);
        // This drops the refused "Invalid reset request" call, so the accepted request is read
        // next.
        request();
        // The new PIN is sent under the parameter name password.
        assertTrue(request().getBody().readUtf8().contains("password=2468"));
    }

    @Test
    public void changeAccess() throws Exception {
        // login("RETAILER") supplies the stored profile. The checked request carries agent_id
        // R1001 and user_token tok from that profile.
        login("RETAILER");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeAccessActivity.class)
                .putExtra(ChangeAccessActivity.KEY_TYPE, ChangeAccessActivity.CHANGE_MASTER_PIN);
        ChangeAccessActivity c = Robolectric.buildActivity(ChangeAccessActivity.class, intent).setup().get();
        assertEquals("Change Master PIN", ((TextView) c.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Enter Current PIN", ((TextView) c.findViewById(R.id.txtFieldOld)).getText().toString());
        c.findViewById(R.id.btnChange).performClick();
        // Checks run old value first, then the match of new and confirm, so each click here fails
        // at exactly one stage.
        assertEquals("Please Enter Old Pin", nextAlert());
        type(c, R.id.edtOld, "4321");
        type(c, R.id.edtNew, "1111");
        type(c, R.id.edtConfirm, "2222");
        c.findViewById(R.id.btnChange).performClick();
        assertEquals("Pin Should Be Same.", nextAlert());
        type(c, R.id.edtConfirm, "1111");
        reply("{\"status\":\"1\",\"msg\":\"Changed successfully\"}");
        c.findViewById(R.id.btnChange).performClick();
        // A successful change shows the server message as an alert and then finishes the activity.
        assertEquals("Changed successfully", nextAlert());
        waitFor(c::isFinishing);
        String body = request().getBody().readUtf8();
        assertTrue(body.contains("action=mpin") && body.contains("agent_id=R1001") && body.contains("user_token=tok"));

        // The same intent is reused with only KEY_TYPE changed. The second activity therefore
        // differs from the first only in mode, which switches the labels and the message texts.
        intent.putExtra(ChangeAccessActivity.KEY_TYPE, ChangeAccessActivity.CHANGE_PASSWORD);
        ChangeAccessActivity p = Robolectric.buildActivity(ChangeAccessActivity.class, intent).setup().get();
        assertEquals("Enter New Password", ((TextView) p.findViewById(R.id.txtFieldNew)).getText().toString());
        type(p, R.id.edtOld, "old");
        type(p, R.id.edtNew, "new");
        p.findViewById(R.id.btnChange).performClick();
        // The confirm field is left empty, so the password mode reports its missing-confirmation
        // message.
        assertEquals(MsgConst.PASSWORD_CONFIRM_ENTER, nextAlert());
    }

    @Test
    public void inputRules() {
        // Worked limits: passwords need at least six characters, PINs exactly four digits, OTPs
        // four characters here, and mobile numbers exactly ten digits.
        assertTrue(MyUtils.isValidPassword("abcdef"));
        assertFalse(MyUtils.isValidPassword("abcde"));
        assertTrue(MyUtils.isValidPin("0123"));
        assertFalse(MyUtils.isValidPin("12a4"));
        assertFalse(MyUtils.isValidPin("12345"));
        assertTrue(MyUtils.isValidOtp("9876"));
        assertFalse(MyUtils.isValidOtp("987"));
        assertTrue(MyUtils.isValidNumber("9876543210"));
        assertFalse(MyUtils.isValidNumber("987654321"));
        assertFalse(MyUtils.isValidNumber("98765432100"));
        // 12.3456 to two places rounds up to "12.35", not truncating to "12.34".
        assertEquals("12.35", MyUtils.formatStringDouble("12.3456", 2));
    }

    @Test
    public void anotherLoginReplacesTheStoredProfile() throws Exception {
        login("RETAILER");
        LoginActivity a = start();
        Dialog pin = credentials(a);
        ((EditText) pin.findViewById(R.id.pin_edt)).setText("5678");
        reply(String.format(PROFILE, "D2001", "Dinesh", "DISTRIBUTOR"));
        pin.findViewById(R.id.subbmit).performClick();
        waitFor(a::isFinishing);
        DBHandler db = new DBHandler(a);
        assertEquals("D2001", db.getAllData().getUserId());
        // Counting rows directly shows that the second login replaced the retailer row instead of
        // adding a second one.
        android.database.Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM profile", null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
    }
}
