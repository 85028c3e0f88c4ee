/*
 * Drives the login screen and the mPIN flows reached from it, against the test service and the
 * stored preferences. Each test starts at the launcher, which opens login once a check number and
 * mPIN are stored. The forgot-mPIN path verifies identity, sets a new mPIN and returns to login.
 * Change-mPIN is reached from the landing drawer, and logout returns to login from either the
 * landing logo or the drawer. The login helper ends each flow by proving that a given mPIN reaches
 * the landing screen.
 */
package com.ixvoro.bestPariwaar.Droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.ixvoro.bestPariwaar.Droid.Activity.ChangeMPinActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LandingActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LauncherActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LoginActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.RegistrationwithAadharActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.SetMPinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    /**
     * Proves an mPIN works: from a fresh launch it types the mPIN, presses login and expects the
     * landing screen, so callers pass the mPIN that should now be the valid one.
     */
    private LandingActivity login(String mpin) {
        LoginActivity login = next(start(LauncherActivity.class), LoginActivity.class);
        type(login, R.id.txt_mPin, mpin);
        click(login, R.id.btn_login);
        return next(login, LandingActivity.class);
    }

    @Test
    public void loginShowsTheCheckNoAndVersionAndRefusesAnEmptyOrWrongMPin() throws Exception {
        // Registers check no 10002 with mPIN 2468, so 1111 is a wrong mPIN, and an empty field is
        // refused before any comparison.
        registered("10002", "8879022222", "BDSPD5678L", "2468");
        LoginActivity login = next(start(LauncherActivity.class), LoginActivity.class);
        assertEquals("10002", text(login, R.id.txt_checkno));
        assertEquals("Version : 1.0", text(login, R.id.versionText));
        click(login, R.id.btn_login);
        assertEquals("Enter mPIN.", error(login, R.id.txt_mPin));
        type(login, R.id.txt_mPin, "1111");
        click(login, R.id.btn_login);
        assertEquals("mPIN does not match.", error(login, R.id.txt_mPin));
        // Neither refusal may start another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginShowsTheServiceRefusalForADeviceItNeverRegistered() {
        // Only preferences are written here, so the typed mPIN matches the stored one and the
        // refusal shown comes from the service, as an alert.
        prefs().edit().putString("Checkno", "10002").putString("mPin", "2468").commit();
        LoginActivity login = next(start(LauncherActivity.class), LoginActivity.class);
        type(login, R.id.txt_mPin, "2468");
        click(login, R.id.btn_login);
        assertEquals("This device is not registered. Please register again.", alert());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotMPinVerifiesByAadharAndTheNewMPinLogsIn() throws Exception {
        registered("10003", "7738033333", "CKLPK9012M", "1357");
        LoginActivity login = next(start(LauncherActivity.class), LoginActivity.class);
        click(login, R.id.btn_forgotmpin);
        RegistrationwithAadharActivity aadhar = next(login, RegistrationwithAadharActivity.class);
        type(aadhar, R.id.edt_checkno, "10003");
        type(aadhar, R.id.edt_mobile, "7738033333");
        type(aadhar, R.id.edt_panno, "CKLPK9012M");
        // The last digit differs from the registered Aadhar number 456789012345, so the whole
        // combination is refused first.
        type(aadhar, R.id.edt_aadharno, "456789012340");
        click(aadhar, R.id.btn_verify);
        assertEquals("Check No, Mobile No, PAN and Aadhar No do not match.", alert());

        type(aadhar, R.id.edt_aadharno, "456789012345");
        click(aadhar, R.id.btn_verify);
        clickDialog(R.id.dialogButtonOK);
        SetMPinActivity setMPin = next(aadhar, SetMPinActivity.class);
        type(setMPin, R.id.edt_newMpin, "9753");
        type(setMPin, R.id.edt_reentermPin, "9753");
        click(setMPin, R.id.btnSave);
        clickDialog(R.id.dialogButtonOK);
        // Saving the new mPIN returns to login, where 9753 must then reach the landing screen.
        next(setMPin, LoginActivity.class);
        login("9753");
    }

    @Test
    public void changeMPinRefusesAWrongOldMPinThenOnlyTheNewOneLogsIn() throws Exception {
        LandingActivity landing = landing("10001");
        drawer(landing, R.id.nav_changempin);
        ChangeMPinActivity change = next(landing, ChangeMPinActivity.class);
        type(change, R.id.edt_oldMpin, "9999");
        type(change, R.id.edt_newMpin, "5678");
        type(change, R.id.edt_reentermPin, "5678");
        click(change, R.id.btnSave);
        // The expected message begins with a space, exactly as the screen sets it.
        assertEquals(" old mPIN does not match.", error(change, R.id.edt_oldMpin));

        type(change, R.id.edt_oldMpin, "1234");
        // With the service unreachable, the save is refused with the retry alert; pointing the URL
        // back at the test service lets the same save succeed.
        offline();
        click(change, R.id.btnSave);
        assertEquals("Please Try After Some Time.", alert());
        clickDialog(R.id.dialogButtonOK);
        Constant.EmpServiceURL = service.url();
        click(change, R.id.btnSave);
        assertEquals("mPIN changed successfully.", alert());
        clickDialog(R.id.dialogButtonOK);
        LoginActivity login = next(change, LoginActivity.class);
        type(login, R.id.txt_mPin, "1234");
        click(login, R.id.btn_login);
        // After the change, the old mPIN 1234 is rejected and only 5678 logs in.
        assertEquals("mPIN does not match.", error(login, R.id.txt_mPin));
        login("5678");
    }

    @Test
    public void logoutAsksFirstFromTheLogoAndTheDrawer() throws Exception {
        LandingActivity landing = landing("10001");
        click(landing, R.id.logout_logo);
        assertEquals("Do you want to Logout?", alert());
        // Declining the prompt must neither navigate away nor finish the landing screen.
        clickDialog(R.id.dialogButtonNo);
        assertNull(shadowOf(landing).getNextStartedActivity());
        assertFalse(landing.isFinishing());
        click(landing, R.id.logout_logo);
        clickDialog(R.id.dialogButtYesOK);
        LoginActivity login = next(landing, LoginActivity.class);

        type(login, R.id.txt_mPin, "1234");
        click(login, R.id.btn_login);
        landing = next(login, LandingActivity.class);
        // Logging in again gives a new landing screen, on which the drawer path is checked.
        drawer(landing, R.id.nav_logout);
        assertEquals("Do you want to Logout?", alert());
        clickDialog(R.id.dialogButtYesOK);
        next(landing, LoginActivity.class);
    }
}
