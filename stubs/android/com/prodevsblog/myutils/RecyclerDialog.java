// Stand-in for the myutils library (not served by any registry): the members this app calls.
package com.prodevsblog.myutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prodevsblog.myutils.small.Convert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A dialog listing RecyclerItems under a title, with a fast scroller beside the list. A tap on a
 * row reaches the listener, then the dialog closes. The constructor's boolean says whether each
 * row shows its second text under the first.
 */
public class RecyclerDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerItem item, int position);
    }

    private final List<RecyclerItem> items;
    private final boolean showSecondText;
    private boolean camelCase;
    private CharSequence title;
    private OnItemClickListener listener;
    private final FastScroller scroller;
    private final RecyclerView recyclerView;

    public RecyclerDialog(@NonNull Context context, List<RecyclerItem> items, boolean showSecondText) {
        super(context);
        this.items = new ArrayList<>(items);
        this.showSecondText = showSecondText;
        recyclerView = new RecyclerView(context);
        scroller = new FastScroller(context, recyclerView);
    }

    public void setSortList(Sort sort, boolean ascending) {
        Comparator<RecyclerItem> comparator = Comparator.comparing(
                item -> item.getFirstTextValue() == null ? "" : item.getFirstTextValue().toLowerCase());
        Collections.sort(items, ascending ? comparator : comparator.reversed());
    }

    public void setCamelCase(boolean camelCase) {
        this.camelCase = camelCase;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public FastScroller getScroller() {
        return scroller;
    }

    /**
     * The first text of the row at a position, as shown.
     */
    String shownText(int position) {
        String text = items.get(position).getFirstTextValue();
        if (text == null) return "";
        return camelCase ? Convert.toCamelCase(text) : text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView txtTitle = new TextView(context);
        txtTitle.setText(title);
        txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
        txtTitle.setTextSize(18);
        txtTitle.setPadding(pad, pad, pad, pad);
        root.addView(txtTitle);

        FrameLayout frame = new FrameLayout(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(pad, pad / 2, pad * 3, pad / 2);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView first = new TextView(context);
                first.setTextSize(16);
                row.addView(first);
                TextView second = new TextView(context);
                second.setVisibility(showSecondText ? View.VISIBLE : View.GONE);
                row.addView(second);
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                LinearLayout row = (LinearLayout) holder.itemView;
                RecyclerItem item = items.get(position);
                ((TextView) row.getChildAt(0)).setText(shownText(position));
                ((TextView) row.getChildAt(1)).setText(item.getSecondTextValue());
                row.setOnClickListener(v -> {
                    if (listener != null) listener.onItemClick(v, item, holder.getAdapterPosition());
                    dismiss();
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        frame.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scroller.setRecyclerDialog(this);
        frame.addView(scroller, new FrameLayout.LayoutParams(pad * 3, ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.END));
        root.addView(frame);
        setContentView(root);
    }
}
