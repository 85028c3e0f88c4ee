/*
 * Looks up one employee by check number through a SOAP web service and shows the reply in three
 * tab fragments. A button click checks the typed number and starts AsyncCallWSGetEmpDetails, whose
 * background step stores the raw reply string in responseJSON. Its UI-thread callback then wraps
 * that string in the shared bundle under "Empdata" and shows the personal fragment. Each later tab
 * selection builds a fresh fragment from the same bundle, so the tabs carry data only after a
 * lookup has succeeded. Back and the Up button both start LandingActivity and finish this screen.
 */
package com.ixvoro.bestPariwaar.Droid.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.Fragments.EmployeeContactDetails;
import com.ixvoro.bestPariwaar.Droid.Fragments.EmployeePersonalDetails;
import com.ixvoro.bestPariwaar.Droid.Fragments.EmployeeWorkDetails;
import com.ixvoro.bestPariwaar.Droid.R;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;

import io.fabric.sdk.android.Fabric;

import org.jetbrains.annotations.Nullable;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class EmployeeDetailsActivity_tab extends AppCompatActivity {

    private TabLayout tabLayout;
    private LinearLayout container;
    private ActionBar actionbar;
    /**
     * Only tested for being non-empty before the progress dialog is shown; the dialog's text comes
     * from the task's own message.
     */
    private String loading_message = "Please Wait...";
    private Button btn_show;
    private TextView txt_checkno;
    private String Checkno = "";
    /**
     * Written on the background thread by GetEmpDetails and read in onPostExecute on the UI
     * thread.
     */
    String responseJSON = "";
    Activity activity;
    /**
     * Null until the first lookup that returns data, so tabs selected before that give their
     * fragments null arguments. Each later lookup with data replaces it, and later tab switches
     * use the newest reply.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.employedetails);
        activity = this;

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        container = findViewById(R.id.fragment_container);
        tabLayout.addTab(tabLayout.newTab().setText("Personal"));
        tabLayout.addTab(tabLayout.newTab().setText("Work"));
        tabLayout.addTab(tabLayout.newTab().setText("Contact"));
        Constant.isInternetOn(activity);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setTitle("Employee Details");

        btn_show = (Button) findViewById(R.id.btn_show);
        txt_checkno = (TextView) findViewById(R.id.txt_checkno);


//submit button click listener
        btn_show.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Checkno = txt_checkno.getText().toString();
                // Whitespace-only input counts as empty here, but the untrimmed text is what gets
                // sent to the service.
                if (Checkno.trim().equals("")) {
                    Constant.errorDialog("Enter checkno..!", activity);
                } else {

                    Checkno = txt_checkno.getText()
                            .toString();
                    // Each valid click starts a new task; several lookups can run at once, and
                    // whichever finishes last sets bundle.
                    new AsyncCallWSGetEmpDetails(activity, "Please wait...").execute();
                }

            }

        });




//on tab selected click listener
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the order the tabs were added above: 0 Personal, 1 Work, 2
                // Contact. Every selection creates a new fragment instance.
                if (tab.getPosition() == 0) {
                    EmployeePersonalDetails ldf = new EmployeePersonalDetails();
                    ldf.setArguments(bundle);
                    replaceFragment(ldf);

                } else if (tab.getPosition() == 1) {
                    EmployeeWorkDetails ldf = new EmployeeWorkDetails();
                    ldf.setArguments(bundle);
                    replaceFragment(ldf);
                } else if (tab.getPosition() == 2) {
                    EmployeeContactDetails ldf = new EmployeeContactDetails();
                    ldf.setArguments(bundle);
                    replaceFragment(ldf);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does nothing, so the shown fragment is rebuilt only when
            // a different tab is chosen.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up opens LandingActivity and finishes this screen, the same as the back key below.
            case android.R.id.home:
                Intent intent = new Intent(EmployeeDetailsActivity_tab.this, LandingActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);


    }


    /**
     * The transaction is not added to the back stack, so each replace discards the previous tab's
     * fragment.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {

        // Replaces the default back behaviour: the user is sent to LandingActivity, not to
        // whatever screen opened this one.
        Intent intent = new Intent(EmployeeDetailsActivity_tab.this,
                LandingActivity.class);
        startActivity(intent);
        finish();
    }


    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetEmpDetails extends AsyncTask<Void, Void, Void> {
        Context context;
        private ProgressDialog dialog;

        String message;

        private AsyncCallWSGetEmpDetails(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);

            if (dialog != null && !loading_message.equalsIgnoreCase("")) {
                dialog.setMessage(message);
                // Cancelable, so the user can dismiss the spinner while the call keeps running in
                // the background.
                dialog.setCancelable(true);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setProgress(0);
                dialog.setMax(100);
                dialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            GetEmpDetails();
            return null;

        }
        @Override
        public void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                // "" or "[]" counts as no data. An exception in GetEmpDetails sets responseJSON
                // to null.
                if (responseJSON == null) {
                    Constant.errorDialog("Please Try After Some Time.", activity);
                } else if (!(responseJSON.equals("") || responseJSON.equals("[]"))) {
                    // A new Bundle per lookup with data, so fragments created earlier keep the
                    // arguments they were given.
                    bundle = new Bundle();
                    bundle.putString("Empdata", responseJSON);
                    EmployeePersonalDetails ldf = new EmployeePersonalDetails();
                    ldf.setArguments(bundle);
                    // Shows the personal fragment directly without changing which tab is selected.
                    replaceFragment(ldf);

                } else {
                    Constant.dataNotFoundDialog(activity);
                }
                // Reached only if the branch above completed; an exception there skips this
                // dismissal and is only logged.
                dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("Error", ex.getMessage());
            }
        }


        /**
         * Runs on the background thread. Builds a SOAP 1.1 request with one CheckNo property,
         * attaches the header from Constant.buildAuthHeader, waits up to 90000 ms (90 s) for the
         * reply and keeps its text form.
         */
        private void GetEmpDetails() {
            try {


                SoapObject request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetEmpContactDetails);
                request.addProperty("CheckNo", Checkno);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                Element[] header = new Element[1];
                header[0] = Constant.buildAuthHeader();
                envelope.headerOut = header;
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);

                androidHttpTransport.call(Constant.SOAP_ACTION_GetEmpContactDetails, envelope);

                // The cast expects a single primitive result; any other response shape throws and
                // lands in the catch below.
                SoapPrimitive responseString = (SoapPrimitive) envelope.getResponse();
                responseJSON = responseString.toString();
            } catch (Exception ex) {
                // Any failure, from a network error to a bad cast, leaves null for onPostExecute
                // to report.
                responseJSON = null;
                ex.printStackTrace();
            }

        }


    }

}
