/*
 * Shows a dialog with a title, and a progress panel that stays up until setDetails swaps it for a
 * text panel. From there the user can cancel, or proceed, which calls the listener's only callback
 * and then closes the dialog. newInstance stores the title and listener in fields, and onCreate
 * relies on those fields being set. onViewCreated must run before setDetails, because it binds the
 * views that setDetails changes.
 */
package com.selletix.money.nepalmoneytransfer;

import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selletix.money.R;

public class TransferMoneyDialogFragment extends DialogFragment implements View.OnClickListener{

    TransferMoneyDialogListener transferMoneyDialogListener;
    String dialogTitle;

    TextView title, details;
    LinearLayout progressView, detailsView;

    /**
     * The values go into fields, not an arguments bundle, so an instance rebuilt by the system has
     * neither of them.
     */
    public static TransferMoneyDialogFragment newInstance(String dialogTitle, TransferMoneyDialogListener transferMoneyDialogListener) {
        TransferMoneyDialogFragment transferMoneyDialogFragment = new TransferMoneyDialogFragment();
        transferMoneyDialogFragment.transferMoneyDialogListener = transferMoneyDialogListener;
        transferMoneyDialogFragment.dialogTitle = dialogTitle;

        return transferMoneyDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.my_dialog_theme);
        // The listener and title live in this instance, so it is kept when the screen turns.
        setRetainInstance(true);
        // Rebuilt by the system after the process was restored: with no listener, pay cannot run.
        if (transferMoneyDialogListener == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transfer_money_dialog_fragment, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().setCancelable(true);

        title = view.findViewById(R.id.dialogTitle);
        details = view.findViewById(R.id.tv_details);
        progressView = view.findViewById(R.id.layout_progressView);
        detailsView = view.findViewById(R.id.layout_detailsView);

        // The dialog opens in its loading state, with the details hidden.
        progressView.setVisibility(View.VISIBLE);
        detailsView.setVisibility(View.GONE);

        title.setText(dialogTitle);

        view.findViewById(R.id.btn_processToPay).setOnClickListener(this);
        view.findViewById(R.id.btn_cancelDialog).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancelDialog:
                dismiss();
                break;
            case R.id.btn_processToPay:
                // Proceed runs the callback first and then closes the dialog, while cancel closes
                // it without calling the listener.
                transferMoneyDialogListener.OnTransferMoneyDialog();
                dismiss();
                break;
        }
    }

    /**
     * This relies on the views bound in onViewCreated, and each call replaces the shown text.
     */
    public void setDetails(String det){
        progressView.setVisibility(View.GONE);
        detailsView.setVisibility(View.VISIBLE);
        details.setText(det);
    }

    /**
     * The size is set again on every resume, so it follows the display's current width.
     */
    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // For example, a display 1080 pixels wide gives 1080 * 0.95 = 1026.0, which the cast
        // truncates to a width of 1026, while the height follows the content.
        int width = (int) (size.x * 0.95);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The old dialog's dismiss message would otherwise remove the kept instance.
        if (getDialog() != null) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    public interface TransferMoneyDialogListener {
        void OnTransferMoneyDialog();
    }
}
