/*
 * Shows ten work-record values for an employee, read from the first element of the JSON array
 * string in the "Empdata" argument. onCreateView inflates the layout, then init binds every
 * TextView before ShowData writes into them; the order matters because ShowData uses the fields
 * directly. Without an arguments bundle, a not-found dialog is shown and no field is bound or
 * filled.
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

public class EmployeeWorkDetails extends Fragment {

    View view;
    private TextView edt_checkno, edt_PaysheetNo, edt_Department,
            edt_Designation, edt_workpasno, edt_workdept,
            edt_Depot, edt_Grade, edt_JoiningDate, edt_RetirementDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_employee_work_details, container, false);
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
        edt_checkno = (TextView) view.findViewById(R.id.edt_checkno);
        edt_PaysheetNo = (TextView) view.findViewById(R.id.edt_PaysheetNo);
        edt_Department = (TextView) view.findViewById(R.id.edt_Department);
        edt_Designation = (TextView) view.findViewById(R.id.edt_Designation);
        // The field edt_workpasno is bound to the layout id edt_workpsno. The two names differ, so
        // any rename must keep the id that is in the layout, not the field name.
        edt_workpasno = (TextView) view.findViewById(R.id.edt_workpsno);
        edt_workdept = (TextView) view.findViewById(R.id.edt_workdept);
        edt_Depot = (TextView) view.findViewById(R.id.edt_Depot);
        edt_Grade = (TextView) view.findViewById(R.id.edt_Grade);
        edt_JoiningDate = (TextView) view.findViewById(R.id.edt_JoiningDate);
        edt_RetirementDate = (TextView) view.findViewById(R.id.edt_RetirementDate);

    }

    /**
     * Every key is read with getString, so a missing key throws; the error is logged and the views
     * from that key onward are left unset. For example, if "wpsno" is absent, check number,
     * paysheet number, department and designation are shown, and the six views from edt_workpasno
     * to edt_RetirementDate keep their layout text. Returns null.
     */
    public Void ShowData(String responseJSON) {
        try {
            JSONArray jsonArray = new JSONArray(responseJSON);
            edt_checkno.setText(jsonArray.getJSONObject(0).getString("checkno"));
            edt_PaysheetNo.setText(jsonArray.getJSONObject(0).getString("psno"));
            edt_Department.setText(jsonArray.getJSONObject(0).getString("deptnm"));
            edt_Designation.setText(jsonArray.getJSONObject(0).getString("designm"));
            edt_workpasno.setText(jsonArray.getJSONObject(0).getString("wpsno"));
            edt_workdept.setText(jsonArray.getJSONObject(0).getString("wpsnodept"));
            edt_Depot.setText(jsonArray.getJSONObject(0).getString("depotnm"));
            edt_Grade.setText(jsonArray.getJSONObject(0).getString("grdesigcd"));
            edt_JoiningDate.setText(jsonArray.getJSONObject(0).getString("JoinDt"));
            // The retirement-date view is filled from the key "sepdt".
            edt_RetirementDate.setText(jsonArray.getJSONObject(0).getString("sepdt"));
        } catch (Exception ex) {
            Log.e("Emp Work Tab error", ex.getMessage());
        }
        return null;
    }
}
