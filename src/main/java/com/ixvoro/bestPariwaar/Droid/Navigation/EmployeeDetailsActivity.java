/*
 * Shows one employee's record, fetched from a SOAP service, with only one of three sections
 * visible as chosen by the launching intent. onCreate reads the check number from the "BESTP"
 * preferences and starts two background tasks. The first fetches the employee record as a JSON
 * array into jarray, which Showdata copies into the text views. The second fetches a link base
 * into Emplinkurl, which the link view opens through an ACTION_VIEW intent once the stored PassUrl
 * has been appended. Both tasks write the activity's fields and apply their results on the UI
 * thread in onPostExecute, and both Back and Up return to LandingActivity and close this screen.
 */
package com.ixvoro.bestPariwaar.Droid.Navigation;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixvoro.bestPariwaar.Droid.Activity.LandingActivity;
import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.Fragments.EmployeePersonalDetails;
import com.ixvoro.bestPariwaar.Droid.R;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class EmployeeDetailsActivity extends AppCompatActivity {

    Activity activity;
    /**
     * Raw JSON text of the last employee response, written on the background thread by
     * GetEmpDetails.
     */
    String responseJSON;
    private Bundle bundle;
    private SharedPreferences userDetails;
    /**
     * Checkno is the id sent to the service; Emplinkurl holds the link from the module-name call
     * and is null until that call succeeds.
     */
    private String Checkno, Emplinkurl;

    private TextView edt_checkno, edt_PaysheetNo, edt_Department, edt_Designation, edt_Depot, edt_Grade, edt_JoiningDate,
            edt_RetirementDate, edt_Name, edt_Gender, edt_BirthDate, edt_PAN, edt_AadharNumber, edt_UANNumber, edt_accno,
            edt_bank, edt_branch, edt_ifsc, edt_Phone, edt_CUGMobile, edt_Email, edt_Address;

    private TextView edt_workpasno,edt_workdept;
    private TextView urllink;
    private LinearLayout personal,work,contact;
    /**
     * Only tested for emptiness before a dialog is shown; the dialogs display the message passed
     * to each task instead.
     */
    private String loading_message = "Please Wait...";
    private ActionBar actionbar;
    /**
     * Parsed employee response; it stays null if the request or the parsing fails, which
     * onPostExecute treats as an error.
     */
    private JSONArray jarray;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_employeedetails);
        activity = this;
        Constant.isInternetOn(activity);
        init();

        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setTitle("Employee Details");

        // The check number comes from the private "BESTP" preferences; an absent entry yields an
        // empty string, which is still sent to the service.
        userDetails = getSharedPreferences("BESTP", Context.MODE_PRIVATE);
        Checkno = userDetails.getString("Checkno", "");

        // Both tasks use execute(), which runs AsyncTasks one after another on the platform's
        // serial executor, so the details request finishes before the module-name request starts;
        // each task shows its own progress dialog.
        new AsyncCallWSGetEmpDetails(activity, "Please wait...").execute();
        new AsyncCallWSGetModuleName(activity, "Please wait...").execute();

        // The launching intent must carry extras with a "pageid" string; a null bundle or a null
        // value throws here.
        String pageid =getIntent().getExtras().getString("pageid");
        // Exactly one section stays visible: "Work Details" keeps work, "Personal Details" keeps
        // personal, and any other value keeps contact.
        if((pageid.equals("Work Details"))){
            personal.setVisibility(View.GONE);
            contact.setVisibility(View.GONE);
        }else if((pageid.equals("Personal Details"))){
            work.setVisibility(View.GONE);
            contact.setVisibility(View.GONE);
        }else{
            personal.setVisibility(View.GONE);
            work.setVisibility(View.GONE);
        }

    }

    /**
     * Must run after setContentView, because every findViewById here looks up views in the
     * nav_employeedetails layout.
     */
    private void init() {
        personal=(LinearLayout)findViewById(R.id.PersonalDataLayout);
        work=(LinearLayout)findViewById(R.id.WorkDataLayout);
        contact=(LinearLayout)findViewById(R.id.ContactDataLayout);
        urllink=(TextView)findViewById(R.id.urllink);

        edt_checkno = (TextView) findViewById(R.id.edt_checkno);
        edt_PaysheetNo = (TextView) findViewById(R.id.edt_PaysheetNo);
        edt_Department = (TextView) findViewById(R.id.edt_Department);
        edt_Designation = (TextView) findViewById(R.id.edt_Designation);

        edt_workpasno = (TextView) findViewById(R.id.edt_workpsno);
        edt_workdept = (TextView) findViewById(R.id.edt_workdept);

        edt_Depot = (TextView) findViewById(R.id.edt_Depot);
        edt_Grade = (TextView) findViewById(R.id.edt_Grade);
        edt_JoiningDate = (TextView) findViewById(R.id.edt_JoiningDate);
        edt_RetirementDate = (TextView) findViewById(R.id.edt_RetirementDate);
        edt_Name = (TextView) findViewById(R.id.edt_Name);
        edt_Gender = (TextView) findViewById(R.id.edt_Gender);
        edt_BirthDate = (TextView) findViewById(R.id.edt_BirthDate);
        edt_PAN = (TextView) findViewById(R.id.edt_PAN);
        edt_AadharNumber = (TextView) findViewById(R.id.edt_AadharNumber);
        edt_UANNumber = (TextView) findViewById(R.id.edt_UANNumber);

        edt_accno = (TextView) findViewById(R.id.edt_accno);
        edt_bank = (TextView) findViewById(R.id.edt_bank);
        edt_branch = (TextView) findViewById(R.id.edt_branch);
        edt_ifsc = (TextView) findViewById(R.id.edt_ifsc);

        edt_Phone = (TextView) findViewById(R.id.edt_Phone);
        edt_CUGMobile = (TextView) findViewById(R.id.edt_CUGMobile);
        edt_Email = (TextView) findViewById(R.id.edt_Email);
        edt_Address = (TextView) findViewById(R.id.edt_Address);

        // Emplinkurl is filled only by AsyncCallWSGetModuleName, so the link needs that task to
        // have finished with the link.
        urllink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Emplinkurl == null) {
                    Constant.errorDialog("Please Try After Some Time.", activity);
                    return;
                }
                // ACTION_VIEW lets the system pick an app that handles the URI; startActivity
                // throws if no app does.
                Intent Login = new Intent(Intent.ACTION_VIEW, Uri.parse(Emplinkurl));
                startActivity(Login);
            }
        });
    }

    /**
     * An inner, non-static task, so it can write the activity's jarray and responseJSON fields and
     * call Showdata; the lint warning about holding the activity is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetEmpDetails extends AsyncTask<Void, Void, Void> {

        Context context;
        private ProgressDialog dialog;
        String str;

        private AsyncCallWSGetEmpDetails(Context ctx, String str) {
            this.context = ctx;
            this.str = str;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            // A constructor never returns null and loading_message is not empty, so the dialog is
            // shown; it is cancelable, so the user can dismiss it while the request keeps running.
            if ((dialog != null) && (!loading_message.equalsIgnoreCase(""))) {
                dialog.setMessage(str);
                dialog.setCancelable(true);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setProgress(0);
                dialog.setMax(100);
                dialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread; the SOAP call blocks here for up to the 90-second transport
            // timeout.
            GetEmpDetails();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null array means the request or the parsing failed on the first load; Showdata
            // still runs, and its catch stops at the first field that fails.
            if (jarray == null) {
                Constant.errorDialog("Please Try After Some Time.", context);
            }
            Showdata(jarray);
            // Dismissed only after the fields have been filled.
            dialog.dismiss();
        }

        private void GetEmpDetails() {
            SoapObject request = null;
            try {
                // A SOAP 1.1 request for the contact-details method with a single CheckNo
                // parameter.
                request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetEmpContactDetails);
                request.addProperty("CheckNo", Checkno);

                final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet makes ksoap2 encode the request in the form .NET web services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                // The auth header built by Constant is placed in the SOAP header of the request.
                envelope.headerOut = new Element[]{Constant.buildAuthHeader()};
                // The timeout is in milliseconds: 90000 ms is 90 seconds.
                final HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                androidHttpTransport.call(Constant.SOAP_ACTION_GetEmpContactDetails, envelope);

                // The result is read as a primitive holding a JSON string; if a complex object
                // comes back, the cast fails and control goes to the catch.
                final SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                responseJSON = response.toString();

                bundle = new Bundle();
                bundle.putString("empdata", responseJSON);
                EmployeePersonalDetails fragment = new EmployeePersonalDetails();
                fragment.setArguments(bundle);
                // Parsed last, so jarray is assigned only when both the call and the parse
                // succeed; otherwise it keeps its previous value.
                jarray = new JSONArray(responseJSON);
            } catch (Exception e) {
                // Failures are only printed; onPostExecute detects them through jarray still being
                // null.
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies fields of the first object in the array into the text views. getString throws when a
     * key is absent, which jumps to the catch and leaves that view and every later one unfilled,
     * so the order of these lines decides what still shows. Always returns null.
     */
    public Void Showdata(JSONArray jarray) {
        try {
            edt_checkno.setText(jarray.getJSONObject(0).getString("checkno"));
            edt_PaysheetNo.setText(jarray.getJSONObject(0).getString("psno"));
            edt_Department.setText(jarray.getJSONObject(0).getString("deptnm"));
            edt_Designation.setText(jarray.getJSONObject(0).getString("designm"));
            edt_workpasno.setText(jarray.getJSONObject(0).getString("wpsno"));
            edt_workdept.setText(jarray.getJSONObject(0).getString("wpsnodept"));
            edt_Depot.setText(jarray.getJSONObject(0).getString("depotnm"));
            edt_Grade.setText(jarray.getJSONObject(0).getString("grdesigcd"));
            edt_JoiningDate.setText(jarray.getJSONObject(0).getString("JoinDt"));
            edt_RetirementDate.setText(jarray.getJSONObject(0).getString("sepdt"));
            edt_Name.setText(jarray.getJSONObject(0).getString("name"));
            edt_Gender.setText(jarray.getJSONObject(0).getString("gender"));
            edt_BirthDate.setText(jarray.getJSONObject(0).getString("BirthDt"));
            edt_PAN.setText(jarray.getJSONObject(0).getString("PanNo"));
            edt_AadharNumber.setText(jarray.getJSONObject(0).getString("AadharNo"));
            // These four keys go through Constant.Checkfornull with the jarray field rather than
            // getString on the parameter; when called from onPostExecute, the two are the same
            // array.
            edt_UANNumber.setText(Constant.Checkfornull(this.jarray.getJSONObject(0), "uanno"));
            edt_accno.setText(Constant.Checkfornull(this.jarray.getJSONObject(0), "accountno"));
            edt_ifsc.setText(jarray.getJSONObject(0).getString("ifsc"));
            edt_bank.setText(jarray.getJSONObject(0).getString("bankname"));
            edt_branch.setText(jarray.getJSONObject(0).getString("branchname"));
            edt_Phone.setText(Constant.Checkfornull(this.jarray.getJSONObject(0), "MobileNo"));
            edt_CUGMobile.setText(Constant.Checkfornull(this.jarray.getJSONObject(0), "CugMobile"));
            edt_Email.setText(jarray.getJSONObject(0).getString("EmailId"));
            edt_Address.setText(jarray.getJSONObject(0).getString("EmpAdd"));
        } catch (Exception e) {
            Log.e("Emp Details error", e.getMessage());
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation starts LandingActivity and finishes this screen rather than popping back;
        // super still runs, and its return value is returned.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, LandingActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so Back always lands on LandingActivity whatever
        // screen came before.
        startActivity(new Intent(this, LandingActivity.class));
        finish();
    }

    /**
     * Fetches the link for the "Employee Detail" module, sharing Emplinkurl with the click
     * listener set up in init.
     */
    private class AsyncCallWSGetModuleName extends AsyncTask<Void, Void, Void> {

        Context context;
        private ProgressDialog dialog;
        String str;

        private AsyncCallWSGetModuleName(Context ctx, String str) {
            this.context = ctx;
            this.str = str;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            if ((dialog != null) && (!loading_message.equalsIgnoreCase(""))) {
                dialog.setMessage(str);
                dialog.setCancelable(true);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setProgress(0);
                dialog.setMax(100);
                dialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread and writes Emplinkurl here; the value is read later on the
            // UI thread, in onPostExecute and in the click listener.
            GetModuleName();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Drops the first character of the stored "PassUrl" before appending it. For example,
            // "?id=5" appends "id=5". PassUrl must hold at least one character, or substring(1)
            // throws. Without a link from the service, Emplinkurl stays null.
            if (Emplinkurl != null) {
                Emplinkurl = Emplinkurl + String.valueOf(userDetails.getString("PassUrl","")).substring(1);
            }
            Log.e("Empurl",Emplinkurl);
            dialog.dismiss();
        }

        private void GetModuleName() {
            SoapObject request = null;
            try {
                request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetModuleName);
                // Requests the "Employee Detail" module record from the same endpoint the details
                // call uses.
                request.addProperty("module", "Employee Detail");

                final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                envelope.headerOut = new Element[]{Constant.buildAuthHeader()};
                final HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                androidHttpTransport.call(Constant.SOAP_ACTION_GetModuleName, envelope);

                final SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                String str = response.toString();
                // This local jarray shadows the activity field, so the module response never
                // overwrites the employee data.
                JSONArray jarray = new JSONArray(str);
                Log.e("GetModuleName", "" + str);
                // Only the "Descrp2" value of the first object is kept; a missing key or an empty
                // array throws and leaves Emplinkurl null.
                Emplinkurl = jarray.getJSONObject(0).getString("Descrp2");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
