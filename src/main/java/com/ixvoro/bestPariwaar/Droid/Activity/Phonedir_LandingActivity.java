/*
 * Landing screen of the phone directory that sends the user on to one of several search screens.
 * Each button starts its target and then finishes this activity. The department and location
 * buttons open LocationDepartmentActivity, and five others open Coll_Rece_FaultActivity, each with
 * its own "ftype" code as an extra. The person button opens PersonContactActivity with no extra.
 * Back and the Up arrow both return to LandingActivity.
 */
package com.ixvoro.bestPariwaar.Droid.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixvoro.bestPariwaar.Droid.Constant;
import com.ixvoro.bestPariwaar.Droid.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class Phonedir_LandingActivity extends AppCompatActivity {
    private ActionBar actionbar;
    private Activity activity;
    SharedPreferences userDetails;
    private SharedPreferences.Editor editor;
    private String Checkno = "", loading_message = "Please Wait...";
    /**
     * Eight navigation buttons, each found and bound in init.
     */
    private Button btnPerson, btnDept, btnLocation, btnDeptEmail, btnCollc, btnRece, btnFault, btnFuse;
    String responseJSON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.phonedir_landing_activity_new);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setTitle("Phone Directory");
        activity = Phonedir_LandingActivity.this;
        Constant.isInternetOn(activity);

        userDetails = getSharedPreferences("BESTP", MODE_PRIVATE);
        editor = userDetails.edit();
        // Check number stored under "Checkno" in the shared "BESTP" preferences, or empty if none
        // is stored.
        Checkno = userDetails.getString("Checkno", "");

        init();

    }

    /**
     * Binds all eight buttons. Each finishes this screen after starting its target, so coming back
     * depends on the target starting this activity again, as PersonContactActivity does on Back
     * and Up.
     */
    private void init() {
        btnPerson = (Button) findViewById(R.id.btnPerson);
        btnPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extra is passed; PersonContactActivity sets its own process codes.
                Intent contactintent = new Intent(Phonedir_LandingActivity.this, PersonContactActivity.class);
                startActivity(contactintent);
                finish();
            }
        });
        btnDept = (Button) findViewById(R.id.btnDepartment);
        btnDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contactintent = new Intent(Phonedir_LandingActivity.this, LocationDepartmentActivity.class);
                // One activity serves both departments and locations; only the "ftype" code
                // differs, "DL" here and "LL" below.
                contactintent.putExtra("ftype", "DL");
                startActivity(contactintent);
                finish();
            }
        });
        btnLocation = (Button) findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contactintent = new Intent(Phonedir_LandingActivity.this, LocationDepartmentActivity.class);
                contactintent.putExtra("ftype", "LL");
                startActivity(contactintent);
                finish();
            }
        });
        btnDeptEmail = (Button) findViewById(R.id.btnDeptemail);
        btnDeptEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Five buttons share Coll_Rece_FaultActivity and are told apart only by ftype:
                // "DE", "SC", "RC", "SF" and "FS".
                Intent contactintent = new Intent(Phonedir_LandingActivity.this, Coll_Rece_FaultActivity.class);
                contactintent.putExtra("ftype", "DE");
                startActivity(contactintent);
                finish();
            }
        });
        btnCollc = (Button) findViewById(R.id.btnCollcenter);
        btnCollc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contactintent = new Intent(Phonedir_LandingActivity.this, Coll_Rece_FaultActivity.class);
                contactintent.putExtra("ftype", "SC");
                startActivity(contactintent);
                finish();
            }
        });
        btnRece = (Button) findViewById(R.id.btnReceiving);
        btnRece.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contactintent = new Intent(Phonedir_LandingActivity.this, Coll_Rece_FaultActivity.class);
                contactintent.putExtra("ftype", "RC");
                startActivity(contactintent);
                finish();
            }
        });
        btnFault = (Button) findViewById(R.id.btnFaultcontrol);
        btnFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contactintent = new Intent(Phonedir_LandingActivity.this, Coll_Rece_FaultActivity.class);
                contactintent.putExtra("ftype", "SF");
                startActivity(contactintent);
                finish();
            }
        });
        btnFuse = (Button) findViewById(R.id.btnFusecontrol);
        btnFuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contactintent = new Intent(Phonedir_LandingActivity.this, Coll_Rece_FaultActivity.class);
                contactintent.putExtra("ftype", "FS");
                startActivity(contactintent);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes to LandingActivity rather than to whatever screen came before, and
                // finish() removes this one.
                Intent in = new Intent(Phonedir_LandingActivity.this, LandingActivity.class);
                startActivity(in);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as Up.
        Intent in = new Intent(Phonedir_LandingActivity.this, LandingActivity.class);
        startActivity(in);
        finish();
    }
}
