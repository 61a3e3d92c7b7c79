/*
 * Shows each Home item as a tile from row_home, with an icon and a title; taps reach the listener
 * through RowAdapter.
 */
package com.selletix.money.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selletix.money.R;
import com.selletix.money.models.Home;

import java.util.List;

/**
 * The retailer home grid: one tile per category.
 */
public class AdapterHome extends RowAdapter<Home> {

    /**
     * Names the generic listener for Home, so callers can implement it without a type argument.
     */
    public interface OnItemClickListener extends RowAdapter.OnItemClickListener<Home> {
    }

    public AdapterHome(Context context, List<Home> items) {
        super(context, items, R.layout.row_home);
    }

    @Override
    void bind(View v, Home obj) {
        ((ImageView) v.findViewById(R.id.imgIcon)).setImageDrawable(obj.getImageDrw());
        setText(v, R.id.txtTitle, obj.getTitle());
    }
}
