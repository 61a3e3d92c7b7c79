/*
 * Feeds a view pager a single balance-enquiry page. The constructor packs the four credentials
 * into one Bundle under the keys "password", "agent_id", "developer_id" and "clientTransactionId".
 * getItem gives that same Bundle to each new BalanceEnquiry fragment, and getPageTitle reads the
 * tab label from resources through the stored context.
 */
package com.pelbevik.aepslib.adaptors;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.fragments.BalanceEnquiry;

/**
 * The library's tabs: one page, the balance enquiry, given the caller's credentials.
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final Bundle args = new Bundle();

    public SimpleFragmentPagerAdapter(Context context, FragmentManager fm, String password, String agent_id,
                                      String developer_id, String clientTransactionId) {
        super(fm);
        this.context = context;
        args.putString("password", password);
        args.putString("agent_id", agent_id);
        args.putString("developer_id", developer_id);
        args.putString("clientTransactionId", clientTransactionId);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        BalanceEnquiry fragment = new BalanceEnquiry();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // getItem ignores position, so with any count above 1 every extra page would be another
        // balance enquiry.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(R.string.balance_enquiry);
    }
}
