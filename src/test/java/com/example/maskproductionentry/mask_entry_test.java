/*
 * Drives the production and demand entry screens the way a user would, then checks the stored rows
 * and the messages shown. The helpers follow the screens in order: entry logs in and picks the
 * first block, tick opens the CLF or VO list and ticks rows, next_entry moves to the figure form,
 * and save fills it. enter chains all four for one CBO and dismisses the success dialog.
 */
package com.example.maskproductionentry;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;


// J5 production entry, J7 demand entry; the static helpers also serve mask_report_test
public class mask_entry_test extends app_test_base {

    /**
     * The ten figure fields in the order save fills them: households, masks produced, sold to
     * other/PRI/MGNREGA/ICDS, then payment from the same four.
     */
    static final int[] FIELDS = {R.id.txt_mask_data_entry_tot_hh, R.id.txt_mask_data_entry_tot_mask_produced,
            R.id.txt_mask_data_entry_sold_other, R.id.txt_mask_data_entry_sold_pri, R.id.txt_mask_data_entry_sold_mgnrega,
            R.id.txt_mask_data_entry_sold_icds, R.id.txt_mask_data_entry_pmt_other, R.id.txt_mask_data_entry_pmt_pri,
            R.id.txt_mask_data_entry_pmt_mgnrega, R.id.txt_mask_data_entry_pmt_icds};

    // picks the user's first block (Danapur for dist1, Bodh Gaya for dist2)
    static entry_selection_option block(entry_selection_option e) {
        ((Spinner) e.findViewById(R.id.cmb_entry_selection_option_block)).setSelection(1);
        idle();
        return e;
    }

    // a district user's data entry screen; date null keeps today
    static entry_selection_option entry(String user, String date) {
        after_login_page home = login(user);
        click(home, R.id.btn_after_login_page_data_entry);
        entry_selection_option e = next(home, entry_selection_option.class);
        if (date != null) type(e, R.id.lbl_entry_selection_option_cal, date);
        return block(e);
    }

    // opens the CLF or VO list and taps the items
    static Activity tick(entry_selection_option e, boolean vo, int... items) {
        // vo chooses both the button and the activity class that next expects to have been
        // started, so the two always match.
        click(e, vo ? R.id.btn_entry_selection_option_vo : R.id.btn_entry_selection_option_clf);
        Activity l = vo ? next(e, select_vo.class) : next(e, select_clf.class);
        for (int i : items) {
            // performItemClick with a null view ticks row i as a tap would; a row already entered
            // for the chosen date is refused with a dialog and stays unticked.
            list(l).performItemClick(null, i, i);
            idle();
        }
        return l;
    }

    static ListView list(Activity l) {
        // list and next_entry check the activity's class, so they take whatever tick returned, VO
        // or CLF.
        return l.findViewById(l instanceof select_vo ? R.id.listview_select_vo : R.id.listview_select_clf);
    }

    static mask_data_entry next_entry(Activity l) {
        click(l, l instanceof select_vo ? R.id.btn_select_vo_next : R.id.btn_select_clf_next);
        return next(l, mask_data_entry.class);
    }

    // fills the ten fields (missing ones stay empty) and saves
    static void save(Activity m, String... v) {
        // Fields past the end of v are typed as empty strings, not left as they were, so nine
        // values leave the ICDS payment blank and trigger its Compulsory message.
        for (int i = 0; i < FIELDS.length; i++) type(m, FIELDS[i], i < v.length ? v[i] : "");
        click(m, R.id.btn_mask_data_entry_save);
    }

    // enters the figures for the first CBO of the user's first block through the screens
    static void enter(String user, String date, boolean vo, String... v) {
        // Only row 0 is ticked, so each call saves one CBO row.
        save(next_entry(tick(entry(user, date), vo, 0)), v);
        assertEquals("Successfully Saved Data.", dialog_message());
        dialog_button(BUTTON_POSITIVE);
    }


    @Test
    public void two_clfs_are_saved_in_turn_and_then_refused_on_that_date_only() {
        // Ticking rows 0 and 1 queues two CLFs, which the form shows one at a time with an n/2
        // position label, clearing every field after each save.
        mask_data_entry m = next_entry(tick(entry("dist1", null), false, 0, 1));
        assertEquals("Pragati CLF 1/2", text(m, R.id.lbl_mask_data_entry_cbo_nm) + " " + text(m, R.id.lbl_mask_data_entry_cbo_position));
        save(m, "5", "100", "10", "20", "30", "40", "50", "60", "70", "80");
        assertEquals("Sahyog CLF 2/2", text(m, R.id.lbl_mask_data_entry_cbo_nm) + " " + text(m, R.id.lbl_mask_data_entry_cbo_position));
        for (int id : FIELDS) assertEquals("", text(m, id));
        save(m, "3", "90", "1", "2", "3", "4", "5", "6", "7", "8");
        // The middle shared by both expected rows: cbo_type 1, district, block and today's date.
        // Columns are joined by __ and rows by :::. The figure typed as sold to others is stored
        // as total_mask_sold and payment from others as payment_received. Counts come back as
        // integers and payments with two decimals.
        String row = "__1__101__Patna__1011__Danapur__" + day(0, "yyyy-MM-dd") + "__";
        assertEquals("C1011" + row + "5__100__10__20__30__40__50.00__60.00__70.00__80.00__dist1:::C1011B" + row
                        + "3__90__1__2__3__4__5.00__6.00__7.00__8.00__dist1",
                sql("select cbo_id,cbo_type,dist_code,dist_name,block_code,block_name,mask_production_date,tot_hh_in_mask_production,"
                        + "tot_mask_production,total_mask_sold,Total_mask_sold_to_PRI,Total_mask_sold_to_Manrega,Total_mask_sold_to_ICDS,"
                        + "payment_received,Total_pmt_Recvd_From_PRI,Total_pmt_Recvd_From_Manrega,Total_pmt_Recvd_From_ICDS,entry_by"
                        + " from Mask_entry_info order by entry_id"));
        assertEquals("Successfully Saved Data.", dialog_message());
        dialog_button(BUTTON_POSITIVE);

        // After the last queued CBO is saved, the form opens the selection screen again, so the
        // block is chosen again.
        entry_selection_option e = block(next(m, entry_selection_option.class));
        for (int i : new int[]{0, 1}) {
            // Both CLFs are refused for today, each named in a dialog. Moving the date back one
            // day lets row 0 be ticked again, so the refusal applies to one date only.
            assertFalse(list(tick(e, false, i)).isItemChecked(i));
            assertEquals("Already Entered Data of " + (i == 0 ? "Pragati" : "Sahyog") + " CLF CLF", dialog_message());
        }
        type(e, R.id.lbl_entry_selection_option_cal, day(-1));
        assertTrue(list(tick(e, false, 0)).isItemChecked(0));
    }

    @Test
    public void cbos_without_a_formation_date_are_listed() {
        // Blanking every FORMATION_DATE checks that CBOs with no formation date still appear in
        // the VO, CLF and SHG lists. Each item ends in a newline.
        Connectivity.save_record_sql("update M_CBO set FORMATION_DATE=''");
        entry_selection_option e = entry("dist1", null);
        assertEquals("Jyoti VO\n", list(tick(e, true)).getAdapter().getItem(0));
        assertEquals("Pragati CLF\n", list(tick(e, false)).getAdapter().getItem(0));
        click(e, R.id.btn_entry_selection_option_shg);
        // The SHG list fills only after a village is picked on its own spinner.
        select_shg s = next(e, select_shg.class);
        ((Spinner) s.findViewById(R.id.cmb_select_shg_village)).setSelection(1);
        idle();
        assertEquals("Durga SHG\n", ((ListView) s.findViewById(R.id.listview_select_shg)).getAdapter().getItem(0));
    }

    @Test
    public void an_empty_field_gets_its_message_and_saves_nothing() {
        mask_data_entry m = next_entry(tick(entry("dist1", null), false, 0));
        // Nine values leave the last field, payment from ICDS, empty. The check names that field
        // and no row is written.
        save(m, "5", "100", "10", "20", "30", "40", "50", "60", "70");
        assertEquals("Payment Received from ICDS is Compulsory.", dialog_message());
        assertEquals("0", sql("select count(*) from Mask_entry_info"));
    }

    @Test
    public void block_user_demand_needs_every_field_and_shows_in_the_state_report() {
        after_login_page home = login("block1");
        click(home, R.id.btn_after_login_page_demand_entry);
        mask_demand_entry_page d = next(home, mask_demand_entry_page.class);
        // Only other and MGNREGA are typed, so PRI is the field reported missing, and the count
        // confirms nothing was stored.
        type(d, R.id.txt_mask_demand_entry_page_demand_other, "50");
        type(d, R.id.txt_mask_demand_entry_page_demand_mgnrega, "40");
        click(d, R.id.btn_mask_demand_entry_page_save);
        assertEquals("Demand from PRI is Compulsory.", dialog_message());
        assertEquals("0", sql("select count(*) from Mask_demand_table"));

        type(d, R.id.txt_mask_demand_entry_page_demand_pri, "60");
        click(d, R.id.btn_mask_demand_entry_page_save);
        assertEquals("Successfully Saved Demand.", dialog_message());
        // The district and block codes come from the block user's login, together with who entered
        // the row.
        assertEquals("101__1011__block1", sql("select dist_code,block_code,entry_by from Mask_demand_table"));
        report_state_level r = reports();
        // The state total is the sum of the three parts: 50 + 60 + 40 = 150.
        assertEquals("150 50 60 40", text(r, R.id.lbl_report_state_level_demand) + " " + text(r, R.id.lbl_report_state_level_demand_other)
                + " " + text(r, R.id.lbl_report_state_level_demand_pri) + " " + text(r, R.id.lbl_report_state_level_demand_mgnrega));
    }
}
