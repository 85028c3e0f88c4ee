/*
 * Shows an employee's name, gender, birth date, PAN, Aadhar number and UAN from the JSON array
 * string in the "Empdata" argument. onCreateView inflates the layout and binds the TextView fields
 * through init before ShowData fills them from the first array element. With no arguments bundle,
 * only the not-found dialog appears and the views keep their layout text.
 */
package com.ixvoro.bestPariwaar.Droid.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.R;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;

public class EmployeePersonalDetails extends Fragment {
    View view;
    private TextView edt_Name, edt_Gender, edt_BirthDate, edt_PAN, edt_AadharNumber, edt_UANNumber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_employee_personal_details, container, false);
        Constant.isInternetOn(getContext());
        super.onCreate(savedInstanceState);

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
        edt_Name = (TextView) view.findViewById(R.id.edt_Name);
        edt_Gender = (TextView) view.findViewById(R.id.edt_Gender);
        edt_BirthDate = (TextView) view.findViewById(R.id.edt_BirthDate);
        edt_PAN = (TextView) view.findViewById(R.id.edt_PAN);
        edt_AadharNumber = (TextView) view.findViewById(R.id.edt_AadharNumber);
        edt_UANNumber = (TextView) view.findViewById(R.id.edt_UANNumber);
    }

    /**
     * Reads element 0 only. name, gender, BirthDt, PanNo and AadharNo use getString, which throws
     * when the key is absent, while uanno goes through Constant.Checkfornull. The views are set in
     * order, so a failure part-way leaves the earlier views filled and the later ones unchanged.
     * The exception is caught and logged, and the method returns null in every case.
     */
    public Void ShowData(String responseJSON) {
        try {
            JSONArray jsonArray = new JSONArray(responseJSON);
            edt_Name.setText(jsonArray.getJSONObject(0).getString("name"));
            edt_Gender.setText(jsonArray.getJSONObject(0).getString("gender"));
            edt_BirthDate.setText(jsonArray.getJSONObject(0).getString("BirthDt"));
            edt_PAN.setText(jsonArray.getJSONObject(0).getString("PanNo"));
            edt_AadharNumber.setText(jsonArray.getJSONObject(0).getString("AadharNo"));
            edt_UANNumber.setText(Constant.Checkfornull(jsonArray.getJSONObject(0), "uanno"));
        } catch (Exception ex) {
            Log.e("Emp Pers Tab", ex.getMessage());
        }
        return null;
    }
}
