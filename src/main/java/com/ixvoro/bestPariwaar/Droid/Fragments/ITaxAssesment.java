/*
 * Displays the "Itaxdata" argument string unparsed in a single TextView. With no arguments bundle,
 * a not-found dialog is shown instead.
 */
package com.ixvoro.bestPariwaar.Droid.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.R;

public class ITaxAssesment extends Fragment {

    Activity activity;
    private ActionBar actionbar;
    private TextView txt_showdata;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_itaxassesment, container, false);
        Constant.isInternetOn(getContext());

        if (getArguments() != null) {
            String data = getArguments().getString("Itaxdata");
            // The TextView is looked up only when arguments exist. If the bundle lacks "Itaxdata",
            // getString returns null and the TextView shows empty text.
            txt_showdata = (TextView) view.findViewById(R.id.showdata);
            txt_showdata.setText(data);
        } else {
            Constant.dataNotFoundDialog(getContext());
        }
        return view;
    }
}
