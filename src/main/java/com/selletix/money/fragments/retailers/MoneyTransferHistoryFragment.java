/*
 * Loads the agent's history list from the server and shows it in a refreshable list. createView
 * sets up the views and triggers loadList, which swipe and retry also call. The request carries
 * the inherited token and userId, the mobile number saved for this flow and a fixed type of 2. The
 * Retrofit callback dismisses the wait dialog and hands a valid body to processHistoryList. That
 * method builds the adapter, wires row taps to MoneyTransferInfoActivity and sets the page state
 * on viewParent.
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
import com.selletix.money.adapters.AdapterDmtHistory;
import com.selletix.money.api.Api;
import com.selletix.money.fragments.NewBaseFragment;
import com.selletix.money.models.DmtHistory;
import com.selletix.money.utils.MyDialog;
import com.selletix.money.utils.MyUtils;
import com.selletix.money.utils.Page;
import com.selletix.money.utils.UserData;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferHistoryFragment extends NewBaseFragment {

    public MoneyTransferHistoryFragment() {}

    /**
     * Must be set in createView before any response arrives, since processHistoryList configures
     * it from the callback.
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

        // viewParent is the inherited container whose state every branch of loadList changes, so
        // it is assigned before the first load.
        viewParent = view.findViewById(R.id.viewParent);

        recyclerView = view.findViewById(R.id.recyclerView);

        SwipeRefreshLayout lytSwipe = view.findViewById(R.id.lytSwipe);
        // loadList only enqueues the call, so the swipe indicator is cleared immediately and the
        // wait dialog signals progress.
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
                    // Returns 0 only while the first row is fully on screen; a partly hidden first
                    // row gives 1, and no fully visible row gives -1, both disabling swipe.
                    lytSwipe.setEnabled(layoutManager
                            .findFirstCompletelyVisibleItemPosition() == 0);
                } else {
                    // With no layout manager attached there is no position to check, so refresh by
                    // swipe is blocked.
                    lytSwipe.setEnabled(false);
                }
            }
        });

        loadList();
        return view;
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        loadList();
    }

    void loadList() {
        // Throws NullPointerException if the fragment is detached when this runs; otherwise the
        // request is sent only when MyUtils reports a connection.
        if (MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
            MyDialog.show(dialog);

            // The type value 2 is sent as a constant string with every request.
            HashMap<String, String> param = new HashMap<>();
            param.put("user_token", token);
            param.put("agent_id", userId);
            param.put("remitter_mobile", UserData.getDmtUserMobile(getActivity()));
            param.put("type", "2");

            Call<DmtHistory> call = Api.getService()
                    .getDmtHistory(param);

            call.enqueue(new Callback<DmtHistory>() {
                @Override
                public void onResponse(@NonNull Call<DmtHistory> call,
                                       @NonNull Response<DmtHistory> response) {
                    // Dismissing before any branch means no outcome leaves the blocking dialog
                    // open.
                    MyDialog.exit(dialog);
                    // An unsuccessful HTTP status or missing body shows a generic message but does
                    // not change the page state.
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
                public void onFailure(@NonNull Call<DmtHistory> call,
                                      @NonNull Throwable t) {
                    MyDialog.exit(dialog);
                    // On a Retrofit failure the page goes to state 2, and the message is shown
                    // only while isVisible holds.
                    Page.setPageContent(viewParent, 2);
                    if (isVisible) {
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }
                }
            });
        } else {
            // Without a connection the page goes straight to state 2 and no call is made.
            Page.setPageContent(viewParent, 2);
        }
    }

    private void processHistoryList(DmtHistory response) {
        // All three checks must pass: status 1, a non-null list, at least one item; for example an
        // empty list with status 1 shows state 3.
        if ((response.getStatus() == 1) && (response.getItem() != null) && (response.getItem().size() > 0)) {
            // GridLayoutManager extends LinearLayoutManager, which keeps the scroll listener's
            // cast valid.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            // A new adapter per successful load discards the old rows rather than merging them.
            AdapterDmtHistory adapter = new AdapterDmtHistory(getActivity(), response.getItem());
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener((view, obj, pos) -> {

                Intent intent = new Intent(getActivity(),  MoneyTransferInfoActivity.class);
                // The row object is handed to MoneyTransferInfoActivity under the key dmt.
                intent.putExtra("dmt", obj);
                startActivity(intent);
            });

            // State 1 is set only after the adapter and click handler are in place.
            Page.setPageContent(viewParent, 1);
        } else {
            Page.setPageContent(viewParent, 3);
        }
    }
}
