/*
 * Lets a signed-in user set a new mPIN by sending it to a SOAP employee service, then saving it
 * locally and returning to login when the service reports success. onCreate reads the check
 * number, mobile number and PAN from the "BESTP" preferences. The Save button validates the two
 * entries and starts AsyncCallWS. Its worker thread runs loginmsg, which stores the service's
 * MessageFlag and MessageDes in fields that onPostExecute reads to choose an error dialog or
 * successDialog. The success dialog's OK button writes the mPIN to preferences and opens
 * LoginActivity.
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

public class SetMPinActivity extends AppCompatActivity {

    private EditText edt_newMpin, edt_retypeMpin;
    private Button btnSave;
    private ActionBar actionbar;
    private Activity activity;
    private SharedPreferences.Editor editor;
    /**
     * Progress spinner created by AsyncCallWS.onPreExecute and dismissed in onPostExecute; it is
     * held by the activity, not by the task.
     */
    private ProgressDialog dialog;
    private static final int PERMISSION_READ_STATE = 100;
    private String loading_message = "Please wait...";
    private String mPin = "";
    /**
     * Set by loginmsg on the worker thread and read by onPostExecute on the UI thread; "" means no
     * usable reply arrived.
     */
    private String MessageFlag = "";
    private String MessageDes = "";
    private String TAG = "Usernaame";
    /**
     * Filled from preferences in onCreate, with "" as the default, and sent as request properties
     * by loginmsg.
     */
    private String Checkno = "", Mobileno = "", Pan = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.set_mpin_activity);

        init();
        activity = this;
        actionbar = getSupportActionBar();
        actionbar.setTitle("Set mPIN");
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);

        SharedPreferences userDetails = getSharedPreferences("BESTP", MODE_PRIVATE);
        Checkno = userDetails.getString("Checkno", "");
        Mobileno = userDetails.getString("Mobileno", "");
        Pan = userDetails.getString("Pan", "");
        Constant.isInternetOn(activity);
        // Kept so successDialog can save the new mPIN into the same "BESTP" preferences.
        editor = userDetails.edit();
    }

    private void init() {

        edt_newMpin = findViewById(R.id.edt_newMpin);
        edt_retypeMpin = findViewById(R.id.edt_reentermPin);
        btnSave = findViewById(R.id.btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(validation())
                {
                    Constant.isInternetOn(activity);
                    // The network call runs off the UI thread, and its results come back only
                    // through the MessageFlag and MessageDes fields.
                    new SetMPinActivity.AsyncCallWS(activity,"Please wait...").execute();
                }
            }
        });
    }

   /**
    * Checks run in order and stop at the first failure, so only one field gets an error. If both
    * fields are empty, only the new mPIN is flagged. "1234" against "1243" puts the mismatch text
    * on the new mPIN field. Text is compared exactly, with no trimming.
    */
   private boolean validation(){
        if (edt_newMpin.getText().toString().length()==0){
            edt_newMpin.setError("Please enter New mPIN.");
            return false;
        }
        if(edt_retypeMpin.getText().toString().length()==0)
        {
            edt_retypeMpin.setError("Please enter Retype mPIN.");
            return false;
        }
        if(!edt_newMpin.getText().toString().equals(edt_retypeMpin.getText().toString()))
        {
            edt_newMpin.setError("mPin and Confirm not matched");
            return false;
        }

        return true;
   }

    public void loginmsg() {
        // Reset first so that a call failing before a reply is parsed leaves "" here, and
        // onPostExecute then shows the generic retry message rather than an earlier result.
        MessageFlag = "";
        try {

            SoapObject object = new SoapObject(Constant.NAMESPACE, Constant.METHOD_ProcessEmployee);

            object.addProperty("ProcessType", "SM");
            object.addProperty("CheckNo", Checkno != null ? Checkno : "");
            // The new mPIN is sent with surrounding spaces trimmed.
            object.addProperty("UserPass", edt_newMpin.getText().toString().trim() != null ? edt_newMpin.getText().toString().trim() : "");
            object.addProperty("PAN", Pan);
            object.addProperty("MobileNo", Mobileno);
            // DeviceID is the platform's Settings.Secure.ANDROID_ID value for this device.
            object.addProperty("DeviceID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            object.addProperty("OldUserPass", "");


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // ksoap2's dotNet flag shapes the request for a .NET-style SOAP service.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(object);
            envelope.headerOut = new Element[]{Constant.buildAuthHeader()};
            // The transport timeout is 90000 ms, that is 90 seconds.
            HttpTransportSE httpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
            httpTransport.call(Constant.SOAP_ACTION_ProcessEmployee, envelope);
            final SoapPrimitive result = (SoapPrimitive) envelope.getResponse();

            Log.i(getPackageName(), "Result Celsius: ");

            String responseJSON = result.toString();
            Log.e("responseJSON", "" + responseJSON);

            // The reply is a JSON array string and only its first object is read; for example
            // [{"MessageFlag":"S","MessageDes":"..."}] gives flag "S".
            JSONArray jarray = new JSONArray(responseJSON);
            MessageFlag = jarray.getJSONObject(0).getString("MessageFlag");
            MessageDes = jarray.getJSONObject(0).getString("MessageDes");

            Log.e("MessageFlag", "" + MessageFlag);
            Log.e("MessageDes", "" + MessageDes);


        } catch (Exception e) {
            Log.e("Set mpin Error", e.getMessage());
            e.printStackTrace();

        }
    }

    /**
     * Shows the service's message in the custom_dialog layout, which has a single OK button.
     */
    private void successDialog(String msg)
    {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);

        TextView alertText = (TextView) dialog.findViewById(R.id.alertText);
        alertText.setText(msg);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

        // on OK: close the dialog, store the new mPIN and go to login
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                editor.putString("mPin", edt_newMpin.getText().toString());
                // commit writes synchronously, so the mPIN is stored before LoginActivity starts.
                editor.commit();

                Intent intent = new Intent(SetMPinActivity.this, LoginActivity.class);
                intent.putExtra("mPin", edt_newMpin.getText().toString());
                startActivity(intent);
                // finish removes this screen, so Back from login does not return here.
                finish();
            }
        });

        dialog.show();
    }

    /**
     * The message argument is stored, but onPreExecute shows loading_message instead.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWS extends AsyncTask<Void, Void, Void> {
        String message;
        Context context;

        public AsyncCallWS(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            if (dialog != null && !loading_message.equalsIgnoreCase("")) {
                dialog.setMessage(loading_message);
                // Cancelling only hides the spinner; the background call keeps running and
                // onPostExecute still runs.
                dialog.setCancelable(true);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setProgress(0);
                dialog.setMax(100);
                dialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            loginmsg();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                dialog.dismiss();

                // Flag "F" shows MessageDes as an error, "S" shows it in successDialog, and any
                // other non-empty flag shows nothing. An empty flag gets the generic retry
                // message.
                if (!MessageFlag.equals("") && !MessageFlag.equals(null)) {
                    if (MessageFlag.equalsIgnoreCase("F")) {

                        Constant.errorDialog(MessageDes, activity);

                    } else if (MessageFlag.equalsIgnoreCase("S")) {

                        successDialog(MessageDes);

                    }
                } else {
                    Constant.errorDialog("Please Try After Some Time.", context);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("Error", ex.getMessage());
            }
        }
    }
}
