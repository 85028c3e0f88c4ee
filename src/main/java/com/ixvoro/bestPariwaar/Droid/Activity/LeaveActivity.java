/*
 * Shows an employee's leave balances and a list of sodate entries for a chosen month and year,
 * fetched from a SOAP service whose replies are JSON strings. The employee's Checkno is read from
 * shared preferences and sent with each request. On start, three AsyncTasks load the year spinner,
 * run a first leave-details call with a blank year and month, and load a description text. After
 * that, the show button runs the leave-details task again once both spinners are off their
 * placeholders. Each task makes its call in doInBackground, stores the result in activity fields
 * such as responseJSON, jarray, responseData, yearlist or leavedescrp, and reads them back in
 * onPostExecute on the main thread to update the views.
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixvoro.bestPariwaar.Droid.Adapter.SodatedataAdapter;
import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.Model.ResponseParam;
import com.ixvoro.bestPariwaar.Droid.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

/**
 * Registered as the item-selected listener for both spinners, so the two share onItemSelected.
 */
public class LeaveActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Activity activity;
    private List<ResponseParam> responseData;
    /**
     * Only checked for being non-empty before each progress dialog is shown; the text shown is the
     * message passed to each task.
     */
    private String loading_message = "Please Wait...";
    /**
     * Employee check number read from the BESTP preferences in onCreate, or "" if none is stored;
     * it is sent as CheckNo or chkNo in the requests.
     */
    private String Checkno = "";
    private TextView text, edt_CasualLeave, edt_PrivilageLeave, edt_SickLeave, edt_WorkDays, edt_WDYear, edt_AsOnDate;
    private Bundle bundle;
    /**
     * Current year and 1-based month, taken on each show click and compared in the leave task's
     * onPostExecute to tell a future month from missing data; both are 0 until the first click.
     */
    private int Cyear, Cmonth;
    private Spinner spinmonth, spinyear;
    private Button btn_show;
    /**
     * Set from the spinners only on a valid show click. Until then month is "xyz", which getMonth
     * maps to "", so the leave call made from onCreate sends a blank year and month.
     */
    private String year = "", month = "xyz";
    /**
     * responseJSON is written by the leave task's background call, null on failure, and read in
     * its onPostExecute. leavedescrp carries the GetModuleName result to the txt_msg view.
     * selectedItem holds the label last picked in either spinner.
     */
    private String responseJSON = "", leavedescrp = "", selectedItem = "";
    private ListView lst_sodate;
    private ArrayAdapter<String> monthdataAdapter;
    private ArrayAdapter<String> yeardataAdapter;
    private LinearLayout titlelayoutSOff;
    private ArrayList<String> yearlist;
    /**
     * Parsed leave response, set on the background thread and handed to Showdata, which fills the
     * summary views from entry 0.
     */
    JSONArray jarray;
    private SodatedataAdapter sodatedataAdapter;
    private ActionBar actionbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        activity = this;
        setContentView(R.layout.leave_activity);
        // Views must be bound before the listeners and adapters below use them.
        init();
        Constant.isInternetOn(activity);
        actionbar = this.getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setTitle("Leave Details");

        SharedPreferences preferences = getSharedPreferences("BESTP",
                Context.MODE_PRIVATE);
        // Read before any task starts, because all three requests depend on it, directly or
        // through the leave call.
        Checkno = preferences.getString("Checkno", "");
        spinyear.setOnItemSelectedListener(this);
        spinmonth.setOnItemSelectedListener(this);

        List<String> monthlist = new ArrayList<String>();

        // Position 0 is a placeholder. The show button rejects it, and getMonth maps it to ""
        // because "MON" matches no case.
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

        responseData = new ArrayList<ResponseParam>();
        yearlist = new ArrayList<String>();
        // Only the placeholder for now; AsyncCallWSGetyearlist later builds a new list with the
        // service's years after it.
        yearlist.add("Year");

        monthdataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, monthlist);
        yeardataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, yearlist);
        monthdataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        yeardataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinmonth.setAdapter(monthdataAdapter);
        spinyear.setAdapter(yeardataAdapter);
        monthdataAdapter.notifyDataSetChanged();

        // With the serial executor that execute() uses, these three run one after another. The
        // module-name task therefore finishes after the first leave task, so its description is
        // not wiped by cleardata if that first result fails or is empty.
        AsyncCallWSGetyearlist task = new AsyncCallWSGetyearlist(activity, "Please wait...");
        task.execute();

        AsyncCallWSGetLeaveDetails task2 = new AsyncCallWSGetLeaveDetails(activity, "Please wait...");
        task2.execute();

        AsyncCallWSGetModuleName task3 = new AsyncCallWSGetModuleName(activity, "Please wait...");
        task3.execute();

        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calendar.MONTH is 0-based, so +1 matches getMonth's codes: in May, 4 becomes 5,
                // matching "05".
                Calendar c = Calendar.getInstance();
                Cyear = c.get(Calendar.YEAR);
                Cmonth = c.get(Calendar.MONTH) + 1;

                // Year and month are copied and a new leave task is started only when both
                // spinners are off their placeholders.
                if (!spinmonth.getSelectedItem().toString().equals("Month") &&
                        !spinyear.getSelectedItem().toString().equals("Year")) {
                    year = spinyear.getSelectedItem().toString();
                    month = spinmonth.getSelectedItem().toString();
                    EmpLeaveDetails();
                } else {
                    Constant.errorDialog("Select valid year and month..!", activity);
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners report here, so this holds whichever label was picked last. Each selection
        // also runs the internet check again.
        selectedItem = parent.getItemAtPosition(position).toString();
        Constant.isInternetOn(activity);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds a new task on each call, since an AsyncTask instance can be executed only once.
     */
    private void EmpLeaveDetails() {
        AsyncCallWSGetLeaveDetails task = new AsyncCallWSGetLeaveDetails(activity, "Please wait...");
        task.execute();
    }

    /**
     * Binds the views once, after setContentView; every other method assumes these fields are set.
     */
    private void init() {
        text = (TextView) findViewById(R.id.txt_msg);
        edt_CasualLeave = (TextView) findViewById(R.id.edt_CasualLeave);
        edt_PrivilageLeave = (TextView) findViewById(R.id.edt_PrevilageLeave);
        edt_SickLeave = (TextView) findViewById(R.id.edt_SickLeave);
        edt_WorkDays = (TextView) findViewById(R.id.edt_WorkDays);
        edt_WDYear = (TextView) findViewById(R.id.edt_WDYear);
        spinmonth = (Spinner) findViewById(R.id.spinmonth);
        spinyear = (Spinner) findViewById(R.id.spinyear);
        btn_show = (Button) findViewById(R.id.btn_show);
        edt_AsOnDate = (TextView) findViewById(R.id.edt_AsOnDate);
        lst_sodate = (ListView) findViewById(R.id.lst_sodate);
        titlelayoutSOff = (LinearLayout) findViewById(R.id.titlelayoutSOff);
    }

    /**
     * Blanks the summary views, the description text and the sodate list after a failed or empty
     * leave result. Looking up the spinners and button again returns the same views, so their
     * selections and listeners are kept.
     */
    private void cleardata() {
        text.setText("");
        edt_CasualLeave.setText("");
        edt_PrivilageLeave.setText("");
        edt_SickLeave.setText("");
        edt_WorkDays.setText("");
        edt_WDYear.setText("");
        spinmonth = (Spinner) findViewById(R.id.spinmonth);
        spinyear = (Spinner) findViewById(R.id.spinyear);
        btn_show = (Button) findViewById(R.id.btn_show);
        edt_AsOnDate.setText("");
        lst_sodate.setAdapter(null);
    }

    /**
     * Fetches the description text for the "Leave Detail" module and shows it in the txt_msg view.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetModuleName extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context context;
        String message;

        private AsyncCallWSGetModuleName(Context context, String msg) {
            this.context = context;
            this.message = msg;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The null check after new always passes. The dialog is shown whenever loading_message
            // is non-empty, with this task's message, and the user can cancel it.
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
        public Void doInBackground(Void... voids) {
            GetModuleName();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);

                // If the call failed, leavedescrp keeps its earlier value, which is "" at first.
                // setSelected(true) lets the text scroll if the view is set to marquee.
                text.setText(leavedescrp.toString());
                text.setSelected(true);

                dialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }

        private void GetModuleName() {
            try {
                SoapObject request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetModuleName);
                // The reply is a JSON array whose first object carries the text in Descrp1.
                request.addProperty("module", "Leave Detail");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                // Each call builds the auth header from Constant and attaches it as the only SOAP
                // header.
                Element header = Constant.buildAuthHeader();
                envelope.headerOut = new Element[]{header};
                // The timeout is 90000 ms, the same in all three calls.
                HttpTransportSE aht = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                aht.call(Constant.SOAP_ACTION_GetModuleName, envelope);
                SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();

                final String responseJSON = sa.toString();

                JSONArray jarray = new JSONArray(responseJSON);

                JSONObject object = jarray.getJSONObject(0);
                leavedescrp = object.getString("Descrp1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the leave summary and sodate rows for the current year and month fields, then fills
     * the views or shows a message.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetLeaveDetails extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context context;
        String message;

        private AsyncCallWSGetLeaveDetails(Context context, String msg) {
            this.context = context;
            this.message = msg;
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
        public Void doInBackground(Void... voids) {

            GetEmpLeaveDetails();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);

                // An empty string or "[]" counts as no data, and null as a failed call. Any other
                // response is taken to have a summary object at index 0.
                if (responseJSON == null) {
                    Constant.errorDialog("Please Try After Some Time.", activity);
                    cleardata();
                } else if (!responseJSON.equals("") && !responseJSON.equals("[]")) {
                    Showdata(jarray);
                    // An empty responseData means the response held only the summary object, so
                    // the sodate title is hidden and the list emptied.
                    if (responseData.isEmpty()) {
                        titlelayoutSOff.setVisibility(View.GONE);
                        lst_sodate.setAdapter(null);
                    } else {
                        titlelayoutSOff.setVisibility(View.VISIBLE);
                        // A new adapter over the responseData list built by the background call,
                        // so the list on screen matches this response.
                        sodatedataAdapter = new SodatedataAdapter(activity, responseData);
                        lst_sodate.setAdapter(sodatedataAdapter);
                    }
                } else {
                    // Cyear and Cmonth are only set when the button is clicked, so they are 0
                    // before that, and the "Year" placeholder matches no year. The test is >=, so
                    // the current month also gets this message. For example, with Cmonth 5,
                    // choosing MAY in the current year shows it.
                    if (spinyear.getSelectedItem().toString().equals(String.valueOf(Cyear)) &&
                            Integer.parseInt(getMonth(spinmonth.getSelectedItem().toString())) >= Cmonth) {
                        // This branch leaves the views as they are, unlike the data-not-found
                        // branch, which also clears them. The check reads the spinners' current
                        // selections, not the year and month fields that were sent.
                        Constant.errorDialog("Selected month cannot be greater than current month..!", activity);
                    } else {
                        Constant.dataNotFoundDialog(activity);
                        cleardata();
                    }
                }
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }

        private void GetEmpLeaveDetails() {
            try {
                SoapObject request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetLeaveParticular);
                // Month is sent as a two-digit code from getMonth: for example, "MAR" becomes
                // "03".
                request.addProperty("CheckNo", Checkno);
                request.addProperty("year", year);
                request.addProperty("month", getMonth(month));

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                Element header = Constant.buildAuthHeader();
                envelope.headerOut = new Element[]{header};
                HttpTransportSE aht = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                aht.call(Constant.SOAP_ACTION_GetLeaveParticular, envelope);
                // A reply that is not a primitive fails the cast and ends in the catch, which sets
                // responseJSON to null.
                SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();

                responseJSON = sa.toString();
                // A new list after a response arrives, so rows from the last successful call are
                // replaced rather than added to, and the adapter on screen keeps its own list.
                responseData = new ArrayList<ResponseParam>();

                Log.e("EmpDetails", "" + responseJSON);

                jarray = new JSONArray(responseJSON);
                // Entry 0 holds the leave summary; the rest are sodate rows
                for (int i = 1; i < jarray.length(); i++) {
                    JSONObject object = jarray.getJSONObject(i);

                    ResponseParam item = new ResponseParam();

                    // Only sodate is read from each row; the item's other fields stay unset.
                    item.setDay(object.getString("sodate"));
                    Log.e("sodate", "" + object.getString("sodate"));
                    responseData.add(item);
                }
            } catch (Exception e) {
                // null is what onPostExecute reads as a failed call. If the failure came inside
                // the loop, responseData has already been replaced and holds only the rows added
                // so far.
                responseJSON = null;
                e.printStackTrace();
            }
        }

        /**
         * Copies the fields of entry 0 into the summary views, so a WDYear of X gives "X's Worked
         * Days" and the date line has the form "As On <Year>, <Month> 01". A missing key stops at
         * that field and the exception is printed: views set before it show the new values, and
         * the rest keep their old ones.
         */
        private void Showdata(JSONArray jarray) {
            try {
                edt_CasualLeave.setText(jarray.getJSONObject(0).getString("CasualLeave"));
                edt_PrivilageLeave.setText(jarray.getJSONObject(0).getString("PrivilageLeave"));
                edt_SickLeave.setText(jarray.getJSONObject(0).getString("SickLeave"));
                edt_WDYear.setText(jarray.getJSONObject(0).getString("WDYear") + "'s Worked Days");
                edt_WorkDays.setText(jarray.getJSONObject(0).getString("WorkDays"));
                edt_AsOnDate.setText("As On " + jarray.getJSONObject(0).getString("Year") + ", "
                        + jarray.getJSONObject(0).getString("Month") + " 01");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the years the service offers for this Checkno into the year spinner, after the "Year"
     * placeholder.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetyearlist extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context context;
        String message;

        private AsyncCallWSGetyearlist(Context context, String msg) {
            this.context = context;
            this.message = msg;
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
        public Void doInBackground(Void... voids) {
            Getyearlist();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // yearlist was filled on the background thread, as a new list. A new adapter is built
            // here on the main thread, and selection goes back to the "Year" placeholder.
            yeardataAdapter = new ArrayAdapter<String>(context,
                    R.layout.spinner_item, yearlist);
            yeardataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinyear.setAdapter(yeardataAdapter);
            spinyear.setSelection(0);
            yeardataAdapter.notifyDataSetChanged();

            dialog.dismiss();
        }

        private void Getyearlist() {
            try {
                SoapObject request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetYearList);
                request.addProperty("chkNo", Checkno);
                // The process parameter is sent as the fixed value "ps".
                request.addProperty("process", "ps");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                Element header = Constant.buildAuthHeader();
                envelope.headerOut = new Element[]{header};
                HttpTransportSE aht = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                aht.call(Constant.SOAP_ACTION_GetYearList, envelope);
                SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();

                final String responseJSON = sa.toString();

                JSONArray jarray = new JSONArray(responseJSON);

                // Filled as a copy, so the spinner's adapter never sees the list change here
                yearlist = new ArrayList<String>(yearlist);
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject object = jarray.getJSONObject(i);
                    // Years are added in the order the service returns them. A failure part way
                    // through leaves the years already added.
                    yearlist.add(object.getString("year"));
                }
            } catch (Exception e) {
                // If the failure comes before the copy, yearlist keeps only the placeholder, and
                // onPostExecute still rebuilds the spinner from it.
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a month label into its two-digit code using its first three letters, after trimming
     * and upper-casing, so "jan" and "January" both give "01". Anything else, such as "Month" or
     * "xyz", gives "". A label shorter than three characters makes substring throw.
     */
    private String getMonth(String month) {
        switch (month.toString().trim().substring(0, 3).toUpperCase()) {
            case "JAN":
                return "01";

            case "FEB":
                return "02";

            case "MAR":
                return "03";

            case "APR":
                return "04";

            case "MAY":
                return "05";

            case "JUN":
                return "06";

            case "JUL":
                return "07";

            case "AUG":
                return "08";

            case "SEP":
                return "09";

            case "OCT":
                return "10";

            case "NOV":
                return "11";

            case "DEC":
                return "12";

            default:
                return "";
        }
    }

    @Override
    public void onBackPressed() {
        // Starts LandingActivity and finishes this screen instead of popping the back stack, so
        // back always lands there.
        startActivity(new Intent(this, LandingActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow does the same as back. Every item, home included, is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            startActivity(new Intent(this, LandingActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
