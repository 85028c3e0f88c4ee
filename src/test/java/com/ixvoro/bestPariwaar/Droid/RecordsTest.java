/*
 * Exercises the salary, PF, income tax, leave, LTA and attendance screens reached from the landing
 * page, comparing what they show with the fixture data the test service returns per check number.
 * Months are chosen through the year and month spinners by their visible text. Expected dates are
 * computed from the current month, so the checks hold whenever they run. Each screen is also
 * checked for refusing placeholder or future choices, and for clearing its fields when the service
 * is offline.
 */
package com.ixvoro.bestPariwaar.Droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixvoro.bestPariwaar.Droid.Activity.DailyAttendanceActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.ITaxActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LTAActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LandingActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LeaveActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.PFActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.PayslipActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends AppTestBase {

    /**
     * Month labels in spinner order; a YearMonth's month value minus one picks its label, so month
     * 3 gives MAR.
     */
    private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    /**
     * Logs in as the check number, presses the given landing button and returns the screen it
     * starts.
     */
    private static <T extends android.app.Activity> T open(String checkno, int button, Class<T> screen) throws Exception {
        LandingActivity landing = landing(checkno);
        click(landing, button);
        return next(landing, screen);
    }

    /** Picks the spinner entry with that text. */
    private static void pick(android.app.Activity activity, int spinner, String item) {
        Spinner view = activity.findViewById(spinner);
        // Compares each entry's text with the wanted one and selects the first match; if none
        // matches, the test fails instead of keeping the current selection.
        for (int i = 0; i < view.getCount(); i++) {
            if (view.getItemAtPosition(i).toString().equals(item)) {
                view.setSelection(i);
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    private static void pickMonth(android.app.Activity activity, YearMonth month) {
        // Selects the year by its digits and then the month by its label.
        pick(activity, R.id.spinyear, String.valueOf(month.getYear()));
        pick(activity, R.id.spinmonth, MONTHS[month.getMonthValue() - 1]);
    }

    private static String row(ListView list, int position, int id) {
        // Builds the row view through the adapter rather than reading a child view, so rows the
        // list has not laid out can still be read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void payslipShowsTheLatestSlipThenAPastMonthAndItsLink() throws Exception {
        JSONArray salary = data("10001").getJSONArray("salaryRows");
        PayslipActivity payslip = open("10001", R.id.btnSalary, PayslipActivity.class);
        // The screen opens on last month's slip, whose figures are salary row 0.
        YearMonth latest = YearMonth.now().minusMonths(1);
        assertEquals("Salary Details For  " + latest.getYear() + ",  " + MONTHS[latest.getMonthValue() - 1], text(payslip, R.id.SalaryMonthYear));
        assertEquals(salary.getJSONArray(0).getString(1), text(payslip, R.id.edt_GrossPay));

        YearMonth past = YearMonth.of(YearMonth.now().getYear() - 1, 1);
        // Salary rows run backward from last month, so a month's row index is the months between
        // it and now, minus one; January of last year, seen in March, is 14 months back and so row
        // 13.
        int index = (int) past.until(YearMonth.now(), java.time.temporal.ChronoUnit.MONTHS) - 1;
        pickMonth(payslip, past);
        click(payslip, R.id.btn_show);
        assertEquals("Salary Details For  " + past.getYear() + ",  JAN", text(payslip, R.id.SalaryMonthYear));
        assertEquals(salary.getJSONArray(index).getString(1), text(payslip, R.id.edt_GrossPay));
        assertEquals(salary.getJSONArray(index).getString(4), text(payslip, R.id.edt_NetPay));
        click(payslip, R.id.urllink);
        // The link carries the check number, the year and a two-digit month.
        assertEquals("https://example.org/payslip?chkno=10001&year=" + past.getYear() + "&month=01", started(payslip).getDataString());

        offline();
        click(payslip, R.id.btn_show);
        assertEquals("Please Try After Some Time.", alert());
        // An offline request clears the shown figures, and the link then reports that no payslip
        // exists instead of opening one.
        assertEquals("", text(payslip, R.id.edt_GrossPay));
        clickDialog(R.id.dialogButtonOK);
        click(payslip, R.id.urllink);
        assertEquals("Payslip Not Available..!", alert());
        assertNull(shadowOf(payslip).getNextStartedActivity());
    }

    @Test
    public void payslipRefusesThePlaceholdersAndTheCurrentMonth() throws Exception {
        prefs().edit().putString("Checkno", "10001").commit();
        PayslipActivity payslip = start(PayslipActivity.class);
        click(payslip, R.id.btn_show);
        // Pressing show with both spinners on their placeholders is refused; this screen's message
        // ends in the doubled suffix exactly as written.
        assertEquals("Select valid year and month..!..!", alert());
        pickMonth(payslip, YearMonth.now());
        click(payslip, R.id.btn_show);
        // The current month has no slip yet, so it is refused too and no figures are shown.
        assertEquals("Payslip Not Available..!", alert());
        assertEquals("", text(payslip, R.id.edt_GrossPay));
    }

    @Test
    public void pfShowsItsThreeTabsTheMessageAndTheAdviceLink() throws Exception {
        PFActivity pf = open("10001", R.id.btnPf, PFActivity.class);
        YearMonth latest = YearMonth.now().minusMonths(1);
        assertEquals("PF interest for the year is credited at 8.25%.", text(pf, R.id.txt_msg));
        TabLayout tabs = pf.findViewById(R.id.tabLayout);
        assertEquals("PF", tabs.getTabAt(0).getText().toString());
        // The month value in the PF tab is not zero-padded.
        assertEquals(latest.getYear() + "-" + latest.getMonthValue(), text(pf, R.id.edt_YearMonth));
        assertEquals(data("10001").getJSONArray("salaryRows").getJSONArray(0).getString(5), text(pf, R.id.edt_Subscription));
        assertEquals("NOMINEE", tabs.getTabAt(1).getText().toString());
        assertEquals("Meena Patil", text(pf, R.id.edt_Pf_nom));
        ((ViewPager) pf.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Moving to the third page and waiting lets the pager build the loan page before its
        // fields are read.
        await();
        assertEquals("LOAN", tabs.getTabAt(2).getText().toString());
        assertEquals("15/03/2025", text(pf, R.id.edt_Loan_date));
        assertEquals("11", text(pf, R.id.edt_Bal_instal));
        click(pf, R.id.urllink);
        // The advice link appends the stored PassUrl with its first character dropped.
        assertEquals("https://example.org/pfadvice?chkno=10001&ProjId=1046&" + prefs().getString("PassUrl", "").substring(1),
                started(pf).getDataString());
    }

    @Test
    public void incomeTaxShowsTheDeductionAndEveryInvestment() throws Exception {
        ITaxActivity itax = open("10001", R.id.btnITax, ITaxActivity.class);
        assertEquals("2025-26", text(itax, R.id.edt_YearMonth));
        assertEquals("21450", text(itax, R.id.edt_ItaxDed));
        ((ViewPager) itax.findViewById(R.id.viewPager)).setCurrentItem(1);
        await();
        ListView investments = itax.findViewById(R.id.lst_ItaxInv);
        // The second page lists three investments, each row prefixing its values with a label.
        assertEquals(3, investments.getAdapter().getCount());
        assertEquals("Year:    2025-26", row(investments, 0, R.id.edt_FYear));
        assertEquals("Amount:  150000", row(investments, 0, R.id.edt_Amt));
        assertEquals("National Pension Scheme", row(investments, 2, R.id.edt_Descrip));
        assertEquals(View.VISIBLE, itax.findViewById(R.id.UserDataLayout).getVisibility());

        prefs().edit().putString("Checkno", "10002").commit();
        ITaxActivity none = start(ITaxActivity.class);
        assertEquals("30100", text(none, R.id.edt_ItaxDed));
        // Check no 10002 still shows a deduction but has its user data section hidden.
        assertEquals(View.GONE, none.findViewById(R.id.UserDataLayout).getVisibility());
    }

    @Test
    public void leaveShowsTheLatestBalancesThenAMonthWithItsDays() throws Exception {
        JSONArray leave = data("10001").getJSONArray("leaveRows");
        LeaveActivity screen = open("10001", R.id.btnLeave, LeaveActivity.class);
        YearMonth latest = YearMonth.now().minusMonths(1);
        assertEquals("As On " + latest.getYear() + ", " + MONTHS[latest.getMonthValue() - 1] + " 01", text(screen, R.id.edt_AsOnDate));
        assertEquals(leave.getJSONArray(0).getString(1), text(screen, R.id.edt_PrevilageLeave));
        assertEquals("Leave balances are as on the first of the month.", text(screen, R.id.txt_msg));

        int withDays = 0, without = 0;
        // Finds the first leave row that has worked-day entries and the first that has none; each
        // loop runs past the array and throws if no such row exists.
        while (leave.getJSONArray(withDays).getJSONArray(4).length() == 0) {
            withDays++;
        }
        while (leave.getJSONArray(without).getJSONArray(4).length() > 0) {
            without++;
        }
        // Leave row i stands for i+1 months back, the same as the salary rows, so row 0 is last
        // month.
        YearMonth month = YearMonth.now().minusMonths(withDays + 1);
        pickMonth(screen, month);
        click(screen, R.id.btn_show);
        assertEquals(leave.getJSONArray(withDays).getString(0), text(screen, R.id.edt_CasualLeave));
        assertEquals(month.getYear() + "'s Worked Days", text(screen, R.id.edt_WDYear));
        ListView days = screen.findViewById(R.id.lst_sodate);
        assertEquals(leave.getJSONArray(withDays).getJSONArray(4).length(), days.getAdapter().getCount());
        // Each worked day reads as the day number, the chosen month and the year; day 5 of month 3
        // gives 05/03 followed by the year.
        assertEquals(String.format("%02d/%02d/%d", leave.getJSONArray(withDays).getJSONArray(4).getInt(0), month.getMonthValue(), month.getYear()),
                row(days, 0, R.id.txt_sodate));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.titlelayoutSOff).getVisibility());

        offline();
        click(screen, R.id.btn_show);
        assertEquals("Please Try After Some Time.", alert());
        // Offline, both the balances and the day list are cleared.
        assertEquals("", text(screen, R.id.edt_CasualLeave));
        assertEquals(0, days.getCount());

        Constant.EmpServiceURL = service.url();
        pickMonth(screen, YearMonth.now().minusMonths(without + 1));
        click(screen, R.id.btn_show);
        // A month without worked days hides the day list's title and leaves the list empty.
        assertEquals(View.GONE, screen.findViewById(R.id.titlelayoutSOff).getVisibility());
        assertEquals(0, days.getCount());
    }

    @Test
    public void leaveRefusesThePlaceholdersAndTheCurrentMonth() throws Exception {
        prefs().edit().putString("Checkno", "10001").commit();
        LeaveActivity screen = start(LeaveActivity.class);
        click(screen, R.id.btn_show);
        assertEquals("Select valid year and month..!", alert());
        pickMonth(screen, YearMonth.now());
        click(screen, R.id.btn_show);
        // Unlike the payslip screen, the leave screen refuses the current month as a future one.
        assertEquals("Selected month cannot be greater than current month..!", alert());

        prefs().edit().putString("Checkno", "99999").commit();
        start(LeaveActivity.class);
        // An unknown check number 99999 is reported as having no data as soon as the screen opens,
        // without pressing show.
        assertEquals("Data not found!", alert());
    }

    @Test
    public void ltaShowsBothKindsOneKindOrNone() throws Exception {
        LTAActivity lta = open("10001", R.id.btnLTA, LTAActivity.class);
        // LTA needs only a year; for 10001, this year has both kinds, two years ago has encashment
        // only, and last year has LTA only.
        int year = YearMonth.now().getYear();
        assertEquals("LTA can be claimed once in two years.", text(lta, R.id.txt_msg));
        click(lta, R.id.btn_show);
        assertEquals("Select valid year and month..!", alert());

        pick(lta, R.id.spinyear, String.valueOf(year));
        click(lta, R.id.btn_show);
        assertEquals("24000", text(lta, R.id.edt_amtpayable));
        assertEquals(String.valueOf(year), text(lta, R.id.edt_applyyear));
        assertEquals("15000", text(lta, R.id.edt_eamtpayable));
        assertEquals(View.VISIBLE, lta.findViewById(R.id.titlelayoutEncash).getVisibility());

        pick(lta, R.id.spinyear, String.valueOf(year - 2));
        click(lta, R.id.btn_show);
        assertEquals("16000", text(lta, R.id.edt_eamtpayable));
        assertEquals(View.VISIBLE, lta.findViewById(R.id.titlelayoutEncash).getVisibility());
        assertEquals(View.GONE, lta.findViewById(R.id.titlelayoutLTA).getVisibility());

        pick(lta, R.id.spinyear, String.valueOf(year - 1));
        click(lta, R.id.btn_show);
        assertEquals("22000", text(lta, R.id.edt_amtpayable));
        assertEquals((year - 1) + "-04-12", text(lta, R.id.edt_applicationdt));
        assertEquals(View.VISIBLE, lta.findViewById(R.id.titlelayoutLTA).getVisibility());
        assertEquals(View.GONE, lta.findViewById(R.id.titlelayoutEncash).getVisibility());

        lta = open("10002", R.id.btnLTA, LTAActivity.class);
        pick(lta, R.id.spinyear, String.valueOf(year - 1));
        click(lta, R.id.btn_show);
        // For 10002, last year has an encashment but this year has none, so the empty answer
        // clears the field.
        assertEquals("18000", text(lta, R.id.edt_eamtpayable));
        pick(lta, R.id.spinyear, String.valueOf(year));
        click(lta, R.id.btn_show);
        assertEquals("Data not found!", alert());
        assertEquals("", text(lta, R.id.edt_eamtpayable));

        pick(lta, R.id.spinyear, String.valueOf(year - 1));
        click(lta, R.id.btn_show);
        // Loading last year first fills the field, so the later offline failure can be seen
        // clearing it.
        offline();
        pick(lta, R.id.spinyear, String.valueOf(year));
        click(lta, R.id.btn_show);
        assertEquals("Please Try After Some Time.", alert());
        assertEquals("", text(lta, R.id.edt_eamtpayable));
    }

    @Test
    public void attendanceListsOnesOwnMonth() throws Exception {
        DailyAttendanceActivity screen = open("10002", R.id.btnAttandance, DailyAttendanceActivity.class);
        // For 10002, no check number field is offered.
        assertEquals(View.GONE, screen.findViewById(R.id.check_lay).getVisibility());
        click(screen, R.id.btn_show);
        assertEquals("Select valid year and month..!", alert());
        YearMonth month = YearMonth.now().minusMonths(2);
        pickMonth(screen, month);
        click(screen, R.id.btn_show);
        ListView days = screen.findViewById(R.id.listView1);
        // Attendance rows are indexed by months before the current one, row 2 being two months
        // back; a day's status is one letter of that row's string, the first letter for day 1.
        assertEquals(month.lengthOfMonth(), days.getAdapter().getCount());
        assertEquals(String.format("01/%02d/%d", month.getMonthValue(), month.getYear()), row(days, 0, R.id.txt_day));
        assertEquals(data("10002").getJSONArray("attendanceRows").getString(2).substring(0, 1), row(days, 0, R.id.txt_status));

        offline();
        pickMonth(screen, month.minusMonths(1));
        click(screen, R.id.btn_show);
        assertEquals("Please Try After Some Time.", alert());
        // A failed request leaves the list empty.
        assertEquals(0, days.getAdapter().getCount());
    }

    @Test
    public void attendanceWithTheRightAsksForAnotherEmployeeAndRefusesAnEmptyCheckNo() throws Exception {
        DailyAttendanceActivity screen = open("10001", R.id.btnAttandance, DailyAttendanceActivity.class);
        // For 10001 the check number field shows, and leaving it empty is refused.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.check_lay).getVisibility());
        pickMonth(screen, YearMonth.now());
        click(screen, R.id.btn_show);
        assertEquals("Provide Check No..!", alert());
        type(screen, R.id.txt_checkno, "10003");
        click(screen, R.id.btn_show);
        ListView days = screen.findViewById(R.id.listView1);
        // The current month lists days only up to today.
        assertEquals(java.time.LocalDate.now().getDayOfMonth(), days.getAdapter().getCount());
        assertEquals(data("10003").getJSONArray("attendanceRows").getString(0).substring(0, 1), row(days, 0, R.id.txt_status));
    }
}
