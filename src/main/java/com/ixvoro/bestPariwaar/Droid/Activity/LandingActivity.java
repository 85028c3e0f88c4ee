/*
 * Landing screen for a user whose check number comes from the "BESTP" shared preferences: it binds
 * the drawer and tile buttons, then starts up to three background SOAP calls. The version message
 * is fetched only while Constant.versionmsgcnt is zero, else the cached text is shown again; day
 * details are fetched on every onCreate; module links only while Constant.landinglinkcount is
 * zero. Each task's doInBackground stores parsed JSON into activity fields, and its onPostExecute
 * applies them to views, preferences and static Constant fields on the UI thread. Day details
 * store a PassUrl query in preferences, which the module-link task appends to the premises link.
 */
package com.ixvoro.bestPariwaar.Droid.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.Navigation.EmployeeDetailsActivity;
import com.ixvoro.bestPariwaar.Droid.R;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.navigation.NavigationView;

import io.fabric.sdk.android.Fabric;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class LandingActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Held as the Context for every dialog and background task built here.
     */
    private Activity activity;
    /**
     * Editor on userDetails; the day-details task writes "Rightlist" and "PassUrl" through it and
     * commits each right away.
     */
    private SharedPreferences.Editor editor;
    /**
     * Empty when no check number is stored; it is both the header greeting and the CheckNo sent to
     * GetDayDetails.
     */
    private String Checkno = "";
    /**
     * Both filled by GetModuleName from Descrp1 and Descrp2 of the first JSON row; they keep "" if
     * that call fails.
     */
    private String circularlink = "";
    private String requilink = "";
    /**
     * Progress dialogs appear only while this is non-empty; the text they show is each task's own
     * message argument.
     */
    private String loading_message = "Please Wait...";
    private ImageView Img_link;
    private TextView txt_usefulllinks;
    /**
     * First-row MessageOutput from GetVersion; "" or "null" means there is nothing to show.
     */
    private String versionmessage = "";
    private ImageButton btnSalary, btnPf, btnITax, btnLeave, btnLTA
            , btnAttandance, btnpremises, btnPhonedir
            , btnCirculars, btnFeedback, btnCMpin, btnEmpDetails;
    private TextView txt_checkno;
    private NavigationView navigationView;
    /**
     * One entry per row of the day-details array, in row order, duplicates kept.
     */
    private ArrayList<String> Rightlist;
    String responseJSON = "";
    /**
     * Set from Enc_Password and Enc_Checkno; Encryp_chk still being "" after the call is how the
     * post step knows day details failed.
     */
    String Encryp_pass = "";
    String Encryp_chk = "";
    private Bundle bundle;
    SharedPreferences userDetails;
    private ImageView img_profile, logout_logo;
    private LinearLayout lay_notice;
    private TextView txt_msg;
    /**
     * This field and the others below it that hold strings are filled from the first row of the
     * GetDayDetails response and read in that task's onPostExecute.
     */
    private String holidaymsg = "";
    Bitmap bmp;
    private String password = "";
    URL url;
    private String img_url = "";
    private String holidayimgurl = "";
    private LinearLayout lay_feedbacknotify;
    /**
     * Only the exact value "NO" hides the feedback panel; any other text shows it.
     */
    private String feedbacknotify = "";
    private ImageView impimg;
    private LinearLayout lay_exstralink;
    private TextView txt_exstralink;
    /**
     * As with feedbacknotify, only "NO" hides the extra-link row; otherwise exstralink_title
     * labels it and exstralink_url is opened on tap.
     */
    private String exstralink = "";
    private String exstralink_title = "";
    private String exstralink_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Crashlytics is started before the layout is set, so a failure while inflating is also
        // reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundDrawable(new ColorDrawable(LandingActivity.this.getResources().getColor(R.color.skypeblue)));
        setSupportActionBar(toolbar);

        activity = this;

        Constant.isInternetOn(activity);
        userDetails = getSharedPreferences("BESTP", Context.MODE_PRIVATE);
        editor = userDetails.edit();
        // Read before init() and the header setup, because the greeting and the day-details
        // request both use it.
        Checkno = userDetails.getString("Checkno", "");
        init();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        // A null tint list keeps each drawer icon in its own colors instead of the default tint.
        navigationView.setItemIconTintList(null);
        View headerview = navigationView.getHeaderView(0);
        txt_checkno = headerview.findViewById(R.id.txt_checkno);

        txt_checkno.setText("Welcome  " + Checkno);

        navigationView.setNavigationItemSelectedListener(this);
        img_profile = headerview.findViewById(R.id.img_profile);

        // Created before the tasks start, because GetDayDetail appends to it from the background
        // thread.
        Rightlist = new ArrayList<>();

        // The counter is raised only after a non-empty message arrives, so a later onCreate shows
        // Constant.versionmsg without calling the service.
        if (Constant.versionmsgcnt == 0) {
            new AsyncCallWSGetVersion(activity, "Please wait...").execute();
        } else {
            successDialog(Constant.versionmsg);
        }
        // With AsyncTask's default serial executor, the three tasks run one after another in the
        // order they are executed here.
        new AsyncCallWSGetDayDetail(activity, "Please wait...").execute();

        // Skipped once links have loaded in this process; the Constant URL fields set earlier are
        // then reused by the premises and circulars tiles.
        if (Constant.landinglinkcount == 0) {
            new AsyncCallWSGetModuleName(activity, "Please wait...").execute();

        }

    }

    /**
     * Binds the views and click handlers; most tiles open another screen and finish this one,
     * while the premises, circulars and extra-link handlers open a URL through ACTION_VIEW and
     * leave this screen running.
     */
    private void init() {
        lay_notice = findViewById(R.id.lay_notice);
        txt_msg = findViewById(R.id.txt_msg);
        impimg = findViewById(R.id.impimg);
        lay_feedbacknotify = findViewById(R.id.feednotify);
        lay_exstralink = findViewById(R.id.lay_exstralink);
        txt_exstralink = findViewById(R.id.exstralink);
        txt_exstralink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row holding this text is made visible only after day details arrive, so the
                // URL used here comes from that response.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(exstralink_url));
                startActivity(i);
            }
        });
        Img_link = findViewById(R.id.linkimg);
        logout_logo = findViewById(R.id.logout_logo);

        Img_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LandingActivity.this, UsefullLinkActivity.class);
                startActivity(i);
                // Finishing removes this screen, so coming back means a new onCreate, which runs
                // the tasks again under the Constant counters.
                finish();
            }
        });

        logout_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same Yes/No logout dialog as the drawer's logout item; only Yes leaves.
                final Dialog dialogAlert = new Dialog(activity);
                dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogAlert.setContentView(R.layout.custom_dialog_with_two_btn);
                TextView alertText = dialogAlert.findViewById(R.id.alertText);
                alertText.setText("Do you want to Logout?");
                Button dialogButtonNo = dialogAlert.findViewById(R.id.dialogButtonNo);
                Button dialogButtonOK = dialogAlert.findViewById(R.id.dialogButtYesOK);
                // if button is clicked, close the custom dialog
                dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogAlert.dismiss();
                        // Logout only opens the login screen and finishes this one; nothing in the
                        // stored preferences is cleared here.
                        Intent i = new Intent(LandingActivity.this, LoginActivity.class);
                        startActivity(i);
                        finish();


                    }
                });
                dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogAlert.dismiss();
                    }
                });
                dialogAlert.show();
            }
        });

        txt_usefulllinks = findViewById(R.id.bestundertakingApiText);
        txt_usefulllinks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(LandingActivity.this, UsefullLinkActivity.class);
                startActivity(i);
                finish();
            }
        });

        btnSalary = findViewById(R.id.btnSalary);
        btnSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LandingActivity.this, PayslipActivity.class);
                startActivity(i);
                finish();
            }
        });

        btnPf = findViewById(R.id.btnPf);
        btnPf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LandingActivity.this, PFActivity.class);
                startActivity(i);
                finish();
            }
        });

        btnITax = findViewById(R.id.btnITax);
        btnITax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LandingActivity.this, ITaxActivity.class);
                startActivity(i);
                finish();

            }
        });

        btnLeave = findViewById(R.id.btnLeave);
        btnLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LandingActivity.this, LeaveActivity.class);
                startActivity(i);
                finish();
            }
        });

        btnLTA = findViewById(R.id.btnLTA);
        btnLTA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LandingActivity.this, LTAActivity.class);
                startActivity(i);
                finish();

            }
        });

        btnAttandance = findViewById(R.id.btnAttandance);
        btnAttandance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LandingActivity.this, DailyAttendanceActivity.class);
                startActivity(i);
                finish();

            }
        });

        btnpremises = findViewById(R.id.btnpremises);
        btnpremises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constant.requilink_url is set by the module-link task as requilink plus the
                // stored PassUrl query.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.requilink_url));
                startActivity(i);
            }
        });

        btnPhonedir = findViewById(R.id.btnPhonedir);
        btnPhonedir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(LandingActivity.this, Phonedir_LandingActivity.class);
                startActivity(i);
                finish();
                //Open/ go to different Activity
            }
        });

        btnCirculars = findViewById(R.id.btnCirculars);
        btnCirculars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constant.circularlink_url is the Descrp1 value from the module-link task, stored
                // even when empty.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.circularlink_url));
                startActivity(i);
            }
        });

        btnFeedback = findViewById(R.id.btnFeedback);
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LandingActivity.this, FeedbackActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back leaves for the login screen rather than closing the app.
        Intent i = new Intent(LandingActivity.this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Handle navigation view item clicks here.
        Intent i;
        int id = menuItem.getItemId();
        // The item's title text is passed on as "pageid" for items without their own branch.
        String v = menuItem.getTitle().toString();
        // Logout asks for confirmation first; the drawer is still closed below while the dialog is
        // open.
        if (id == R.id.nav_logout) {
            final Dialog dialogAlert = new Dialog(activity);
            dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogAlert.setContentView(R.layout.custom_dialog_with_two_btn);
            TextView alertText = dialogAlert.findViewById(R.id.alertText);
            alertText.setText("Do you want to Logout?");
            Button dialogButtonNo = dialogAlert.findViewById(R.id.dialogButtonNo);
            Button dialogButtonOK = dialogAlert.findViewById(R.id.dialogButtYesOK);
            // if button is clicked, close the custom dialog
            dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogAlert.dismiss();
                    Intent i = new Intent(LandingActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();


                }
            });
            dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogAlert.dismiss();
                }
            });
            dialogAlert.show();
        } else {
            if (id == R.id.nav_changempin) {
                i = new Intent(this, ChangeMPinActivity.class);
                // CLEAR_TOP drops activities above an existing instance of the target before it is
                // brought forward.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else if (id == R.id.nav_otherempdetails) {
                i = new Intent(this, EmployeeDetailsActivity_tab.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {
                i = new Intent(this, EmployeeDetailsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("pageid", v);
                startActivity(i);
                finish();
            }
        }
        // Reached on every branch, including logout, so the drawer always closes and the click is
        // reported as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Fetches a server message for this app version and platform and shows it once per process.
     */
    private class AsyncCallWSGetVersion extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context context;
        String message;

        private AsyncCallWSGetVersion(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            //Start Progress Dialog (Message)
            dialog = new ProgressDialog(context);
            if (dialog != null) {
                // The progress spinner is cancelable, so the user can hide it while the call is
                // still running.
                if (!loading_message.equalsIgnoreCase("")) {
                    dialog.setMessage(message);
                    dialog.setCancelable(true);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setProgress(0);
                    dialog.setMax(100);
                    dialog.show();
                }
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            //Call Web Service
            GetVersion();
            // Results travel through fields such as versionmessage, not through the task result.
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                dialog.dismiss();
                // org.json returns a JSON null as the text "null", so that value is treated like
                // an empty one.
                if (!versionmessage.equals("") && !(versionmessage.equals("null"))) {
                    // Counting and caching the message here is what lets onCreate replay it
                    // through successDialog without another call.
                    Constant.versionmsgcnt = Constant.versionmsgcnt + 1;
                    Constant.versionmsg = versionmessage;
                    successDialog(versionmessage);
                }
            } catch (Exception ex) {
                Log.e("Error", ex.getMessage());
            }
        }

        private void GetVersion() {
            try {

                SoapObject Request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetVersion);

                Request.addProperty("Version", Constant.getAppVersionName(context));
                Request.addProperty("Platform", "Android");

                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet makes ksoap2 encode the request the way .NET SOAP services expect.
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(Request);
                // Every call here sends exactly one header element, built by
                // Constant.buildAuthHeader.
                soapEnvelope.headerOut = new Element[1];
                soapEnvelope.headerOut[0] = Constant.buildAuthHeader();

                // 90000 ms timeout for the HTTP call.
                HttpTransportSE transport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                transport.call(Constant.SOAP_ACTION_GetVersion, soapEnvelope);

                // The SOAP response is a JSON array in text form; only the first object is read.
                String result = ((SoapPrimitive) soapEnvelope.getResponse()).toString();
                JSONArray jsonArray = new JSONArray(result);
                versionmessage = jsonArray.getJSONObject(0).getString("MessageOutput");

            } catch (Exception ex) {
                // On any failure versionmessage keeps its earlier value, so with "" nothing is
                // shown and the counter stays zero for the next onCreate.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shows message in the one-button custom dialog; OK only dismisses it.
     */
    public void successDialog(String message) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        TextView alertText = dialog.findViewById(R.id.alertText);
        alertText.setText(message);
        Button dialogButtonOK = dialog.findViewById(R.id.dialogButtonOK);
        // if button is clicked, close the custom dialog
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the circulars and premises link bases for the "Landing" module and stores them in
     * Constant for the tile handlers.
     */
    private class AsyncCallWSGetModuleName extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context context;
        String message;

        private AsyncCallWSGetModuleName(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            //Start Progress Dialog (Message)
            dialog = new ProgressDialog(context);
            if (dialog != null) {
                if (!loading_message.equalsIgnoreCase("")) {
                    dialog.setMessage(message);
                    dialog.setCancelable(true);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setProgress(0);
                    dialog.setMax(100);
                    dialog.show();
                }
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            //Call Web Service
            GetModuleName();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Counted only once the links came, so a failed load is tried again on the next visit
            if (!circularlink.equals("")) {
                Constant.landinglinkcount = Constant.landinglinkcount + 1;
            } else {
                Constant.errorDialog("Please Try After Some Time.", context);
            }
            // Both URLs are stored even on failure, so the tiles then use "" plus whatever PassUrl
            // is stored.
            Constant.circularlink_url = circularlink;
            // Example: requilink "R" and stored PassUrl "?id=c1&val=p1" give "R?id=c1&val=p1";
            // with no stored PassUrl the default "" leaves just "R".
            Constant.requilink_url =  requilink + userDetails.getString("PassUrl", "");

            dialog.dismiss();

        }

        private void GetModuleName() {
            try {

                SoapObject Request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetModuleName);

                // The module name "Landing" tells the service which link set to return.
                Request.addProperty("module", "Landing");

                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(Request);
                soapEnvelope.headerOut = new Element[1];
                soapEnvelope.headerOut[0] = Constant.buildAuthHeader();

                HttpTransportSE transport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                transport.call(Constant.SOAP_ACTION_GetModuleName, soapEnvelope);

                String result = ((SoapPrimitive) soapEnvelope.getResponse()).toString();
                JSONArray jsonArray = new JSONArray(result);
                // Only the first row is read; Descrp1 feeds circulars and Descrp2 is the premises
                // base URL.
                circularlink = jsonArray.getJSONObject(0).getString("Descrp1");
                requilink = jsonArray.getJSONObject(0).getString("Descrp2");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Loads the user's day details: notice text, holiday image, profile image, feedback and
     * extra-link flags, encoded credentials and the list of rights.
     */
    private class AsyncCallWSGetDayDetail extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context context;
        String message;

        private AsyncCallWSGetDayDetail(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            //Start Progress Dialog (Message)
            dialog = new ProgressDialog(context);
            if (dialog != null) {
                if (!loading_message.equalsIgnoreCase("")) {
                    dialog.setMessage(message);
                    dialog.setCancelable(true);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setProgress(0);
                    dialog.setMax(100);
                    dialog.show();
                }
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            //Call Web Service
            GetDayDetail();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                // No day details came: the stored rights and PassUrl stay, and the panels stay hidden
                if (Encryp_chk.equals("")) {
                    Constant.errorDialog("Please Try After Some Time.", context);
                    dialog.dismiss();
                    return;
                }

                // The "Other employee details" drawer item is shown only when some row's Rights is
                // exactly "Employee Detail".
                boolean b = Rightlist.contains("Employee Detail");
                // Stored in ArrayList.toString form, e.g. rights "Employee Detail" and "Leave"
                // give "[Employee Detail, Leave]".
                editor.putString("Rightlist", Rightlist.toString());
                editor.commit();
                navigationView = findViewById(R.id.nav_view);
                Menu nav_Menu = navigationView.getMenu();
                String passUrl = "";
                if (b) {
                    nav_Menu.findItem(R.id.nav_otherempdetails).setVisible(true);
                } else {
                    nav_Menu.findItem(R.id.nav_otherempdetails).setVisible(false);

                }
                // Trimmed values go into the query, e.g. Encryp_chk " c1 " and Encryp_pass "p1"
                // give "?id=c1&val=p1".
                passUrl = "?id=" + Encryp_chk.trim() + "&val=" + Encryp_pass.trim();
                editor.putString("PassUrl", passUrl);
                editor.commit();

                // The profile photo loads only for a real URL; "" and "null" leave the header
                // image as it is.
                if (!img_url.equals("") && !(img_url.equals("null"))) {
                    new DownloadImageTask(img_profile, img_url).execute();
                }
                // Constant.hflag grows each time the holiday dialog's close button is tapped, so
                // after one close it is not shown again in this process.
                if (Constant.hflag <= 0) {
                    if (!(holidayimgurl.equals("")) && !(holidayimgurl.equals("null"))) {
                        Log.e("HolidayImgDialog", holidayimgurl);
                        HolidayImgDialog(context);
                    }
                }

                // setSelected(true) lets the notice scroll if txt_msg's layout gives it marquee
                // ellipsizing.
                if (!(holidaymsg.equals("")) && !(holidaymsg.equals("null"))) {
                    lay_notice.setVisibility(View.VISIBLE);
                    txt_msg.setText(holidaymsg.toString());
                    txt_msg.setSelected(true);
                } else {
                    lay_notice.setVisibility(View.GONE);

                }

                // Without "NO" the panel shows even when the field is empty.
                if (!feedbacknotify.equals("NO")) {
                    lay_feedbacknotify.setVisibility(View.VISIBLE);

                } else {
                    lay_feedbacknotify.setVisibility(View.GONE);

                }

                if (!exstralink.equals("NO")) {
                    lay_exstralink.setVisibility(View.VISIBLE);
                    txt_exstralink.setText(exstralink_title);
                    impimg.setVisibility(View.VISIBLE);

                } else {
                    lay_exstralink.setVisibility(View.GONE);
                    impimg.setVisibility(View.GONE);

                }
                // The spinner is dismissed last, after all views are updated.
                dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("Error", ex.getMessage());
            }
        }

        /**
         * Sends the stored check number and reads one JSON array whose first row holds all single
         * values and whose every row holds one right.
         */
        private void GetDayDetail() {

            try {

                SoapObject Request = new SoapObject(Constant.NAMESPACE, Constant.METHOD_GetDayDetails);

                // Checkno may be "" if nothing was stored at login.
                Request.addProperty("CheckNo", Checkno);

                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(Request);
                soapEnvelope.headerOut = new Element[1];
                soapEnvelope.headerOut[0] = Constant.buildAuthHeader();

                HttpTransportSE transport = new HttpTransportSE(Constant.EmpServiceURL, 90000);
                transport.call(Constant.SOAP_ACTION_GetDayDetails, soapEnvelope);

                String result = ((SoapPrimitive) soapEnvelope.getResponse()).toString();
                JSONArray jsonArray = new JSONArray(result);


                // These reads run in order, so a missing key stops at that point and leaves later
                // fields, Encryp_chk included, unchanged.
                holidaymsg = jsonArray.getJSONObject(0).getString("MessageOutput");
                holidayimgurl = jsonArray.getJSONObject(0).getString("Holidayimageurl");
                feedbacknotify = jsonArray.getJSONObject(0).getString("feedbacknotify");
                password = jsonArray.getJSONObject(0).getString("Password");
                img_url = jsonArray.getJSONObject(0).getString("imgurl");
                exstralink = jsonArray.getJSONObject(0).getString("exstralink");
                exstralink_title = jsonArray.getJSONObject(0).getString("exstralink_title");
                exstralink_url = jsonArray.getJSONObject(0).getString("exstralink_url");
                Encryp_pass = jsonArray.getJSONObject(0).getString("Enc_Password");
                Encryp_chk = jsonArray.getJSONObject(0).getString("Enc_Checkno");
                // Example: a three-row response adds three rights; the list is new for each
                // onCreate, so rights never pile up across visits.
                for (int i = 0; i < jsonArray.length(); i++) {
                    Rightlist.add(jsonArray.getJSONObject(i).getString("Rights"));
                }
            } catch (Exception ex) {
                // After a failure the post step sees an empty Encryp_chk only when the call failed
                // before Enc_Checkno was read.
                Log.e("GetDatDetailserror", ex.getMessage());
                ex.printStackTrace();
            }
        }
    }


    /**
     * Downloads one image off the UI thread and puts it into the given ImageView; the URL comes
     * from the constructor, so execute() needs no arguments.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        String Imageurl;

        public DownloadImageTask(ImageView bmImage, String url) {
            this.bmImage = bmImage;
            this.Imageurl = url;
        }

        protected Bitmap doInBackground(String... urls) {
            Bitmap mIcon11 = null;
            try {
                InputStream in = new java.net.URL(this.Imageurl).openStream();
                // decodeStream returns null for data it cannot decode, which then clears the
                // target image.
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();

            } catch (Exception e) {
                Log.e("Error1", e.getMessage());
                e.printStackTrace();
            }
            // Null here as well when the download failed.
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            try {
                bmImage.setImageBitmap(result);
            } catch (Exception e) {
                Log.e("DownloadImage Error", e.getMessage());
            }
        }
    }


    /**
     * Shows the holiday image in a dialog; the image fills in when its download finishes, after
     * the dialog is already shown.
     */
    public void HolidayImgDialog(Context mContext) {
        try {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.holidayimage);
            ImageView holidayimg = dialog.findViewById(R.id.holidayimg);
            ImageButton imgclose = dialog.findViewById(R.id.imgclose);
            new DownloadImageTask(holidayimg, holidayimgurl).execute();
            imgclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this close button counts toward Constant.hflag; dismissing the dialog
                    // another way, such as Back, leaves the count unchanged, so it appears again
                    // next time.
                    Constant.hflag = Constant.hflag + 1;
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            Log.e("Dialog Error", "" + ex.getMessage());
        }
    }

}
