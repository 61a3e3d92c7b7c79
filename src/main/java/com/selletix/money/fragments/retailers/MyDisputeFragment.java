/*
 * Requests the agent's dispute list and shows it in a refreshable list. createView prepares the
 * views, sets page state 3 and calls loadList, which swipe and retry also use. loadList sends only
 * the inherited token and userId through Retrofit and hands a valid body to processDisputeList
 * from the callback. processDisputeList attaches an adapter and switches viewParent to state 1, or
 * back to state 3 when the list is unusable.
 */
package com.selletix.money.fragments.retailers;

import android.app.Dialog;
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
import com.selletix.money.adapters.AdapterMyDispute;
import com.selletix.money.api.Api;
import com.selletix.money.fragments.NewBaseFragment;
import com.selletix.money.models.Dispute;
import com.selletix.money.utils.MyDialog;
import com.selletix.money.utils.MyUtils;
import com.selletix.money.utils.Page;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDisputeFragment extends NewBaseFragment {

    public MyDisputeFragment() {}

    /**
     * Set in createView; processDisputeList configures it when the callback delivers a list.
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

        // Assigned before the first Page.setPageContent call below, which uses it.
        viewParent = view.findViewById(R.id.viewParent);

        recyclerView = view.findViewById(R.id.recyclerView);

        SwipeRefreshLayout lytSwipe = view.findViewById(R.id.lytSwipe);
        // The request is asynchronous, so the swipe indicator is cleared right away and the wait
        // dialog shows progress.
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
                    // Example: a fully shown first row gives 0 and enables swipe; a partly hidden
                    // one gives 1, or -1 when no row is fully visible, and disables it.
                    lytSwipe.setEnabled(layoutManager
                            .findFirstCompletelyVisibleItemPosition() == 0);
                } else {
                    // No layout manager means no row position, so swipe is disabled.
                    lytSwipe.setEnabled(false);
                }
            }
        });

        // The page starts in state 3, so an unsuccessful HTTP response, which does not change the
        // page state, leaves it at 3.
        Page.setPageContent(viewParent, 3);
        loadList();
        return view;
    }

    @Override
    public void onRetry(View view) {
        // The base retry handling runs, then the dispute list is fetched again.
        super.onRetry(view);
        loadList();
    }

    void loadList() {
        // requireNonNull throws if the fragment has lost its activity; the call is made only when
        // MyUtils reports a connection.
        if (MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
            MyDialog.show(dialog);

            // Only the inherited token and userId are sent; there is no mobile or type field.
            HashMap<String, String> param = new HashMap<>();
            param.put("user_token", token);
            param.put("agent_id", userId);

            Call<Dispute> call = Api.getService()
                    .getDisputeList(param);

            call.enqueue(new Callback<Dispute>() {
                @Override
                public void onResponse(@NonNull Call<Dispute> call,
                                       @NonNull Response<Dispute> response) {
                    // Closing the dialog first ensures it disappears on every response.
                    MyDialog.exit(dialog);
                    // A bad status or null body shows a generic message only while the fragment is
                    // visible.
                    if (response.isSuccessful() && response.body() != null) {
                        processDisputeList(response.body());
                    } else {
                        if (isVisible) {
                            MyDialog.errorDialog(getActivity(),
                                    "Invalid Server Response");
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Dispute> call,
                                      @NonNull Throwable t) {
                    MyDialog.exit(dialog);
                    // Network or conversion errors move the page to state 2 before the message.
                    Page.setPageContent(viewParent, 2);
                    if (isVisible) {
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }
                }
            });
        } else {
            // Offline: page state 2 and no request.
            Page.setPageContent(viewParent, 2);
        }
    }

    private void processDisputeList(Dispute response) {
        // Requires status 1 and a non-null, non-empty item list; anything else, such as status 1
        // with zero items, resets the page to state 3.
        if ((response.getStatus() == 1) && (response.getItem() != null) && (response.getItem().size() > 0)) {
            // One-column GridLayoutManager is a LinearLayoutManager, so the scroll listener's cast
            // succeeds.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            // A fresh adapter on each load replaces the previous rows entirely.
            AdapterMyDispute adapter = new AdapterMyDispute(getActivity(), response.getItem());
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener((view, obj, pos) -> {
            });

            // State 1 is set only after the adapter is attached.
            Page.setPageContent(viewParent, 1);
        } else {
            Page.setPageContent(viewParent, 3);
        }
    }
}
