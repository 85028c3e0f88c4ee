/*
 * Picks the first real screen from the "mPin" preference: missing or empty goes to
 * RegistrationActivity, any stored value to LoginActivity. finish removes this screen, so back
 * from the next one does not return here.
 */
package com.ixvoro.bestPariwaar.Droid.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The start: opens LoginActivity once an mPIN is stored, else RegistrationActivity.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences("BESTP", MODE_PRIVATE);
        if (pref.getString("mPin", "").isEmpty()) {
            startActivity(new Intent(this, RegistrationActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
