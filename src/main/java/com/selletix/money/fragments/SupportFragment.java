/*
 * Shows the support screen: createView only inflates its layout, while profile loading and retry
 * wiring come from NewBaseFragment.
 */
package com.selletix.money.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selletix.money.R;

public class SupportFragment extends NewBaseFragment {


    /**
     * This only defers to the base onCreate, which fills the profile fields.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.z_fragment_support, container, false);
    }


}
