/*
 * Fetches a received-money history for the agent and shows it in a pull-to-refresh list.
 * createView builds the views and calls loadList, which swipe and retry also trigger. The request
 * sends the inherited token, userId and userType with a fixed type of 2. The Retrofit callback
 * dismisses the wait dialog and passes a valid body to processHistoryList. That method fills the
 * list from getReceivedList and opens MoneyTransferInfoActivity for a tapped row.
 */
package com.selletix.money.fragments.retailers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selletix.money.R;
import com.selletix.money.activity.retailers.MoneyTransferInfoActivity;
import com.selletix.money.adapters.AdapterReceivedMoney;
import com.selletix.money.api.Api;
import com.selletix.money.fragments.NewBaseFragment;
import com.selletix.money.models.Received;
import com.selletix.money.utils.MyDialog;
import com.selletix.money.utils.MyUtils;
import com.selletix.money.utils.Page;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReceivedMoneyFragment extends NewBaseFragment {

    public ReceivedMoneyFragment() {}

    /**
     * Set in createView and configured later by processHistoryList from the response callback.
     */
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup parent,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_recycle_view_history,
                parent, false);

        // The container must exist before loadList, since the offline and failure branches change
        // its page state.
        viewParent = view.findViewById(R.id.viewParent);

        recyclerView = view.findViewById(R.id.recyclerView);

        SwipeRefreshLayout lytSwipe = view.findViewById(R.id.lytSwipe);
        // Because loadList returns right after enqueueing, the spinner is cleared at once and the
        // wait dialog covers the load.
        lytSwipe.setOnRefreshListener(() -> {
            loadList();
            lytSwipe.setRefreshing(false);
        });

        // Pull-to-refresh only when the list is scrolled to the top
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // 0 means the first row is fully visible and swipe is allowed; 1, or -1 when
                    // no row is fully visible, turns it off.
                    lytSwipe.setEnabled(layoutManager
                            .findFirstCompletelyVisibleItemPosition() == 0);
                } else {
                    // If no layout manager is attached, no position is available, so swipe is
                    // disabled.
                    lytSwipe.setEnabled(false);
                }
            }
        });

        loadList();
        return view;
    }

    @Override
    public void onRetry(View view) {
        // After the base class handles retry, the received list is requested again.
        super.onRetry(view);
        loadList();
    }

    void loadList() {
        // Throws NullPointerException if the fragment is detached; the request goes out only when
        // MyUtils reports a connection.
        if (MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
            MyDialog.show(dialog);

            HashMap<String, String> param = new HashMap<>();
            param.put("user_token", token);
            param.put("agent_id", userId);
            // userType comes from the inherited state and type is the constant 2.
            param.put("usertype", userType);
            param.put("type", "2");

            Call<Received> call = Api.getService()
                    .getReceiveMoneyHistory(param);

            call.enqueue(new Callback<Received>() {
                @Override
                public void onResponse(@NonNull  Call<Received> call,
                                       @NonNull  Response<Received> response) {
                    // Dismissed before branching so the dialog closes on every response.
                    MyDialog.exit(dialog);
                    // A non-2xx status or null body shows a generic message, only when isVisible,
                    // and leaves the page state as it was.
                    if (response.isSuccessful() && response.body() != null) {
                        processHistoryList(response.body());
                    } else {
                        if (isVisible) {
                            MyDialog.errorDialog(getActivity(),
                                    "Invalid Server Response");
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Received> call,
                                      @NonNull Throwable t) {
                    MyDialog.exit(dialog);
                    // On a Retrofit failure the page moves to state 2, then the error text is
                    // shown if visible.
                    Page.setPageContent(viewParent, 2);
                    if (isVisible) {
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }
                }
            });
        } else {
            // No connection: page state 2, no request and no dialog.
            Page.setPageContent(viewParent, 2);
        }
    }

    private void processHistoryList(Received response) {
        // The list comes from getReceivedList; it must be non-null and non-empty with status 1,
        // otherwise state 3 is shown, as for status 1 with zero rows.
        if ((response.getStatus() == 1) && (response.getReceivedList() != null)
                && (response.getReceivedList().size() > 0)) {
            // GridLayoutManager with one column is a LinearLayoutManager, so the scroll listener's
            // cast works.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            // A new adapter per successful load replaces the old rows.
            AdapterReceivedMoney adapter = new AdapterReceivedMoney(getActivity(), response.getReceivedList());
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener((view, obj, pos) -> {
                Intent intent = new Intent(getActivity(), MoneyTransferInfoActivity.class);
                // Tapped rows go to MoneyTransferInfoActivity under the same dmt key that
                // MoneyTransferHistoryFragment uses.
                intent.putExtra("dmt", obj);
                startActivity(intent);
            });

            // State 1 is set after the adapter and click handler are attached.
            Page.setPageContent(viewParent, 1);
        } else {
            Page.setPageContent(viewParent, 3);
        }
    }
}
