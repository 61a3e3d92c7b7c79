/*
 * Fills the about screen with fixed text: a version label, a website label and an update time
 * formatted by MyUtils.getDate from a constant millisecond value. NewBaseFragment calls createView
 * from onCreateView, which also attaches a retry handler if the layout has one.
 */
package com.selletix.money.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selletix.money.R;
import com.selletix.money.utils.MyUtils;

public class AboutUsFragment extends NewBaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_about_us, container, false);
        // The update time comes from a constant, so it is the same on every run and is not read
        // from the installed package.
        String timestamp = MyUtils.getDate(1579863069876L);

        ((TextView)view.findViewById(R.id.txtAppVersion)).setText("1.00.0.00.1");
        ((TextView)view.findViewById(R.id.txtUpdateTime)).setText(timestamp);

        final TextView txtWebsite = view.findViewById(R.id.txtWebsite);
        txtWebsite.setText("https://www.sample-company.example/");

        return view;
    }
}
