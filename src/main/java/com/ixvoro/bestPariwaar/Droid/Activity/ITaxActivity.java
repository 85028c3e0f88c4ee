/*
 * Reads the stored check number from the "BESTP" preferences in onCreate and starts an AsyncTask
 * that sends it to the employee SOAP service. The background step writes the reply string into
 * responseJSON, a field of the outer activity. onPostExecute then reads that field on the main
 * thread and either builds the pager and tab strip from it or shows the data-not-found dialog.
 * Both the up button and back leave for LandingActivity and finish this screen.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;
import com.ixvoro.bestPariwaar.Droid.Adapter.ITaxTabsPagerAdapter;
import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

import io.fabric.sdk.android.Fabric;

/**
 * Shows the user's income tax as Deduction and Investment tabs built from one SOAP call.
 */
public class ITaxActivity extends AppCompatActivity {
    private String loading_message = "Please Wait...";
    private ViewPager viewPager;
    Activity activity;
    private ActionBar actionbar;
    private TabLayout tabLayout;
    /**
     * Stays "" when nothing is stored under "Checkno"; the request is still sent with that empty
     * value.
     */
    private String Checkno = "";
    /**
     * Starts as "", so a call that fails before assignment leaves it "" and onPostExecute takes
     * the not-found branch.
     */
    String responseJSON = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        this.activity = this;
        setContentView(R.layout.itax_activity);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        Constant.isInternetOn(activity);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setTitle("Income Tax Details");
        SharedPreferences userDetails = getSharedPreferences("BESTP", MODE_PRIVATE);
        // Read before the task starts, because GetITaxDetails reads this field from the background
        // thread.
        Checkno = userDetails.getString("Checkno", "");
        new AsyncCallWSGetitaxdetails(activity, "Please wait...").execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Starts LandingActivity explicitly and finishes this screen; super is still called
            // afterwards with the same item.
            startActivity(new Intent(this, LandingActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same route as the up button, but super.onBackPressed is not called, so only this
        // explicit navigation happens.
        startActivity(new Intent(this, LandingActivity.class));
        finish();
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetitaxdetails extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context context;
        String message;

        private AsyncCallWSGetitaxdetails(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            // The guard tests loading_message, which is "Please Wait..." and never reassigned
            // here, so the dialog is always shown, with the constructor's message as its text.
            if (!loading_message.equalsIgnoreCase("")) {
                dialog.setMessage(message);
                // Cancelling the dialog only hides it; nothing cancels the task, which still runs
                // onPostExecute.
                dialog.setCancelable(true);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // Exceptions are caught inside GetITaxDetails, so this always returns normally and
            // onPostExecute always runs.
            GetITaxDetails();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                // "" means no reply was stored; "[]" is an empty JSON array from the service; both
                // count as no data.
                if (!responseJSON.equals("") && !responseJSON.equals("[]")) {
                    // The raw reply string goes to the adapter, which builds the tab pages;
                    // setupWithViewPager then takes the tab titles from that adapter.
                    viewPager.setAdapter(new ITaxTabsPagerAdapter(getSupportFragmentManager(), responseJSON));
                    tabLayout.setupWithViewPager(viewPager);
                } else {
                    Constant.dataNotFoundDialog(activity);
                }
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }

        private void GetITaxDetails() {
            try {
                // The request carries a single property, CheckNo, filled from the stored
                // preference.
                SoapObject Request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetITaxDetails);
                Request.addProperty("CheckNo", Checkno);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet = true makes ksoap2 encode the request in the form .NET web services
                // expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(Request);
                // Every request carries the header built by Constant.buildAuthHeader.
                envelope.headerOut = new Element[]{Constant.buildAuthHeader()};
                // The second argument is the HTTP timeout in milliseconds, 90 seconds here.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                androidHttpTransport.call(Constant.SOAP_ACTION_GetITaxDetails, envelope);
                // The reply must be a single primitive string; any other type throws
                // ClassCastException, which is caught below and leaves responseJSON unchanged.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                responseJSON = response.toString();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
