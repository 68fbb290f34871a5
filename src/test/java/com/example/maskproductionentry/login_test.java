/*
 * Tests the login screen: opening it records the device once and refreshes that record on later
 * starts, a district user lands on the dashboard with only the district controls, and each refused
 * login shows its message without starting another screen.
 */
package com.example.maskproductionentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// J1 start and device record, J2 log in
public class login_test extends app_test_base {

    @Test
    public void first_start_inserts_the_device_and_the_next_start_updates_it() throws Exception {
        open(login_page.class);
        assertEquals("device-1", sql("select dev_id from device_details"));
        // Back-dating last_update lets the second open prove it rewrote the row, and a count of 1
        // shows it updated the row instead of inserting a second device.
        Connectivity.save_record_sql("update device_details set last_update='2020-01-01'");
        open(login_page.class);
        assertEquals("1", Connectivity.find_one_record_sql("select count(*) from device_details"));
        assertFalse(sql("select last_update from device_details").startsWith("2020"));
    }

    @Test
    public void district_user_reaches_the_dashboard_with_the_district_buttons() {
        after_login_page page = login("dist1");
        assertEquals("Patna", text(page, R.id.lbl_after_login_page_dist_nm));
        assertTrue(shown(page, R.id.btn_after_login_page_data_entry));
        assertFalse(shown(page, R.id.btn_after_login_page_hh_profile_entry));
        assertFalse(shown(page, R.id.btn_after_login_page_demand_entry));
        assertFalse(shown(page, R.id.lin_after_login_page_user_cnt_info));
        // The login also writes the device id onto the user's row, the same id the device record
        // holds.
        assertEquals("device-1", Connectivity.find_one_record_sql("select device_id from login_table where user_id='dist1'"));
    }

    @Test
    public void refused_logins_get_their_messages() {
        login_page page = login("inactive1", "pass123");
        assertEquals("User is not active, Please contact super admin.", dialog_message());
        assertNull(shadowOf(page).getNextStartedActivity());

        page = login("dist1", "wrong");
        assertEquals("Invalid User ID or Password.", dialog_message());
        assertNull(shadowOf(page).getNextStartedActivity());

        // A blank password is refused with a toast, not a dialog, and its message uses different
        // casing from the wrong-password dialog.
        page = login("dist1", " ");
        assertEquals("Invalid user id or password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
