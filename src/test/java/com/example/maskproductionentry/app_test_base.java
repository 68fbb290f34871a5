package com.example.maskproductionentry;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

// Each test gets a fresh seeded stand-in database and runs AsyncTasks at once on the main thread.
@RunWith(RobolectricTestRunner.class)
public abstract class app_test_base {

    // mask_data_entry's insert, for production rows that a test needs but does not enter through the screens
    static final String MASK = "insert into Mask_entry_info(dist_code,dist_name,block_code,block_name,vill_code,vill_name,cbo_type,cbo_id,cbo_name,"
            + "mask_production_date,tot_hh_in_mask_production,tot_mask_production,total_mask_sold,Total_mask_sold_to_PRI,"
            + "Total_mask_sold_to_Manrega,Total_mask_sold_to_ICDS,payment_received,Total_pmt_Recvd_From_PRI,"
            + "Total_pmt_Recvd_From_Manrega,Total_pmt_Recvd_From_ICDS,entry_by,entry_date) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,getdate())";

    /**
     * Gives each test its own database URL. Connectivity reads the property on every connect, and
     * cbo_url falls back to it, so every later call in the test uses it.
     */
    @Before
    public void fresh_database() {
        System.setProperty("mask.db.url", "jdbc:standin:" + UUID.randomUUID());
        // doInBackground runs inline on the calling thread. onPostExecute still needs the main
        // looper idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A fixed ANDROID_ID, so getDeviceUniqueID returns "device-1" in every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    static void idle() {
        // Runs work posted to the main looper, such as onPostExecute and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start and resume.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    // opens the activity that `from` started last, checking its class
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity() consumes the intent, so each started activity can be opened
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!intent.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return open(cls, intent);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * EditText is a TextView, so this fills input fields too.
     */
    static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click lets the save's result and its dialog appear before the test goes
        // on.
        idle();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String dialog_message() {
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dlg);
        return shadowOf(dlg).getMessage().toString();
    }

    // presses a button of the latest dialog
    static void dialog_button(int which) {
        // Uses the latest dialog. A button replaced with setPositiveButton runs its new listener.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    // logs in through login_page and returns it (after_login_page is its next activity on success)
    static login_page login(String user_id, String password) {
        login_page page = open(login_page.class);
        type(page, R.id.txt_login_page_user_id, user_id);
        type(page, R.id.txt_login_page_pwd, password);
        click(page, R.id.btn_login_page_submit);
        return page;
    }

    static after_login_page login(String user_id) {
        // Every seeded user logs in with this password unless a test changes it.
        return next(login(user_id, "pass123"), after_login_page.class);
    }

    // report_state_level, opened by login_page's Reports button
    static report_state_level reports() {
        login_page page = open(login_page.class);
        click(page, R.id.btn_login_page_report);
        return next(page, report_state_level.class);
    }

    // a date as entry_selection_option writes it, days from today
    static String day(int days_from_today) {
        return day(days_from_today, "yyyy-MMM-dd");
    }

    // a date days from today in the given pattern, as the screens and the database show it
    static String day(int days_from_today, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days_from_today);
        // Locale.UK fixes English month abbreviations whatever the device locale is. Calendar.add
        // crosses month ends, so day(-1) on the 1st gives the previous month's last day.
        return new SimpleDateFormat(pattern, Locale.UK).format(c.getTime());
    }

    static String sql(String qry) {
        return Connectivity.get_records_sql(qry);
    }
}
