/*
 * Shows the PF, GR and PN nominee entries from the first element of the JSON array string in the
 * "pfdata" argument. The TextViews are bound before Showdata runs. An empty string shows a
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

public class PfNominee extends Fragment {
    Activity activity;
    private ActionBar actionbar;
    private TextView edt_Pf_nom, edt_Gr_nom, edt_Pn_nom, txt_showdata;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pfnominee, container, false);
        Constant.isInternetOn(getContext());
        edt_Pf_nom = (TextView) view.findViewById(R.id.edt_Pf_nom);
        edt_Gr_nom = (TextView) view.findViewById(R.id.edt_Gr_nom);
        edt_Pn_nom = (TextView) view.findViewById(R.id.edt_Pn_nom);

        if (getArguments() != null) {
            // A missing "pfdata" key makes getString return null, and the equals call below then
            // throws, so the key must be supplied.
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
        // This log runs before the try block, so it records the raw string even when parsing later
        // fails.
        Log.e("pfnaminee", responseJSON.toString());

        try {
            JSONArray jsonArray = new JSONArray(responseJSON);

            // The three nominee keys are read in order, and each value passes through
            // Constant.putBlankToNull. A missing key throws from getString, leaving that view and
            // any later ones unchanged.
            edt_Pf_nom.setText(Constant.putBlankToNull(jsonArray.getJSONObject(0).getString("PF_NOM")));
            edt_Gr_nom.setText(Constant.putBlankToNull(jsonArray.getJSONObject(0).getString("GR_NOM")));
            edt_Pn_nom.setText(Constant.putBlankToNull(jsonArray.getJSONObject(0).getString("PN_NOM")));

        } catch (Exception e) {
            Log.e("PF error", e.getMessage());
            e.printStackTrace();
        }
    }
}
