/*
 * Robolectric tests of the dashboard shown after login, password change, household profile entry
 * and the household profile report. Each test drives the real screens through the app_test_base
 * helpers: login or open starts a screen, next follows the activity it started, and dialog_message
 * or dialog_button work with the latest alert. Data is seeded either through those screens or by
 * direct Connectivity.save_record_sql inserts. Results are checked as view texts joined by "|", or
 * as Connectivity's "__" and ":::" text.
 */
package com.example.maskproductionentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

// J3 dashboard, J4 change password, J6 household profile entry, J8 household profile report
public class dashboard_profile_test extends app_test_base {

    /**
     * The positive button, which is the one msgdlg labels OK and which the screens replace with
     * their own actions.
     */
    static final int OK = DialogInterface.BUTTON_POSITIVE;
    // hh_involved_details_entry fields, in the order of the value arrays below
    static final int[] HH = {R.id.txt_hh_involved_details_panchayat, R.id.txt_hh_involved_details_village,
            R.id.txt_hh_involved_details_pg, R.id.txt_hh_involved_details_pc, R.id.txt_hh_involved_details_clf,
            R.id.txt_hh_involved_details_vo, R.id.txt_hh_involved_details_shg,
            R.id.txt_hh_involved_details_shg_formation_date, R.id.txt_hh_involved_details_mem_nm,
            R.id.txt_hh_involved_details_hus_nm};
    /**
     * Values line up with HH by index: 0 panchayat, 1 village, 2 PG, 3 PC, 4 CLF, 5 VO, 6 SHG, 7
     * formation date, 8 member, 9 husband or father.
     */
    static final String[] SHG = {"Sarari", "Khagaul", "PG1", "PC1", "Pragati CLF", "Sakhi VO", "Laxmi SHG", "12-04-2018", "Sita Devi", "Ram Prasad"};
    /**
     * Indices 2 to 7, the SHG chain, are left empty for a non-SHG member.
     */
    static final String[] NON_SHG = {"Sarari", "Shahpur", "", "", "", "", "", "", "Gita Devi", "Mohan Lal"};

    // the texts of the views, joined by "|"
    static String texts(IntFunction<View> find, int... ids) {
        // Takes a view finder rather than a parent, so the same helper reads from an activity, a
        // dialog or a list row view; each id must be a TextView.
        List<String> res = new ArrayList<>();
        for (int id : ids) res.add(((TextView) find.apply(id)).getText().toString());
        return String.join("|", res);
    }

    static AlertDialog dialog() {
        // Each click that opens a dialog makes that dialog the latest one, so this must be read
        // right after the click under test.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // a production row with mask_data_entry's insert; numbers: households, produced, sold and paid (other, PRI, MGNREGA, ICDS)
    static void entry(String dist, String dist_nm, String numbers) {
        // Ten context values (district, block 1011, village 101101, type VO, CBO id and name,
        // yesterday's date). The ten numbers and entry_by then make the 21 values for MASK's ?
        // marks, so numbers must hold exactly ten space-separated words.
        List<String> p = new ArrayList<>(Arrays.asList(dist, dist_nm, "1011", "Danapur", "101101", "Khagaul", "VO", "V1011A", "Sakhi VO", day(-1)));
        p.addAll(Arrays.asList(numbers.split(" ")));
        p.add("dist1");
        assertEquals("1", Connectivity.save_record_sql(MASK, p.toArray(new String[0])));
    }

    @Test
    public void district_user_sees_the_district_totals_and_the_sold_breakdown() {
        // Patna totals expected: produced 100+50=150; sold 10+20+30+1+2+3=66, with ICDS 40 and 4
        // left out; paid 100.50+200+300+1+2+3=606.50; households 8, not 5+8. The Gaya row is
        // outside dist1's district.
        entry("101", "Patna", "5 100 10 20 30 40 100.50 200 300 400");
        entry("101", "Patna", "8 50 1 2 3 4 1 2 3 4");
        entry("102", "Gaya", "90 900 90 90 90 90 90 90 90 90");
        after_login_page page = login("dist1");
        assertEquals("8|150|66|606.50", texts(page::findViewById, R.id.lbl_after_login_page_tot_hh_involved,
                R.id.lbl_after_login_page_tot_mask_produced, R.id.lbl_after_login_page_tot_mask_sold, R.id.lbl_after_login_page_tot_pmt_recvd));
        click(page, R.id.lin_after_logion_page_tot_mask_sold);
        // The breakdown adds the two Patna rows per buyer: Other 10+1=11, PRI 20+2=22, MGNREGA
        // 30+3=33, under the title total of 66.
        assertEquals("66|11|22|33", texts(dialog()::findViewById, R.id.lbl_custom_dialog_title_value,
                R.id.lbl_custom_dialog_other, R.id.lbl_custom_dialog_pri, R.id.lbl_custom_dialog_mgnrega));
    }

    @Test
    public void without_entries_the_sold_and_payment_breakdowns_show_zeros() {
        // dist2 has no production rows, and the breakdowns are expected to show 0 rather than
        // empty text or "null".
        after_login_page page = login("dist2");
        click(page, R.id.lin_after_logion_page_tot_mask_sold);
        assertEquals("0|0|0", texts(dialog()::findViewById, R.id.lbl_custom_dialog_other, R.id.lbl_custom_dialog_pri, R.id.lbl_custom_dialog_mgnrega));
        click(page, R.id.lin_after_logion_page_tot_pmt_recvd);
        assertEquals("0|0|0", texts(dialog()::findViewById, R.id.lbl_custom_dialog_other, R.id.lbl_custom_dialog_pri, R.id.lbl_custom_dialog_mgnrega));
    }

    @Test
    public void admin_sees_the_user_counts() {
        // Adds a second device with an old last_update, so the admin counts expected are 2 devices
        // in all and 1 active.
        Connectivity.save_record_sql("insert into device_details(dev_id,last_update) values(?,?)", "device-0", "2020-Jan-01");
        after_login_page page = login("admin100");
        assertTrue(shown(page, R.id.lin_after_login_page_user_cnt_info));
        assertEquals("2|1", texts(page::findViewById, R.id.lbl_after_login_page_tot_user, R.id.lbl_after_login_page_tot_active_user));
    }

    @Test
    public void back_asks_and_yes_logs_out() {
        after_login_page page = login("dist1");
        page.onBackPressed();
        // Back on the dashboard only asks for confirmation; pressing OK is what starts login_page.
        assertEquals("Are you sure? Want to Logout From Application", dialog_message());
        dialog_button(OK);
        next(page, login_page.class);
    }

    static change_password password_screen() {
        after_login_page page = login("dist1");
        click(page, R.id.btn_after_login_page_change_password);
        return next(page, change_password.class);
    }

    /**
     * The fields are not cleared between calls, so every field is typed again each time, and the
     * returned message comes from the latest dialog.
     */
    static String change(change_password s, String old, String new1, String new2) {
        type(s, R.id.txt_change_password_old_pass, old);
        type(s, R.id.txt_change_password_pass1, new1);
        type(s, R.id.txt_change_password_pass2, new2);
        click(s, R.id.btn_change_password_login);
        return dialog_message();
    }

    @Test
    public void a_new_password_is_saved_and_logs_in() {
        change_password s = password_screen();
        assertEquals("Successfully Changed Password.", change(s, "pass123", "new456", "new456"));
        dialog_button(OK);
        next(s, login_page.class);
        // Logging in with the new password reaching after_login_page shows that the change was
        // stored.
        next(login("dist1", "new456"), after_login_page.class);
    }

    @Test
    public void wrong_old_unmatched_or_missing_passwords_change_nothing() {
        change_password s = password_screen();
        assertEquals("Old Password is Wrong.", change(s, "wrong", "new456", "new456"));
        assertEquals("Password and Confirm Password does not matched", change(s, "pass123", "new456", "new789"));
        // A single space counts as missing; the checks run old, then new, then confirm, and each
        // case leaves the earlier fields valid.
        assertEquals("Must input old password.", change(s, " ", "a", "a"));
        assertEquals("Must input New password.", change(s, "pass123", " ", "a"));
        assertEquals("Must input Confirm password.", change(s, "pass123", "a", " "));
        // After all five rejected attempts, the stored password is still the seeded one.
        assertEquals("pass123", Connectivity.find_one_record_sql("select password from login_table where user_id='dist1'"));
    }

    static hh_involved_details_entry profile_screen() {
        after_login_page page = login("block1");
        click(page, R.id.btn_after_login_page_hh_profile_entry);
        return next(page, hh_involved_details_entry.class);
    }

    // fills the form and submits it; returns the message shown
    static String submit(hh_involved_details_entry s, String[] values) {
        // values must have at least HH.length entries; each is typed into the field at the same
        // index.
        for (int i = 0; i < HH.length; i++) type(s, HH[i], values[i]);
        click(s, R.id.btn_hh_involved_details_submit);
        return dialog_message();
    }

    // block1 saves an SHG and then a non-SHG member on the screen
    static void save_two_profiles() {
        hh_involved_details_entry s = profile_screen();
        assertEquals("Successfully Save Profile.", submit(s, SHG));
        dialog_button(OK);
        // OK after a successful save starts the entry screen again, so the second member is
        // entered on the newly started activity.
        s = next(s, hh_involved_details_entry.class);
        // The non-SHG radio is selected before filling, which makes is_shg_member "No" and allows
        // the empty SHG-chain fields.
        click(s, R.id.rdo_hh_involved_details_entry_non_shg);
        assertEquals("Successfully Save Profile.", submit(s, NON_SHG));
    }

    @Test
    public void block_user_saves_an_shg_and_a_non_shg_member() {
        save_two_profiles();
        // District and block come from block1's user, not from the form, and rows are ordered by
        // sl so the SHG member comes first.
        assertEquals("101__Patna__1011__Danapur__Yes__" + String.join("__", SHG) + "__block1:::"
                        + "101__Patna__1011__Danapur__No__" + String.join("__", NON_SHG) + "__block1",
                sql("select dist_code,dist_name,block_code,block_name,is_shg_member,panchayat_name,village_name,pg_name,pc_name,"
                        + "clf_name,vo_name,shg_name,shg_formation_date,member_name,hus_name,entry_by from hh_profile_details order by sl"));
    }

    // blanks each field in turn and checks the message
    static void each_blank(hh_involved_details_entry s, String[] values, int[] fields, String... msgs) {
        for (int k = 0; k < fields.length; k++) {
            String[] v = values.clone();
            // Only one field is blanked at a time, so the message returned belongs to that field;
            // for example, index 5 blanks the VO name.
            v[fields[k]] = " ";
            assertEquals(msgs[k], submit(s, v));
        }
    }

    @Test
    public void each_empty_compulsory_field_gets_its_message() {
        hh_involved_details_entry s = profile_screen();
        each_blank(s, SHG, new int[]{5, 6, 7, 8, 9}, "Vo Name is Compulsory.", "SHG Name is Compulsory.",
                "SHG Formation Date is Compulsory.", "SHG Member Name is Compulsory.", "Husband/Father Name of SHG Member is Compulsory.");
        click(s, R.id.rdo_hh_involved_details_entry_non_shg);
        // Non-SHG mode checks panchayat, village, member and husband, and its panchayat and
        // village messages say "is Empty" rather than "is Compulsory".
        each_blank(s, NON_SHG, new int[]{0, 1, 8, 9}, "Panchayat Name is Empty.", "Village Name is Empty.",
                "Member Name is Compulsory.", "Husband/Father Name of Member is Compulsory.");
        // None of the nine rejected submits stored a row.
        assertEquals("0", sql("select count(*) from hh_profile_details"));
    }

    // profiles of Phulwari (Patna) and Gaya first (no user of theirs), so that block1's rows have ids 3 and 4
    static void profiles() {
        // One statement inserts two rows, and save_record_sql still returns "1" because it only
        // checks that the row count is above zero.
        assertEquals("1", Connectivity.save_record_sql("insert into hh_profile_details(dist_code,dist_name,block_code,block_name,"
                + "is_shg_member,shg_name,member_name,hus_name) values('101','Patna','1012','Phulwari','No','','Rita','Hari'),"
                + "('102','Gaya','1021','Bodh Gaya','No','','Uma','Shiv')"));
        save_two_profiles();
    }

    static ListView report() {
        // Opened without extras, so the report's scope follows the last login made in the test.
        return open(report_hh_involved_entry.class).findViewById(R.id.lstview_hh_involved_entry);
    }

    static String rows(ListView list) {
        List<String> res = new ArrayList<>();
        // Each row view is built straight from the adapter and its six labels are read in display
        // order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            res.add(texts(list.getAdapter().getView(i, null, list)::findViewById, R.id.lbl_template_hh_involved_entry_sl,
                    R.id.lbl_template_hh_involved_entry_block, R.id.lbl_template_hh_involved_entry_is_shg,
                    R.id.lbl_template_hh_involved_entry_shg, R.id.lbl_template_hh_involved_entry_mem_nm,
                    R.id.lbl_template_hh_involved_entry_hus_nm));
        }
        return String.join("\n", res);
    }

    @Test
    public void report_lists_the_block_users_block_and_the_district_users_district() {
        profiles();
        // block1 sees only the two Danapur rows, numbered 1 and 2 by list position rather than by
        // id, and an empty SHG name displays as " ".
        assertEquals("1|Danapur|Yes|Laxmi SHG|Sita Devi|Ram Prasad\n2|Danapur|No| |Gita Devi|Mohan Lal", rows(report()));
        login("dist1");
        // dist1 sees every Patna block, Phulwari included, while the Gaya row stays out.
        assertEquals("1|Phulwari|No| |Rita|Hari\n2|Danapur|Yes|Laxmi SHG|Sita Devi|Ram Prasad\n3|Danapur|No| |Gita Devi|Mohan Lal",
                rows(report()));
    }

    static void tap_member(ListView list, int row) {
        // The tap goes to the block-name label of the row view, and idle lets the details dialog
        // finish loading.
        list.getAdapter().getView(row, null, list).findViewById(R.id.lbl_template_hh_involved_entry_block).performClick();
        idle();
    }

    @Test
    public void tapping_a_block_name_shows_that_members_details() {
        profiles();
        // a member whose husband name is blank, the last field of the details row
        Connectivity.save_record_sql("insert into hh_profile_details(dist_code,dist_name,block_code,block_name,is_shg_member,"
                + "member_name,hus_name) values('101','Patna','1011','Danapur','No','Kamla','')");
        ListView list = report();
        // Row 2 is Kamla, id 5, and her blank husband name is expected as "", while the empty SHG
        // fields in the next dialog show " ".
        tap_member(list, 2);
        assertEquals("5|Kamla|", texts(dialog()::findViewById, R.id.lbl_custom_dialog_hh_member_details_id,
                R.id.lbl_custom_dialog_hh_member_details_mem_nm, R.id.lbl_custom_dialog_hh_member_details_hus_nm));
        // Row 1 is the non-SHG member with id 4, whose six SHG-chain fields are expected to show "
        // ".
        tap_member(list, 1);
        assertEquals("4|Patna|Danapur|No|Sarari|Shahpur| | | | | | |Gita Devi|Mohan Lal", texts(dialog()::findViewById,
                R.id.lbl_custom_dialog_hh_member_details_id, R.id.lbl_custom_dialog_hh_member_details_dist,
                R.id.lbl_custom_dialog_hh_member_details_block, R.id.lbl_custom_dialog_hh_member_details_is_shg,
                R.id.lbl_custom_dialog_hh_member_details_panch, R.id.lbl_custom_dialog_hh_member_details_vill,
                R.id.lbl_custom_dialog_hh_member_details_pg, R.id.lbl_custom_dialog_hh_member_details_pc,
                R.id.lbl_custom_dialog_hh_member_details_clf, R.id.lbl_custom_dialog_hh_member_details_vo,
                R.id.lbl_custom_dialog_hh_member_details_shg_nm, R.id.lbl_custom_dialog_hh_member_details_formation_date,
                R.id.lbl_custom_dialog_hh_member_details_mem_nm, R.id.lbl_custom_dialog_hh_member_details_hus_nm));
    }
}
