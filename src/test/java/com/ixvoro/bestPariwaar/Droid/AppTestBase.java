/*
 * Base for Robolectric tests that run the real activities against a local EmpSoapService serving
 * files under stubs/service. Before each test it starts that service, points
 * Constant.EmpServiceURL at it, resets Constant's static state, sets the device ID and hooks the
 * service's logger to capture SMS texts. After each test it unhooks and stops the service. The
 * helpers start activities, follow started intents, type and click. They call await after each
 * action, so background calls and their results are in place before a test asserts. registered and
 * landing set up an account by calling the service directly and then logging in through the real
 * screens.
 */
package com.ixvoro.bestPariwaar.Droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.ixvoro.bestPariwaar.Droid.Activity.LandingActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LauncherActivity;
import com.ixvoro.bestPariwaar.Droid.Activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import stub.EmpSoapService;

/** Starts the EmpSoapService stand-in for each test and drives the app's screens as a user does. */
public abstract class AppTestBase {

    protected static final String DEVICE = "robolectric-device";
    protected EmpSoapService service;
    /**
     * Static so the static helper smsCode can read it, and never cleared, so it keeps messages
     * from earlier tests; smsCode takes the last. CopyOnWriteArrayList allows adds and reads
     * without locking.
     */
    private static final List<String> sms = new CopyOnWriteArrayList<>();
    private final Handler smsLog = new Handler() {
        @Override
        public void publish(LogRecord record) {
            sms.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void startService() throws Exception {
        service = new EmpSoapService(Paths.get("stubs", "service"), 0);
        Constant.EmpServiceURL = service.url();
        // Constant's static fields outlive a single test in the same JVM, so they are reset here;
        // LandingTest relies on landinglinkcount starting at 0.
        Constant.versionmsgcnt = 0;
        Constant.versionmsg = "";
        Constant.hflag = 0;
        Constant.landinglinkcount = 0;
        // Sets the secure ANDROID_ID to DEVICE, the same value registered sends to the service as
        // DeviceID.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        Logger.getLogger("EmpSoapService").addHandler(smsLog);
    }

    @After
    public void stopService() {
        // Removed so that a finished test's handler stops collecting messages from the next test's
        // service.
        Logger.getLogger("EmpSoapService").removeHandler(smsLog);
        service.stop();
    }

    /** Points the app at a port where nothing listens any more, as when the network is down. */
    protected static void offline() throws Exception {
        // A second service is started only to obtain a URL and stopped at once, so the app now
        // points where nothing answers. The test's own service keeps running, and a test goes back
        // online by setting Constant.EmpServiceURL = service.url().
        EmpSoapService gone = new EmpSoapService(Paths.get("stubs", "service"), 0);
        Constant.EmpServiceURL = gone.url();
        gone.stop();
    }

    /** The verification code in the last SMS the stand-in sent. */
    protected static String smsCode() {
        assertTrue("no SMS sent", !sms.isEmpty());
        // The greedy pattern drops everything up to and including the last "code is ", so "Your
        // code is 123456" yields "123456".
        return sms.get(sms.size() - 1).replaceAll(".*code is ", "");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("BESTP", Context.MODE_PRIVATE);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(context(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume, so any AsyncTask started in onCreate is already
        // queued when await runs.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        await();
        return activity;
    }

    /** Opens the activity that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call sees
        // the next started activity; the class name is checked before launching it with that same
        // intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** The intent of the last activity {@code from} started, such as a browser or the dialer. */
    protected static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** Lets every AsyncTask run to its end and the main looper run what they posted. */
    protected static void await() {
        // Repeated four times, so a chain in which one task's onPostExecute starts another task,
        // up to four deep, also completes.
        for (int round = 0; round < 4; round++) {
            try {
                FutureTask<Void> marker = new FutureTask<>(() -> null);
                // SERIAL_EXECUTOR runs one task at a time, so this no-op marker finishes only
                // after every task queued before it. get waits up to 30 s, and a timeout becomes
                // an AssertionError.
                AsyncTask.SERIAL_EXECUTOR.execute(marker);
                marker.get(30, TimeUnit.SECONDS);
                FutureTask<Void> pool = new FutureTask<>(() -> null);
                // The pool runs tasks in parallel, so its marker only shows the pool accepted new
                // work; the 20 ms sleep leaves time for tasks still running.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(pool);
                pool.get(30, TimeUnit.SECONDS);
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Runs the onPostExecute callbacks and other messages the tasks posted to the main
            // looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        // performClick runs the listener synchronously; await then lets any service call it
        // started finish and deliver.
        view.performClick();
        await();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Returns null when the field has no error set, so a test can assert that no error is
        // shown.
        return error == null ? null : error.toString();
    }

    protected static Dialog dialog() {
        // ShadowDialog returns the most recently created dialog; the isShowing check rejects one
        // that is already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return dialog;
    }

    /** The message of the app's alert dialog on top. */
    protected static String alert() {
        // R.id.alertText is the message view of the app's alert layout; other dialog layouts fail
        // here with a NullPointerException.
        return ((TextView) dialog().findViewById(R.id.alertText)).getText().toString();
    }

    protected static void clickDialog(int id) {
        click(dialog().findViewById(id));
    }

    /** Registers this device for the check no at the stand-in and stores its mPIN there and here. */
    protected static void registered(String checkno, String mobile, String pan, String mpin) throws Exception {
        // The order matters: SendSMS makes the service log a code, the first ProcessEmployee call
        // with type "A" sends that code as UserPass, and the "SM" call stores the mPIN. call
        // asserts that each reply has MessageFlag "S".
        call("SendSMS", "ProcessType", "A", "CheckNo", checkno, "PAN", pan, "MobileNo", mobile);
        call("ProcessEmployee", "ProcessType", "A", "CheckNo", checkno, "PAN", pan, "UserPass", smsCode(), "MobileNo", mobile, "DeviceID", DEVICE);
        call("ProcessEmployee", "ProcessType", "SM", "CheckNo", checkno, "UserPass", mpin, "PAN", pan, "MobileNo", mobile, "DeviceID", DEVICE);
        // commit writes synchronously, so an activity started right after reads these keys; the
        // launcher sees "mPin" and opens LoginActivity.
        prefs().edit().putString("Checkno", checkno).putString("Mobileno", mobile).putString("Pan", pan).putString("mPin", mpin).commit();
    }

    /** Registers the employee, logs in with the mPIN 1234 and returns the landing screen. */
    protected static LandingActivity landing(String checkno) throws Exception {
        // Flat triples of check number, mobile number and PAN: the index i of a check number gives
        // its mobile at i+1 and its PAN at i+2, e.g. "10002" at index 3 gives entries 4 and 5.
        String[] employee = {"10001", "9820011111", "ABCPP1234K", "10002", "8879022222", "BDSPD5678L", "10003", "7738033333", "CKLPK9012M"};
        int i = Arrays.asList(employee).indexOf(checkno);
        registered(checkno, employee[i + 1], employee[i + 2], "1234");
        // Launcher routes to LoginActivity because registered stored an mPin; next opens it from
        // the launcher's started intent.
        Activity login = next(start(LauncherActivity.class), LoginActivity.class);
        type(login, R.id.txt_mPin, "1234");
        click(login, R.id.btn_login);
        return next(login, LandingActivity.class);
    }

    /** Taps a drawer item of the landing screen. */
    protected static void drawer(Activity landing, int id) {
        ((NavigationView) landing.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        await();
    }

    /** The stand-in's data of one employee. */
    protected static JSONObject data(String checkno) throws Exception {
        JSONArray employees = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "service", "empdata.json")),
                StandardCharsets.UTF_8)).getJSONArray("employees");
        // No upper bound: a check number missing from the file ends with the JSONException that
        // getJSONObject throws past the last index.
        for (int i = 0; ; i++) {
            if (employees.getJSONObject(i).getString("CheckNo").equals(checkno)) {
                return employees.getJSONObject(i);
            }
        }
    }

    private static JSONObject call(String method, String... properties) throws Exception {
        SoapObject request = new SoapObject(Constant.NAMESPACE, method);
        // properties alternate name and value, so pairs are read two at a time.
        for (int i = 0; i < properties.length; i += 2) {
            request.addProperty(properties[i], properties[i + 1]);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.headerOut = new Element[]{Constant.buildAuthHeader()};
        // The SOAP action is the namespace followed by the method name; 10000 is the timeout in
        // milliseconds.
        new HttpTransportSE(Constant.EmpServiceURL, 10000).call(Constant.NAMESPACE + method, envelope);
        // The reply is a JSON array inside a string; only its first row is checked and returned.
        JSONObject row = new JSONArray(((SoapPrimitive) envelope.getResponse()).toString()).getJSONObject(0);
        // The whole row is the assertion message, so a failure shows the service's reply.
        assertEquals(row.toString(), "S", row.getString("MessageFlag"));
        return row;
    }
}
