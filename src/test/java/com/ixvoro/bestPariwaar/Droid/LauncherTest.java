/*
 * Checks where the launcher sends the user based on stored preferences. With nothing saved, it
 * opens registration and finishes itself. Once a check number and mPIN are saved, it opens login
 * with that check number already filled in.
 */
package com.ixvoro.bestPariwaar.Droid;

import static org.junit.Assert.assertTrue;

import com.ixvoro.bestPariwaar.Droid.Activity.LauncherActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LoginActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTestBase {

    @Test
    public void opensRegistrationWithNothingStoredAndLoginOnceAnMPinIs() {
        LauncherActivity launcher = start(LauncherActivity.class);
        next(launcher, RegistrationActivity.class);
        assertTrue(launcher.isFinishing());

        // A second launch goes to login only because both keys are now stored.
        prefs().edit().putString("Checkno", "10001").putString("mPin", "1234").commit();
        LoginActivity login = next(start(LauncherActivity.class), LoginActivity.class);
        assertTrue(text(login, R.id.txt_checkno).equals("10001"));
    }
}
