/*
 * Reuses the retailer home's toolbar, container and showFragment, changing only the menu resource
 * and the first screen. The credit and debit items both open CreditDebitFragment, which the
 * "CREDIT_DEBIT" argument tells which form to show. Any other item falls through to the retailer's
 * handler, which covers the shared items.
 */
package com.selletix.money.activity.distributer;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.selletix.money.R;
import com.selletix.money.activity.retailers.RetailerHomeActivity;
import com.selletix.money.fragments.distributer.CreditDebitFragment;

/**
 * The distributor's home: the retailer home's shape with the distributor's menu (credit, debit,
 * the three changes, support, about). It opens on the credit form.
 */
public class DistributorHomeActivity extends RetailerHomeActivity {

    @Override
    protected void showHome() {
        showCreditDebit("CREDIT", getString(R.string.credit));
    }

    @Override
    protected int menuRes() {
        return R.menu.menu_distributor_home;
    }

    /**
     * type is "CREDIT" or "DEBIT", and title becomes the toolbar title.
     */
    void showCreditDebit(String type, CharSequence title) {
        CreditDebitFragment fragment = new CreditDebitFragment();
        Bundle args = new Bundle();
        args.putString("CREDIT_DEBIT", type);
        fragment.setArguments(args);
        showFragment(fragment, title);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menuCredit) {
            showCreditDebit("CREDIT", item.getTitle());
        } else if (item.getItemId() == R.id.menuDebit) {
            showCreditDebit("DEBIT", item.getTitle());
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Returning true tells the framework the tap was handled here.
        return true;
    }
}
