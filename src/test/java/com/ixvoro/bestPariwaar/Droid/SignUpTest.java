/*
 * Walks the first-run path. The launcher opens registration, where a check number, mobile and PAN
 * get an SMS code. The code registers the employee and stores the mobile and PAN. A matching mPIN
 * pair is then saved and used to log in. Each refusal along the way is checked, as is the fact
 * that a failed registration leaves no check number stored.
 */
package com.ixvoro.bestPariwaar.Droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvoro.bestPariwaar.Droid.Activity.LandingActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LauncherActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LoginActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.RegistrationActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.SetMPinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTestBase {

    /**
     * Starts from the launcher with nothing stored, so it lands on registration and fills the
     * three identity fields without submitting.
     */
    private RegistrationActivity fill(String checkno, String mobile, String pan) {
        RegistrationActivity registration = next(start(LauncherActivity.class), RegistrationActivity.class);
        type(registration, R.id.edt_checkno, checkno);
        type(registration, R.id.edt_mobile, mobile);
        type(registration, R.id.edt_panno, pan);
        return registration;
    }

    @Test
    public void registersBySmsCodeSetsTheMPinAndLogsIn() {
        RegistrationActivity registration = fill("10001", "9820011111", "ABCPP1234K");
        click(registration, R.id.btn_generate);
        assertEquals("We have just sent you the SMS with verification code,Please check your text messages and enter the verification code.", alert());
        clickDialog(R.id.dialogButtonOK);
        // The code typed is the one the test service sent by SMS.
        type(registration, R.id.edt_code, smsCode());
        click(registration, R.id.btn_register);
        assertEquals("Employee registered successfully..!", alert());
        clickDialog(R.id.dialogButtonOK);
        assertEquals("9820011111", prefs().getString("Mobileno", ""));
        assertEquals("ABCPP1234K", prefs().getString("Pan", ""));

        SetMPinActivity setMPin = next(registration, SetMPinActivity.class);
        type(setMPin, R.id.edt_newMpin, "4321");
        type(setMPin, R.id.edt_reentermPin, "4321");
        click(setMPin, R.id.btnSave);
        assertEquals("mPIN set successfully.", alert());
        clickDialog(R.id.dialogButtonOK);
        // The confirmed mPIN is stored exactly as typed, and login then shows the registered check
        // number.
        assertEquals("4321", prefs().getString("mPin", ""));

        LoginActivity login = next(setMPin, LoginActivity.class);
        assertEquals("10001", text(login, R.id.txt_checkno));
        type(login, R.id.txt_mPin, "4321");
        click(login, R.id.btn_login);
        next(login, LandingActivity.class);
    }

    @Test
    public void registrationRefusesAnEmptyCheckNoABadMobileAWrongCodeAndAPanOfSomeoneElse() {
        // Fields are checked in order: an empty check number is flagged first, then a mobile
        // number that differs from a valid one only in its leading 5.
        RegistrationActivity registration = fill("", "9820011111", "ABCPP1234K");
        click(registration, R.id.btn_generate);
        assertEquals("Please Enter Check Number.", error(registration, R.id.edt_checkno));

        type(registration, R.id.edt_checkno, "10001");
        type(registration, R.id.edt_mobile, "5820011111");
        click(registration, R.id.btn_generate);
        assertEquals("Please Enter valid  Mobile Number.", error(registration, R.id.edt_mobile));

        type(registration, R.id.edt_mobile, "9820011111");
        type(registration, R.id.edt_panno, "BDSPD5678L");
        click(registration, R.id.btn_generate);
        // BDSPD5678L is the PAN registered for check no 10002 elsewhere in these tests, so pairing
        // it with 10001 is refused.
        assertEquals("Check No does not match with the PAN/Aadhar Number.", alert());

        // The PAN field also takes a twelve-digit Aadhar number, which passes for 10001.
        type(registration, R.id.edt_panno, "234567890123");
        click(registration, R.id.btn_generate);
        clickDialog(R.id.dialogButtonOK);
        // Picks a six-digit code that is certain to differ from the one sent.
        type(registration, R.id.edt_code, smsCode().equals("111111") ? "222222" : "111111");
        click(registration, R.id.btn_register);
        assertEquals("Verification Code Does Not Match.", alert());
        // A failed registration stores no check number.
        assertNull(prefs().getString("Checkno", null));
    }

    @Test
    public void setMPinRefusesTwoDifferentMPins() {
        prefs().edit().putString("Checkno", "10001").commit();
        SetMPinActivity setMPin = start(SetMPinActivity.class);
        type(setMPin, R.id.edt_newMpin, "4321");
        // The two entries differ only in the last digit, and no mPIN is saved.
        type(setMPin, R.id.edt_reentermPin, "4322");
        click(setMPin, R.id.btnSave);
        assertEquals("mPin and Confirm not matched", error(setMPin, R.id.edt_newMpin));
        assertNull(prefs().getString("mPin", null));
    }
}
