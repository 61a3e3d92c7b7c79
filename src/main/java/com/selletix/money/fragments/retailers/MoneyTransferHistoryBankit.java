/*
 * Fetches one agent's history list from the server and shows it in a pull-to-refresh list.
 * createView inflates the layout, stores viewParent and the RecyclerView, and calls loadList,
 * which also runs on swipe and on retry. loadList posts the inherited token, userId and a stored
 * mobile number through Retrofit. The asynchronous callback closes the wait dialog and passes a
 * usable body to processHistoryList, which attaches a fresh adapter and opens a detail screen for
 * a tapped row. The page state on viewParent is switched between 1, 2 and 3 along the way.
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
import com.selletix.money.activity.retailers.MoneyTransferInfoBankit;
import com.selletix.money.adapters.AdapterDMTBankitHistory;
import com.selletix.money.api.Api;
import com.selletix.money.fragments.NewBaseFragment;
import com.selletix.money.models.DMTHistoryBankit;
import com.selletix.money.utils.MyDialog;
import com.selletix.money.utils.MyUtils;
import com.selletix.money.utils.Page;
import com.selletix.money.utils.UserData;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferHistoryBankit extends NewBaseFragment {

    public MoneyTransferHistoryBankit() {}

    /**
     * Assigned in createView before the first loadList, because the response callback reaches it
     * through processHistoryList.
     */
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * viewParent must be assigned here before loadList runs, since both callbacks and the offline
     * branch pass it to Page.setPageContent.
     */
    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup parent,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_recycle_view_history,
                parent, false);

        viewParent = view.findViewById(R.id.viewParent);

        recyclerView = view.findViewById(R.id.recyclerView);

        SwipeRefreshLayout lytSwipe = view.findViewById(R.id.lytSwipe);
        // The spinner is stopped at once because loadList only enqueues the request; the
        // full-screen wait dialog shows progress instead.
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
                    // Example: with the first row fully shown the position is 0 and swipe is
                    // enabled; once it is partly scrolled away the call returns 1, or -1 when no
                    // row is fully visible, and swipe is disabled.
                    lytSwipe.setEnabled(layoutManager
                            .findFirstCompletelyVisibleItemPosition() == 0);
                } else {
                    // Without a layout manager there is no position to test, so swipe stays off.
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

    /**
     * Results arrive only through the callback; nothing is returned, and each call starts its own
     * request and wait dialog.
     */
    void loadList() {
        // Objects.requireNonNull throws NullPointerException when the fragment has no activity, so
        // this must run only while attached.
        if (MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
            MyDialog.show(dialog);

            // Form fields come from the inherited token and userId plus the mobile number saved in
            // UserData.
            HashMap<String, String> param = new HashMap<>();
            param.put("user_token", token);
            param.put("agent_id", userId);
            param.put("user_mobile", UserData.getDMTBankitUserMobile(getActivity()));

            Call<DMTHistoryBankit> call = Api.getService()
                    .getDmtHistoryBankit(param);

            call.enqueue(new Callback<DMTHistoryBankit>() {
                @Override
                public void onResponse(@NonNull Call<DMTHistoryBankit> call,
                                       @NonNull Response<DMTHistoryBankit> response) {
                    // The dialog is closed first on every response, whatever the outcome.
                    MyDialog.exit(dialog);
                    // A non-2xx status or a null body falls through to the error dialog and leaves
                    // the page state unchanged.
                    if (response.isSuccessful() && response.body() != null) {
                        processHistoryList(response.body());
                    } else {
                        // The inherited isVisible flag keeps the dialog from appearing while the
                        // fragment is off screen.
                        if (isVisible) {
                            MyDialog.errorDialog(getActivity(),
                                    "Invalid Server Response");
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<DMTHistoryBankit> call,
                                      @NonNull Throwable t) {
                    MyDialog.exit(dialog);
                    // Retrofit reports network and conversion errors here; the page moves to state
                    // 2 before the message is shown.
                    Page.setPageContent(viewParent, 2);
                    if (isVisible) {
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }
                }
            });
        } else {
            // Offline: no request and no dialog, only page state 2.
            Page.setPageContent(viewParent, 2);
        }
    }

    /**
     * A body is used only when status equals 1 and the item list is non-null and non-empty; status
     * 1 with zero items, or status 0 with items, both end in state 3.
     */
    private void processHistoryList(DMTHistoryBankit response) {
        if ((response.getStatus() == 1) && (response.getItem() != null) && (response.getItem().size() > 0)) {
            // A one-column GridLayoutManager is a LinearLayoutManager, so the cast in the scroll
            // listener holds.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            // Each successful load builds a new adapter, which fully replaces the previous list.
            AdapterDMTBankitHistory adapter = new AdapterDMTBankitHistory(getActivity(), response.getItem());
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener((view, obj, pos) -> {

                Intent intent = new Intent(getActivity(),  MoneyTransferInfoBankit.class);
                // The tapped row travels to MoneyTransferInfoBankit under the key bankit, so that
                // key must match what the detail screen reads.
                intent.putExtra("bankit", obj);
                startActivity(intent);
            });

            Page.setPageContent(viewParent, 1);
        } else {
            Page.setPageContent(viewParent, 3);
        }
    }
}
