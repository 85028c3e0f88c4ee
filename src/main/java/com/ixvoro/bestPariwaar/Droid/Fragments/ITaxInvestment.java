/*
 * Lists income-tax investment rows from the JSON array string in the "Itaxdata" argument. Showdata
 * turns each array element into a ResponseParam holding labelled year and amount text plus a
 * description, collects them in responseData, and gives that list to an ItaxInvAdapter set on the
 * ListView. The title layout is hidden when the list ends up empty.
 */
package com.ixvoro.bestPariwaar.Droid.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.ixvoro.bestPariwaar.Droid.Adapter.ItaxInvAdapter;
import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.Model.ResponseParam;
import com.ixvoro.bestPariwaar.Droid.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public class ITaxInvestment extends Fragment {

    Activity activity;
    private ListView lst_ItaxInv;
    private ItaxInvAdapter itaxinvadapter;
    private List<ResponseParam> responseData;
    private LinearLayout titlelayoutTaxInv;
    private ActionBar actionbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_itaxinvestment, container, false);
        // A new list is created on each onCreateView, so rows from an earlier view are not carried
        // into this one.
        responseData = new ArrayList<>();
        Constant.isInternetOn(getContext());

        lst_ItaxInv = (ListView) view.findViewById(R.id.lst_ItaxInv);

        titlelayoutTaxInv = (LinearLayout) view.findViewById(R.id.UserDataLayout);

        if (getArguments() != null) {
            String data = getArguments().getString("Itaxdata");
            // The "Itaxdata" key must be present, since equals on the null that getString returns
            // for a missing key throws. An empty string skips parsing, which leaves the title
            // visible.
            if (!data.equals("")) {
                Showdata(data);
            }
        }
        return view;
    }


    private void Showdata(String responseJSON) {
        try {

            JSONArray jsonArray = new JSONArray(responseJSON);
            Log.e("responseJSON", responseJSON);
            // Only element 0's ADJ_CD decides whether rows are built. If it is blank, no row is
            // added and the title is hidden below. If it is not blank, every element becomes a
            // row, including later ones with a blank ADJ_CD.
            if (!jsonArray.getJSONObject(0).getString("ADJ_CD").toString().equals("")) {
                responseData.clear();
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObjectTaxInv = jsonArray.getJSONObject(i);
                    ResponseParam paramsTaxInv = new ResponseParam();

                    // The labels are put into the display text itself. For example, AMT "1500"
                    // becomes "Amount:  1500" in the status slot.
                    paramsTaxInv.setDay("Year:    " + jsonObjectTaxInv.getString("YEAR"));
                    paramsTaxInv.setStatus("Amount:  " + jsonObjectTaxInv.getString("AMT"));
                    paramsTaxInv.setDescrip(jsonObjectTaxInv.getString("descrip"));

                    responseData.add(paramsTaxInv);
                }
                // The adapter receives the same list instance that responseData refers to.
                itaxinvadapter = new ItaxInvAdapter(activity, responseData);
                lst_ItaxInv.setAdapter(itaxinvadapter);
            }
            // The title is hidden only when no investment row came.
            if (responseData.isEmpty()) {
                titlelayoutTaxInv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // An exception skips the empty check, so the title stays visible. If it is thrown
            // inside the loop, the rows collected so far are never handed to the ListView.
            Log.e("Itax Inv error", e.getMessage());
            e.printStackTrace();
        }
    }
}
