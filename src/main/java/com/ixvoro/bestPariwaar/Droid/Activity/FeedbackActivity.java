/*
 * Sends user feedback about an app module through one SOAP method that serves two steps, picked by
 * process. On start it reads the check number from the "BESTP" preferences, sets process to "ML"
 * and runs AsyncCallWSFeedbackDetails to load module names into the module spinner. The save
 * button later sets process to "SF" with the chosen module, subject and text and runs the same
 * task again. The task's background step reads these shared fields to build the request and writes
 * responseJSON, modulelist and ReplyMessageDes, which onPostExecute then shows on the UI thread.
 * Back and Up both return to LandingActivity.
 */
package com.ixvoro.bestPariwaar.Droid.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class FeedbackActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private Spinner spinsubject, spinmodule;
    private EditText text;
    private ActionBar actionbar;
    private Button btn_save;
    private ArrayAdapter<String> subjectdataAdapter, moduledataAdapter;
    /**
     * Index 0 always holds the "Select Module" placeholder; loaded module names are appended after
     * it.
     */
    private ArrayList<String> modulelist;
    /**
     * responseJSON becomes null after a failed call; ReplyMessageDes holds the "Reply" text of the
     * first module record and stays "" until a load succeeds.
     */
    String responseJSON = "", ReplyMessageDes = "";
    Activity activity;
    /**
     * process picks the service step ("ML" or "SF"); module, subject and feedback stay "" until a
     * save, so the module-list call sends them empty.
     */
    private String loading_message = "Please Wait...", Checkno = "", module = "", subject = "", feedback = "", process = "";
    private String selectedItem = "";

    private Bundle bundle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        activity = this;
        setContentView(R.layout.feedback_activity);
        init();
        Constant.isInternetOn(activity);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setTitle("Feedback");


        SharedPreferences sharedPreferences = getSharedPreferences("BESTP", MODE_PRIVATE);
        // Falls back to an empty string when no check number was stored; the requests are still
        // sent with it.
        Checkno = sharedPreferences.getString("Checkno", "");
        spinmodule.setOnItemSelectedListener(this);
        spinsubject.setOnItemSelectedListener(this);
        List<String> listsubject = new ArrayList<String>();
        // The placeholder at index 0 is the text the save check compares against.
        listsubject.add("Select Subject");
        listsubject.add("Appearance");
        listsubject.add("Functionality");
        listsubject.add("Others");
        modulelist = new ArrayList<String>();
        modulelist.add("Select Module");
        subjectdataAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, listsubject);
        moduledataAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, modulelist);
        moduledataAdapter
                .setDropDownViewResource(R.layout.spinner_dropdown_item);
        subjectdataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinmodule.setAdapter(moduledataAdapter);
        spinsubject.setAdapter(subjectdataAdapter);
        subjectdataAdapter.notifyDataSetChanged();
        // "ML" loads the module list, "SF" saves the feedback
        process = "ML";


        // Until this call returns, the module spinner offers only the placeholder, so no save can
        // pass the check below.
        new AsyncCallWSFeedbackDetails(activity, "Please wait...").execute();


        btn_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both spinners must be off their placeholders: a loaded module with subject
                // "Others" passes, while "Select Module" with any subject fails. The feedback text
                // is then checked without trimming, so spaces alone are accepted.
                if (!(spinmodule.getSelectedItem().toString().equals("Select Module")) && !(spinsubject.getSelectedItem().toString().equals("Select Subject"))) {
                    if (text.getText().toString().equals("")) {
                        Constant.errorDialog("Enter feedback..!", activity);
                    } else {
                        module = spinmodule.getSelectedItem().toString();
                        subject = spinsubject.getSelectedItem().toString();
                        // These fields are set before execute because the background step reads
                        // them when building the request; process stays "SF" after this.
                        process = "SF";
                        feedback = text.getText().toString();
                        new AsyncCallWSFeedbackDetails(activity, "Please wait...").execute();
                    }
                } else {
                    Constant.errorDialog("Select valid subject and module..!", activity);
                }
            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Fires for either spinner, so this one field keeps the last text chosen in whichever
        // spinner changed; a connectivity check runs on each selection.
        selectedItem = parent.getItemAtPosition(position).toString();
        Constant.isInternetOn(activity);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    private void init() {
        text = (EditText) findViewById(R.id.edt_feedback);
        spinsubject = (Spinner) findViewById(R.id.spinsubject);
        spinmodule = (Spinner) findViewById(R.id.spinmodule);
        btn_save = (Button) findViewById(R.id.btnSave);
    }


    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWSFeedbackDetails extends AsyncTask<Void, Void, Void> {
        Context context;
        private ProgressDialog dialog;

        String message;

        private AsyncCallWSFeedbackDetails(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);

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
            GetandSaveFeedback();
            return null;

        }

        @Override
        public void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);

                // Dismissed before any result dialog so the progress spinner never overlaps the
                // information dialog.
                dialog.dismiss();
                Log.e("process", process);
                if (responseJSON == null) {
                    // The call or its reply failed: nothing was loaded or saved
                    Constant.errorDialog("Please Try After Some Time.", activity);
                } else if (process.equals("ML")) {
                    // An empty Reply skips the information dialog; the module spinner below is
                    // refreshed either way.
                    if (!(ReplyMessageDes.equals("")) && !(ReplyMessageDes.equals(null))) {
                        // This local Dialog shadows the task's ProgressDialog field, which was
                        // already dismissed above.
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_dialog);
                        dialog.setTitle("Information");
                        TextView alertText = (TextView) dialog.findViewById(R.id.alertText);
                        alertText.setText(ReplyMessageDes);
                        Button btnOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
                        // if button is clicked, close the custom dialog
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing the text and putting both spinners back on their
                                // placeholders makes the save check fail until the user chooses
                                // again.
                                text.setText("");
                                spinmodule.setSelection(0);
                                spinsubject.setSelection(0);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    // A new adapter is needed because GetandSaveFeedback replaced modulelist with
                    // a copy, and the old adapter still holds the list with only the placeholder.
                    moduledataAdapter = new ArrayAdapter<>(context,
                            R.layout.spinner_item, modulelist);
                    moduledataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    spinmodule.setAdapter(moduledataAdapter);
                    // Back to the placeholder so no module is preselected.
                    spinmodule.setSelection(0);
                    moduledataAdapter.notifyDataSetChanged();
                } else if (process.equals("SF")) {
                    // This confirmation appears for every "SF" call whose reply is a JSON array; the
                    // service's answer is not read further.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog);
                    dialog.setTitle("Information");
                    TextView alertText = (TextView) dialog.findViewById(R.id.alertText);
                    alertText.setText("Feedback saved successfully..!");
                    Button btnOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
                    // if button is clicked, close the custom dialog
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            text.setText("");
                            spinmodule.setSelection(0);
                            spinsubject.setSelection(0);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("Error", ex.getMessage());
            }
        }


        /**
         * Runs on the background thread and calls the same SOAP method for both steps with all
         * five properties; Process tells the service which step to do. For both steps the reply
         * must parse as a JSON array, otherwise the catch marks the call as failed.
         */
        private void GetandSaveFeedback() {
            try {
                SoapObject request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetFeedback);
                request.addProperty("CheckNo", Checkno);
                request.addProperty("Process", process);
                request.addProperty("module", module);
                request.addProperty("Msub", subject);
                request.addProperty("feedback", feedback);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                Element[] header = new Element[1];
                header[0] = Constant.buildAuthHeader();
                envelope.headerOut = header;
                // Waits up to 90000 ms (90 s), against the same service URL the employee lookup
                // uses.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                androidHttpTransport.call(Constant.SOAP_ACTION_GetFeedback, envelope);
                SoapPrimitive responseString = (SoapPrimitive) envelope.getResponse();
                responseJSON = responseString.toString();
                JSONArray jArray = new JSONArray(responseJSON);
                Log.e("EmpDetails", responseJSON + "");

                if (process.equals("ML")) {
                    // Filled as a copy, so the spinner's adapter never sees the list change here
                    modulelist = new ArrayList<String>(modulelist);
                    // Example: a reply of three objects with ModuleName "A", "B", "C" turns
                    // ["Select Module"] into ["Select Module", "A", "B", "C"]. A record without
                    // ModuleName throws mid-loop, so responseJSON becomes null and onPostExecute
                    // never rebuilds the adapter from the partly filled list.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        modulelist.add(json_data.getString("ModuleName"));

                    }

                    // On an empty array this throws after the loop, so ReplyMessageDes keeps its
                    // previous value and the call counts as failed.
                    ReplyMessageDes = jArray.getJSONObject(0)
                            .getString("Reply");

                }

            } catch (Exception ex) {
                // Null sends onPostExecute to its error dialog whichever step was running.
                responseJSON = null;
                Log.e("Error", "" + ex.getMessage());
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {

        // Back goes to LandingActivity as a new start and finishes this screen, matching the Up
        // button below.
        Intent intent = new Intent(FeedbackActivity.this, LandingActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(FeedbackActivity.this, LandingActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);


    }
}
