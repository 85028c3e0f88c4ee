/*
 * Shows a phone-directory list of the kind named by the "ftype" intent extra, fetched once from a
 * SOAP service when the screen opens. onCreate picks the action-bar title from ftype and starts
 * AsyncCallWSGetlist. Its Getlist runs on a worker thread, sends ftype as the "Process" property,
 * parses the returned JSON array and appends one ResponseParam per element to cardlist.
 * onPostExecute then builds the adapter over cardlist on the main thread and dismisses the spinner
 * dialog. Back and the home arrow both open Phonedir_LandingActivity and finish this screen.
 */
package com.ixvoro.bestPariwaar.Droid.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.bestPariwaar.Droid.Adapter.Coll_Rec_FaultdataAdapter;
import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.Model.ResponseParam;
import com.ixvoro.bestPariwaar.Droid.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class Coll_Rece_FaultActivity extends AppCompatActivity {

    private String loading_message = "Please Wait...";
    private String Checkno = "";
    private String year = "";
    private String month = "xyz";

    /**
     * Written by Getlist on the worker thread and read by the adapter built in onPostExecute.
     * Nothing clears it, so rows are appended to whatever it already holds.
     */
    private List<ResponseParam> cardlist = new ArrayList<>();
    String ftype;
    private RecyclerView recyclerView1;
    private ActionBar actionbar;
    private Coll_Rec_FaultdataAdapter mAdapter;
    int ListCount;
    private String StrRightlist = "";
    boolean temp;
    String responseJSON = "";
    Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        activity = this;

        setContentView(R.layout.coll_rece_fault_activity);
        Constant.isInternetOn(activity);

        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);

        // Drives the title, the request and the parsing branch in Getlist. Any value other than
        // the four codes checked below gets the Collection Centers title and is still sent to the
        // service unchanged.
        ftype = getIntent().getStringExtra("ftype");

        if (ftype.equals("SF")) {
            actionbar.setTitle("Fault Control ");
        } else if (ftype.equals("RC")) {
            actionbar.setTitle("Receiving Centers");
        } else if (ftype.equals("DE")) {
            actionbar.setTitle("Department Email");
        } else if (ftype.equals("FS")) {
            actionbar.setTitle("Fuse Control ");
        } else {
            actionbar.setTitle("Collection Centers ");

        }

        recyclerView1 = (RecyclerView) findViewById(R.id.listView1);

        // Starting the task before the layout manager is set is fine: onPostExecute runs on the
        // main thread, so the adapter can only be attached after onCreate has returned.
        AsyncCallWSGetlist task = new AsyncCallWSGetlist(activity, "Please wait...");
        task.execute();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView1.setLayoutManager(mLayoutManager);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    public void onBackPressed() {
        // Opens the landing screen explicitly and finishes this one, instead of relying on the
        // back stack.
        Intent a = new Intent(Coll_Rece_FaultActivity.this, Phonedir_LandingActivity.class);
        startActivity(a);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled the same way as back, and the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            Intent a = new Intent(Coll_Rece_FaultActivity.this, Phonedir_LandingActivity.class);
            startActivity(a);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a tel: URI by putting the fixed string "022" in front of the given digits, so "12345"
     * becomes "tel:02212345". ACTION_DIAL only opens the dialer with that number filled in and
     * does not place the call.
     */
    public void Call(CharSequence filename) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + "022" + filename));
        startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetlist extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context context;
        String message;

        private AsyncCallWSGetlist(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            // The dialog is shown only while loading_message is non-empty, but the text it
            // displays is the message passed to the constructor. Because it is cancelable, back
            // hides it while the request keeps running.
            if (dialog != null) {
                if (!loading_message.equalsIgnoreCase("")) {
                    {
                        dialog.setMessage(message);
                        dialog.setCancelable(true);
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.setProgress(0);
                        dialog.setMax(100);
                        dialog.show();
                    }
                }
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            Getlist();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);

                // If Getlist threw, cardlist still holds the rows added before the failure,
                // possibly none, and that partial or empty list is shown without any error
                // message.
                mAdapter = new Coll_Rec_FaultdataAdapter(cardlist, context);
                recyclerView1.setAdapter(mAdapter);

                dialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }

        private void Getlist() {

            try {
                SoapObject Request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetPhoneDirectory);
                // param1 and param2 are always sent as empty strings, and only Process varies.
                Request.addProperty("Process", ftype);
                Request.addProperty("param1", "");
                Request.addProperty("param2", "");
                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(Request);
                soapEnvelope.headerOut = new Element[]{Constant.buildAuthHeader()};
                // Uses a 90 000 ms timeout, which is 90 seconds.
                HttpTransportSE transport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                transport.call(Constant.SOAP_ACTION_GetPhoneDirectory, soapEnvelope);

                // The reply must be a primitive whose text is a JSON array. A fault, a different
                // response type or non-array text throws, and the exception is only logged by the
                // catch below.
                SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
                String responseJSON = response.toString();

                JSONArray ja1 = new JSONArray(responseJSON);

                Log.e("Coll list", responseJSON);

                // Department Email rows are tagged "DE" and reuse the name fields: the Email value
                // goes into Mdeptname and DeptName into Edeptname. All other types are tagged
                // "OTHER".
                if (!ftype.equals("DE")) {
                    for (int i = 0; i < ja1.length(); i++) {
                        JSONObject obj = ja1.getJSONObject(i);
                        ResponseParam b = new ResponseParam();
                        b.setPhonedirtype("OTHER");
                        b.setMdeptname(obj.getString("Mdeptname"));

                        b.setEdeptname(obj.getString("Edeptname"));
                        // A JSON null reads back through getString as the text "null" and is
                        // stored as 0. Otherwise getInt parses the value, so 123 or "123" gives
                        // 123, while non-numeric text or a missing key throws and stops the loop,
                        // keeping the rows added before it.
                        b.setLine1(obj.getString("landline1").equals("null") ? 0 : obj.getInt("landline1"));
                        b.setLine2(obj.getString("landline2").equals("null") ? 0 : obj.getInt("landline2"));

                        cardlist.add(b);
                    }
                } else {

                    for (int i = 0; i < ja1.length(); i++) {
                        JSONObject obj = ja1.getJSONObject(i);
                        ResponseParam b = new ResponseParam();
                        b.setPhonedirtype("DE");
                        b.setMdeptname(obj.getString("Email"));
                        b.setEdeptname(obj.getString("DeptName"));
                        cardlist.add(b);
                    }

                }

            } catch (Exception e) {
                Log.e("Coll_rec_Error", "" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

}
