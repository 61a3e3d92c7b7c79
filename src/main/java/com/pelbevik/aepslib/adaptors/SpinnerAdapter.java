package com.pelbevik.aepslib.adaptors;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The bank names of the balance enquiry's spinner.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }
}
