/*
 * A dialog that collects a card transaction's amount plus optional name, mobile and email, and
 * hands them back as an EzeInput through OnInfoSubmit. Its title joins the title and mode
 * arguments, as in "Sale (Card)". Submit refuses an empty amount; otherwise it builds the input,
 * closes the dialog and then calls the listener, so the listener must be set before the tap.
 */
package com.selletix.money.fragments.retailers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selletix.money.R;
import com.selletix.money.models.EzeInput;

/**
 * Asks for a card transaction's amount and optional customer details. Arguments: title, mode and
 * int_mode; int_mode comes back as the input's intMode.
 */
public class FragmentMPosInput extends DialogFragment {

    public interface OnInfoSubmit {
        void onSubmit(EzeInput input);
    }

    private OnInfoSubmit onInfoSubmit;

    public void setOnInfoSubmit(OnInfoSubmit onInfoSubmit) {
        this.onInfoSubmit = onInfoSubmit;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mpos_input, container, false);
        // Missing arguments become an empty Bundle, so the title reads "null (null)" and int_mode
        // comes back as 0.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.txtTitle)).setText(args.getString("title") + " (" + args.getString("mode") + ")");
        EditText edtAmount = view.findViewById(R.id.edtAmount);
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            // Only emptiness after trimming is checked; the amount goes on as typed text, with no
            // number parsing.
            String amount = edtAmount.getText().toString().trim();
            if (amount.isEmpty()) {
                edtAmount.setError("Enter Amount");
                return;
            }
            EzeInput input = new EzeInput();
            input.setAmount(amount);
            input.setIntMode(args.getInt("int_mode"));
            input.setCustomerName(((EditText) view.findViewById(R.id.edtName)).getText().toString().trim());
            input.setMobileNumber(((EditText) view.findViewById(R.id.edtMobile)).getText().toString().trim());
            input.setEmailId(((EditText) view.findViewById(R.id.edtEmail)).getText().toString().trim());
            // The dialog closes before the callback runs; with no listener set, the entered data
            // is dropped.
            dismiss();
            if (onInfoSubmit != null) onInfoSubmit.onSubmit(input);
        });
        return view;
    }
}
