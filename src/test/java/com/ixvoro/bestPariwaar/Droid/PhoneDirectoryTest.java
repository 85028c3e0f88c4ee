/*
 * Covers the phone directory: a menu that starts one list screen per contact type, plus the
 * person, location/department and centre/email lists. These lists load rows from the test service,
 * show a detail dialog when a row is tapped, and dial a number when it is clicked. Non-person
 * lists are started directly with the same ftype extra the menu passes, so tests can skip the
 * menu. Helpers read rows from the shared list id and tap them with real touch events, so the
 * list's own click handling runs.
 */
package com.ixvoro.bestPariwaar.Droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.bestPariwaar.Droid.Activity.Coll_Rece_FaultActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LandingActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LocationDepartmentActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.PersonContactActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.Phonedir_LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhoneDirectoryTest extends AppTestBase {

    /**
     * Logs in as the given check number and opens the directory menu from the landing screen's
     * button.
     */
    private static Phonedir_LandingActivity directory(String checkno) throws Exception {
        LandingActivity landing = landing(checkno);
        click(landing, R.id.btnPhonedir);
        return next(landing, Phonedir_LandingActivity.class);
    }

    /**
     * Starts a list screen directly with the ftype extra the menu would set, for example DL for
     * departments.
     */
    private static <T extends Activity> T list(String ftype, Class<T> screen) {
        return start(screen, new Intent(context(), screen).putExtra("ftype", ftype));
    }

    private static RecyclerView rows(Activity screen) {
        return screen.findViewById(R.id.listView1);
    }

    /**
     * Reads a text view from the row bound at that adapter position; the row must already be laid
     * out, since the view holder lookup returns null otherwise.
     */
    private static String cell(Activity screen, int position, int id) {
        return ((TextView) rows(screen).findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Taps a row of the list as a finger does. */
    private static void tap(Activity screen, int position) {
        // Running the main looper for a second first lets pending layout and adapter work finish,
        // so the row exists before it is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = rows(screen).findViewHolderForAdapterPosition(position).itemView;
        // The touch lands at the centre of the row in the list's coordinates, with a down event
        // and an up event 50 ms later forming one short press.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows(screen).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows(screen).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        await();
    }

    private static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    @Test
    public void directoryMenuOpensEachListWithItsType() throws Exception {
        Phonedir_LandingActivity menu = directory("10002");
        int[] buttons = {R.id.btnPerson, R.id.btnDepartment, R.id.btnLocation, R.id.btnDeptemail, R.id.btnCollcenter,
                R.id.btnReceiving, R.id.btnFaultcontrol, R.id.btnFusecontrol};
        // Types line up with the buttons by index, and the person button passes no type at all.
        String[] types = {null, "DL", "LL", "DE", "SC", "RC", "SF", "FS"};
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            Intent intent = started(menu);
            // Index 0 maps to the person screen, indices 1 and 2 to the location/department
            // screen, and indices 3 to 7 to the centre/email screen.
            assertEquals((i == 0 ? PersonContactActivity.class : i < 3 ? LocationDepartmentActivity.class : Coll_Rece_FaultActivity.class).getName(),
                    intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("ftype"));
        }
        // Pressing back on the menu must start the landing screen.
        menu.onBackPressed();
        assertEquals(LandingActivity.class.getName(), started(menu).getComponent().getClassName());
    }

    @Test
    public void personSearchListsMatchesAndATapShowsTheContactWithItsNumbers() throws Exception {
        click(directory("10001"), R.id.btnPerson);
        PersonContactActivity people = start(PersonContactActivity.class);
        click(people, R.id.btn_show);
        // An empty search is refused before any request is made, while a search with no match
        // reports that no data was found.
        assertEquals("Enter search text..!", alert());
        type(people, R.id.txt_search, "zzz");
        click(people, R.id.btn_show);
        assertEquals("Data not found!", alert());

        type(people, R.id.txt_search, "RAMESH");
        click(people, R.id.btn_show);
        // RAMESH matches two rows; the second, check no 10004, is the one examined and then
        // tapped.
        assertEquals(2, rows(people).getAdapter().getItemCount());
        assertEquals("Ramesh Shinde", cell(people, 1, R.id.txt_Name));
        assertEquals("Depot Manager", cell(people, 1, R.id.txt_Desig));
        assertEquals("Traffic", cell(people, 1, R.id.txt_Dept));
        assertEquals("10004", cell(people, 1, R.id.txt_checkno));
        tap(people, 1);
        assertEquals("Ramesh Shinde", dialogText(R.id.edt_details1));
        // The check number row shows for user 10001; the next test shows it hidden for user 10002.
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.lly_chkno).getVisibility());
        assertEquals("9819044444", dialogText(R.id.edt_mobile1));
        assertEquals("9930044444", dialogText(R.id.edt_mobile2));
        click(dialog().findViewById(R.id.edt_mobile1));
        assertEquals("tel:9819044444", started(people).getDataString());
        clickDialog(R.id.dialogButtonOK);

        // Offline, tapping the same row fails with the retry alert, so the dialog's details come
        // from a request made on each tap.
        offline();
        tap(people, 1);
        assertEquals("Please Try After Some Time.", alert());
    }

    @Test
    public void personContactHidesTheCheckNoWithoutTheRightAndAMissingNumber() throws Exception {
        directory("10002");
        PersonContactActivity people = start(PersonContactActivity.class);
        type(people, R.id.txt_search, "kamble");
        click(people, R.id.btn_show);
        tap(people, 0);
        Dialog contact = dialog();
        // Both the check number row and the empty first mobile row are hidden, while the second
        // mobile number still shows.
        assertEquals(View.GONE, contact.findViewById(R.id.lly_chkno).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.lay_mobile1).getVisibility());
        assertEquals("9930033333", dialogText(R.id.edt_mobile2));
    }

    @Test
    public void departmentsListSearchAndTapShowTheLandlinesThenSearchAgain() {
        LocationDepartmentActivity departments = list("DL", LocationDepartmentActivity.class);
        // The DL list loads all four departments as soon as it opens, before any search.
        assertEquals(4, rows(departments).getAdapter().getItemCount());
        assertEquals("Accounts", cell(departments, 0, R.id.txt_Dept1));
        type(departments, R.id.txt_search, "traffic");
        click(departments, R.id.btn_show);
        assertEquals(2, rows(departments).getAdapter().getItemCount());
        assertEquals("Worli", cell(departments, 1, R.id.txt_Location1));
        tap(departments, 1);
        assertEquals("Traffic", dialogText(R.id.edt_details1));
        assertEquals("Worli", dialogText(R.id.edt_details2));
        assertEquals("24935511", dialogText(R.id.edt_landline1));
        // A missing extension shows as a dash, and several extensions share one field separated by
        // a comma.
        assertEquals("-", dialogText(R.id.edt_ext1));
        assertEquals("110,111", dialogText(R.id.edt_ext2));
        assertEquals("120", dialogText(R.id.edt_ext3));
        click(dialog().findViewById(R.id.edt_landline2));
        // Clicking the second landline dials it with 022 in front, giving tel:02224935512.
        assertEquals("tel:02224935512", started(departments).getDataString());
        clickDialog(R.id.dialogButtonOK);

        // A second search replaces the rows, leaving one Accounts entry.
        type(departments, R.id.txt_search, "accounts");
        click(departments, R.id.btn_show);
        assertEquals(1, rows(departments).getAdapter().getItemCount());
        assertEquals("Colaba", cell(departments, 0, R.id.txt_Location1));
    }

    @Test
    public void locationsHideAMissingLandline() throws Exception {
        LocationDepartmentActivity locations = list("LL", LocationDepartmentActivity.class);
        type(locations, R.id.txt_search, "wadala");
        click(locations, R.id.btn_show);
        assertEquals("Electric Supply", cell(locations, 0, R.id.txt_Dept));
        tap(locations, 0);
        // The empty second landline row is hidden while the third still shows its number.
        assertEquals(View.GONE, dialog().findViewById(R.id.lay_landline2).getVisibility());
        assertEquals("24146109", dialogText(R.id.edt_landline3));
        clickDialog(R.id.dialogButtonOK);

        offline();
        // Reopening the list while offline shows the retry alert, and dismissing it must leave no
        // dialog still showing.
        list("LL", LocationDepartmentActivity.class);
        assertEquals("Please Try After Some Time.", alert());
        clickDialog(R.id.dialogButtonOK);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    @Test
    public void centresShowTheirLinesAndDepartmentEmailsShowNone() {
        Coll_Rece_FaultActivity centres = list("SC", Coll_Rece_FaultActivity.class);
        // The title for SC ends in a space, and it is matched exactly.
        assertEquals("Collection Centers ", centres.getSupportActionBar().getTitle().toString());
        assertEquals("Dadar Collection Centre", cell(centres, 1, R.id.txt_Edeptname));
        View mdept = rows(centres).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_Mdeptname);
        // Centre rows hide the email field; the second centre has no second line, so that line is
        // hidden, while the first centre's second line dials 02222851002.
        assertEquals(View.GONE, mdept.getVisibility());
        View line2 = rows(centres).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.line2);
        assertEquals(View.GONE, line2.getVisibility());
        click(rows(centres).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.line2));
        assertEquals("tel:02222851002", started(centres).getDataString());

        Coll_Rece_FaultActivity emails = list("DE", Coll_Rece_FaultActivity.class);
        assertEquals("Department Email", emails.getSupportActionBar().getTitle().toString());
        assertEquals("Traffic", cell(emails, 1, R.id.txt_Edeptname));
        assertEquals("traffic@example.org", cell(emails, 1, R.id.txt_Mdeptname));
        // Email rows show the address and hide the first phone line.
        assertEquals(View.GONE, rows(emails).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.line1).getVisibility());
    }
}
