/*
 * Shared settings and helpers for the app's SOAP calls and dialogs. It holds the endpoint, the
 * namespace, and pairs of method names and SOAP actions, where each action is the namespace plus
 * the method name. Callers attach the header from buildAuthHeader to each request. Two dialog
 * builders share the custom_dialog layout; isInternetOn uses errorDialog to warn when offline. The
 * remaining helpers format timestamps and turn empty or "null" strings from JSON into "".
 */
package com.ixvoro.bestPariwaar.Droid;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public final class Constant {

    /**
     * Set only by isInternetOn just before it shows the offline dialog.
     */
    private static String MessageDes = "";

    public static Integer versionmsgcnt =0;
    public static Integer hflag =0;
    public static String versionmsg ="";
    public static String circularlink_url ="";
    public static String requilink_url ="";
    public static Integer landinglinkcount =0;
    public static final String PARAMETER_SEP = "&";
    public static final String PARAMETER_EQUALS = "=";
    public final static int PERMISSION_READ_STATE = 100;


    public static String EmpServiceURL = "https://service.example/EmpSoapService/EmpSoapService.asmx";
    public static String NAMESPACE = "http://tempuri.org/";

    public static String METHOD_GetEmpContactDetails = "GetEmpContactDetails";
    public static String SOAP_ACTION_GetEmpContactDetails = Constant.NAMESPACE + Constant.METHOD_GetEmpContactDetails;

    public static String METHOD_GetYearList = "GetYearList";
    public static String SOAP_ACTION_GetYearList = Constant.NAMESPACE + Constant.METHOD_GetYearList;

    public static String METHOD_ProcessEmployee = "ProcessEmployee";
    public static String SOAP_ACTION_ProcessEmployee = Constant.NAMESPACE + Constant.METHOD_ProcessEmployee;

    public static String METHOD_GetSalaryDetails = "GetSalaryDetails";
    public static String SOAP_ACTION_GetSalaryDetails = Constant.NAMESPACE + Constant.METHOD_GetSalaryDetails;

    public static String METHOD_GetPfLoanDetails = "GetPfLoanDetails";
    public static String SOAP_ACTION_GetPfLoanDetails = Constant.NAMESPACE + Constant.METHOD_GetPfLoanDetails;

    public static String METHOD_GetITaxDetails = "GetITaxDetails";
    public static String SOAP_ACTION_GetITaxDetails = Constant.NAMESPACE + Constant.METHOD_GetITaxDetails;

    public static String METHOD_GetLeaveParticular = "GetLeaveParticular";
    public static String SOAP_ACTION_GetLeaveParticular = Constant.NAMESPACE + Constant.METHOD_GetLeaveParticular;

    public static String METHOD_GetLTADetails = "GetLTADetails";
    public static String SOAP_ACTION_GetLTADetails = Constant.NAMESPACE + Constant.METHOD_GetLTADetails;

    public static String METHOD_GetDailyAttendance = "GetDailyAttendance";
    public static String SOAP_ACTION_GetDailyAttendance = Constant.NAMESPACE + Constant.METHOD_GetDailyAttendance;

    public static String METHOD_GetFeedback = "GetFeedback";
    public static String SOAP_ACTION_GetFeedback = Constant.NAMESPACE + Constant.METHOD_GetFeedback;

    /**
     * Calls the GetDayDetailsEncrypted operation even though the constant names say GetDayDetails.
     */
    public static String METHOD_GetDayDetails = "GetDayDetailsEncrypted";
    public static String SOAP_ACTION_GetDayDetails = Constant.NAMESPACE + Constant.METHOD_GetDayDetails;

    public static String METHOD_GetModuleName = "GetModuleName";
    public static String SOAP_ACTION_GetModuleName = Constant.NAMESPACE + Constant.METHOD_GetModuleName;

    public static String METHOD_GetVersion = "GetVersion";
    public static String SOAP_ACTION_GetVersion = Constant.NAMESPACE + Constant.METHOD_GetVersion;

    public static String METHOD_GetPhoneDirectory = "GetPhoneDirectory";
    public static String SOAP_ACTION_GetPhoneDirectory = Constant.NAMESPACE + Constant.METHOD_GetPhoneDirectory;

    public static String SOAP_ACTION_SendSMS = Constant.NAMESPACE + "SendSMS";
    public static String METHOD_SendSMS = "SendSMS";

    /**
     * Returns true if mobile or Wi-Fi is CONNECTED or CONNECTING. Otherwise, it shows a dialog and
     * returns false if either reports DISCONNECTED. In any other case, such as both UNKNOWN, it
     * returns false silently. On a Wi-Fi-only tablet with Wi-Fi off, mobile is UNKNOWN and Wi-Fi
     * is DISCONNECTED, so the dialog appears. ctx must be able to host a dialog, such as an
     * Activity.
     */
    public static final boolean isInternetOn(Context ctx) {

        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // ARE WE CONNECTED TO THE NET
        if (state(connectivityManager, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED
                || state(connectivityManager, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING
                || state(connectivityManager, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING
                || state(connectivityManager, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED) {

            return true;

        } else if (state(connectivityManager, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED
                || state(connectivityManager, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {

            MessageDes = "Please Check Internet Connection...";
            errorDialog(MessageDes, ctx);

            return false;
        }

        return false;
    }

    /** A type the device lacks, such as the mobile radio of a Wi-Fi-only tablet, has no info. */
    private static NetworkInfo.State state(ConnectivityManager connectivityManager, int type) {
        NetworkInfo info = connectivityManager.getNetworkInfo(type);
        return info == null ? NetworkInfo.State.UNKNOWN : info.getState();
    }

    /**
     * Builds a new dialog on each call. OK only dismisses it, so callers must do any follow-up
     * work themselves.
     */
    public static void errorDialog(String message, final Context context) {
        final Dialog dialog = new Dialog(context);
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
            }
        });
        dialog.show();
    }

    /**
     * Same as errorDialog, but with a fixed "Data not found!" text.
     */
    public static void dataNotFoundDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        TextView alertText = (TextView) dialog.findViewById(R.id.alertText);
        alertText.setText("Data not found!");

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a UserDetails element with userName and password children, all in the tempuri
     * namespace, holding fixed literals. Callers set it as the envelope's headerOut. A new element
     * is built on each call, so one request's header is never shared with another.
     */
    public static Element buildAuthHeader() {
        Element h = new Element().createElement("http://tempuri.org/", "UserDetails");

        Element userName = new Element().createElement("http://tempuri.org/", "userName");
        userName.addChild(Node.TEXT, "BESTIT");
        h.addChild(Node.ELEMENT, userName);

        Element password = new Element().createElement("http://tempuri.org/", "password");
        password.addChild(Node.TEXT, "SERVICE_PASSWORD_PLACEHOLDER");
        h.addChild(Node.ELEMENT, password);

        return h;
    }

    /**
     * Returns ten digits (month, day, 24-hour hour, minute, second) in the device's time zone.
     * There is no year, so the same value recurs every year.
     */
    public static String getCurrentDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MMddHHmmss");
        return df.format(c.getTime());
    }

    /**
     * Returns twelve digits: day, month, a two-digit year, then 24-hour hour, minute and second.
     */
    public static String getCurrentDateTimeFull() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("ddMMyyHHmmss");
        return df.format(c.getTime());
    }

    /**
     * Returns "" when the package lookup fails. Otherwise it returns the manifest's versionName,
     * which can itself be null.
     */
    public static String getAppVersionName(Context ctx) {
        String versionName = "";
        try {
            versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_READ_STATE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
        }
    }

    /**
     * matches("") is true only for the empty string. A value equal to "null" after trimming also
     * becomes "", so " null " returns "". Any other input is returned untrimmed, so " abc " stays
     * " abc ". A null argument throws at toString.
     */
    public static String putBlankToNull(String string) {
        String firstInput = string.toString();

        if(firstInput.matches("")){
            firstInput = "";
        }

        if(firstInput.trim().equals("null")){
            firstInput = "";
        }
        return firstInput;
    }
    /**
     * Returns "" for "", "null", "0", a missing key, or a value getLong cannot read; the
     * exceptions for the last two are caught and logged. Otherwise it returns the value parsed as
     * a long, so "12" gives "12".
     */
    public static String Checkfornull(JSONObject jsonobj, String column_name){
        String result="";
        try{
            if(!jsonobj.getString(column_name).toString().equals("") && !jsonobj.getString(column_name).toString().equals("null") && !jsonobj.getString(column_name).toString().equals("0")) {
                result = String.valueOf(jsonobj.getLong(column_name));
            }
        }
        catch(Exception ex){
            Log.e("Checkfornull Error",ex.getMessage());
        }
        return result ;
    }
}
