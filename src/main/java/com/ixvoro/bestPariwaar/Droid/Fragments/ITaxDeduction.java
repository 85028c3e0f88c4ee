/*
 * Shows an income-tax deduction total and its year, taken from the first element of the JSON array
 * string in the "Itaxdata" argument. The views are bound before Showdata runs. Unlike the employee
 * fragments, a missing bundle or an empty string shows no dialog; the views simply keep their
 * layout text.
 */
package com.ixvoro.bestPariwaar.Droid.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.R;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;

public class ITaxDeduction extends Fragment {
    Activity activity;
    private ActionBar actionbar;
    private TextView edt_ItaxDed, edt_YearMonth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_itaxdeduction, container, false);

        edt_ItaxDed = (TextView) view.findViewById(R.id.edt_ItaxDed);
        edt_YearMonth = (TextView) view.findViewById(R.id.edt_YearMonth);

        Constant.isInternetOn(getContext());

        if (getArguments() != null) {
            String data = getArguments().getString("Itaxdata");
            // The "Itaxdata" key must be present: getString returns null for a missing key, and
            // equals called on null throws. An empty string skips parsing.
            if (!data.equals("")) {
                Showdata(data);
            }
        }
        return view;
    }


    /**
     * YEAR is set before ITaxTot, so a missing ITaxTot leaves the year shown and the total
     * unchanged. Exceptions are logged and their stack traces printed.
     */
    private void Showdata(String responseJSON) {
        try {

            JSONArray jsonArray = new JSONArray(responseJSON);
            edt_YearMonth.setText(jsonArray.getJSONObject(0).getString("YEAR"));
            edt_ItaxDed.setText(jsonArray.getJSONObject(0).getString("ITaxTot"));
        } catch (Exception e) {
            Log.e("Itax ded error", e.getMessage());
            e.printStackTrace();
        }
    }
}
