package com.selletix.money;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.selletix.money.api.Api;
import com.selletix.money.helpers.DBHandler;
import com.selletix.money.models.ProfileModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * What the app's tests share: a MockWebServer as the backend, a stored login, and waiting for
 * Retrofit's callbacks on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        Api.BASE_URL = server.url("/").toString();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void reply(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    protected RecordedRequest request() throws InterruptedException {
        return server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Stores a logged-in user as LoginActivity does. */
    protected static void login(String userType) {
        ProfileModel p = new ProfileModel();
        p.setUserId(userType.equals("RETAILER") ? "R1001" : "D2001");
        p.setUserName("Test User");
        p.setToken("tok");
        p.setUserType(userType);
        p.setMobile("9876543210");
        p.setWalletBalance("5000.00");
        new DBHandler(RuntimeEnvironment.getApplication()).addProfileData(p);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The message of the newest alert shown since the last call, waiting for it to come. */
    protected static String nextAlert() throws InterruptedException {
        // a ProgressDialog is an AlertDialog too: wait for the message that follows it
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String msg = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        ShadowAlertDialog.reset();
        return msg;
    }

    /** The first view of a class in a view tree, laid out at a phone's size so lists bind rows. */
    protected static <T extends android.view.View> T find(android.view.View root, Class<T> type) {
        if (root.getRootView() == root) {
            root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, 1920);
        }
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row at a position of the first list in a view tree. */
    protected static void tapRow(android.view.View root, int position) {
        androidx.recyclerview.widget.RecyclerView list = find(root, androidx.recyclerview.widget.RecyclerView.class);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
