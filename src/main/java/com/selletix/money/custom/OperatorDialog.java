/*
 * A non-cancelable, full-width dialog that lists Operator.Item rows in a RecyclerView through
 * AdapterOperator and reports the tapped row. Callers pass the list to the constructor and
 * register a listener with setOnItemClickListener. init runs from onCreate: it builds the views
 * and wires the close button, the back key and row taps. A row tap forwards to the registered
 * listener and then dismisses the dialog.
 */
package com.selletix.money.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.money.R;
import com.selletix.money.adapters.AdapterOperator;
import com.selletix.money.models.Operator;

import java.util.List;

public class OperatorDialog extends Dialog {
    private List<Operator.Item> itemList;
    private Context ctx;

    public OperatorDialog(@NonNull Context context, List<Operator.Item> itemList) {
        super(context);
        this.itemList = itemList;
        this.ctx = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.z_dialog_operator_selection);
        // Because the dialog is non-cancelable, the close button and the key listener below are
        // the only ways it dismisses itself.
        setCancelable(false);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (this.getWindow() != null) {
            layoutParams.copyFrom(this.getWindow().getAttributes());
        }
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        findViewById(R.id.btnXClose).setOnClickListener(v -> dismiss());
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isShowing()) {
                dismiss();
            }

            // Returning true consumes every key event, not just back, so no other key reaches the
            // dialog's default handling.
            return true;
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));

        AdapterOperator adapter = new AdapterOperator(ctx, itemList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(mOnItemClickListener);

        adapter.setOnItemClickListener((view, obj, position) -> {
            if (mOnItemClickListener != null) {
                // A row with an empty operator code returns before dismiss(), so the dialog stays
                // open, but only when a listener is set; with no listener, any tap dismisses.
                if (obj.getOperatorCode().equals("")) return;
                mOnItemClickListener.onItemClick(view, obj, position);
            }

            dismiss();
        });

        getWindow().setAttributes(layoutParams);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Operator.Item obj, int pos);
    }

    private AdapterOperator.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterOperator.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
