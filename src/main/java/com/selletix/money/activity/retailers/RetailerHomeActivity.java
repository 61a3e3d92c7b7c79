/*
 * Hosts the retailer's screens as fragments in one container under a toolbar. onCreate sets the
 * layout and action bar, and shows the home screen only on a fresh start. Each menu item either
 * replaces the container's fragment and retitles the toolbar through showFragment, or starts a
 * separate activity. showHome and menuRes are the hooks the distributor home overrides to change
 * the first screen and the menu; everything else is shared.
 */
package com.selletix.money.activity.retailers;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.selletix.money.R;
import com.selletix.money.activity.ChangeAccessActivity;
import com.selletix.money.activity.NewBaseActivity;
import com.selletix.money.fragments.AboutUsFragment;
import com.selletix.money.fragments.NewBaseFragment;
import com.selletix.money.fragments.SupportFragment;
import com.selletix.money.fragments.retailers.MoneyTransferHistoryBankit;
import com.selletix.money.fragments.retailers.MoneyTransferHistoryFragment;
import com.selletix.money.fragments.retailers.MyDisputeFragment;
import com.selletix.money.fragments.retailers.ReceivedMoneyFragment;
import com.selletix.money.fragments.retailers.RetailerHomeFragment;
import com.selletix.money.fragments.retailers.TransactionHistoryFragment;

/**
 * The retailer's home: a toolbar, one screen at a time in the container, and a menu that reaches
 * every retailer screen.
 */
public class RetailerHomeActivity extends NewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // After a restore, the fragment manager brings back the last fragment on its own; showing
        // home again would replace it.
        if (savedInstanceState == null) showHome();
    }

    protected void showHome() {
        showFragment(new RetailerHomeFragment(), getString(R.string.app_name));
    }

    protected int menuRes() {
        return R.menu.menu_retailer_home;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menuRes is read here so that a subclass gets its own menu without overriding this
        // method.
        getMenuInflater().inflate(menuRes(), menu);
        return true;
    }

    /**
     * Shows the fragment with the visibility a pager would give it, so its error dialogs appear.
     */
    protected void showFragment(NewBaseFragment fragment, CharSequence title) {
        fragment.setUserVisibleHint(true);
        // replace removes whatever fragment the container held, so only one screen is live at a
        // time; the toolbar title is set at once, while the commit runs later.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
    }

    void openChangeAccess(String type) {
        Intent intent = new Intent(this, ChangeAccessActivity.class);
        // The three change screens share ChangeAccessActivity and differ only by the KEY_TYPE
        // extra.
        intent.putExtra(ChangeAccessActivity.KEY_TYPE, type);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuHome) {
            // Fragment items pass the menu item's own title to the toolbar, while home uses the
            // app name.
            showHome();
        } else if (id == R.id.menuRechargeHistory) {
            showFragment(new TransactionHistoryFragment(), item.getTitle());
        } else if (id == R.id.menuDmtHistory) {
            showFragment(new MoneyTransferHistoryFragment(), item.getTitle());
        } else if (id == R.id.menuBankitHistory) {
            showFragment(new MoneyTransferHistoryBankit(), item.getTitle());
        } else if (id == R.id.menuReceivedMoney) {
            showFragment(new ReceivedMoneyFragment(), item.getTitle());
        } else if (id == R.id.menuMyDispute) {
            showFragment(new MyDisputeFragment(), item.getTitle());
        } else if (id == R.id.menuCardReader) {
            // The card reader and profile open their own activities and leave the current fragment
            // in place.
            startActivity(new Intent(this, EzeTabActivity.class));
        } else if (id == R.id.menuProfile) {
            startActivity(new Intent(this, ProfileUpdateActivity.class));
        } else if (id == R.id.menuChangePin) {
            openChangeAccess(ChangeAccessActivity.CHANGE_PIN);
        } else if (id == R.id.menuChangeMasterPin) {
            openChangeAccess(ChangeAccessActivity.CHANGE_MASTER_PIN);
        } else if (id == R.id.menuChangePassword) {
            openChangeAccess(ChangeAccessActivity.CHANGE_PASSWORD);
        } else if (id == R.id.menuSupport) {
            showFragment(new SupportFragment(), item.getTitle());
        } else if (id == R.id.menuAbout) {
            showFragment(new AboutUsFragment(), item.getTitle());
        } else {
            // Unknown ids, including the up arrow, go to NewBaseActivity, which handles home and
            // passes anything else to the framework.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
