/*
 * Shows one month of daily attendance for a check number. onCreate reads Checkno and Rightlist
 * from the "BESTP" preferences, decides whether the check-number field is shown, fills the month
 * spinner and starts AsyncCallWSGetyearlist, which fetches the years for the stored check number
 * and gives the year spinner a new adapter. When Show is pressed with a valid month and year, both
 * are copied into fields and AsyncCallWSGetattendance runs. Its worker sends the check number, the
 * year and a two-digit month, parses the JSON rows into responseData, and onPostExecute puts them
 * into the ListView. The workers swap in new lists for responseData and yearlist rather than
 * editing the lists an adapter already holds.
 */
package com.ixvoro.bestPariwaar.Droid.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixvoro.bestPariwaar.Droid.Adapter.AttendencedataAdapter;
import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.Model.ResponseParam;
import com.ixvoro.bestPariwaar.Droid.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class DailyAttendanceActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private String loading_message = "Please Wait...";
    private String Checkno = "";
    private String year = "";
    private String month = "xyz";

    private EditText txt_checkno;
    private LinearLayout check_lay;
    private ListView recycler_view;
    /**
     * Replaced by Getdailyattendance on the worker thread. It is set to null when that fetch
     * throws, and onPostExecute treats the null as the failure signal.
     */
    private List<ResponseParam> responseData;
    private TextView text;
    private Spinner spinmonth, spinyear;
    private Button btn_show;
    private ArrayAdapter<String> monthdataAdapter;
    private ArrayAdapter<String> yeardataAdapter;
    /**
     * Index 0 is the "Year" placeholder, which the Show handler rejects. Fetched years are
     * appended after it.
     */
    private ArrayList<String> yearlist;
    private ActionBar actionbar;
    private AttendencedataAdapter attendencedataAdapter;
    int ListCount;
    private String StrRightlist = "";
    private ArrayList<String> Rightlist;
    boolean temp;
    String responseJSON = "";
    private String selectedItem = "";
    Activity activity;
    private Bundle bundle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        activity = this;

        setContentView(R.layout.attendance_activity);
        init();

        Constant.isInternetOn(activity);

        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setTitle("Daily Attendance ");

        SharedPreferences sp = getSharedPreferences("BESTP", Context.MODE_PRIVATE);
        Checkno = sp.getString("Checkno", "");
        StrRightlist = sp.getString("Rightlist", "");
        // This is a substring test on the stored rights text. When it passes, the field is shown
        // empty so any check number can be typed. Otherwise the field is hidden but pre-filled
        // with the user's own Checkno, which is what the attendance request then sends.
        temp = StrRightlist.contains("Daily Attendance");

        if (temp) {
            check_lay.setVisibility(View.VISIBLE);
            txt_checkno.setVisibility(View.VISIBLE);
        } else {
            check_lay.setVisibility(View.GONE);
            txt_checkno.setVisibility(View.GONE);
            txt_checkno.setText(Checkno);
        }
        // Both spinners share this listener. The Show handler reads their selections directly
        // rather than using what onItemSelected records.
        spinyear.setOnItemSelectedListener(this);
        spinmonth.setOnItemSelectedListener(this);
        List<String> monthlist = new ArrayList<String>();
        // The "Month" placeholder sits at index 0, so the real months take positions 1 to 12.
        // Their three-letter names are exactly what getMonth matches.
        monthlist.add("Month");
        monthlist.add("JAN");
        monthlist.add("FEB");
        monthlist.add("MAR");
        monthlist.add("APR");
        monthlist.add("MAY");
        monthlist.add("JUN");
        monthlist.add("JUL");
        monthlist.add("AUG");
        monthlist.add("SEP");
        monthlist.add("OCT");
        monthlist.add("NOV");
        monthlist.add("DEC");
        yearlist = new ArrayList<String>();
        yearlist.add("Year");
        //Setting adapter to spinners
        monthdataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, monthlist);
        yeardataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, yearlist);
        monthdataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        yeardataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinmonth.setAdapter(monthdataAdapter);
        spinyear.setAdapter(yeardataAdapter);
        monthdataAdapter.notifyDataSetChanged();

        // The year list is always fetched for the Checkno stored in preferences, even if a
        // different number is later typed into txt_checkno.
        AsyncCallWSGetyearlist task2 = new AsyncCallWSGetyearlist(activity, "Please wait...");
        task2.execute();

        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholders are checked first. A check number is required only when the
                // field is visible (temp), because otherwise it was pre-filled in onCreate.
                if (spinmonth.getSelectedItem().toString().equals("Month") || spinyear.getSelectedItem().toString().equals("Year")) {
                    Constant.errorDialog("Select valid year and month..!", activity);
                } else if (temp && txt_checkno.getText().toString().equals("")) {
                    Constant.errorDialog("Provide Check No..!", activity);

                } else {
                    // The worker reads these fields rather than the spinners, so they must be set
                    // before the task starts.
                    year = spinyear.getSelectedItem().toString();
                    month = spinmonth.getSelectedItem().toString();
                    EmpAttendenceDetails();
                }
            }
        });

        // Created before any click can occur, so the first adapter has a list.
        responseData = new ArrayList<ResponseParam>();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Fires for either spinner. It only records the chosen text and runs the connectivity
        // check again.
        selectedItem = parent.getItemAtPosition(position).toString();
        Constant.isInternetOn(activity);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Each press starts a new task, and each run replaces the list and adapter shown in
     * onPostExecute.
     */
    private void EmpAttendenceDetails() {
        AsyncCallWSGetattendance task3 = new AsyncCallWSGetattendance(activity, "Please wait...");
        task3.execute();
    }

    private void init() {
        check_lay = (LinearLayout) findViewById(R.id.check_lay);
        txt_checkno = (EditText) findViewById(R.id.txt_checkno);
        recycler_view =  findViewById(R.id.listView1);
        spinmonth = (Spinner) findViewById(R.id.spinmonth);
        spinyear = (Spinner) findViewById(R.id.spinyear);
        btn_show = (Button) findViewById(R.id.btn_show);
    }

    /**
     * Trims the text, takes its first three characters and upper-cases them before matching. For
     * example "Jan" becomes "JAN" and then "01", while "Month" becomes "MON" and the initial "xyz"
     * becomes "XYZ", both of which return "". Text shorter than three characters throws, and the
     * try in Getdailyattendance catches it, so that run fails.
     */
    private String getMonth(String month) {
        String month_digit = "";
        month = month.toString().trim().substring(0, 3).toUpperCase();
        switch (month) {
            case "JAN":
                month_digit = "01";
                break;
            case "FEB":
                month_digit = "02";
                break;
            case "MAR":
                month_digit = "03";
                break;
            case "APR":
                month_digit = "04";
                break;
            case "MAY":
                month_digit = "05";
                break;
            case "JUN":
                month_digit = "06";
                break;
            case "JUL":
                month_digit = "07";
                break;
            case "AUG":
                month_digit = "08";
                break;
            case "SEP":
                month_digit = "09";
                break;
            case "OCT":
                month_digit = "10";
                break;
            case "NOV":
                month_digit = "11";
                break;
            case "DEC":
                month_digit = "12";
                break;
            default:

                break;
        }
        return month_digit;
    }

    @Override
    public void onBackPressed() {
        // Back goes explicitly to LandingActivity and finishes this screen.
        Intent a = new Intent(DailyAttendanceActivity.this, LandingActivity.class);
        startActivity(a);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent a = new Intent(DailyAttendanceActivity.this, LandingActivity.class);
            startActivity(a);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void dataNotFoundDialog(Context context) {
        // Builds a title-less dialog from custom_dialog with a fixed "Data not found!" text, and
        // its OK button only dismisses it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        TextView alertText = (TextView) dialog.findViewById(R.id.alertText);
        alertText.setText("Data not found!");
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetattendance extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context context;
        String message;

        private AsyncCallWSGetattendance(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            // The spinner dialog is shown only when loading_message is non-empty, and it displays
            // the constructor's message. Cancelling it does not stop the request.
            if (dialog != null) {
                if (!loading_message.equalsIgnoreCase("")) {
                    dialog.setMessage(message);
                    dialog.setCancelable(true);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setProgress(0);
                    dialog.setMax(100);
                    dialog.show();
                }
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            Getdailyattendance();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);

                // A new adapter is built on each run over the list that run filled. A failed run
                // leaves responseData null and shows no rows.
                if (responseData == null) {
                    responseData = new ArrayList<ResponseParam>();
                    // A null list means Getdailyattendance threw. It is swapped for an empty list
                    // so the adapter below still gets a list, and the user is asked to retry.
                    Constant.errorDialog("Please Try After Some Time.", context);
                }
                attendencedataAdapter = new AttendencedataAdapter(activity, responseData);
                recycler_view.setAdapter(attendencedataAdapter);
                dialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }

        private void Getdailyattendance() {

            try {
                SoapObject Request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetDailyAttendance);
                // On a worker thread this reads the field's current text: whatever was typed, or
                // the user's own Checkno when the field is hidden. The month goes out as two
                // digits, for example "MAR" is sent as "03".
                Request.addProperty("chkNo", txt_checkno.getText().toString());
                Request.addProperty("Year", year);
                Request.addProperty("month", getMonth(month));
                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(Request);
                soapEnvelope.headerOut = new Element[]{Constant.buildAuthHeader()};
                // Uses a 90 000 ms, or 90-second, timeout.
                HttpTransportSE transport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                transport.call(Constant.SOAP_ACTION_GetDailyAttendance, soapEnvelope);
                Object response;
                response = soapEnvelope.getResponse();
                SoapPrimitive resultData = (SoapPrimitive) response;

                // A new list, so the adapter on screen keeps its rows until onPostExecute
                responseData = new ArrayList<ResponseParam>();
                String responseJSON = resultData.toString();

                JSONArray ja1 = new JSONArray(responseJSON);

                for (int i = 0; i < ja1.length(); i++) {
                    JSONObject obj = ja1.getJSONObject(i);
                    ResponseParam b = new ResponseParam();
                    // Each row needs both AttendanceDate1 and StatusAbbr. A missing key throws,
                    // and the catch then discards every row parsed so far by nulling responseData.
                    b.setDay(obj.getString("AttendanceDate1"));
                    b.setStatus(obj.getString("StatusAbbr"));

                    responseData.add(b);
                }

                // Holds the row count of the last run that parsed successfully, and it is left
                // unchanged when a run fails.
                ListCount = responseData.size();

            } catch (Exception e) {
                // Marks the failure for onPostExecute, which shows an error and an empty list
                // instead of any partly parsed rows.
                responseData = null;
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetyearlist extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context context;
        String message;

        private AsyncCallWSGetyearlist(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            if (dialog != null) {
                if (!loading_message.equalsIgnoreCase("")) {
                    dialog.setMessage(message);
                    dialog.setCancelable(true);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setProgress(0);
                    dialog.setMax(100);
                    dialog.show();
                }
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            Getyearlist();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);

                // A new adapter is required because Getyearlist replaced the yearlist reference.
                // The old adapter still holds the earlier list containing only "Year". Selecting
                // index 0 leaves the placeholder chosen, so Show stays blocked until a real year
                // is picked.
                yeardataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, yearlist);

                yeardataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                spinyear.setAdapter(yeardataAdapter);
                spinyear.setSelection(0);
                yeardataAdapter.notifyDataSetChanged();
                dialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }

        private void Getyearlist() {

            try {
                SoapObject Request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetYearList);
                // Uses the Checkno read from preferences and a fixed process value of "ps".
                Request.addProperty("chkNo", Checkno);
                Request.addProperty("process", "ps");
                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(Request);
                soapEnvelope.headerOut = new Element[]{Constant.buildAuthHeader()};
                HttpTransportSE transport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                transport.call(Constant.SOAP_ACTION_GetYearList, soapEnvelope);
                Object response;
                response = soapEnvelope.getResponse();
                SoapPrimitive resultData = (SoapPrimitive) response;
                String responseJSON = resultData.toString();

                // If the call or parsing throws before the copy below, yearlist keeps only "Year"
                // and the spinner shows just the placeholder.
                JSONArray ja1 = new JSONArray(responseJSON);

                // Filled as a copy, so the spinner's adapter never sees the list change here
                yearlist = new ArrayList<String>(yearlist);
                for (int i = 0; i < ja1.length(); i++) {
                    JSONObject obj = ja1.getJSONObject(i);

                    // Appends each element's "year" text after the placeholder, so a two-element
                    // reply gives three entries with "Year" at index 0. A row without the key
                    // throws after the copy has been assigned, so the years added before it are
                    // kept.
                    yearlist.add(obj.getString("year"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
