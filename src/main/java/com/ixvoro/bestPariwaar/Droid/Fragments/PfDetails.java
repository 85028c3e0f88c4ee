/*
 * Shows one PF summary: year-month, subscription, contribution and NCPF, read from the first
 * element of the JSON array string in the "pfdata" argument. The views are bound before Showdata
 * runs. An empty string shows a not-found dialog; a missing arguments bundle shows nothing.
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

import org.json.JSONArray;

public class PfDetails extends Fragment {
    Activity activity;
    private ActionBar actionbar;
    private TextView edt_YearMonth, edt_Subscription, edt_Contribution, edt_NCPF, txt_showdata;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pfdetails, container, false);
        edt_YearMonth = (TextView) view.findViewById(R.id.edt_YearMonth);
        edt_Subscription = (TextView) view.findViewById(R.id.edt_Subscription);
        edt_Contribution = (TextView) view.findViewById(R.id.edt_Contribution);
        edt_NCPF = (TextView) view.findViewById(R.id.edt_NCPF);
        Constant.isInternetOn(getContext());

        if (getArguments() != null) {
            // The "pfdata" key must be present, since getString returns null for a missing key and
            // equals on null throws.
            String data = getArguments().getString("pfdata");
            if (!data.equals("")) {
                Showdata(data);
            } else {
                Constant.dataNotFoundDialog(getContext());
            }
        }
        return view;
    }

    private void Showdata(String responseJSON) {
        try {

            JSONArray jsonArray = new JSONArray(responseJSON);
            // Year and Month are joined as year, hyphen, month. If either key is missing,
            // getString throws before the first setText, so all four views stay unchanged.
            edt_YearMonth.setText(jsonArray.getJSONObject(0).getString("Year") + "-" + jsonArray.getJSONObject(0).getString("Month"));
            edt_Subscription.setText(jsonArray.getJSONObject(0).getString("Subscription"));
            edt_Contribution.setText(jsonArray.getJSONObject(0).getString("Contribution"));
            edt_NCPF.setText(jsonArray.getJSONObject(0).getString("NCPF"));

        } catch (Exception e) {
            // The failure is only printed as a stack trace; no dialog is shown, and views set
            // before it keep their text.
            e.printStackTrace();
        }
    }
}
