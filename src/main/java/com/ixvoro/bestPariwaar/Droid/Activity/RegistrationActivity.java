/*
 * Registers an employee in two server round trips. The generate button validates the check number,
 * mobile and PAN/Aadhar fields and runs AsyncSendsms, which calls the SMS SOAP method through
 * Sendsms. The register button checks only the code field and runs AsyncRegisteremp, which calls
 * the employee-processing method through RegisterEmp. Each background call writes the reply into
 * the shared MessageFlag, MessageDes and MessageOutput fields, and onPostExecute reads them on the
 * UI thread to choose a dialog. On a success flag from registration the entries are saved to the
 * BESTP preferences and SetMPinActivity is opened.
 */
package com.ixvoro.bestPariwaar.Droid.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public class RegistrationActivity extends AppCompatActivity {

    /**
     * edt_code holds the verification code the user types after the SMS step; the other three
     * fields feed both SOAP requests.
     */
    private EditText edt_checkno, edt_panno, edt_mobile, edt_code;
    private ActionBar actionbar;
    private Activity activity;
    private Button btn_generate, btn_register;
    /**
     * Both tasks share this spinner: each onPreExecute replaces it with a new instance, and each
     * onPostExecute dismisses whatever instance is current.
     */
    private ProgressDialog dialog1;
    /**
     * MessageFlag is reset to "" at the start of every SOAP call. A call that throws before the
     * reply is parsed therefore leaves "", which both onPostExecute methods treat as neither "F"
     * nor "S".
     */
    private String MessageFlag = "";
    private String MessageDes = "";
    private String MessageOutput = "";
    /**
     * This is the spinner text. The tasks read this field directly and show the spinner only while
     * it is non-empty; the str value passed to their constructors is only stored.
     */
    String loading_message = "Please wait...";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.register_activity);
        // init() runs before activity is assigned. The listeners it installs read activity only
        // when clicked, and by then onCreate has set it.
        init();
        activity =RegistrationActivity.this;
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowHomeEnabled(false);
        // Builds the title from individual char values, with a leading space and a space between
        // its two words.
        actionbar.setTitle(" " + (char) 0x092C + (char) 0x0947 + (char) 0x0938 + (char) 0x094D + (char) 0x091F + " " + (char) 0x092A + (char) 0x0930 + (char) 0x093F + (char) 0x0935 + (char) 0x093E
                + (char) 0x0930);
        Constant.isInternetOn(activity);

    }

    private void init() {
        edt_checkno = (EditText) findViewById(R.id.edt_checkno);
        edt_panno = (EditText) findViewById(R.id.edt_panno);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        btn_generate = (Button) findViewById(R.id.btn_generate);
        edt_code = (EditText) findViewById(R.id.edt_code);
        btn_register = (Button) findViewById(R.id.btn_register);
        // Registration checks only the code field. The check number, PAN and mobile values are
        // sent as they stand, so an empty or non-numeric check number makes Integer.parseInt in
        // RegisterEmp throw, and the user gets the retry message.
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateOTP()) {
                    Constant.isInternetOn(activity);
                    new AsyncRegisteremp(activity, loading_message).execute();
                }
            }
        });
        btn_generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidate()) {
                    Constant.isInternetOn(activity);
                    new AsyncSendsms(activity, loading_message).execute();
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, which sets an error on that field only.
     * So an empty check number hides any mobile error until it is filled.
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
        // The empty branch means the check passed. For example, "9876543210" passes, while
        // "6123456789" is rejected despite having 10 digits.
        if (edt_mobile.getText().toString().startsWith("7") || edt_mobile.getText().toString().startsWith("8") || edt_mobile.getText().toString().startsWith("9")) {
        } else {
            edt_mobile.setError("Please Enter valid " + " Mobile Number.");
            return false;
        }

        if (edt_panno.getText().toString().isEmpty()) {
            edt_panno.setError("Please Enter Pan/Aadhar Number.");
            return false;
        }
        // Only an upper bound is applied. A 10-character PAN such as "ABCDE1234F" and a 12-digit
        // Aadhar number both pass, and so does a single character.
        if (edt_panno.getText().toString().length() > 12) {
            edt_panno.setError("Invalid Pan/Aadhar Number.");
            return false;
        }
        return true;
    }

    /**
     * Accepts any code of at least 4 characters. Empty and short codes get the same message: "123"
     * is rejected and "1234" is accepted.
     */
    private boolean validateOTP() {
        if (edt_code.getText().toString().isEmpty()) {
            edt_code.setError("Please Enter Verification Code.");
            return false;
        }
        if (edt_code.getText().toString().length() < 4) {
            edt_code.setError("Please Enter Verification Code.");
            return false;
        }
        return true;
    }

    /**
     * Runs on the AsyncSendsms background thread. It sets MessageFlag and MessageOutput but not
     * MessageDes, because onPostExecute writes its own text for the SMS step.
     */
    private void Sendsms() {
        MessageFlag = "";
        try {
            SoapObject request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_SendSMS);
            // Use this to add parameters
            request.addProperty("ProcessType", "A");
            // CheckNo is sent as an int parsed from the trimmed text, so "00123" goes out as 123.
            // Non-numeric text throws NumberFormatException, which is caught below with
            // MessageFlag still "".
            request.addProperty("CheckNo", edt_checkno.getText().toString().trim() != null ? Integer.parseInt(edt_checkno.getText().toString().trim()) : "");
            request.addProperty("PAN", edt_panno.getText().toString().trim() != null ? edt_panno.getText().toString().trim() : "");
            request.addProperty("MobileNo", edt_mobile.getText().toString().trim() != null ? edt_mobile.getText().toString().trim() : "");
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 serializes the request in the form .NET SOAP services
            // expect.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            // The header element built by Constant.buildAuthHeader is attached to the envelope, as
            // it is in RegisterEmp.
            soapEnvelope.headerOut = new Element[]{Constant.buildAuthHeader()};
            // The second argument is the connection timeout in milliseconds, so the call waits up
            // to 90 seconds.
            HttpTransportSE transportSE = new HttpTransportSE(Constant.EmpServiceURL, 90000);
            transportSE.call(Constant.SOAP_ACTION_SendSMS, soapEnvelope);
            // The service returns JSON text wrapped in a SOAP primitive. Only the first array
            // element is read, so an empty array or a missing key throws and leaves MessageFlag at
            // "".
            String responseJSON = ((SoapPrimitive) soapEnvelope.getResponse()).toString();
            JSONArray jsonArray = new JSONArray(responseJSON);
            MessageFlag = jsonArray.getJSONObject(0).getString("MessageFlag");
            // The code goes to the phone by SMS only; the service checks it at registration
            MessageOutput = jsonArray.getJSONObject(0).getString("MessageOutput");
        } catch (Exception e) {
            Log.e("sendsms", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds the same kind of envelope as Sendsms, but for the ProcessEmployee method. It sends
     * the typed code as UserPass, the device's ANDROID_ID as DeviceID and an empty OldUserPass,
     * then fills all three message fields from the first element of the reply.
     */
    private void RegisterEmp() {
        MessageFlag = "";
        try {
            SoapObject request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_ProcessEmployee);
            request.addProperty("ProcessType", "A");
            request.addProperty("CheckNo", edt_checkno.getText().toString().trim() != null ? Integer.parseInt(edt_checkno.getText().toString().trim()) : "");
            request.addProperty("PAN", edt_panno.getText().toString().trim() != null ? edt_panno.getText().toString().trim() : "");
            request.addProperty("UserPass", edt_code.getText().toString().trim());
            request.addProperty("MobileNo", edt_mobile.getText().toString().trim() != null ? edt_mobile.getText().toString().trim() : "");
            // Settings.Secure.ANDROID_ID is a per-device value read from the system settings
            // provider.
            request.addProperty("DeviceID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            request.addProperty("OldUserPass", "");
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.headerOut = new Element[]{Constant.buildAuthHeader()};
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
            androidHttpTransport.call(Constant.SOAP_ACTION_ProcessEmployee, envelope);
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

    /**
     * Runs Sendsms off the UI thread and turns its flag into a dialog. context is used only to
     * build the spinner.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncSendsms extends AsyncTask<Void, Void, Void> {

        Context context;
        String str;

        private AsyncSendsms(Context context, String str) {
            this.context = context;
            this.str = str;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog1 = new ProgressDialog(context);
            if (dialog1 != null && !loading_message.equalsIgnoreCase("")) {
                dialog1.setMessage(loading_message);
                // A cancelable spinner can be dismissed with back, but the SOAP call keeps running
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
            // Sendsms catches its own exceptions; any that escape are dropped here, leaving
            // MessageFlag at "".
            try {
                Sendsms();
            } catch (Exception e) {

            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                dialog1.dismiss();
                // Matching ignores case, so "s" counts as success. "F" shows a fixed mismatch text
                // instead of any server description, and any other value, including "" after a
                // failed call, shows the retry message.
                if (MessageFlag.equalsIgnoreCase("F")) {
                    MessageDes = "Check No does not match with the PAN/Aadhar Number.";
                    Constant.errorDialog(MessageDes, activity);
                } else if (MessageFlag.equalsIgnoreCase("S")) {
                    MessageDes = "We have just sent you the SMS with verification code,Please check your text messages and enter the verification code.";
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
                            Constant.isInternetOn(activity);
                            // After the user acknowledges, the generate button is disabled and
                            // greyed, so no further code can be requested from this activity
                            // instance; the register button stays enabled.
                            btn_generate.setEnabled(false);
                            btn_generate.setBackgroundColor(Color.GRAY);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    Constant.errorDialog("Please Try After Some Time.", activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }

        }
    }

    /**
     * Runs RegisterEmp off the UI thread, then either reports the server's failure text or saves
     * the registration and moves on to setting the MPIN.
     */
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
            dialog1 = new ProgressDialog(context);
            if (dialog1 != null && !loading_message.equalsIgnoreCase("")) {
                dialog1.setMessage(loading_message);
                dialog1.setCancelable(true);
                dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog1.setProgress(0);
                dialog1.setMax(100);
                dialog1.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // No try here, because RegisterEmp catches its own exceptions and leaves MessageFlag
            // at "" on failure.
            RegisterEmp();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                dialog1.dismiss();
                // On "F" the description returned by the server is shown as is.
                if (MessageFlag.equalsIgnoreCase("F")) {
                    Constant.errorDialog(MessageDes, activity);
                } else if (MessageFlag.equalsIgnoreCase("S")) {
                    // The check number is stored normalised through parseInt, so "00123" becomes
                    // "123", while the mobile and PAN are stored as typed, untrimmed.
                    SharedPreferences.Editor pref = getSharedPreferences("BESTP", MODE_PRIVATE).edit();
                    String checkno = String.valueOf(Integer.parseInt(edt_checkno.getText().toString().trim()));
                    pref.putString("Checkno", checkno);
                    pref.putString("Mobileno", edt_mobile.getText().toString());
                    pref.putString("Pan", edt_panno.getText().toString());
                    pref.apply();
                    // The server's description is overwritten with a local success text before the
                    // dialog shows it.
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
                            // The extras carry the raw typed check number, not the normalised one
                            // saved above. finish() removes this screen, so back does not return
                            // to registration.
                            Intent i = new Intent(RegistrationActivity.this, SetMPinActivity.class);
                            i.putExtra("Checkno", edt_checkno.getText().toString());
                            i.putExtra("Mobileno", edt_mobile.getText().toString());
                            startActivity(i);
                            finish();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    Constant.errorDialog("Please Try After Some Time.", activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }
    }
}
