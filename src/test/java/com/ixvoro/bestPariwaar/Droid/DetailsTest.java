/*
 * Drives the details screens as a registered, logged-in employee through the local service. Drawer
 * items open EmployeeDetailsActivity with one section visible, and the other-employee lookup
 * refuses empty and unknown check numbers before filling its tabs. The useful-links screen opens
 * one URL per button, and feedback validates its form before saving. Each test also checks the
 * "Please Try After Some Time." alert after going offline, and notLogged checks that a registered
 * PAN never reaches the log.
 */
package com.ixvoro.bestPariwaar.Droid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.google.android.material.tabs.TabLayout;
import com.ixvoro.bestPariwaar.Droid.Activity.EmployeeDetailsActivity_tab;
import com.ixvoro.bestPariwaar.Droid.Activity.FeedbackActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LandingActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.UsefullLinkActivity;
import com.ixvoro.bestPariwaar.Droid.Navigation.EmployeeDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends AppTestBase {

    private static EmployeeDetailsActivity section(LandingActivity landing, int item, int shown) {
        drawer(landing, item);
        EmployeeDetailsActivity details = next(landing, EmployeeDetailsActivity.class);
        // Exactly the chosen layout must be VISIBLE and the other two GONE, not INVISIBLE.
        for (int layout : new int[]{R.id.PersonalDataLayout, R.id.WorkDataLayout, R.id.ContactDataLayout}) {
            assertEquals(layout == shown ? View.VISIBLE : View.GONE, details.findViewById(layout).getVisibility());
        }
        return details;
    }

    private static void notLogged(String text) {
        // ShadowLog holds every log call of the test; String.valueOf turns a null message into
        // "null" instead of throwing.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, String.valueOf(item.msg).contains(text));
        }
    }

    @Test
    public void ownDetailsShowOnlyTheChosenSectionAndItsLink() throws Exception {
        LandingActivity landing = landing("10001");
        EmployeeDetailsActivity personal = section(landing, R.id.nav_personal, R.id.PersonalDataLayout);
        assertEquals("Ramesh Patil", text(personal, R.id.edt_Name));
        assertEquals("100200300401", text(personal, R.id.edt_UANNumber));
        click(personal, R.id.urllink);
        // PassUrl is stored with a leading "?"; substring(1) drops it, since this link supplies
        // its own "?".
        assertEquals("https://example.org/empdetails?" + prefs().getString("PassUrl", "").substring(1), started(personal).getDataString());

        EmployeeDetailsActivity work = section(landing, R.id.nav_work, R.id.WorkDataLayout);
        assertEquals("Senior Clerk", text(work, R.id.edt_Designation));
        assertEquals("Colaba Depot", text(work, R.id.edt_Depot));

        EmployeeDetailsActivity contact = section(landing, R.id.nav_contact, R.id.ContactDataLayout);
        assertEquals("9820011111", text(contact, R.id.edt_Phone));
        assertEquals("SBIN0000300", text(contact, R.id.edt_ifsc));
        assertEquals("31000012345", text(contact, R.id.edt_accno));
        notLogged("ABCPP1234K");

        offline();
        // Started directly with the "pageid" extra while offline, so the load fails and the alert
        // is shown.
        EmployeeDetailsActivity failed = start(EmployeeDetailsActivity.class, new Intent(context(), EmployeeDetailsActivity.class).putExtra("pageid", "Personal Details"));
        assertEquals("Please Try After Some Time.", alert());
        clickDialog(R.id.dialogButtonOK);
        // After a failed load the link click shows the same alert and starts nothing, which
        // assertNull confirms.
        click(failed, R.id.urllink);
        assertEquals("Please Try After Some Time.", alert());
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void otherEmployeeLookupShowsItsTabsAndRefusesAnEmptyOrUnknownCheckNo() throws Exception {
        LandingActivity landing = landing("10001");
        drawer(landing, R.id.nav_otherempdetails);
        EmployeeDetailsActivity_tab lookup = next(landing, EmployeeDetailsActivity_tab.class);
        click(lookup, R.id.btn_show);
        // An empty check number is refused before any call is made; an unknown one reaches the
        // service and gets "Data not found!".
        assertEquals("Enter checkno..!", alert());
        type(lookup, R.id.txt_checkno, "99999");
        click(lookup, R.id.btn_show);
        assertEquals("Data not found!", alert());

        type(lookup, R.id.txt_checkno, "10002");
        click(lookup, R.id.btn_show);
        assertEquals("Sunita Deshmukh", text(lookup, R.id.edt_Name));
        TabLayout tabs = lookup.findViewById(R.id.tab_layout);
        // Each tab's fields are checked only after selecting it and letting queued work run
        // through await.
        tabs.getTabAt(1).select();
        await();
        assertEquals("Inspector", text(lookup, R.id.edt_Designation));
        tabs.getTabAt(2).select();
        await();
        assertEquals("sunita.deshmukh@example.org", text(lookup, R.id.edt_Email));
        assertEquals("", text(lookup, R.id.edt_CUGMobile));
        notLogged("BDSPD5678L");

        offline();
        type(lookup, R.id.txt_checkno, "10003");
        click(lookup, R.id.btn_show);
        assertEquals("Please Try After Some Time.", alert());
    }

    @Test
    public void usefulLinksOpenTheLinksOfTheService() throws Exception {
        LandingActivity landing = landing("10001");
        click(landing, R.id.linkimg);
        UsefullLinkActivity links = next(landing, UsefullLinkActivity.class);
        String passUrl = prefs().getString("PassUrl", "");
        // Entries follow the order of ids; the form16 and pfslip links carry the logged-in check
        // number 10001, and PassUrl again loses its "?".
        String[] expected = {"https://example.org", "https://example.org/salary", "https://example.org/form16?chkno=10001",
                "https://example.org/pfslip?chkno=10001&ProjId=1046&" + passUrl.substring(1),
                "https://example.org/employee?" + passUrl.substring(1)};
        int[] ids = {R.id.urllink, R.id.payslip, R.id.form16, R.id.pfslip, R.id.empd};
        for (int i = 0; i < ids.length; i++) {
            // started() takes each intent off the queue, so every iteration sees only the intent
            // its own click produced.
            click(links, ids[i]);
            assertEquals(expected[i], started(links).getDataString());
        }

        offline();
        start(UsefullLinkActivity.class);
        assertEquals("Please Try After Some Time.", alert());
    }

    @Test
    public void feedbackShowsTheReplyRefusesIncompleteFormsAndSaves() throws Exception {
        LandingActivity landing = landing("10001");
        click(landing, R.id.btnFeedback);
        FeedbackActivity feedback = next(landing, FeedbackActivity.class);
        // Opening the screen shows an alert with text from the service data; it is closed before
        // the form is used.
        assertEquals("Thank you, the payslip link now opens the right month.", alert());
        clickDialog(R.id.dialogButtonOK);
        Spinner modules = feedback.findViewById(R.id.spinmodule);
        assertEquals(8, modules.getCount());
        assertEquals("Leave", modules.getItemAtPosition(4));

        click(feedback, R.id.btnSave);
        // With the default selections the subject/module check fails first; the text check is
        // reached only after both spinners are set.
        assertEquals("Select valid subject and module..!", alert());
        modules.setSelection(4);
        ((Spinner) feedback.findViewById(R.id.spinsubject)).setSelection(2);
        click(feedback, R.id.btnSave);
        assertEquals("Enter feedback..!", alert());
        type(feedback, R.id.edt_feedback, "Please show the leave of last year too.");
        offline();
        click(feedback, R.id.btnSave);
        assertEquals("Please Try After Some Time.", alert());
        clickDialog(R.id.dialogButtonOK);
        // Back online by pointing again at the still-running service, so the same form is saved on
        // the retry.
        Constant.EmpServiceURL = service.url();
        click(feedback, R.id.btnSave);
        assertEquals("Feedback saved successfully..!", alert());
        // The service records each saved feedback as check number, module, subject and text;
        // subject position 2 is "Functionality".
        assertArrayEquals(new String[]{"10001", "Leave", "Functionality", "Please show the leave of last year too."}, service.feedback.get(0));
    }
}
