/*
 * Logs in through landing() and checks the landing screen against the service data for two
 * employees. Employee 10001 gets the version alert, the dialog with R.id.holidayimg, the day
 * message, the feedback badge, the extra link, a profile picture and the other-employee drawer
 * item, and each module button opens its screen. Employee 10002 gets none of the badge, extra link
 * or drawer item, and the default profile image. The second test also reloads offline and checks
 * that the retry alert appears while PassUrl and Constant.landinglinkcount stay as they were.
 */
package com.ixvoro.bestPariwaar.Droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.navigation.NavigationView;
import com.ixvoro.bestPariwaar.Droid.Activity.DailyAttendanceActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.FeedbackActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.ITaxActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LTAActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LandingActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LeaveActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LoginActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.PFActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.PayslipActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.Phonedir_LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LandingTest extends AppTestBase {

    private static void opens(LandingActivity landing, int button, Class<?> screen) {
        click(landing, button);
        // Only the started intent's class name is compared; the screen itself is not launched.
        assertEquals(screen.getName(), started(landing).getComponent().getClassName());
    }

    @Test
    public void landingShowsTheDayDetailsAndOpensEveryModule() throws Exception {
        LandingActivity landing = landing("10001");
        boolean versionShown = false;
        // Every shown dialog is scanned, because the version alert is not the latest one; |= keeps
        // versionShown true once any dialog matches.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            View text = shown.findViewById(R.id.alertText);
            versionShown |= text != null && ((android.widget.TextView) text).getText().toString().equals("A new version of the app is available. Please update.");
        }
        assertTrue(versionShown);
        Dialog holiday = dialog();
        // A width of 96 checks that the dialog shows a decoded bitmap of that size, not a resource
        // drawable.
        assertEquals(96, ((BitmapDrawable) ((ImageView) holiday.findViewById(R.id.holidayimg)).getDrawable()).getBitmap().getWidth());
        click(holiday.findViewById(R.id.imgclose));
        assertFalse(holiday.isShowing());

        assertEquals("Office closed on 25 December for Christmas.", text(landing, R.id.txt_msg));
        assertEquals(View.VISIBLE, landing.findViewById(R.id.feednotify).getVisibility());
        assertEquals(View.VISIBLE, landing.findViewById(R.id.lay_exstralink).getVisibility());
        assertEquals("Medical camp registration", text(landing, R.id.exstralink));
        NavigationView nav = landing.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        // The two spaces after "Welcome" are part of the expected header text.
        assertEquals("Welcome  10001", ((android.widget.TextView) header.findViewById(R.id.txt_checkno)).getText().toString());
        assertEquals(64, ((BitmapDrawable) ((ImageView) header.findViewById(R.id.img_profile)).getDrawable()).getBitmap().getWidth());
        assertTrue(nav.getMenu().findItem(R.id.nav_otherempdetails).isVisible());

        click(landing, R.id.btnCirculars);
        assertEquals("https://example.org/circulars", started(landing).getDataString());
        click(landing, R.id.btnpremises);
        String passUrl = prefs().getString("PassUrl", "");
        // PassUrl is "?id=" with 32 lowercase hex digits, then "&val=" with 32 more; the premises
        // link appends it unchanged.
        assertTrue(passUrl.matches("\\?id=[0-9a-f]{32}&val=[0-9a-f]{32}"));
        assertEquals("https://example.org/premises" + passUrl, started(landing).getDataString());

        opens(landing, R.id.btnSalary, PayslipActivity.class);
        opens(landing, R.id.btnPf, PFActivity.class);
        opens(landing, R.id.btnITax, ITaxActivity.class);
        opens(landing, R.id.btnLeave, LeaveActivity.class);
        opens(landing, R.id.btnLTA, LTAActivity.class);
        opens(landing, R.id.btnAttandance, DailyAttendanceActivity.class);
        opens(landing, R.id.btnPhonedir, Phonedir_LandingActivity.class);
        opens(landing, R.id.btnFeedback, FeedbackActivity.class);
        // Back from landing starts LoginActivity, checked through the started intent.
        landing.onBackPressed();
        assertEquals(LoginActivity.class.getName(), started(landing).getComponent().getClassName());
    }

    @Test
    public void landingHidesWhatTheDataLeavesOutForAnEmployeeWithoutRights() throws Exception {
        // Clears the mobile network entry in Robolectric's ConnectivityManager; the landing data
        // for 10002 still loads after this.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        LandingActivity landing = landing("10002");
        assertEquals(View.GONE, landing.findViewById(R.id.feednotify).getVisibility());
        assertEquals(View.GONE, landing.findViewById(R.id.lay_exstralink).getVisibility());
        NavigationView nav = landing.findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_otherempdetails).isVisible());
        ImageView profile = nav.getHeaderView(0).findViewById(R.id.img_profile);
        // Compares the resource the drawable was created from: without a picture for this
        // employee, R.drawable.ic_profile stays in place.
        assertEquals(shadowOf(profile.getDrawable()).getCreatedFromResId(), R.drawable.ic_profile);

        String passUrl = prefs().getString("PassUrl", "");
        // Reset to 0 before the offline restart, so the final assertion shows the failed load left
        // it at 0.
        Constant.landinglinkcount = 0;
        offline();
        landing = start(LandingActivity.class);
        assertEquals("Please Try After Some Time.", alert());
        assertEquals(View.GONE, landing.findViewById(R.id.lay_exstralink).getVisibility());
        // The failed reload keeps the PassUrl stored by the earlier successful login.
        assertEquals(passUrl, prefs().getString("PassUrl", ""));
        assertEquals(0, (int) Constant.landinglinkcount);
    }
}
