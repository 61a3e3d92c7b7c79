/*
 * Loads the agent's transaction history from the API and shows it as a one-column list, switching
 * the page into a result state via Page.setPageContent. loadList runs when the view is created, on
 * pull-to-refresh and on retry; it shows a blocking wait dialog while the request is in flight.
 * Successful responses go to processHistoryList, which either attaches a fresh adapter or marks
 * the page as empty. Tapping a row opens RechargeInfoActivity with that row's item.
 */
package com.selletix.money.fragments.retailers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selletix.money.R;
import com.selletix.money.activity.retailers.RechargeInfoActivity;
import com.selletix.money.adapters.AdapterRechargeHistory;
import com.selletix.money.api.Api;
import com.selletix.money.fragments.NewBaseFragment;
import com.selletix.money.models.RechargeHistory;
import com.selletix.money.utils.MyDialog;
import com.selletix.money.utils.Page;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionHistoryFragment extends NewBaseFragment {
    RecyclerView recyclerView;
    TextView txtNoHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.z_fragment_recycle_view_history,
                container, false);
        // viewParent is inherited from the base class and is the view whose state
        // Page.setPageContent switches.
        viewParent = view.findViewById(R.id.viewParent);
        recyclerView = view.findViewById(R.id.recyclerView);
        SwipeRefreshLayout lytSwipe = view.findViewById(R.id.lytSwipe);
        lytSwipe.setOnRefreshListener(()-> {
            loadList();
            // The swipe spinner is stopped at once, because loadList shows its own full-screen
            // wait dialog for the duration of the request.
            lytSwipe.setRefreshing(false);
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The cast holds for the GridLayoutManager set in processHistoryList, since it
                // extends LinearLayoutManager; pull-to-refresh is allowed only when the first item
                // is fully visible at the top.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    lytSwipe.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                } else {
                    lytSwipe.setEnabled(false);
                }
            }
        });

        // The first load is started while the view is being created, before it is returned.
        loadList();

        return view;
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        // Retrying issues a fresh request with the same parameters.
        loadList();
    }

    void loadList() {
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);

        HashMap<String, String> map = new HashMap<>();
        // token, userId and userType are inherited fields and are sent as read at call time.
        map.put("user_token", token);
        map.put("agent_id", userId);
        map.put("usertype", userType);
        map.put("type", "2");

        Callback<RechargeHistory> callback = new Callback<RechargeHistory>() {
            @Override
            public void onResponse(@NonNull Call<RechargeHistory> call,
                                   @NonNull Response<RechargeHistory> response) {
                // The wait dialog is closed first on every path, including responses that are then
                // rejected.
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    processHistoryList(response.body());
                } else {
                    // A non-2xx status or an empty body shows an error but leaves the page in
                    // whatever state it had before.
                    MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<RechargeHistory> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                Page.setPageContent(viewParent, 2);
                // The page state changes on every failure, but the error dialog appears only while
                // the fragment is visible.
                if (isVisible) {
                    MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                }
            }
        };

        Api.getService().getTransHistory(map).enqueue(callback);
    }

    private void processHistoryList(RechargeHistory response) {
        // Status 1 with at least one item shows the list; any other status, a null list or an
        // empty list falls through to state 3.
        if (response.getStatus() == 1
                && response.getItem() != null
                && response.getItem().size() > 0) {

            // The layout manager and adapter are replaced on every successful load, so each
            // refresh rebuilds the list from the new response.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            AdapterRechargeHistory adapterHistory =
                    new AdapterRechargeHistory(getActivity(), response.getItem());
            recyclerView.setAdapter(adapterHistory);

            adapterHistory.setOnItemClickListener((view, obj, position) -> {
                Intent intent = new Intent(getActivity(), RechargeInfoActivity.class);
                // The clicked row's item is handed to RechargeInfoActivity under the key history.
                intent.putExtra("history", obj);
                startActivity(intent);
            });

            Page.setPageContent(viewParent, 1);
        } else {
            Page.setPageContent(viewParent, 3);
        }
    }
}
