/*
 * Shows one employee's salary and PF figures for a chosen month and year, fetched from a SOAP
 * service, and opens the payslip link in a browser. On create it reads the check number from
 * preferences, fills the month spinner with fixed labels and starts two background tasks: one
 * appends the available years to the year spinner, the other requests salary details with an empty
 * year and month. The Show button checks the spinner choices against the current date and repeats
 * the salary request. The background thread writes responseJSON and jarray, which onPostExecute
 * reads on the UI thread to fill the views through Showdata or to clear them. The year and month
 * fields hold spinner labels, which become empty strings or two-digit month numbers only when a
 * request is built.
 */
package com.ixvoro.bestPariwaar.Droid.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class PayslipActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private TextView edt_gradepay, edt_grosspay,edt_totded, edt_netpay, edt_itax, edt_sub, edt_contr, edt_tot, edt_ncpf ;
    private TextView salarytext, pftext;
    Activity activity;
   /**
    * Current calendar year and 1-based month, used to refuse any period from the current month of
    * this year onward.
    */
   public int Cyear, Cmonth;
    /**
     * year and month hold spinner labels such as "MAR" or the "Year"/"Month" placeholders, never
     * numbers. Checkno is sent with every request and is empty when preferences lack it.
     */
    private String loading_message = "Please Wait...", Checkno = "", year = "", month = "";
    private Button btn_show;
    private Spinner spinyear, spinmonth;
    private ArrayAdapter<String> monthdataAdapter, yeardataAdapter;
    private ArrayList<String> yearlist;
    private ActionBar actionbar;
    /**
     * Cleardata empties it, and the link's click handler treats empty as no payslip.
     */
    private String Salarylinkurl = "";
    private TextView urllink;
    /**
     * The salary task's background thread writes it and its onPostExecute reads it on the UI
     * thread. Null marks a failed or unparsable call.
     */
    String responseJSON = "";
    private String selectedItem = "";
    private Bundle bundle;
    /**
     * Parsed form of responseJSON. Showdata reads only element 0.
     */
    JSONArray jarray;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        activity = this;
        setContentView(R.layout.payslip_activity);
        init();
        Calendar calendar = Calendar.getInstance();
        Cyear = calendar.get(Calendar.YEAR);
        Cmonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so adding 1 matches the numbers getMonth returns: March
        // gives 2 here and becomes 3, the same as "03" parsed.
        Cmonth = Cmonth + 1;
        Constant.isInternetOn(activity);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setTitle("Salary Details");
        SharedPreferences prefs = getSharedPreferences("BESTP",
                Context.MODE_PRIVATE);
        // Falls back to "" when the preference was never stored, and the requests then go out with
        // an empty check number.
        Checkno = prefs.getString("Checkno", "");
        spinyear.setOnItemSelectedListener(this);
        spinmonth.setOnItemSelectedListener(this);
        // Index 0 is a placeholder that both click handlers reject. Indexes 1 to 12 line up with
        // getMonth's numbers.
        List<String> monthcategories = new ArrayList<String>();
        monthcategories.add("Month");
        monthcategories.add("JAN");
        monthcategories.add("FEB");
        monthcategories.add("MAR");
        monthcategories.add("APR");
        monthcategories.add("MAY");
        monthcategories.add("JUN");
        monthcategories.add("JUL");
        monthcategories.add("AUG");
        monthcategories.add("SEP");
        monthcategories.add("OCT");
        monthcategories.add("NOV");
        monthcategories.add("DEC");
        // Starts with only the "Year" placeholder. AsyncCallWSGetyearlist appends the service's
        // years after it.
        yearlist = new ArrayList<>();
        yearlist.add("Year");
        monthdataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, monthcategories);
        yeardataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, yearlist);
        monthdataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        yeardataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinmonth.setAdapter(monthdataAdapter);
        spinyear.setAdapter(yeardataAdapter);
        monthdataAdapter.notifyDataSetChanged();
        // execute queues tasks on AsyncTask's serial executor, so the year list call finishes
        // before the salary call begins. The first salary call sends an empty year and month,
        // because at this point the fields are empty or hold placeholders.
        new AsyncCallWSGetyearlist(activity, "Please wait...").execute();
        new AsyncCallWSGetSalaryDetails(activity, "Please wait...").execute();
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Salary data", Cyear + " - " + Cmonth + " - " + spinyear.getSelectedItem().toString() + " - " + getMonth(spinmonth.getSelectedItem().toString()));
                // The placeholder check must run first: getMonth returns "" for "Month", and
                // Integer.parseInt would throw on it.
                if (spinmonth.getSelectedItem().toString().equals("Month") || spinyear.getSelectedItem().toString().equals("Year")) {
                    Constant.errorDialog("Select valid year and month..!..!", activity);
                } else {
                    // Only a period in the current year is compared. With Cmonth = 5, picking MAY
                    // gives "05", and 5 >= 5 is refused. APR gives 4 and goes on to the request.
                    if ((Integer.parseInt(spinyear.getSelectedItem().toString()) == Cyear) && (Integer.parseInt(getMonth(spinmonth.getSelectedItem().toString())) >= Cmonth)) {
                        Constant.errorDialog("Payslip Not Available..!", activity);
                        Cleardata();
                    } else {
                        // Reads the spinners again, so the request uses exactly what is shown when
                        // the button is pressed.
                        year = spinyear.getSelectedItem().toString();
                        month = spinmonth.getSelectedItem().toString();
                        EmpSalaryDetails();
                    }
                }
            }
        });
        // A Spinner holds a single listener, so this one replaces the activity registered for the
        // month spinner above.
        spinmonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v,
                                       int position, long id) {
                month = spinmonth.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v,
                                       int position, long id) {
                year = spinyear.getSelectedItem().toString();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Stores the label of the chosen row and calls Constant.isInternetOn again on each
        // selection.
        selectedItem = adapterView.getItemAtPosition(position).toString();
        Constant.isInternetOn(activity);
    }

    /**
     * Starts a new task on each call, because an AsyncTask instance can be executed only once.
     */
    private void EmpSalaryDetails() {
        new AsyncCallWSGetSalaryDetails(activity, "Please wait...").execute();
    }

    /**
     * Must run after setContentView, since every lookup reads the payslip_activity layout.
     * onCreate then registers listeners on the spinners and button found here.
     */
    private void init() {
        salarytext = findViewById(R.id.SalaryMonthYear);
        pftext = findViewById(R.id.PFMonthYear);
        edt_gradepay = findViewById(R.id.edt_GradePay);
        edt_grosspay = findViewById(R.id.edt_GrossPay);
        edt_totded = findViewById(R.id.edt_Deduction);
        edt_netpay = findViewById(R.id.edt_NetPay);
        edt_itax = findViewById(R.id.edt_ITax);
        edt_sub = findViewById(R.id.edt_Subscrpition);
        edt_contr = findViewById(R.id.edt_Contribution);
        edt_ncpf = findViewById(R.id.edt_NCPF);
        edt_tot = findViewById(R.id.edt_Total);
        spinmonth = findViewById(R.id.spinmonth);
        spinyear = findViewById(R.id.spinyear);
        btn_show = findViewById(R.id.btn_show);
        urllink = findViewById(R.id.urllink);
        urllink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same period rules as the Show button. The URL opened is the last one stored by
                // Showdata; with none, there is no payslip to open.
                if (spinmonth.getSelectedItem().toString().equals("Month") || spinyear.getSelectedItem().toString().equals("Year")) {
                    Constant.errorDialog("Select valid year and month..!", activity);
                } else {
                    if ((Integer.parseInt(spinyear.getSelectedItem().toString()) == Cyear) && (Integer.parseInt(getMonth(spinmonth.getSelectedItem().toString())) >= Cmonth)) {
                        Constant.errorDialog("Payslip Not Available..!", activity);
                        Cleardata();
                    } else if (Salarylinkurl.equals("")) {
                        Constant.errorDialog("Payslip Not Available..!", activity);
                    } else {
                        Log.d("Salary link call", Salarylinkurl);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Salarylinkurl));
                        startActivity(browserIntent);
                    }
                }
            }
        });
    }

    /**
     * Blanks the headings and every figure. Clearing Salarylinkurl makes a later link tap report
     * that no payslip is available.
     */
    private void Cleardata() {
        Salarylinkurl = "";
        salarytext.setText("");
        pftext.setText("");
        edt_gradepay.setText("");
        edt_grosspay.setText("");
        edt_totded.setText("");
        edt_netpay.setText("");
        edt_itax.setText("");
        edt_sub.setText("");
        edt_contr.setText("");
        edt_ncpf.setText("");
        edt_tot.setText("");
    }

    /**
     * Maps a month label to a two-digit number using its first three letters, ignoring case: "mar"
     * gives "03" and "NOV" gives "11". Any other prefix falls through the switch and returns "". A
     * label shorter than three characters makes substring throw.
     */
    private String getMonth(String month) {
        month = month.toString().trim();
        int monthNumber = 0;
        String replace = "";
        switch (month.substring(0, 3).toUpperCase()) {
            case "JAN":
                monthNumber = 0;
                replace = "0" + (monthNumber + 1);
                break;
            case "FEB":
                monthNumber = 1;
                replace = "0" + (monthNumber + 1);
                break;
            case "MAR":
                monthNumber = 2;
                replace = "0" + (monthNumber + 1);
                break;
            case "APR":
                monthNumber = 3;
                replace = "0" + (monthNumber + 1);
                break;
            case "MAY":
                monthNumber = 4;
                replace = "0" + (monthNumber + 1);
                break;
            case "JUN":
                monthNumber = 5;
                replace = "0" + (monthNumber + 1);
                break;
            case "JUL":
                monthNumber = 6;
                replace = "0" + (monthNumber + 1);
                break;
            case "AUG":
                monthNumber = 7;
                replace = "0" + (monthNumber + 1);
                break;
            case "SEP":
                monthNumber = 8;
                replace = "0" + (monthNumber + 1);
                break;
            case "OCT":
                monthNumber = 9;
                replace = (monthNumber + 1) + "";
                break;
            case "NOV":
                monthNumber = 10;
                replace = (monthNumber + 1) + "";
                break;
            case "DEC":
                monthNumber = 11;
                replace = (monthNumber + 1) + "";
                break;
        }
        return replace;
    }

    /**
     * Starts LandingActivity explicitly and finishes this screen, instead of only popping the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(PayslipActivity.this, LandingActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves like Back. The call still reaches the superclass, and its result is
        // returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(PayslipActivity.this, LandingActivity.class));
                PayslipActivity.this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Requests salary details for the current year and month fields and shows them. Results pass
     * through the outer fields responseJSON and jarray, not through the task's result type.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetSalaryDetails extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context context;
        String message;

        private AsyncCallWSGetSalaryDetails(Context context, String message) {
            super();
            this.context = context;
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            // loading_message is only ever "Please Wait...", so the dialog shows whatever message
            // the constructor was given.
            if (dialog != null
                    && !loading_message.equalsIgnoreCase("")) {
                dialog.setMessage(message);
                dialog.setCancelable(true);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setProgress(0);
                dialog.setMax(100);
                dialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            GetEmpSalaryDetails();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                // An empty string or "[]" is treated as no payslip for the request, and null as a
                // failed call; any other text is handed to Showdata through jarray.
                if (responseJSON == null) {
                    Constant.errorDialog("Please Try After Some Time.", activity);
                    Cleardata();
                } else if (!responseJSON.equals("") && !responseJSON.equals("[]")) {
                    Showdata(jarray);
                } else {
                    Constant.dataNotFoundDialog(activity);
                }
                dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("Error", ex.getMessage());
            }
        }

        @SuppressLint("LongLogTag")
        private void GetEmpSalaryDetails() {
            try {
                Log.e("payslip data 1", year + " " + month);
                // Builds the request from the outer fields when the background thread runs, not
                // when the task was created.
                SoapObject Request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetSalaryDetails);
                Request.addProperty("CheckNo", Checkno);
                // Placeholders are sent as empty strings. A chosen month label goes through
                // getMonth, so "MAR" is sent as "03".
                Request.addProperty("year", year.equals("Year") ? "" : year);
                Request.addProperty("month", month.equals("Month") || month.equals("") ? "" : getMonth(month));
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // With dotNet set, ksoap2 writes the request in the form a .NET web service
                // expects. The single outgoing header is the auth header Constant builds.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(Request);
                envelope.headerOut = new Element[1];
                envelope.headerOut[0] = Constant.buildAuthHeader();
                // The second argument is the transport timeout in milliseconds, so the call waits
                // up to 90 seconds.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                androidHttpTransport.call(Constant.SOAP_ACTION_GetSalaryDetails, envelope);
                // The service returns one primitive whose text is the JSON payload.
                SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
                responseJSON = result.toString();
                Log.e("payslip data", responseJSON);
                // Text that is not a JSON array throws here, and the catch then sets responseJSON
                // to null even though it was already assigned. An empty reply also throws, so it
                // reaches onPostExecute as a failure. "[]" parses and reaches the not-found
                // branch.
                jarray = new JSONArray(responseJSON);
            } catch (Exception ex) {
                responseJSON = null;
                ex.printStackTrace();
            }
        }

        /**
         * Reads only the first element. Fields are set in order, so a missing key throws
         * JSONException and leaves the later views and Salarylinkurl at their previous values. The
         * two headings join the element's Year and Month, as in "Salary Details For  2021,  MAR".
         */
        private void Showdata(JSONArray JsnAry) {
            try {
                edt_gradepay.setText(JsnAry.getJSONObject(0).getString("GradePay"));
                edt_grosspay.setText(JsnAry.getJSONObject(0).getString("GrossPay"));
                edt_netpay.setText(JsnAry.getJSONObject(0).getString("NetPay"));
                edt_itax.setText(JsnAry.getJSONObject(0).getString("ITax"));
                edt_totded.setText(JsnAry.getJSONObject(0).getString("Deduction"));
                edt_sub.setText(JsnAry.getJSONObject(0).getString("Subscription"));
                edt_contr.setText(JsnAry.getJSONObject(0).getString("Contribution"));
                edt_tot.setText(JsnAry.getJSONObject(0).getString("TotPF"));
                edt_ncpf.setText(JsnAry.getJSONObject(0).getString("NCPF"));
                Salarylinkurl = JsnAry.getJSONObject(0).getString("Paysliplink");
                salarytext.setText("Salary Details For  " +  JsnAry.getJSONObject(0).getString("Year") + ",  " + JsnAry.getJSONObject(0).getString("Month"));
                pftext.setText("PF Details For  " +  JsnAry.getJSONObject(0).getString("Year") + ",  " + JsnAry.getJSONObject(0).getString("Month"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the years the service offers for this check number and rebuilds the year spinner. It
     * writes only yearlist, because its responseJSON is a local that leaves the outer field
     * untouched.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetyearlist extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context context;
        String message;

        private AsyncCallWSGetyearlist(Context context, String message) {
            super();
            this.context = context;
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            if (dialog != null
                    && !loading_message.equalsIgnoreCase("")) {
                dialog.setMessage(message);
                dialog.setCancelable(true);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setProgress(0);
                dialog.setMax(100);
                dialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Getyearlist();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                // A new adapter is needed because Getyearlist swapped in a new list object, and
                // the old adapter still holds the previous one. Selecting 0 leaves the "Year"
                // placeholder showing, so the user must choose a year.
                yeardataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, yearlist);
                yeardataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                spinyear.setAdapter(yeardataAdapter);
                spinyear.setSelection(0);
                yeardataAdapter.notifyDataSetChanged();
                dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("Error", ex.getMessage());
            }
        }

        private void Getyearlist() {
            try {
                // Sends the check number under the key chkNo, plus a fixed process value, to the
                // year list method at the same service URL and with the same auth header as the
                // salary call.
                SoapObject Request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetYearList);
                Request.addProperty("chkNo", Checkno);
                Request.addProperty("process", "ps");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(Request);
                envelope.headerOut = new Element[1];
                envelope.headerOut[0] = Constant.buildAuthHeader();
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                androidHttpTransport.call(Constant.SOAP_ACTION_GetYearList, envelope);
                SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
                // Shadows the outer field on purpose, so this task can't change what the salary
                // task's onPostExecute reads.
                String responseJSON = result.toString();
                Log.e("YearList", "" + responseJSON);
                JSONArray JsnAry = new JSONArray(responseJSON);
                // Each element must carry a "year" key. An exception partway through keeps the
                // years already added. Filled as a copy, so the spinner's adapter never sees the
                // list change here.
                yearlist = new ArrayList<String>(yearlist);
                // For a reply of two elements, yearlist ends as the placeholder followed by the
                // two year strings, in the order the service sent them.
                for (int j = 0; j < JsnAry.length(); j++) {
                    JSONObject jsonObj = JsnAry.getJSONObject(j);
                    yearlist.add(jsonObj.getString("year"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
