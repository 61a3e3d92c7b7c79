package com.selletix.money.utils;

import android.view.View;

import com.selletix.money.R;

/**
 * Switches a screen between its states: 1 the list, 2 no connection (lytNoInt, which
 * NewBaseFragment wires to onRetry), 3 nothing found. Views the layout lacks are skipped.
 */
public class Page {

    public static void setPageContent(View viewParent, int page) {
        if (viewParent == null) return;
        show(viewParent, R.id.recyclerView, page == 1);
        show(viewParent, R.id.lytNoInt, page == 2);
        show(viewParent, R.id.lytNoData, page == 3);
    }

    private static void show(View viewParent, int id, boolean visible) {
        View view = viewParent.findViewById(id);
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
