/*
 * Shows an employee's provident fund details for the check number stored in the "BESTP"
 * preferences, fetched from a SOAP service. onCreate reads the check number and a base URL from
 * preferences, then starts two background tasks: one fetches a JSON array of PF records and hands
 * the raw string to a pager adapter that builds the tabs, the other fetches a module description
 * and a link prefix. The second task rewrites pfadvicelink_url, which the urllink click handler
 * reads each time it is tapped. Both tasks share activity fields that are written on the worker
 * thread and read on the UI thread in onPostExecute.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ixvoro.bestPariwaar.Droid.Adapter.PFTabsPagerAdapter;
import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.R;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;

import io.fabric.sdk.android.Fabric;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class PFActivity extends AppCompatActivity implements ActionBar.TabListener {
    private String loading_message = "Please Wait...";
    private ViewPager viewPager;
    Activity activity;
    private Bundle bundle;
    private SharedPreferences userDetails;
    private SharedPreferences.Editor editor;
    private ActionBar actionbar;
    private TabLayout tabLayout;
    private PFTabsPagerAdapter mAdapter;
    /**
     * Employee check number read from preferences in onCreate; when no value is stored it is an
     * empty string and is still sent as-is to both services.
     */
    private String Checkno = "";
    private TextView text;
    private Button btn_advice;
    private LinearLayout container;
    private TextView txt_msg, urllink;
    /**
     * Link prefix taken from the module service's Descrp2 field; stays empty if that call fails.
     */
    private String pfadvicelink = "";
    /**
     * Starts as the stored "PassUrl" value and, once the module task finishes, becomes
     * pfadvicelink followed by that URL with the check number inserted.
     */
    private String pfadvicelink_url = "";
    /**
     * Banner text taken from Descrp1 and shown in txt_msg; stays empty when the module call fails.
     */
    private String pfdescrp = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering Crashlytics first means failures in the rest of onCreate are reported as
        // well.
        Fabric.with(this, new Crashlytics());
        this.activity = this;
        setContentView(R.layout.pf_activity);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        txt_msg = findViewById(R.id.txt_msg);

        Constant.isInternetOn(activity);

        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setTitle("PF Details");

        // Both preference reads fall back to an empty string when their keys are absent.
        userDetails = getSharedPreferences("BESTP", MODE_PRIVATE);
        Checkno = userDetails.getString("Checkno", "");
        pfadvicelink_url = userDetails.getString("PassUrl", "");
        urllink = findViewById(R.id.urllink);
        // The listener reads the field on each click rather than capturing its value now, so a tap
        // after the module task completes opens the rewritten URL and an earlier tap opens the raw
        // stored one.
        urllink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pfadvicelink_url));
                startActivity(browserIntent);
            }
        });

        // Each task shows its own spinner dialog; the PF task fills the tabs and the module task
        // fills the banner and link.
        new AsyncCallWSGetpfdetails(activity, "Please wait...").execute();
        new AsyncCallWSGetModuleName(activity, "Please wait...").execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation opens the landing screen and finishes this activity, the same as the back
        // key below; the call to super still runs afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, LandingActivity.class);
                startActivity(intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back starts a LandingActivity instead of the default pop, and finishing this activity
     * removes it from the back stack.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, LandingActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * The ActionBar tab callbacks do nothing; tabs come from binding the TabLayout to the
     * ViewPager once PF data arrives.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    /**
     * Written by AsyncCallWSGetpfdetails on its worker thread and read in its onPostExecute; an
     * empty string means the call or the JSON parse failed.
     */
    String responseJSON = "";

    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetpfdetails extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context context;
        String message;

        private AsyncCallWSGetpfdetails(Context context, String messag) {
            this.context = context;
            message = messag;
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
            GetPFDetails();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                // Both an empty string (failure) and an empty array "[]" lead to the not-found
                // dialog; any other valid array becomes the tabs.
                if (!responseJSON.equals("") && !responseJSON.equals("[]")) {
                    Log.e("Bundle data", responseJSON.toString());

                    // The adapter receives the raw JSON string, not parsed objects, and
                    // setupWithViewPager creates one tab per adapter page.
                    mAdapter = new PFTabsPagerAdapter(getSupportFragmentManager(), responseJSON);
                    viewPager.setAdapter(mAdapter);
                    tabLayout.setupWithViewPager(viewPager);

                } else {
                    Constant.dataNotFoundDialog(activity);
                }
                // Placed after the branch so the spinner is dismissed in both the data and the
                // not-found cases.
                dialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }

        private void GetPFDetails() {
            try {

                // The check number is sent as the CheckNo parameter; dotNet mode and the single
                // header from Constant.buildAuthHeader are set up the same way in both service
                // calls.
                SoapObject Request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetPfLoanDetails);
                Request.addProperty("CheckNo", Checkno);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(Request);
                envelope.headerOut = new Element[1];
                envelope.headerOut[0] = Constant.buildAuthHeader();
                // The second argument is the transport timeout in milliseconds, so 90000 allows 90
                // seconds per call.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        Constant.EmpServiceURL, 90000);
                androidHttpTransport.call(Constant.SOAP_ACTION_GetPfLoanDetails, envelope);

                // The reply is expected as a primitive whose text is a JSON array; any other reply
                // type throws and is handled by the catch below.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                responseJSON = response.toString();
                // Parsed only to check that the response is a valid JSON array
                JSONArray jsonArray = new JSONArray(responseJSON);

            } catch (Exception exception) {
                // A body that is not a JSON array counts as nothing received
                responseJSON = "";
                exception.printStackTrace();
            }
        }
    }


    /**
     * Fetches the "PF Detail" module's description and link prefix, then builds the full advice
     * URL on the UI thread.
     */
    private class AsyncCallWSGetModuleName extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context context;
        String message;

        private AsyncCallWSGetModuleName(Context context, String messag) {
            this.context = context;
            message = messag;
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
            GetModuleName();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);

                // Insert the check number right after the query separator
                int insertPosition = pfadvicelink_url.indexOf("?") + 1;

                // With Checkno "123" and a stored URL "page?x=1", the '?' is at index 4 so
                // insertion happens at 5, giving "page?chkno=123&ProjId=1046&x=1"; with no '?'
                // indexOf gives -1 and the text is inserted at position 0.
                String passchkno = "chkno=" + Checkno + "&ProjId=1046&";
                pfadvicelink_url = new StringBuilder(pfadvicelink_url)
                        .insert(insertPosition, passchkno)
                        .toString();
                // The Descrp2 prefix is placed before the rewritten URL; when the module call
                // failed the prefix is empty and only the rewritten stored URL remains.
                pfadvicelink_url = pfadvicelink + pfadvicelink_url;


                // setSelected(true) is what lets a TextView with marquee ellipsizing scroll its
                // text.
                txt_msg.setText(pfdescrp.toString());
                txt_msg.setSelected(true);
                dialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }

        private void GetModuleName() {
            try {

                SoapObject Request = new SoapObject(
                        Constant.NAMESPACE, Constant.METHOD_GetModuleName);
                // The module is requested by the fixed name "PF Detail", and the reply text is
                // parsed as a JSON array.
                Request.addProperty("module", "PF Detail");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(Request);
                envelope.headerOut = new Element[1];
                envelope.headerOut[0] = Constant.buildAuthHeader();
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        Constant.EmpServiceURL, 90000);
                androidHttpTransport.call(Constant.SOAP_ACTION_GetModuleName, envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String myresponce = response.toString();
                JSONArray jsonArray = new JSONArray(myresponce);
                // Only the first array element is read; an empty array throws here, which leaves
                // both fields at their previous values.
                pfdescrp = jsonArray.getJSONObject(0).getString("Descrp1");
                pfadvicelink = jsonArray.getJSONObject(0).getString("Descrp2");

            } catch (Exception exception) {
                exception.printStackTrace();


            }
        }
    }
}
