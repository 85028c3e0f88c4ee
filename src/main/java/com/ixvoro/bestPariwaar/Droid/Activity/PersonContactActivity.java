/*
 * Searches a phone directory through a SOAP service and shows either a list of matching people or
 * one person's contact details. Tapping Show with non-empty text sets filtertype to "SN" and
 * param1 to that text. Tapping a list row sets "SND" and the row's check number. Both then start
 * AsyncCallWSGetlist, whose background step sends those two fields and parses the JSON reply into
 * the shared jarray, and into cardlist for non-"SND" calls. onPostExecute then shows the list,
 * ContactDetailDialog or an error dialog. The task reads filtertype and param1 from the activity,
 * so they must be set before execute().
 */
package com.ixvoro.bestPariwaar.Droid.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.bestPariwaar.Droid.Adapter.Person_contactdataAdapter;
import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.Model.ResponseParam;
import com.ixvoro.bestPariwaar.Droid.R;
import com.ixvoro.bestPariwaar.Droid.RecyclerTouchListener;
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

public class PersonContactActivity extends AppCompatActivity {
    boolean temp;
    private RecyclerView recyclerView1;
    private Person_contactdataAdapter mAdapter;
    /**
     * responseJSON keeps the raw reply text. param1 is the value sent as the service's param1, set
     * by the search button or a row tap. rightlist is re-read from preferences each time the
     * detail dialog opens.
     */
    private String responseJSON = "", param1 = "", rightlist = "";
    /**
     * Rows of the last reply. The background thread writes it, and onPostExecute and
     * ContactDetailDialog read it on the main thread. It is null before the first call and after a
     * failed one.
     */
    private JSONArray jarray;
    private EditText edt_search;
    private Button btn_search;
    private SharedPreferences userDetails;
    /**
     * Only tested for being non-empty before the progress dialog is shown; the text on screen is
     * the message each task is given.
     */
    private String loading_message = "Please Wait...";
    private ActionBar actionbar;
    /**
     * Process code sent with each request: "SN" from the search button, "SND" from a row tap; both
     * onPostExecute and Getlist branch on it.
     */
    String filtertype;
    /**
     * Row models behind the list adapter; Getlist assigns a new list here rather than clearing
     * this one.
     */
    private List<ResponseParam> cardlist = new ArrayList<>();

    Activity activity;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        activity = PersonContactActivity.this;
        setContentView(R.layout.personcontact_activity);
        Constant.isInternetOn(activity);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);

        recyclerView1 = (RecyclerView) findViewById(R.id.listView1);
        // Same "BESTP" preferences file as the landing screen; the detail dialog reads "Rightlist"
        // from it.
        userDetails = getSharedPreferences("BESTP", MODE_PRIVATE);
        RecyclerView.LayoutManager recylerViewLayoutManager1 = new LinearLayoutManager(getApplicationContext());
        recyclerView1.setLayoutManager(recylerViewLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());

        btn_search = findViewById(R.id.btn_show);
        edt_search = findViewById(R.id.txt_search);

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because of the trim, input of only spaces counts as empty and gets the prompt
                // instead of a request; the untrimmed text is what gets sent.
                if (edt_search.getText().toString().trim().equals("")) {
                    Constant.errorDialog("Enter search text..!", activity);
                } else {
                    filtertype = "SN";
                    param1 = edt_search.getText().toString();
                    // A new task is created per tap, since an AsyncTask instance can be executed
                    // only once.
                    new AsyncCallWSGetlist(activity, "Please wait...").execute();
                }
            }
        });

        recyclerView1.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView1, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The check number is read from the tapped row's bound view, not from cardlist.
                final TextView txt_checkno = (TextView) recyclerView1.findViewHolderForAdapterPosition(position).itemView
                        .findViewById(R.id.txt_checkno);
                String txt_checkno2 = txt_checkno.getText().toString();

                // Fetch the full details of the tapped person
                param1 = txt_checkno2;
                // With "SND", Getlist skips rebuilding cardlist, so the list behind the detail
                // dialog stays as it was.
                filtertype = "SND";
                new AsyncCallWSGetlist(activity, "Please wait...").execute();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    @Override
    public void onBackPressed() {
        // Back starts the directory landing screen and finishes this one, so this screen is not
        // kept in the back stack.
        Intent in = new Intent(PersonContactActivity.this, Phonedir_LandingActivity.class);
        startActivity(in);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow does the same as Back.
                Intent in = new Intent(PersonContactActivity.this, Phonedir_LandingActivity.class);
                startActivity(in);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetlist extends AsyncTask<Void, Void, Void> {

        Context context;
        String message;
        private ProgressDialog dialog;

        private AsyncCallWSGetlist(Context context, String message) {
            this.context = context;
            this.message = message;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            // The gate is loading_message, not message, so an empty message would still show an
            // empty spinner.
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
        protected Void doInBackground(Void... params) {
            Getlist();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                // On an empty array the adapter is left as it was, so the previous result list
                // stays on screen behind the not-found dialog. A failed request leaves jarray null.
                if (jarray == null) {
                    Constant.errorDialog("Please Try After Some Time.", context);
                } else if (jarray.length() > 0) {
                    // For a non-"SND" reply, a new adapter is built from the cardlist Getlist just
                    // filled. A "SND" reply instead shows its first row in the detail dialog.
                    if (!filtertype.equals("SND")) {
                        mAdapter = new Person_contactdataAdapter(cardlist, context);
                        recyclerView1.setAdapter(mAdapter);
                    } else {
                        ContactDetailDialog(context);
                    }
                } else {
                    Constant.dataNotFoundDialog(context);
                }
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }

        /**
         * Fills jarray from the response, and for any process except "SND" also rebuilds cardlist.
         * A failure sets jarray to null.
         */
        private void Getlist() {
            // Search and detail lookup call the same service method; only Process and param1
            // differ.
            String METHOD_NAME = Constant.METHOD_GetPhoneDirectory;
            String SOAP_ACTION = Constant.SOAP_ACTION_GetPhoneDirectory;
            try {
                SoapObject request = new SoapObject(Constant.NAMESPACE, METHOD_NAME);
                request.addProperty("Process", filtertype);
                request.addProperty("param1", param1);
                // param2 is sent empty for both processes.
                request.addProperty("param2", "");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                // dotNet makes ksoap2 serialize the body in the form .NET SOAP services expect.
                envelope.dotNet = true;
                envelope.headerOut = new Element[1];
                // The single outgoing header comes from Constant.buildAuthHeader.
                envelope.headerOut[0] = Constant.buildAuthHeader();
                // Timeout is 90000 ms, i.e. 90 seconds, after which the call throws into the catch
                // below.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The reply must be one primitive holding a JSON array string. Any other shape
                // throws a ClassCastException or JSONException and lands in the catch.
                SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
                responseJSON = result.toString();
                jarray = new JSONArray(responseJSON);
                // Example: an "SN" reply with three rows yields a new cardlist of three
                // ResponseParam items in reply order, while a "SND" reply is kept only in jarray.
                if (jarray.length() > 0 && !filtertype.equals("SND")) {
                    // Replaced only when new rows arrived, so an empty result leaves the old list
                    // intact; the shown adapter keeps the old list until onPostExecute.
                    cardlist = new ArrayList<>();
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject j = jarray.getJSONObject(i);
                        ResponseParam pojo = new ResponseParam();
                        // A missing key makes getString throw. That sends the call to the catch,
                        // where jarray becomes null while cardlist keeps the rows parsed before
                        // it.
                        pojo.setCheckno(j.getString("CheckNo"));
                        pojo.setName(j.getString("Name"));
                        pojo.setDesig(j.getString("DesigNm"));
                        pojo.setDept(j.getString("Department"));
                        cardlist.add(pojo);
                    }
                }
            } catch (Exception e) {
                // Null makes onPostExecute show the try-later message instead of the not-found
                // one.
                jarray = null;
                Log.e("PersonContactError", ""+e.getMessage());
                e.printStackTrace();
            }

        }

    }

    @SuppressLint("StaticFieldLeak")
    public void ContactDetailDialog(Context c) {
        try {
            // Read on every call, so a changed "Rightlist" preference takes effect the next time
            // the dialog opens.
            rightlist = userDetails.getString("Rightlist", "");
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.personcontactdetail_dialog);

            TextView edt_chkno, edt_details1, edt_details2, edt_details3, edt_details4;
            edt_chkno = dialog.findViewById(R.id.edt_chkno);
            edt_details1 = dialog.findViewById(R.id.edt_details1);
            edt_details2 = dialog.findViewById(R.id.edt_details2);
            edt_details3 = dialog.findViewById(R.id.edt_details3);
            edt_details4 = dialog.findViewById(R.id.edt_details4);
            Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);

            LinearLayout lly_chkno = dialog.findViewById(R.id.lly_chkno);

            // All fields come from row 0, and any further rows in the reply are not shown.
            edt_chkno.setText(jarray.getJSONObject(0).getString("CheckNo").toString());
            edt_details1.setText(jarray.getJSONObject(0).getString("Name").toString());
            edt_details2.setText(jarray.getJSONObject(0).getString("DesigNm").toString());
            edt_details3.setText(jarray.getJSONObject(0).getString("Department").toString());
            edt_details4.setText(jarray.getJSONObject(0).getString("psno").toString());

            // This is a substring test: any stored rights string containing "Showchkno" makes the
            // check number row visible.
            if (rightlist.contains("Showchkno")) {
                lly_chkno.setVisibility(View.VISIBLE);
                edt_chkno.setVisibility(View.VISIBLE);
            } else {
                lly_chkno.setVisibility(View.GONE);
                edt_chkno.setVisibility(View.GONE);
            }

            // org.json's getString returns the text "null" for a JSON null, so that text hides the
            // row. A missing key throws instead, and the dialog is not shown.
            if (jarray.getJSONObject(0).getString("MobileNo1").toString().equals("null")) {
                LinearLayout layout = dialog.findViewById(R.id.lay_mobile1);
                layout.setVisibility(View.GONE);
            } else {
                final TextView mobile1 = dialog.findViewById(R.id.edt_mobile1);
                mobile1.setText(Constant.Checkfornull(jarray.getJSONObject(0), "MobileNo1"));
                mobile1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent callLogIntent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        callLogIntent.setData(Uri.parse("tel:" + mobile1.getText()));
                        startActivity(callLogIntent);
                    }
                });
            }

            // Same rule for the second number, read from "CugMobile".
            if (jarray.getJSONObject(0).getString("CugMobile").toString().equals("null")) {
                LinearLayout layout = dialog.findViewById(R.id.lay_mobile2);
                layout.setVisibility(View.GONE);
            } else {
                final TextView mobile2 = dialog.findViewById(R.id.edt_mobile2);
                mobile2.setText(Constant.Checkfornull(jarray.getJSONObject(0), "CugMobile"));
                mobile2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent callLogIntent = new Intent(Intent.ACTION_DIAL);
                        callLogIntent.setData(Uri.parse("tel:" + mobile2.getText()));
                        startActivity(callLogIntent);
                    }
                });
            }


            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            // A failure while building the dialog is only logged, so nothing appears on screen.
            Log.e("Dialog Error", "" + e.getMessage());

        }
    }



}
