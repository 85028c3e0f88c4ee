/*
 * Shows PF loan figures (loan date, advance, loan and interest adjustments, net paid, instalment
 * amount and balance instalments) from the first element of the JSON array string in the "pfdata"
 * argument. The seven TextViews are bound first, then Showdata fills them. An empty string shows a
 * not-found dialog; with no arguments bundle nothing is filled.
 */
package com.ixvoro.bestPariwaar.Droid.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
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

public class PfLoan extends Fragment {
    Activity activity;
    private ActionBar actionbar;
    private TextView edt_Loan_date, edt_Loan_adv, edt_Loan_adj, edt_Int_adj, edt_Net_paid, edt_Instal_amt, edt_Bal_instal, txt_showdata;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pfloan, container, false);

        edt_Loan_date = (TextView) view.findViewById(R.id.edt_Loan_date);
        edt_Loan_adv = (TextView) view.findViewById(R.id.edt_Loan_adv);
        edt_Loan_adj = (TextView) view.findViewById(R.id.edt_Loan_adj);
        edt_Int_adj = (TextView) view.findViewById(R.id.edt_Int_adj);
        edt_Net_paid = (TextView) view.findViewById(R.id.edt_Net_paid);
        edt_Instal_amt = (TextView) view.findViewById(R.id.edt_Instal_amt);
        edt_Bal_instal = (TextView) view.findViewById(R.id.edt_Bal_instal);

        Constant.isInternetOn(getContext());

        if (getArguments() != null) {
            String data = getArguments().getString("pfdata");
            // The "pfdata" key must be present, because calling equals on the null that getString
            // returns for a missing key throws.
            if (!data.equals("")) {
                Showdata(data);
            } else {
                Constant.dataNotFoundDialog(getContext());
            }
        }


        return view;
    }

    /**
     * The views are filled in key order. If INT_ADJ is missing, loan date, advance and loan
     * adjustment are shown, while the four views from interest adjustment to balance instalments
     * keep their layout text. The exception is logged and its stack trace printed.
     */
    private void Showdata(String responseJSON) {
        try {

            JSONArray jsonArray = new JSONArray(responseJSON);
            // Each value passes through Constant.putBlankToNull before display. getString runs
            // first, so a missing key throws before the helper is ever reached.
            edt_Loan_date.setText(Constant.putBlankToNull(jsonArray.getJSONObject(0).getString("LOAN_DATE")));
            edt_Loan_adv.setText(Constant.putBlankToNull(jsonArray.getJSONObject(0).getString("LOAN_ADV")));
            edt_Loan_adj.setText(Constant.putBlankToNull(jsonArray.getJSONObject(0).getString("LOAN_ADJ")));
            edt_Int_adj.setText(Constant.putBlankToNull(jsonArray.getJSONObject(0).getString("INT_ADJ")));
            edt_Net_paid.setText(Constant.putBlankToNull(jsonArray.getJSONObject(0).getString("NET_PAID")));
            edt_Instal_amt.setText(Constant.putBlankToNull(jsonArray.getJSONObject(0).getString("INSTAL_AMT")));
            edt_Bal_instal.setText(Constant.putBlankToNull(jsonArray.getJSONObject(0).getString("BAL_INSTAL")));
        } catch (Exception e) {
            Log.e("PF error", e.getMessage());
            e.printStackTrace();
        }
    }
}
