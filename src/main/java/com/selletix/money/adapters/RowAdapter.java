/*
 * Base of the app's list adapters. It inflates one layout per row, asks the subclass to fill the
 * row through bind, and wires the row's tap to the listener. Subclasses supply only the layout id
 * and bind, using setText for each TextView. The item list is held as given, not copied, so later
 * changes to it show only after a notify call.
 */
package com.selletix.money.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of rows of one layout; a tap on a row reaches the listener with the row's item.
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.ViewHolder> {

    protected final Context ctx;
    private final List<T> items;
    private final int layout;
    private OnItemClickListener<T> mOnItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T obj, int position);
    }

    RowAdapter(Context context, List<T> items, int layout) {
        this.ctx = context;
        this.items = items;
        this.layout = layout;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View v) {
            super(v);
        }
    }

    abstract void bind(View v, T obj);

    /**
     * The id must belong to a TextView in the row; otherwise the cast throws ClassCastException,
     * and a missing id gives NullPointerException.
     */
    void setText(View v, int id, String text) {
        ((TextView) v.findViewById(id)).setText(text);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T obj = items.get(position);
        bind(holder.itemView, obj);
        // The listener is read at tap time, so one set after binding still gets taps.
        // getAdapterPosition gives the row's current position, which can differ from the one bound
        // after moves and is -1 while the row is being removed.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(view, obj, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
