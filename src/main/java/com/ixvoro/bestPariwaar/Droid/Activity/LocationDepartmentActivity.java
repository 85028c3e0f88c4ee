/*
 * Shows a phone directory that can be browsed by location or by department, filled from a SOAP
 * service that replies with a JSON array as text. onCreate reads the list mode from the "ftype"
 * extra and loads the full list straight away. The search button and a row tap run the same
 * AsyncCallWSGetlist task, each with a different process code. The task and the activity share the
 * jarray, cardlist, param1 and param2 fields: the background call writes them, and onPostExecute
 * reads them on the UI thread to choose between rebuilding the list and opening
 * ContactDetailDialog.
 */
package com.ixvoro.bestPariwaar.Droid.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.bestPariwaar.Droid.Adapter.Location_DeptdataAdapter;
import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.Model.ResponseParam;
import com.ixvoro.bestPariwaar.Droid.R;
import com.ixvoro.bestPariwaar.Droid.RecyclerTouchListener;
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

public class LocationDepartmentActivity extends AppCompatActivity {

    /**
     * Only checked for being non-empty before the spinner is shown; the text on screen is the
     * message passed to each task.
     */
    private String loading_message="Please Wait...";
    Activity activity;
    private RecyclerView recyclerView1;
    private ActionBar actionbar;
    /**
     * Holds the last parsed reply. It is null after any failed call, which onPostExecute reports
     * as a retry message. ContactDetailDialog reads only its first object.
     */
    private JSONArray jarray;
    private Button btn_search;
    private EditText edt_search;
    private String responseJSON="";
    /**
     * param1 holds the tapped department and also acts as the switch: when it is non-empty, the
     * reply is treated as a contact detail. param2 holds the tapped location and is never cleared,
     * so later list and search requests still send the last tapped location.
     */
    private String param1="",param2="",dept="",loc="";
    boolean temp;
    /**
     * List mode from the launching intent: "LL" selects the location layout and any other value
     * the department layout. It picks the row view ids and is also passed to the adapter.
     */
    String ftype;
    /**
     * Process code sent by the search button: "FL" in location mode, "FD" otherwise.
     */
    String filtertype;
    private Location_DeptdataAdapter mAdapter;
    /**
     * Replaced as a whole by each non-empty list reply, then handed to a new adapter in
     * onPostExecute.
     */
    private List<ResponseParam> cardlist = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        activity = LocationDepartmentActivity.this;
        setContentView(R.layout.location_dept_activity);
        Constant.isInternetOn(activity);

        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        // The launching intent must carry "ftype", because equals is called on it directly.
        ftype = getIntent().getStringExtra("ftype");
        if (ftype.equals("LL")){
            actionbar.setTitle("Location");
            filtertype = "FL";
        }
        else{
            actionbar.setTitle("Department");
            filtertype = "FD";
        }

        recyclerView1 = (RecyclerView) findViewById(R.id.listView1);
        LinearLayoutManager ll = new LinearLayoutManager(getApplicationContext());
        recyclerView1.setLayoutManager(ll);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());

        btn_search = (Button) findViewById(R.id.btn_show);
        edt_search = (EditText) findViewById(R.id.txt_search);
        // The first load sends the mode itself (for example "LL") as the process code, and the
        // still-empty search text as param1.
        new AsyncCallWSGetlist(activity,"Please wait...",ftype).execute();
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check uses the trimmed text, but the request sends the field's text
                // untrimmed.
                if(edt_search.getText().toString().trim().equals(""))
                    Constant.errorDialog("Enter search text..!", activity);
                else
                    new AsyncCallWSGetlist(activity, "Please wait...", filtertype).execute();
            }
        });

        recyclerView1.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView1, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // Row view ids differ by mode, so reading the wrong pair would find no view; the
                // choice matches the ftype the adapter was built with.
                if (ftype.equals("LL")){
                    loc = ((TextView) recyclerView1.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_Location)).getText().toString();
                    dept = ((TextView) recyclerView1.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_Dept)).getText().toString();
                }else {
                    loc = ((TextView) recyclerView1.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_Location1)).getText().toString();
                    dept = ((TextView) recyclerView1.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_Dept1)).getText().toString();
                }
                // A non-empty department makes onPostExecute open the contact dialog. A row with
                // an empty department name takes the list branch instead and reuses the current
                // cardlist.
                param1 = dept;
                param2 = loc;
                new AsyncCallWSGetlist(activity, "Please wait...", "CD").execute();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onBackPressed() {

        // Starts the directory landing screen and finishes this one, rather than returning to
        // whatever was underneath.
        Intent i = new Intent(this, Phonedir_LandingActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back, and the event is then still passed on to super.
        if (item.getItemId() == android.R.id.home) { //respond to menu item selection
            Intent i = new Intent(this, Phonedir_LandingActivity.class);
            startActivity(i);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSGetlist extends AsyncTask<Void, Void, Void> {
        Context context;
        String message;
        private ProgressDialog dialog;
        /**
         * Shadows the activity's filtertype; this is the Process code for this request only
         * ("LL"/other mode, "FL"/"FD" or "CD").
         */
        String filtertype;

        private AsyncCallWSGetlist(Context ctx, String msg,String ft) {
            this.context = ctx;
            this.message = msg;
            this.filtertype = ft;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            // dialog is never null after the constructor, so whether the spinner shows depends
            // only on the activity's loading_message.
            if (dialog != null && !loading_message.equalsIgnoreCase("")) {
                dialog.setMessage(this.message);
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

        /**
         * Fills request parameters from the shared fields, sends the SOAP request, and leaves the
         * parsed result in jarray and cardlist. Nothing is returned, so onPostExecute relies on
         * those fields.
         */
        private void Getlist(){
            try {
                SoapObject request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetPhoneDirectory);
                request.addProperty("Process", filtertype);

                // Uses the tapped department when there is one; otherwise it sends the current
                // search text, which is empty on the first load.
                request.addProperty("param1", param1.equals("") ? (!edt_search.getText().equals("") ? edt_search.getText().toString() : "") : param1);
                request.addProperty("param2", param2);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                Element[] header = new Element[1];
                header[0] = Constant.buildAuthHeader();
                envelope.headerOut = header;
                // The transport timeout is 90000 ms, so a stalled call can hold the spinner for
                // about 90 seconds before the catch block runs.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                androidHttpTransport.call(Constant.SOAP_ACTION_GetPhoneDirectory, envelope);


                // The reply is a SOAP primitive whose text is a JSON array; a cast or parse
                // failure lands in the catch block and nulls jarray.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                responseJSON = response.toString();
                jarray  = new JSONArray(responseJSON);
                if(jarray.length()>0){

                    // Contact-detail replies are not copied into cardlist; ContactDetailDialog
                    // reads them from jarray instead.
                    if(filtertype.equals("CD")){

                    }else {
                        // A fresh list, so rows from an earlier search never mix with the new
                        // ones. An empty reply leaves the previous list untouched.
                        cardlist = new ArrayList<>();
                        for(int i=0;i<jarray.length();i++)
                        {
                            JSONObject conobj = jarray.getJSONObject(i);

                            ResponseParam card = new ResponseParam();
                            card.setLocation(conobj.getString("location"));
                            card.setDeptName(conobj.getString("Edeptname"));
                            cardlist.add(card);
                        }
                    }
                }
            }catch (Exception exception){
                // Null is the only failure signal onPostExecute checks.
                jarray = null;
                Log.e("Error",""+exception.getMessage());
                exception.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);

                // Three outcomes: failure shows a retry message, results go to the list or the
                // dialog, and an empty array shows the not-found dialog.
                if (jarray == null) {
                    Constant.errorDialog("Please Try After Some Time.", context);
                } else if (jarray.length() > 0) {

                    if (param1.equals("")) {
                        mAdapter = new Location_DeptdataAdapter(cardlist, context, ftype);
                        recyclerView1.setAdapter(mAdapter);
                    } else {
                        ContactDetailDialog(context);
                    }
                } else {
                    Constant.dataNotFoundDialog(context);
                }
                // Clearing param1 after every reply makes the next search fall back to the search
                // text. The spinner is dismissed last, so an exception earlier in this block
                // leaves it showing.
                param1 = "";
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public  void ContactDetailDialog(final Context context) {
        try{
        final Dialog alertdialog = new Dialog(context);
        alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertdialog.setContentView(R.layout.deptcontactdetail_dialog);

        TextView txt_dept = (TextView) alertdialog.findViewById(R.id.edt_details1);
        TextView txt_loc = (TextView) alertdialog.findViewById(R.id.edt_details2);
        Button btn_ok = (Button) alertdialog.findViewById(R.id.dialogButtonOK);

        txt_dept.setText(param1.toString());
        txt_loc.setText(param2.toString());

        // A JSON null read through getString comes back as the text "null", so that text marks an
        // absent number.
        if (jarray.getJSONObject(0).getString("landline1").toString().equals("null")){
            LinearLayout layout_l1 = (LinearLayout) alertdialog.findViewById(R.id.lay_landline1);
            layout_l1.setVisibility(View.GONE);
        }else {
            final TextView txt_l1 = (TextView) alertdialog.findViewById(R.id.edt_landline1);
            TextView txt_lead1 = (TextView) alertdialog.findViewById(R.id.edt_ext1);
            String l1seriesgot1 = jarray.getJSONObject(0).getString("l1extno1").toString();
            String l1seriesgot2 = jarray.getJSONObject(0).getString("l1extno2").toString();
            // Extensions are joined as first then ",second". "12" and "34" give "12,34"; a null
            // first gives "-,34"; both null give "-".
            String l1series1 = l1seriesgot1.equals("null") ? "-" : jarray.getJSONObject(0).getString("l1extno1");
            String l1series2 = l1seriesgot2.equals("null") ? "" : "," + jarray.getJSONObject(0).getString("l1extno2");
            txt_lead1.setText(l1series1 + "" + l1series2);

            txt_l1.setText(Constant.Checkfornull(jarray.getJSONObject(0), "landline1"));
            txt_l1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent callDirectory = new Intent(Intent.ACTION_DIAL);
                    // The dialer gets "022" in front of the shown number: "1234" becomes
                    // "tel:0221234". ACTION_DIAL only fills in the dialer and does not place the
                    // call.
                    callDirectory.setData(Uri.parse("tel:022" + txt_l1.getText()));
                    startActivity(callDirectory);
                }
            });
        }

        if (jarray.getJSONObject(0).getString("landline2").toString().equals("null")){
            LinearLayout layout_l2 = (LinearLayout) alertdialog.findViewById(R.id.lay_landline2);
            layout_l2.setVisibility(View.GONE);
        }else {
            final TextView txt_l2 = (TextView) alertdialog.findViewById(R.id.edt_landline2);
            TextView txt_lead2 = (TextView) alertdialog.findViewById(R.id.edt_ext2);

            String l1seriesgot1 = jarray.getJSONObject(0).getString("l2extno1").toString();
            String l1seriesgot2 = jarray.getJSONObject(0).getString("l2extno2").toString();
            String l1series1 = l1seriesgot1.equals("null") ? "-" : jarray.getJSONObject(0).getString("l2extno1");
            String l1series2 = l1seriesgot2.equals("null") ? "" : "," + jarray.getJSONObject(0).getString("l2extno2");
            txt_lead2.setText(l1series1 + "" + l1series2);

            txt_l2.setText(Constant.Checkfornull(jarray.getJSONObject(0), "landline2"));
            txt_l2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent callDirectory = new Intent(Intent.ACTION_DIAL);
                    callDirectory.setData(Uri.parse("tel:022" + txt_l2.getText()));
                    startActivity(callDirectory);
                }
            });
        }

        if (jarray.getJSONObject(0).getString("landline3").toString().equals("null")){
            LinearLayout layout_l3 = (LinearLayout) alertdialog.findViewById(R.id.lay_landline3);
            layout_l3.setVisibility(View.GONE);
        }else {
            final TextView txt_l3 = (TextView) alertdialog.findViewById(R.id.edt_landline3);
            TextView txt_lead3 = (TextView) alertdialog.findViewById(R.id.edt_ext3);
            // The third landline has a single extension field, shown as "-" when it reads "null".
            txt_lead3.setText(jarray.getJSONObject(0).getString("extno3").toString().equals("null") ? "-" : jarray.getJSONObject(0).getString("extno3"));
            txt_l3.setText(Constant.Checkfornull(jarray.getJSONObject(0), "landline3"));

            txt_l3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent callDirectory = new Intent(Intent.ACTION_DIAL);
                    callDirectory.setData(Uri.parse("tel:022" + txt_l3.getText()));
                    startActivity(callDirectory);
                }
            });
        }

        // Only the OK button closes the dialog from code; it is also cancelable through the Dialog
        // defaults.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertdialog.dismiss();
            }
        });

        alertdialog.show();
    }
    catch(Exception e){
        // Any failure, such as a missing key in the reply, stops before show(), so the user sees
        // nothing and the error is only logged.
        Log.e("Dialog Error",""+e.getMessage());
    }
    }
}
