/*
 * Checks the two home activities: each navigation item either swaps the fragment in R.id.container
 * or starts an activity with the expected extras, the retailer home's grid starts a recharge and
 * its slider moves on a timer, the transfer dialog runs or skips its pay callback and keeps its
 * title across recreation, and the date picker writes a zero-padded date. shown() idles the main
 * looper before reading the container, so a fragment transaction committed by a menu click has
 * finished.
 */
package com.selletix.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selletix.money.activity.ChangeAccessActivity;
import com.selletix.money.activity.distributer.DistributorHomeActivity;
import com.selletix.money.activity.retailers.EzeTabActivity;
import com.selletix.money.activity.retailers.ProfileUpdateActivity;
import com.selletix.money.activity.retailers.RechargeActivity;
import com.selletix.money.activity.retailers.RetailerHomeActivity;
import com.selletix.money.fragments.AboutUsFragment;
import com.selletix.money.fragments.NewBaseFragment;
import com.selletix.money.fragments.SupportFragment;
import com.selletix.money.fragments.distributer.CreditDebitFragment;
import com.selletix.money.fragments.retailers.MoneyTransferHistoryBankit;
import com.selletix.money.fragments.retailers.MoneyTransferHistoryFragment;
import com.selletix.money.fragments.retailers.MyDisputeFragment;
import com.selletix.money.fragments.retailers.ReceivedMoneyFragment;
import com.selletix.money.fragments.retailers.RetailerHomeFragment;
import com.selletix.money.fragments.retailers.TransactionHistoryFragment;
import com.selletix.money.nepalmoneytransfer.TransferMoneyDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The homes reach every screen, the retailer home's grid and slider, support
 * and about, the transfer dialog, the date pick.
 */
public class HomeTest extends AppTest {

    Fragment shown(androidx.fragment.app.FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void retailerMenuReachesEveryScreen() {
        login("RETAILER");
        RetailerHomeActivity a = Robolectric.buildActivity(RetailerHomeActivity.class).setup().get();
        assertTrue(shown(a) instanceof RetailerHomeFragment);
        // Pairs of menu id and the fragment class it must show; menuHome comes last to return to
        // the start fragment. Each click must report handled and leave the fragment's isVisible
        // flag set.
        Object[][] fragments = {{R.id.menuRechargeHistory, TransactionHistoryFragment.class},
                {R.id.menuDmtHistory, MoneyTransferHistoryFragment.class}, {R.id.menuBankitHistory, MoneyTransferHistoryBankit.class},
                {R.id.menuReceivedMoney, ReceivedMoneyFragment.class}, {R.id.menuMyDispute, MyDisputeFragment.class},
                {R.id.menuSupport, SupportFragment.class}, {R.id.menuAbout, AboutUsFragment.class},
                {R.id.menuHome, RetailerHomeFragment.class}};
        for (Object[] f : fragments) {
            assertTrue(shadowOf(a).clickMenuItem((Integer) f[0]));
            Fragment fragment = shown(a);
            assertEquals(f[1], fragment.getClass());
            assertTrue(((NewBaseFragment) fragment).isVisible);
        }
        // The third column is the expected KEY_TYPE extra; null checks that the card reader and
        // profile intents carry no such extra.
        Object[][] activities = {{R.id.menuCardReader, EzeTabActivity.class, null}, {R.id.menuProfile, ProfileUpdateActivity.class, null},
                {R.id.menuChangePin, ChangeAccessActivity.class, "pin"}, {R.id.menuChangeMasterPin, ChangeAccessActivity.class, "mpin"},
                {R.id.menuChangePassword, ChangeAccessActivity.class, "password"}};
        for (Object[] s : activities) {
            shadowOf(a).clickMenuItem((Integer) s[0]);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) s[1]).getName(), next.getComponent().getClassName());
            assertEquals(s[2], next.getStringExtra(ChangeAccessActivity.KEY_TYPE));
        }
    }

    @Test
    public void distributorMenu() {
        login("DISTRIBUTOR");
        DistributorHomeActivity a = Robolectric.buildActivity(DistributorHomeActivity.class).setup().get();
        // The distributor starts on the credit screen; the debit item shows the same fragment
        // class titled Debit.
        assertEquals("CREDIT", shown(a).getArguments().getString("CREDIT_DEBIT"));
        shadowOf(a).clickMenuItem(R.id.menuDebit);
        Fragment debit = shown(a);
        assertTrue(debit instanceof CreditDebitFragment);
        assertEquals("Debit", ((TextView) debit.getView().findViewById(R.id.txtTitle)).getText().toString());
        shadowOf(a).clickMenuItem(R.id.menuChangePassword);
        assertEquals("password", shadowOf(a).getNextStartedActivity().getStringExtra(ChangeAccessActivity.KEY_TYPE));
        shadowOf(a).clickMenuItem(R.id.menuAbout);
        View about = shown(a).getView();
        assertEquals("1.00.0.00.1", ((TextView) about.findViewById(R.id.txtAppVersion)).getText().toString());
        assertEquals("https://www.sample-company.example/", ((TextView) about.findViewById(R.id.txtWebsite)).getText().toString());
    }

    @Test
    public void retailerHomeGridAndSlider() {
        login("RETAILER");
        RetailerHomeActivity a = Robolectric.buildActivity(RetailerHomeActivity.class).setup().get();
        View home = shown(a).getView();
        RecyclerView grid = home.findViewById(R.id.recyclerViewRecharge);
        // measure(0, 0) passes UNSPECIFIED specs; with the layout after it the grid binds holders,
        // so positions can be looked up.
        assertEquals(7, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1200);
        assertEquals("Electricity", ((TextView) grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.txtTitle)).getText().toString());
        // Tile 1 starts nothing; tile 0 starts RechargeActivity with recharge_type MOBILE.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent recharge = shadowOf(a).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("MOBILE", recharge.getStringExtra("recharge_type"));

        ViewPager pager = home.findViewById(R.id.viewPager);
        LinearLayout dots = home.findViewById(R.id.lytDots);
        // One dot per slide, the filled circle marking the current one. Each 3000 ms of looper
        // time moves the pager one page, so two slides go 0 to 1 and back to 0, and the dots swap
        // drawables with it.
        assertEquals(2, dots.getChildCount());
        assertEquals(R.drawable.shape_circle, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.shape_circle, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.shape_circle_outline, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void transferDialogButtons() {
        login("RETAILER");
        RetailerHomeActivity a = Robolectric.buildActivity(RetailerHomeActivity.class).setup().get();
        boolean[] paid = {false};
        // The array slot lets the lambda record whether pay ran.
        TransferMoneyDialogFragment pay = TransferMoneyDialogFragment.newInstance("Confirm Transfer", () -> paid[0] = true);
        pay.show(a.getFragmentManager(), "pay");
        a.getFragmentManager().executePendingTransactions();
        View v = pay.getView();
        // Until setDetails the dialog shows its progress view and hides the details; setDetails
        // swaps them and fills in the text.
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_progressView).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.layout_detailsView).getVisibility());
        pay.setDetails("Rs 500 to Asha");
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_detailsView).getVisibility());
        assertEquals("Rs 500 to Asha", ((TextView) v.findViewById(R.id.tv_details)).getText().toString());
        // Pay runs the callback and dismisses the dialog, so it is no longer added.
        v.findViewById(R.id.btn_processToPay).performClick();
        a.getFragmentManager().executePendingTransactions();
        assertTrue(paid[0]);
        assertFalse(pay.isAdded());

        TransferMoneyDialogFragment cancel = TransferMoneyDialogFragment.newInstance("Confirm", () -> paid[0] = false);
        cancel.show(a.getFragmentManager(), "cancel");
        a.getFragmentManager().executePendingTransactions();
        // Cancel dismisses without the callback: paid stays true although this callback would set
        // it false.
        cancel.getView().findViewById(R.id.btn_cancelDialog).performClick();
        a.getFragmentManager().executePendingTransactions();
        assertTrue(paid[0]);
        assertFalse(cancel.isAdded());

        // turned while it shows: the title and pay survive
        org.robolectric.android.controller.ActivityController<RetailerHomeActivity> turned = Robolectric.buildActivity(RetailerHomeActivity.class).setup();
        TransferMoneyDialogFragment.newInstance("Confirm Again", () -> paid[0] = false).show(turned.get().getFragmentManager(), "pay");
        turned.get().getFragmentManager().executePendingTransactions();
        // After recreate the dialog under the tag has its title back, and its pay button still
        // runs a callback that sets paid to false.
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        View again = turned.get().getFragmentManager().findFragmentByTag("pay").getView();
        assertEquals("Confirm Again", ((TextView) again.findViewById(R.id.dialogTitle)).getText().toString());
        again.findViewById(R.id.btn_processToPay).performClick();
        assertFalse(paid[0]);
        TransferMoneyDialogFragment.newInstance("Confirm Again", () -> paid[0] = false).show(turned.get().getFragmentManager(), "pay");
        turned.get().getFragmentManager().executePendingTransactions();
        // State saved while a dialog shows, handed to a new activity's setup, restores no dialog
        // under that tag.
        android.os.Bundle saved = new android.os.Bundle();
        turned.saveInstanceState(saved);
        RetailerHomeActivity restored = Robolectric.buildActivity(RetailerHomeActivity.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertNull(restored.getFragmentManager().findFragmentByTag("pay"));
    }

    @Test
    public void datePickPadsMonthAndDay() {
        login("RETAILER");
        RetailerHomeActivity a = Robolectric.buildActivity(RetailerHomeActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.menuSupport);
        NewBaseFragment fragment = (NewBaseFragment) shown(a);
        TextView text = new TextView(a);
        // DatePickerDialog months are zero-based, so year 2024, month 2, day 5 is written as
        // 2024-03-05, and each single-digit month or day gets a leading zero.
        int[][] picks = {{2024, 2, 5}, {2024, 10, 20}, {2024, 10, 5}, {2024, 0, 25}};
        String[] expected = {"2024-03-05", "2024-11-20", "2024-11-05", "2024-01-25"};
        for (int i = 0; i < picks.length; i++) {
            // Each call opens a new picker bound to the given TextView; its positive button writes
            // the pick there.
            fragment.getFlightDate(text);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            assertNotNull(picker);
            picker.updateDate(picks[i][0], picks[i][1], picks[i][2]);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], text.getText().toString());
        }
    }
}
