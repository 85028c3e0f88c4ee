/*
 * Unlocks the app with an mPIN. The typed PIN is first compared on the device with the one saved
 * in the "BESTP" preferences, and only a match starts the SOAP login call. AsyncCallWS runs
 * loginmsg off the UI thread, which stores the reply's MessageFlag, MessageDes and MessageOutput
 * in fields that onPostExecute then reads. An "F" flag shows the server's message, while "S"
 * records the login in preferences and moves on to LandingActivity.
 */
package com.ixvoro.bestPariwaar.Droid.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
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

public class LoginActivity extends AppCompatActivity {

    private String TAG="BEST";
    private Activity activity;
    /**
     * Created at the end of onCreate and used only in onPostExecute, which can run only after a
     * login tap, so it is always set by then.
     */
    private SharedPreferences.Editor editor;
    private EditText txt_mPin;
    private TextView txt_checkno;
    private Button btn_login,btn_forgotmpin;
    /**
     * Written by loginmsg on the background thread and read in onPostExecute. MessageFlag is
     * cleared at the start of each call, so it also signals failure.
     */
    private String Checkno="",mPIN="",MessageFlag = "",MessageDes = "",MessageOutput = "";
    /**
     * One progress dialog shared by every login attempt; each new task replaces it.
     */
    private ProgressDialog dialog=null;
    /**
     * Saved as "1" under "ISLoggedIn" once the server answers "S".
     */
    private String loading_message="Please wait...",ISLoggedIn="0";

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity=this;
        Constant.isInternetOn(activity);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.login_activity);

        init();

         /*Display version*/
        TextView textView = (TextView)findViewById(R.id.versionText);
        textView.setText("Version : " + Constant.getAppVersionName(LoginActivity.this));

        // get preferences
        SharedPreferences pref = getSharedPreferences("BESTP",  MODE_PRIVATE);
        // The check number and mPIN come from preferences and default to "" when none are saved.
        Checkno = pref.getString("Checkno","");
        Bundle extras = getIntent().getExtras();
        mPIN=pref.getString("mPin","");

        txt_checkno.setText(Checkno);

        btn_forgotmpin.setPaintFlags(btn_forgotmpin.getPaintFlags() |    Paint.UNDERLINE_TEXT_FLAG);
        btn_login.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v ){
                login();
            }
        });

        btn_forgotmpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LoginActivity.this, RegistrationwithAadharActivity.class);
                startActivity(intent);
            }
        });
        editor = pref.edit();
    }

    /**
     * Checks the typed PIN locally: empty input fails, and so does any mismatch, so stored "1234"
     * with typed "1243" is rejected. With no stored PIN, no input can pass.
     */
    private boolean validate()
    {
        if(txt_mPin.getText().toString().isEmpty()){
            txt_mPin.setError("Enter mPIN.");
            return false;
        }
        else if(!mPIN.equals(txt_mPin.getText().toString())){
            txt_mPin.setError("mPIN does not match.");
            return false;
        }
        return true;
    }

    private void init() {
        txt_checkno = (TextView) findViewById(R.id.txt_checkno);
        txt_mPin = (EditText) findViewById(R.id.txt_mPin);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_forgotmpin = (Button) findViewById(R.id.btn_forgotmpin);
    }

    public void login() {
        if(validate()){
            // Repeats the connectivity check on each attempt, since the network may have changed
            // after onCreate.
            Constant.isInternetOn(activity);
            new AsyncCallWS(activity,"Please wait...").execute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncCallWS extends AsyncTask<Void, Void, Void> {
        Context context;
        String message;
        private AsyncCallWS(Context ctx, String msg) {
            this.context = ctx;
            this.message = msg;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            if (dialog != null && !loading_message.equalsIgnoreCase("")) {
                dialog.setMessage(loading_message);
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

                // Flags other than "F" and "S" only dismiss the spinner, with no message shown.
                if (!MessageFlag.equals("") && !MessageFlag.equals(null)) {
                    if (MessageFlag.equalsIgnoreCase("F")) {
                        Constant.errorDialog(MessageDes, context);
                    }else if (MessageFlag.equalsIgnoreCase("S")) {

                            // Commits synchronously, so the flag is on disk before LandingActivity
                            // starts and this screen finishes.
                            ISLoggedIn = "1";
                            editor.putString("ISLoggedIn", ISLoggedIn);
                            editor.commit();
                            dialog.dismiss();
                            Intent intent = new Intent(LoginActivity.this, LandingActivity.class);
                            startActivity(intent);
                            finish();
                        }
                } else {
                    Constant.errorDialog("Please Try Login After Some Time.", context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void loginmsg() {
        // Cleared first, so a failed call leaves "" and onPostExecute shows the generic retry
        // message.
        MessageFlag = "";
        try {
            SoapObject request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_ProcessEmployee);
            request.addProperty("ProcessType", "L");
            // Sends the check number shown on screen, which was loaded from preferences.
            request.addProperty("CheckNo", txt_checkno.getText().toString().trim() !=null ? txt_checkno.getText().toString().trim(): "");
            // Sends the stored PIN, which validate has already required the typed one to match.
            request.addProperty("UserPass",mPIN !=null ? mPIN : "");
            // Identifies the device by its Settings.Secure ANDROID_ID.
            request.addProperty("DeviceID", Settings.Secure.getString(LoginActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID));

            // The remaining parameters are sent empty for this login request.
            request.addProperty("OldUserPass","");
            request.addProperty("PAN", "");
            request.addProperty("MobileNo","");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            Element[] header = new Element[1];
            header[0] = Constant.buildAuthHeader();
            envelope.headerOut = header;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
            androidHttpTransport.call(Constant.SOAP_ACTION_ProcessEmployee, envelope);

            // Get the SoapResult from the envelope body.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            String responseJSON = response.toString();
            JSONArray jarray = new JSONArray(responseJSON);
            Log.e("Login",jarray.toString());

            // Reads only the first object of the reply; a missing key throws and leaves the values
            // from the previous reply.
            MessageFlag = jarray.getJSONObject(0).getString("MessageFlag");
            MessageDes = jarray.getJSONObject(0).getString("MessageDes");
            MessageOutput = jarray.getJSONObject(0).getString("MessageOutput");

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows a message whose OK button finishes the whole activity, not just the dialog.
     */
    private void successDialog(String message) {
        final Dialog alertdialog = new Dialog(activity);
        alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertdialog.setContentView(R.layout.custom_dialog);
        TextView textView = (TextView) alertdialog.findViewById(R.id.alertText);
        textView.setText(message);
        Button btn_ok = (Button) alertdialog.findViewById(R.id.dialogButtonOK);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               LoginActivity.this.finish();
            }
        });
        alertdialog.show();
    }

    @Override
    public void onBackPressed() {

        // Sends the user to the home screen without finishing this activity, so the login screen
        // stays in place for the next return.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
    }

}
