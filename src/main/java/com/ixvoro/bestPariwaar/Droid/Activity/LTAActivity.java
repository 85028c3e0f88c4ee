/*
 * Shows LTA and encashment figures for a chosen year, fetched from a SOAP web service for the
 * check number stored in shared preferences. onCreate fills the year spinner with a placeholder
 * and starts two background tasks: one loads a description line for the screen, and one appends
 * the available years to the spinner. Pressing the show button with a real year starts a third
 * task that sends the check number and year and stores the raw reply and the parsed array in
 * activity fields. Showdata then routes each of up to two rows into the LTA or encashment section
 * by its adjcd code. Back and home both go to LandingActivity and close this screen.
 */
package com.ixvoro.bestPariwaar.Droid.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

/**
 * The activity itself is the spinner's selection listener, registered in onCreate.
 */
public class LTAActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    /**
     * Spinner labels. Index 0 always holds the "Select Year" placeholder, which the show button
     * refuses, because the year task copies this list before appending to it.
     */
    private ArrayList<String> yearlist;
    private Spinner spinyear;
    private ArrayAdapter<String> yeardataAdapter;
    private Button btn_show;
    private TextView edt_applyyear,edt_amtpayable,edt_applicationdt,edt_paymentdt,edt_eamtpayable,edt_eapplicationdt,edt_epaymentdt;
    private String loading_message = "Please Wait...";
    Activity activity;
    private ActionBar actionbar;
    private Bundle bundle;
    /**
     * Checkno is read once in onCreate. year is set by the show button just before the details
     * task starts, and that task's background thread reads it.
     */
    private String Checkno = "", year = "";
    /**
     * responseJSON is the raw reply of the details call, written in the background and tested in
     * onPostExecute, with null marking a failed call. ltadescrp holds the description text and
     * stays empty if its call fails.
     */
    private String responseJSON="",ltadescrp = "";
    private LinearLayout titlelayoutLTA,titlelayoutEncash;
    /**
     * Parsed reply of the details call, kept here so onPostExecute can pass it to Showdata. The
     * other two tasks parse into local arrays of the same name instead.
     */
    JSONArray jarray;
    private String selectedItem="";
    private TextView text;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is started through Fabric before the layout and the network tasks, so
        // failures in the rest of setup are reported.
        Fabric.with(this, new Crashlytics());
        activity = this;
        setContentView(R.layout.lta_activity);
        init();
        Constant.isInternetOn(activity);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setTitle("LTA Details");

        // Checkno is an empty string if nothing was saved under that key, and it is sent as is to
        // both the year and the details calls.
        SharedPreferences pref = getSharedPreferences("BESTP", MODE_PRIVATE);
        Checkno = pref.getString("Checkno", "");

        spinyear.setOnItemSelectedListener(this);
        // Placeholder-only list so the spinner has content before the year list arrives. The year
        // task replaces both this list and this adapter.
        yearlist = new ArrayList<String>();
        yearlist.add("Select Year");
        yeardataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearlist);
        yeardataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinyear.setAdapter(yeardataAdapter);

        // execute() calls onPreExecute at once on this thread, so both progress dialogs appear
        // immediately. On current Android, execute() runs tasks one at a time, so the description
        // call ends before the year-list call starts.
        new AsyncCallWSGetModuleName(activity, "Please wait...").execute();
        new AsyncCallWSGetyearlist(activity, "Please wait...").execute();
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refusal works by comparing labels, so this text must match the placeholder added
                // to yearlist.
                if (spinyear.getSelectedItem().toString().equals("Select Year")) {
                    Constant.errorDialog("Select valid year and month..!", activity);
                } else {
                    // year must be set before the task starts, because the task's background
                    // thread reads the field.
                    year = spinyear.getSelectedItem().toString();
                    EmpLTADetails();
                }
            }
        });

    }


    /**
     * Records the chosen label and passes the activity to Constant.isInternetOn on every
     * selection.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedItem = parent.getItemAtPosition(position).toString();

        Constant.isInternetOn(activity);

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * A new task object is made each time, because an AsyncTask instance can only be executed
     * once.
     */
    private void EmpLTADetails() {
        new AsyncCallWSGetLTADetails(activity, "Please wait...").execute();
    }

    private void init() {
        text=findViewById(R.id.txt_msg);
        spinyear = (Spinner) findViewById(R.id.spinyear);
        btn_show=(Button)  findViewById(R.id.btn_show);
        edt_applyyear=(TextView) findViewById(R.id.edt_applyyear);
        edt_amtpayable=(TextView) findViewById(R.id.edt_amtpayable);
        edt_applicationdt=(TextView) findViewById(R.id.edt_applicationdt);
        edt_paymentdt=(TextView) findViewById(R.id.edt_paymentdt);
        edt_eamtpayable=(TextView) findViewById(R.id.edt_eamtpayable);
        edt_eapplicationdt=(TextView) findViewById(R.id.edt_eapplicationdt);
        edt_epaymentdt=(TextView) findViewById(R.id.edt_epaymentdt);
        titlelayoutLTA=  findViewById(R.id.titlelayoutLTA);
        titlelayoutEncash=  findViewById(R.id.titlelayoutEncash);

    }

    /**
     * Blanks the description and all seven value fields, but leaves the two sections' visibility
     * as last set by Showdata.
     */
    private void cleardata() {
        text.setText("");
        edt_applyyear.setText("");
        edt_amtpayable.setText("");
        edt_applicationdt.setText("");
        edt_paymentdt.setText("");
        edt_eamtpayable.setText("");
        edt_eapplicationdt.setText("");
        edt_epaymentdt.setText("");
    }

    @Override
    public void onBackPressed() {
        // Starts LandingActivity and finishes, instead of using the default back behaviour.
        Intent it = new Intent(LTAActivity.this, LandingActivity.class);
        startActivity(it);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent it = new Intent(LTAActivity.this, LandingActivity.class);
            startActivity(it);
            finish();
        }
        // This runs even after the home branch has finished the activity, so the superclass still
        // sees the item.
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetModuleName extends AsyncTask<Void, Void, Void> {
        Context context;
        private ProgressDialog dialog;
        String str;

        private AsyncCallWSGetModuleName(Context context, String str) {
            this.context = context;
            this.str = str;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);

            if (dialog != null) {
                // The dialog is gated on loading_message, which starts non-empty and is not
                // reassigned in this class. The text shown is the str given to the constructor.
                if (!loading_message.equalsIgnoreCase("")) {
                    dialog.setMessage(str);
                    // The user can dismiss the dialog with back, but the task keeps running, and
                    // onPostExecute still calls dismiss.
                    dialog.setCancelable(true);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setProgress(0);
                    dialog.setMax(100);
                    dialog.show();
                }
            }
        }

        @SuppressLint("UseValueOf")
        @Override
        public Void doInBackground(Void... voids) {
            GetModuleName();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            try {
                super.onPostExecute(result);
                // If the call failed, ltadescrp is still its last value, which is an empty string
                // on the first run.
                text.setText(ltadescrp.toString());
                text.setSelected(true);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }

        private void GetModuleName() {

            try {
                SoapObject Request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetModuleName);
                Request.addProperty("module", "LTA Detail");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet makes ksoap2 write the request in the form .NET web services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(Request);
                Element[] header = new Element[1];

                // The single element returned by Constant.buildAuthHeader is sent as the whole
                // SOAP header.
                header[0] = Constant.buildAuthHeader();
                envelope.headerOut = header;

                // The timeout is 90000 milliseconds, that is 90 seconds.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                androidHttpTransport.call(Constant.SOAP_ACTION_GetModuleName, envelope);
                // The reply must be a primitive string. Any other form throws here and is caught
                // below.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String resmain = response.toString();

                JSONArray jarray = new JSONArray(resmain);
                JSONObject jitem = null;
                // Only the first object is read. An empty array throws here, leaving ltadescrp
                // unchanged.
                jitem = jarray.getJSONObject(0);
                ltadescrp = jitem.getString("Descrp1");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetLTADetails extends AsyncTask<Void, Void, Void> {
        Context context;
        private ProgressDialog dialog;
        String str;

        private AsyncCallWSGetLTADetails(Context context, String str) {
            this.context = context;
            this.str = str;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);

            if (dialog != null) {
                if (!loading_message.equalsIgnoreCase("")) {
                    dialog.setMessage(str);
                    dialog.setCancelable(true);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setProgress(0);
                    dialog.setMax(100);
                    dialog.show();
                }
            }
        }

        @SuppressLint("UseValueOf")
        @Override
        public Void doInBackground(Void... voids) {
            GetEmpLTADetails();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            try {
                super.onPostExecute(result);
                // An empty string or "[]" counts as no data, and all result fields are blanked.
                // null is a failed call. Anything else is handed to Showdata as the array parsed
                // in the background.
                if (responseJSON == null) {
                    Constant.errorDialog("Please Try After Some Time.", activity);
                    cleardata();
                } else if (responseJSON.equals("") || responseJSON.equals("[]")) {
                    Constant.dataNotFoundDialog(activity);
                    cleardata();
                } else {
                    // Showdata reads the array that doInBackground stored in the activity field,
                    // not a value returned from the task.
                    Showdata(jarray);
                }
                // Showdata catches its own exceptions, so a bad row still lets the dialog be
                // dismissed here.
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }

        private void GetEmpLTADetails() {

            try {
                SoapObject Request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetLTADetails);
                // The service's parameter names differ in case from the year-list call (CheckNo
                // here, chkNo there), so each must match its own method.
                Request.addProperty("CheckNo", Checkno);
                Request.addProperty("year", year);


                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(Request);
                Element[] header = new Element[1];

                header[0] = Constant.buildAuthHeader();
                envelope.headerOut = header;
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                androidHttpTransport.call(Constant.SOAP_ACTION_GetLTADetails, envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                // responseJSON is set before parsing, but a parse failure replaces it with null in
                // the catch. So onPostExecute's last branch only ever sees text that parsed as an
                // array.
                responseJSON = response.toString();
                jarray = new JSONArray(responseJSON);

            } catch (Exception e) {
                responseJSON = null;
                e.printStackTrace();
            }
        }

        private void Showdata(JSONArray jarray) {
            try {
                // With exactly one row, the section for the kind that came is shown and the
                // other hidden. With two or more rows, both sections are made visible.
                if (jarray.length() == 1) {
                    // Code 18 in adjcd selects the LTA section. Any other code counts as
                    // encashment.
                    if (jarray.getJSONObject(0).getInt("adjcd") == 18) {
                        titlelayoutLTA.setVisibility(View.VISIBLE);
                        titlelayoutEncash.setVisibility(View.GONE);
                    } else {
                        titlelayoutEncash.setVisibility(View.VISIBLE);
                        titlelayoutLTA.setVisibility(View.GONE);
                    }
                } else {
                    titlelayoutEncash.setVisibility(View.VISIBLE);
                    titlelayoutLTA.setVisibility(View.VISIBLE);
                }
                // Row 0 fills only the section matching its code. The apply year exists only on
                // the LTA side, so encashment rows leave it untouched.
                if (jarray.getJSONObject(0).getInt("adjcd") == 18) {
                    edt_amtpayable.setText(jarray.getJSONObject(0).getString("amtpayable"));
                    edt_applicationdt.setText(jarray.getJSONObject(0).getString("applicationdt"));
                    edt_paymentdt.setText(jarray.getJSONObject(0).getString("paymentdt"));
                    // The apply year is the first four characters of applicationdt, so a value
                    // shorter than four characters throws here and ends Showdata.
                    edt_applyyear.setText(jarray.getJSONObject(0).getString("applicationdt").substring(0,4));
                } else {
                    edt_eamtpayable.setText(jarray.getJSONObject(0).getString("amtpayable"));
                    edt_eapplicationdt.setText(jarray.getJSONObject(0).getString("applicationdt"));
                    edt_epaymentdt.setText(jarray.getJSONObject(0).getString("paymentdt"));
                }
                // Row 1 gets the same test. For example, rows with adjcd 18 and then any other
                // code fill the LTA fields from row 0 and the encashment fields from row 1. No row
                // past index 1 is ever read.
                if (jarray.length() > 1) {
                    if (jarray.getJSONObject(1).getInt("adjcd") == 18) {
                        edt_amtpayable.setText(jarray.getJSONObject(1).getString("amtpayable"));
                        edt_applicationdt.setText(jarray.getJSONObject(1).getString("applicationdt"));
                        edt_paymentdt.setText(jarray.getJSONObject(1).getString("paymentdt"));
                        // The apply year comes from row 1 under the same four-character rule as
                        // row 0.
                        edt_applyyear.setText(jarray.getJSONObject(1).getString("applicationdt").substring(0,4));
                    } else {
                        edt_eamtpayable.setText(jarray.getJSONObject(1).getString("amtpayable"));
                        edt_eapplicationdt.setText(jarray.getJSONObject(1).getString("applicationdt"));
                        edt_epaymentdt.setText(jarray.getJSONObject(1).getString("paymentdt"));
                    }
                }
            } catch (Exception e) {
                // A missing key or a short date stops Showdata at that point. Fields written
                // before it keep their new text, and later ones keep their old text.
                e.printStackTrace();
            }

        }

    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetyearlist extends AsyncTask<Void, Void, Void> {
        Context context;
        private ProgressDialog dialog;
        String str;

        private AsyncCallWSGetyearlist(Context context, String str) {
            this.context = context;
            this.str = str;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);

            if (dialog != null) {
                if (!loading_message.equalsIgnoreCase("")) {
                    dialog.setMessage(str);
                    dialog.setCancelable(true);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setProgress(0);
                    dialog.setMax(100);
                    dialog.show();
                }
            }
        }

        @SuppressLint("UseValueOf")
        @Override
        public Void doInBackground(Void... voids) {
            Getyearlist();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            try {
                super.onPostExecute(result);
                // The new adapter uses the app's own spinner layouts instead of the platform ones
                // set in onCreate, over the list the background thread assigned.
                yeardataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, yearlist);
                yeardataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                spinyear.setAdapter(yeardataAdapter);
                // Position 0 is the placeholder, so after loading, the user must still pick a real
                // year before pressing show.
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
                Request.addProperty("chkNo", Checkno);
                // process is sent with the fixed value "ps".
                Request.addProperty("process", "ps");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(Request);
                Element[] header = new Element[1];

                header[0] = Constant.buildAuthHeader();
                envelope.headerOut = header;
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                androidHttpTransport.call(Constant.SOAP_ACTION_GetYearList, envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String responseJSON = response.toString();
                // The raw reply is logged at error level under the tag YearList.
                Log.e("YearList", "" + responseJSON);
                JSONArray jarray = new JSONArray(responseJSON);
                JSONObject jitem = null;
                // Filled as a copy, so the spinner's adapter never sees the list change here
                yearlist = new ArrayList<String>(yearlist);
                // If the reply fails to parse, yearlist keeps only the placeholder. If a row fails
                // mid-loop, the years added so far stay in the copy, and onPostExecute still shows
                // them.
                for (int i = 0; i < jarray.length(); i++) {
                    jitem = jarray.getJSONObject(i);
                    // Years are appended after the placeholder in reply order, and each object
                    // must carry a "year" key.
                    yearlist.add(jitem.getString("year"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
