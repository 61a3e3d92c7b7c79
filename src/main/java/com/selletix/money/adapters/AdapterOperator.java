/*
 * Lists operators by name in row_operator. The nested listener names the generic one for
 * Operator.Item, so callers can implement it directly.
 */
package com.selletix.money.adapters;

import android.content.Context;
import android.view.View;

import com.selletix.money.R;
import com.selletix.money.models.Operator;

import java.util.List;

/**
 * Rows of OperatorDialog: one operator each.
 */
public class AdapterOperator extends RowAdapter<Operator.Item> {

    public interface OnItemClickListener extends RowAdapter.OnItemClickListener<Operator.Item> {
    }

    public AdapterOperator(Context context, List<Operator.Item> items) {
        super(context, items, R.layout.row_operator);
    }

    @Override
    void bind(View v, Operator.Item obj) {
        setText(v, R.id.txtTitle, obj.getOperatorName());
    }
}
