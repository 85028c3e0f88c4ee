/*
 * Shows an employee's phone, CUG mobile, email and address, read from a JSON array string passed
 * in the fragment arguments under "Empdata". onCreateView inflates the layout, then calls init
 * before ShowData, because ShowData writes into the TextView fields that init looks up. Only the
 * first element of the array is read. When there is no arguments bundle, init and ShowData are
 * skipped and a not-found dialog is shown instead.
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

public class EmployeeContactDetails extends Fragment {

    Activity activity;
    View view;
    private ActionBar actionbar;
    private TextView edt_Phone, edt_CUGMobile, edt_Email, edt_Address;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_employee_contact_details, container, false);
        Constant.isInternetOn(getContext());

        if (getArguments() != null) {
            String data = getArguments().getString("Empdata");
            init();
            ShowData(data);
        } else {
            Constant.dataNotFoundDialog(getContext());
        }

        return view;
    }

    private void init() {
        edt_Phone = (TextView) view.findViewById(R.id.edt_Phone);
        edt_CUGMobile = (TextView) view.findViewById(R.id.edt_CUGMobile);
        edt_Email = (TextView) view.findViewById(R.id.edt_Email);
        edt_Address = (TextView) view.findViewById(R.id.edt_Address);

    }

    /**
     * Parses the string as an array and copies keys of element 0 into the views. MobileNo and
     * CugMobile go through Constant.Checkfornull, while EmailId and EmpAdd use getString, which
     * throws on a missing key. Any exception (bad JSON, empty array, missing key) is caught and
     * logged, and stops the remaining setText calls, so views filled before the failure keep their
     * new text. Always returns null.
     */
    public Void ShowData(String responseJSON) {
        try {
            JSONArray jsonArray = new JSONArray(responseJSON);
            edt_Phone.setText(Constant.Checkfornull(jsonArray.getJSONObject(0), "MobileNo"));
            edt_CUGMobile.setText(Constant.Checkfornull(jsonArray.getJSONObject(0), "CugMobile"));
            edt_Email.setText(jsonArray.getJSONObject(0).getString("EmailId"));
            edt_Address.setText(jsonArray.getJSONObject(0).getString("EmpAdd"));
        } catch (Exception ex) {
            Log.e("Contact Tab error", ex.getMessage());
        }
        return null;
    }

}
