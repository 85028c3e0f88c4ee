/*
 * Shows links to external employee pages and opens each one in a browser through ACTION_VIEW.
 * onCreate reads the check number from the "BESTP" preferences and starts
 * AsyncCallWSGetModuleName. That task's worker thread fetches a JSON array from the SOAP
 * GetModuleName method, and its onPostExecute copies five URLs from the first object into fields.
 * Each click handler builds its final URL from those fields; some add the check number or the
 * stored PassUrl query. Back and the Up arrow both open LandingActivity and close this screen.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class UsefullLinkActivity extends AppCompatActivity {
    Activity activity ;
    private ActionBar actionbar;
    private TextView urllink,form16,pfslip,empdetails,payslipd;
    /**
     * The link fields stay "" until AsyncCallWSGetModuleName.onPostExecute fills them, so a tap
     * before the fetch completes uses an empty base URL.
     */
    private String form16link = "",
            pfsliplink = "",
            paysliplink = "",
            empdetailslink = "",
            bestlink = "",Checkno="", loading_message = "Please Wait...";
    private SharedPreferences userDetails;
    private SharedPreferences.Editor editor;
    /**
     * Parsed reply, written by GetModuleName on the worker thread and read in onPostExecute; it
     * stays null until a call succeeds.
     */
    private JSONArray jarray;
    private Bundle bundle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        activity = this;
        setContentView(R.layout.usefull_links);
        Constant.isInternetOn(activity);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setTitle("Usefull Links");

        userDetails = getSharedPreferences("BESTP", MODE_PRIVATE);

        Checkno = userDetails.getString("Checkno", "");
        // Started before the views are wired up; the click handlers read the link fields only when
        // tapped, by which time the fetch may have filled them.
        new AsyncCallWSGetModuleName(activity, "Please wait...").execute();
        urllink = findViewById(R.id.urllink);
        urllink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent =new Intent(Intent.ACTION_VIEW,Uri.parse(bestlink));
                startActivity(intent);
            }
        });
        form16 = findViewById(R.id.form16);
        form16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // parseInt drops leading zeros, so Checkno "00123" gives form16link +
                // "?chkno=123". An empty or non-numeric Checkno throws NumberFormatException.
                String link = form16link+"?chkno="+Integer.parseInt(Checkno);
                Intent intent =new Intent(Intent.ACTION_VIEW,Uri.parse(link));
                startActivity(intent);

            }
        });

        pfslip =findViewById(R.id.pfslip);
        pfslip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // PassUrl is read from preferences on each tap rather than once in onCreate.
                String PassUrl = userDetails.getString("PassUrl", "");

                // insert the check number and project id right after the '?'
                int Index = PassUrl.indexOf("?") + 1;
                StringBuilder sb = new StringBuilder(PassUrl);
                sb.insert(Index, "chkno=" + Checkno + "&ProjId=1046&");
                // With PassUrl "?a=1" and Checkno "42", the index is 1 and the result is
                // "?chkno=42&ProjId=1046&a=1". If there is no '?', indexOf gives -1, so the text
                // is inserted at position 0.
                String new_url_data = sb.toString();

                // The spliced query is appended directly to pfsliplink with no separator added.
                String link = pfsliplink + new_url_data;
                Intent intent =new Intent(Intent.ACTION_VIEW,Uri.parse(link));
                startActivity(intent);
            }
        });

        empdetails = findViewById(R.id.empd);
        empdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // substring(1) drops PassUrl's first character, so "?a=1" becomes "a=1" before it
                // is appended to empdetailslink. An empty PassUrl throws
                // StringIndexOutOfBoundsException.
                String link = empdetailslink+String.valueOf(userDetails.getString("PassUrl", "")).substring(1);

                Log.e("Emplink use", link);

                Intent intent =new Intent(Intent.ACTION_VIEW,Uri.parse(link));
                startActivity(intent);
            }
        });

        payslipd = findViewById(R.id.payslip);
        payslipd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent =new Intent(Intent.ACTION_VIEW,Uri.parse(paysliplink));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens LandingActivity explicitly instead of popping the stack, and finish removes
        // this screen.
        startActivity(new Intent(this, LandingActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up behaves like Back. There is no break because this is the only case, and the super
            // call still runs afterwards.
            case android.R.id.home: {

                this.startActivity(new Intent(this, LandingActivity.class));
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetModuleName extends AsyncTask<Void, Void, Void> {
        String message;
        Context context;
        /**
         * Spinner owned by this task and dismissed on both paths of onPostExecute.
         */
        private ProgressDialog dialog;

        private AsyncCallWSGetModuleName(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            // The check uses the activity's loading_message, but the text shown is the message
            // passed to the constructor.
            if (dialog != null && !loading_message.equalsIgnoreCase("")) {
                dialog.setMessage(message);
                dialog.setCancelable(true);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setProgress(0);
                dialog.setMax(100);
                dialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            GetModuleName();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Only the first object is read, with keys best, salarylink, employeelink, pflink
                // and itaxlink mapped to the link fields. If GetModuleName failed, jarray is still
                // null and the read throws. A missing key also throws, and either way the catch
                // shows the retry dialog.
                bestlink = jarray.getJSONObject(0).getString("best");
                paysliplink = jarray.getJSONObject(0).getString("salarylink");
                empdetailslink = jarray.getJSONObject(0).getString("employeelink");
                pfsliplink = jarray.getJSONObject(0).getString("pflink");
                form16link = jarray.getJSONObject(0).getString("itaxlink");
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                Constant.errorDialog("Please Try After Some Time.", activity);
            }
        }

        /**
         * Runs on the worker thread. Any network, cast or JSON failure is only printed, which
         * leaves jarray unchanged for onPostExecute to detect.
         */
        private void GetModuleName() {

            try
            {
                SoapObject object = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetModuleName);
                object.addProperty("module", "All");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet=true;
                envelope.setOutputSoapObject(object);
                envelope.headerOut = new Element[] {Constant.buildAuthHeader()};
                // Same service URL and 90000 ms timeout as the mPIN request.
                HttpTransportSE httpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                httpTransport.call(Constant.SOAP_ACTION_GetModuleName, envelope);
                SoapPrimitive result =(SoapPrimitive)envelope.getResponse();

                String responseJSON = result.toString();
                jarray = new JSONArray(responseJSON);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
