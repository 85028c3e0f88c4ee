/*
 * Registers an employee in one server call from check number, mobile, PAN and Aadhar number, with
 * no SMS code step. The verify button runs isValidate and then AsyncRegisteremp. Its background
 * step, RegisterEmp, sends a ProcessEmployee SOAP request with process type "AA" and stores the
 * reply in the shared MessageFlag, MessageDes and MessageOutput fields. onPostExecute reads those
 * fields on the UI thread. On a success flag it saves the entries, including the Aadhar number, to
 * the BESTP preferences and opens SetMPinActivity.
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
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

public class RegistrationwithAadharActivity extends AppCompatActivity {

    private EditText edt_checkno, edt_panno, edt_mobile, edt_aadharno;
    private ActionBar actionbar;
    private Activity activity;
    private Button btn_verify;
    /**
     * Spinner shared between onPreExecute, which creates it, and onPostExecute, which dismisses
     * it.
     */
    private ProgressDialog dialog1;
    /**
     * MessageFlag is reset to "" before each call. A failed call leaves it empty, and
     * onPostExecute checks for that first.
     */
    private String MessageFlag = "";
    private String MessageDes = "";
    private String MessageOutput = "";
    private String OTP = "";
    /**
     * Spinner text; the spinner is shown only while it is non-empty.
     */
    String loading_message = "Please wait...";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.aadhar_register_activity);
        // init() runs before activity is assigned. The click listener reads activity only later,
        // when the button is pressed.
        init();
        activity =RegistrationwithAadharActivity.this;
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowHomeEnabled(false);
        // Same title construction as in RegistrationActivity: individual char values with a
        // leading space and a space between its two words.
        actionbar.setTitle(" " + (char) 0x092C + (char) 0x0947 + (char) 0x0938 + (char) 0x094D + (char) 0x091F + " " + (char) 0x092A + (char) 0x0930 + (char) 0x093F + (char) 0x0935 + (char) 0x093E
                + (char) 0x0930);
        Constant.isInternetOn(activity);
    }

    private void init() {
        edt_checkno = (EditText) findViewById(R.id.edt_checkno);
        edt_panno = (EditText) findViewById(R.id.edt_panno);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        btn_verify = (Button) findViewById(R.id.btn_verify);
        edt_aadharno = (EditText) findViewById(R.id.edt_aadharno);
        // A single button both validates and registers. There is no separate code field here; the
        // Aadhar number is sent in its place.
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isValidate()) {
                    Constant.isInternetOn(activity);
                    new AsyncRegisteremp(activity, loading_message).execute();
                }

            }
        });

    }

    /**
     * Same ordered checks as RegistrationActivity, plus the Aadhar field. Each stops at the first
     * failure and marks only that field.
     */
    private boolean isValidate() {
        if (edt_checkno.getText().toString().isEmpty()) {
            edt_checkno.setError("Please Enter Check Number.");
            return false;
        }
        if (edt_mobile.getText().toString().isEmpty()) {
            edt_mobile.setError("Please Enter Mobile Number.");
            return false;
        }
        if (edt_mobile.getText().toString().length() < 10) {
            edt_mobile.setError("Please Enter Valid " + " Mobile Number.");
            return false;
        }
        // The empty branch means the check passed. "9876543210" passes, while "5123456789" is
        // rejected.
        if (edt_mobile.getText().toString().startsWith("7") || edt_mobile.getText().toString().startsWith("8") || edt_mobile.getText().toString().startsWith("9")) {
        } else {
            edt_mobile.setError("Please Enter valid " + " Mobile Number.");
            return false;
        }

        if (edt_panno.getText().toString().isEmpty()) {
            edt_panno.setError("Please Enter Pan Number.");
            return false;
        }
        if (edt_panno.getText().toString().length() > 12) {
            edt_panno.setError("Invalid Pan Number.");
            return false;
        }
        if (edt_aadharno.getText().toString().isEmpty()) {
            edt_aadharno.setError("Please Enter Aadhar Number.");
            return false;
        }
        // Only an upper bound is applied: a 12-digit number passes, a 13-digit one fails, and
        // shorter values of any length pass.
        if (edt_aadharno.getText().toString().length() > 12) {
            edt_aadharno.setError("Invalid Aadhar Number.");
            return false;
        }
        return true;
    }

    /**
     * Same request shape as the ProcessEmployee call in RegistrationActivity, differing in the
     * process type and in what goes into UserPass.
     */
    private void RegisterEmp() {
        MessageFlag = "";
        try {
            SoapObject request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_ProcessEmployee);
            // The process type is "AA" here, where RegistrationActivity sends "A" for the same
            // SOAP method.
            request.addProperty("ProcessType", "AA");
            // The check number is parsed to an int, so "00123" is sent as 123. Non-numeric text
            // throws, is caught below, and leaves MessageFlag at "".
            request.addProperty("CheckNo", edt_checkno.getText().toString().trim() != null ? Integer.parseInt(edt_checkno.getText().toString().trim()) : "");
            request.addProperty("PAN", edt_panno.getText().toString().trim() != null ? edt_panno.getText().toString().trim() : "");
            // The Aadhar number fills the UserPass slot that the SMS flow uses for the
            // verification code.
            request.addProperty("UserPass", edt_aadharno.getText().toString().trim() != null ? edt_aadharno.getText().toString().trim() : "");
            request.addProperty("MobileNo", edt_mobile.getText().toString().trim() != null ? edt_mobile.getText().toString().trim() : "");
            request.addProperty("DeviceID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            request.addProperty("OldUserPass", "");
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.headerOut = new Element[]{Constant.buildAuthHeader()};
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
            androidHttpTransport.call(Constant.SOAP_ACTION_ProcessEmployee, envelope);
            // The JSON text comes inside a SOAP primitive. Only the first element is read, and an
            // empty array or missing key throws before any field is set.
            String responseJSON = ((SoapPrimitive) envelope.getResponse()).toString();
            JSONArray jsonArray = new JSONArray(responseJSON);
            MessageFlag = jsonArray.getJSONObject(0).getString("MessageFlag");
            MessageDes = jsonArray.getJSONObject(0).getString("MessageDes");
            MessageOutput = jsonArray.getJSONObject(0).getString("MessageOutput");
            Log.e("MessageFlag", "" + MessageFlag);
            Log.e("MessageDes", "" + MessageDes);
            Log.e("MessageOutput", "" + MessageOutput);
            Log.e("responseJSON", "" + responseJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncRegisteremp extends AsyncTask<Void, Void, Void> {

        Context context;
        String str;

        private AsyncRegisteremp(Context context, String str) {
            this.context = context;
            this.str = str;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared spinner each time the task runs.
            dialog1 = new ProgressDialog(context);
            if (dialog1 != null && !loading_message.equalsIgnoreCase("")) {
                dialog1.setMessage(loading_message);
                // A cancelable spinner can be dismissed with back, while the request keeps running
                // and onPostExecute still fires.
                dialog1.setCancelable(true);
                dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog1.setProgress(0);
                dialog1.setMax(100);
                dialog1.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // RegisterEmp handles its own exceptions, so this step always returns normally.
            RegisterEmp();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                dialog1.dismiss();
                // An empty flag, which follows any failed call, gets the retry message. A flag
                // other than "", "F" or "S" matches no branch, so only the spinner closes.
                if (MessageFlag.equals("") || MessageFlag.equals(null)) {
                    Constant.errorDialog("Please Try " + " After Some Time.", context);
                } else if (MessageFlag.equalsIgnoreCase("F")) {
                    // On "F" the server's own description is shown.
                    Constant.errorDialog(MessageDes, activity);
                } else if (MessageFlag.equalsIgnoreCase("S")) {
                    SharedPreferences.Editor pref = getSharedPreferences("BESTP", MODE_PRIVATE).edit();
                    // The check number is stored normalised ("00123" becomes "123"); mobile, PAN
                    // and Aadhar are stored as typed.
                    String checkno = String.valueOf(Integer.parseInt(edt_checkno.getText().toString().trim()));
                    pref.putString("Checkno", checkno);
                    pref.putString("Mobileno", edt_mobile.getText().toString());
                    pref.putString("Pan", edt_panno.getText().toString());
                    pref.putString("Aadhar", edt_aadharno.getText().toString());
                    pref.apply();
                    MessageDes = "Employee registered successfully..!";
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog);
                    TextView alerttext = (TextView) dialog.findViewById(R.id.alertText);
                    alerttext.setText(MessageDes);
                    Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                    // if button is clicked, close the custom dialog
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The extras carry the raw typed check number and mobile. finish()
                            // keeps back navigation from returning to this screen.
                            Intent i = new Intent(RegistrationwithAadharActivity.this, SetMPinActivity.class);
                            i.putExtra("Checkno", edt_checkno.getText().toString());
                            i.putExtra("Mobileno", edt_mobile.getText().toString());
                            startActivity(i);
                            finish();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }
    }
}
