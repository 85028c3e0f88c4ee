/*
 * Lets the signed-in user replace their mPIN. onCreate reads the stored Checkno and mPin from the
 * "BESTP" preferences. A Save tap checks the three fields against the stored PIN and each other,
 * then runs a background task that sends a ProcessEmployee SOAP request with the old and new PINs.
 * The reply's MessageFlag and MessageDes fields are shared between that worker thread and
 * onPostExecute, which shows an error dialog or a success dialog. The success dialog's OK button
 * saves the new PIN and opens LoginActivity, while Back and the Up arrow both go to
 * LandingActivity.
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
import android.view.MenuItem;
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

public class ChangeMPinActivity extends AppCompatActivity {

    private Button btnSave;
    private EditText edt_oldMpin;
    private EditText edt_newMpin;
    private EditText edt_retypeMpin;

    private ProgressDialog dialog;
    private String loading_message = "Please wait...";
    /**
     * Taken from the same "BESTP" preferences in onCreate and used only when the success dialog
     * saves the new PIN.
     */
    private SharedPreferences.Editor editor;
    /**
     * If no PIN was ever stored this stays "", and validation can never pass: an empty old-PIN
     * field fails the first check and any non-empty one fails the match.
     */
    private String mPin = "";
    private String Checkno = "";

    /**
     * Written by loginmsg on the worker thread and read by onPostExecute on the main thread. "F"
     * means error, "S" means success, and anything else, including the "" that loginmsg resets it
     * to, gets the generic retry message.
     */
    private String MessageFlag = "";
    private String MessageDes = "";

    private String TAG = "Usernaame";
    private Activity activity;
    private ActionBar actionbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.change_mpin_activity);
        // init runs before activity is assigned. This still works because the click listener reads
        // activity only when tapped, and that happens after onCreate has returned.
        init();
        activity = this;
        actionbar = getSupportActionBar();
        actionbar.setTitle("Change mPIN");
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);

        SharedPreferences preferences = getSharedPreferences("BESTP", Context.MODE_PRIVATE);
        Checkno = preferences.getString("Checkno", "");
        mPin = preferences.getString("mPin", "");

        // The result is ignored; the only effect is the offline dialog when a network type reports
        // DISCONNECTED.
        Constant.isInternetOn(activity);

        editor = preferences.edit();
    }

    @Override
    public void onBackPressed() {
        // Opens LandingActivity and finishes instead of calling super, so Back leads there
        // whatever is on the back stack.
        startActivity(new Intent(ChangeMPinActivity.this, LandingActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(ChangeMPinActivity.this, LandingActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        edt_oldMpin = findViewById(R.id.edt_oldMpin);
        edt_newMpin = findViewById(R.id.edt_newMpin);
        edt_retypeMpin = findViewById(R.id.edt_reentermPin);
        btnSave = findViewById(R.id.btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()) {
                    // shows a dialog when offline, the request is still sent
                    Constant.isInternetOn(activity);
                    new AsyncCallWS(activity, loading_message).execute();
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, so only one field shows an error per tap.
     * For example, stored "1234", old "1234", new "5678" and retype "5679" flags only the new
     * field. Any non-empty matching pair passes, including one equal to the old PIN.
     */
    private boolean validation() {
        boolean isValidate = false;

        if (edt_oldMpin.getText().toString().length() == 0) {
            edt_oldMpin.setError("Please enter old mPIN.");
        } else if (!edt_oldMpin.getText().toString().equals(mPin)) {
            edt_oldMpin.setError(" old mPIN does not match.");
        } else if (edt_newMpin.getText().toString().length() == 0) {
            edt_newMpin.setError("Please enter New mPIN.");
        } else if (edt_retypeMpin.getText().toString().length() == 0) {
            edt_retypeMpin.setError("Please enter Retype mPIN.");
        } else if (!edt_newMpin.getText().toString().equals(edt_retypeMpin.getText().toString())) {
            edt_newMpin.setError("mPin and Confirm not matched");
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    /**
     * The context is the activity itself. Results come back through the outer fields, not through
     * the task's result type.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWS extends AsyncTask<Void, Void, Void> {
        Context context;
        String message;

        public AsyncCallWS(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(context);
            if (dialog != null) {
                // Shows the outer loading_message, not this task's message. The shown code never
                // changes that field, so the spinner appears on every run. Because it is
                // cancelable, Back can hide it while the request continues, and onPostExecute
                // still reports the result.
                if (!loading_message.equalsIgnoreCase("")) {
                    dialog.setMessage(loading_message);
                    dialog.setCancelable(true);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setProgress(0);
                    dialog.setMax(100);

                    dialog.show();
                }

            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The SOAP call runs here, off the main thread, and returns null because loginmsg
            // stores its outcome in MessageFlag and MessageDes.
            loginmsg();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                dialog.dismiss();

                if (MessageFlag.equalsIgnoreCase("F")) {
                    Constant.errorDialog(MessageDes, activity);
                } else if (MessageFlag.equalsIgnoreCase("S")) {
                    successDialog(MessageDes);
                } else {
                    // Reached when loginmsg threw, for example on a timeout, a fault or
                    // unparseable JSON, because the flag then stays "".
                    Constant.errorDialog("Please Try After Some Time.", activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }
    }

    public void loginmsg() {
        // The reset stops a flag left over from an earlier tap from being reported if this call
        // fails.
        MessageFlag = "";
        try {
            SoapObject request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_ProcessEmployee);

            request.addProperty("ProcessType", "CM");
            request.addProperty("CheckNo", Checkno != null ? Checkno : "");
            request.addProperty("UserPass", edt_newMpin.getText().toString() != null ? edt_newMpin.getText().toString() : "");
            request.addProperty("PAN", "");
            request.addProperty("MobileNo", "");
            // ANDROID_ID is sent so the server receives an identifier for this device alongside
            // the PIN change.
            request.addProperty("DeviceID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            request.addProperty("OldUserPass", mPin);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            // The dotNet setting makes ksoap2 encode the body the way ASMX (.NET) services expect.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            Element[] header = new Element[1];
            header[0] = Constant.buildAuthHeader();
            soapEnvelope.headerOut = header;

            // The timeout is in milliseconds, so this allows 90 seconds.
            HttpTransportSE se = new HttpTransportSE(Constant.EmpServiceURL, 90000);
            se.call(Constant.SOAP_ACTION_ProcessEmployee, soapEnvelope);
            // The cast expects a primitive reply. Any other reply type throws, and the catch below
            // leaves MessageFlag "".
            SoapPrimitive response = (SoapPrimitive) soapEnvelope
                    .getResponse();

            String String_response = null;
            String_response = response.toString();

            // Expects a JSON array string and reads only its first object. An empty array throws,
            // which again leaves the flag "".
            JSONArray jsonarray = new JSONArray(String_response);

            MessageFlag = jsonarray.getJSONObject(0).getString("MessageFlag");
            MessageDes = jsonarray.getJSONObject(0).getString("MessageDes");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void successDialog(String message) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        TextView alertText = (TextView) dialog.findViewById(R.id.alertText);
        alertText.setText(message);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The save must happen before the next validation, which compares against the
                // stored mPin. commit writes synchronously, before LoginActivity starts. If the
                // dialog is dismissed with Back instead of OK, none of this runs and the old PIN
                // stays stored.
                editor.putString("mPin", edt_newMpin.getText().toString());
                editor.commit();
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("mPin", edt_newMpin.getText().toString());
                startActivity(intent);
                finish();
            }
        });

        dialog.show();
    }

}
