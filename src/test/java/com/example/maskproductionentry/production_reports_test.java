/*
 * Writes production, household-profile and demand rows straight into the tables with SQL, then
 * walks the report screens and compares what they show. rows turns each list row into the texts of
 * its TextViews that have an id, labels joins chosen labels, and tap opens the screen a row's
 * label starts. Together they let each test check totals and rows at the state, district, block
 * and date levels in turn. Profile rows feed the household figures, and their entry_date decides
 * whether they count as yesterday's.
 */
package com.example.maskproductionentry;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// J10 household drill-down, J11 district/block/date production reports, J12 demand report
public class production_reports_test extends app_test_base {

    static final String PROFILE = "insert into hh_profile_details(dist_code,dist_name,block_code,block_name,is_shg_member,"
            + "panchayat_name,village_name,pg_name,pc_name,clf_name,vo_name,shg_name,shg_formation_date,member_name,hus_name,entry_by,entry_date)"
            + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,getdate())";
    static final String DEMAND = "insert into Mask_demand_table(dist_code,dist_name,block_code,block_name,demand_other,demand_pri,demand_mgnrega,entry_by,entry_date)"
            + " values(?,?,?,?,?,?,?,?,getdate())";

    static void save(String qry, String... v) {
        // save_record_sql must return "1", so a failed or no-op insert stops the test at the
        // seeding step.
        assertEquals("1", Connectivity.save_record_sql(qry, v));
    }

    // a Patna CLF row: values are hh, produced, sold other/PRI/MGNREGA/ICDS, payment other/PRI/MGNREGA/ICDS
    static void mask(String block_code, String block, String date, String values) {
        // These values bind in order to MASK's placeholders: the fixed Patna district, a cbo id of
        // C plus the block code, type CLF and the date, then the ten figures, then dist1 as the
        // last value.
        List<String> v = new ArrayList<>(Arrays.asList("101", "Patna", block_code, block, "", "", "1", "C" + block_code, "CLF", date));
        v.addAll(Arrays.asList(values.split(" ")));
        v.add("dist1");
        save(MASK, v.toArray(new String[0]));
    }

    static void profile(String dist_code, String dist, String block_code, String block) {
        // Sixteen values, one per placeholder in PROFILE. Only the four location fields matter and
        // the rest are x, while entry_date comes from getdate(), so the row is dated now.
        String[] v = new String[16];
        Arrays.fill(v, "x");
        v[0] = dist_code; v[1] = dist; v[2] = block_code; v[3] = block;
        save(PROFILE, v);
    }

    static void yesterdays_profiles() {
        // Moves every existing profile back one day. In enter_production this dates the first
        // profile yesterday and leaves the one added afterwards dated today.
        Connectivity.save_record_sql("update hh_profile_details set entry_date=DATEADD(DAY, -1, GETDATE())");
    }

    // each row of a list as the texts of its TextViews that have an id, joined by "|"
    static List<String> rows(Activity a, int list_id) {
        ListView lv = a.findViewById(list_id);
        ListAdapter ad = lv.getAdapter();
        List<String> out = new ArrayList<>();
        // A list with no adapter gives an empty list. substring(1) drops the | that texts puts
        // before the first text, so each row needs at least one TextView with an id.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            out.add(texts(ad.getView(i, null, lv)).substring(1));
        }
        return out;
    }

    static String texts(View v) {
        // TextViews without an id add nothing, so texts without an id are left out of the row. A
        // view that is neither a TextView nor a ViewGroup also adds nothing.
        if (v instanceof TextView) {
            return v.getId() == View.NO_ID ? "" : "|" + ((TextView) v).getText();
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    static String labels(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        // A | goes between texts, with none before the first, in the order the ids are given.
        for (int id : ids) s.append(s.length() > 0 ? "|" : "").append(text(a, id));
        return s.toString();
    }

    // taps the label of a list row and opens the activity it starts
    static <T extends Activity> T tap(Activity a, int list_id, int row, int label_id, Class<T> cls) {
        ListView lv = a.findViewById(list_id);
        // The click goes to a row view freshly built by the adapter, not the one on screen, so it
        // only works if the adapter sets the label's click listener in getView.
        lv.getAdapter().getView(row, null, lv).findViewById(label_id).performClick();
        idle();
        return next(a, cls);
    }

    // Danapur yesterday and 3 days ago, Phulwari 3 days ago; Danapur profiles: one yesterday, one today
    static void enter_production() {
        mask("1011", "Danapur", day(-1), "5 100 10 20 30 40 1 2 3 4");
        mask("1011", "Danapur", day(-3), "3 50 5 6 7 8 9 10 11 12");
        mask("1012", "Phulwari", day(-3), "4 40 1 2 3 4 5 6 7 8");
        profile("101", "Patna", "1011", "Danapur");
        yesterdays_profiles();
        profile("101", "Patna", "1011", "Danapur");
    }

    /**
     * Label ids in the order the expected strings list them, title first.
     */
    static final int[] DIST_TOTALS = {R.id.lbl_report_dist_wise_report_title, R.id.lbl_report_dist_wise_tot_hh_involved,
            R.id.lbl_report_dist_wise_tot_mask_produced, R.id.lbl_report_dist_wise_tot_mask_sold, R.id.lbl_report_dist_wise_tot_pmt_recvd};
    static final int[] BLOCK_TOTALS = {R.id.lbl_report_block_wise_dist_nm, R.id.lbl_report_block_wise_tot_hh_involved,
            R.id.lbl_report_block_wise_tot_mask_produced, R.id.lbl_report_block_wise_tot_mask_sold, R.id.lbl_report_block_wise_tot_pmt_recvd};
    static final int[] DATE_TOTALS = {R.id.lbl_report_date_wise_report_title, R.id.lbl_report_date_wise_dist_nm, R.id.lbl_report_date_wise_block_nm,
            R.id.lbl_report_date_wise_mask_prod, R.id.lbl_report_date_wise_mask_sold, R.id.lbl_report_date_wise_mask_sold_other,
            R.id.lbl_report_date_wise_mask_sold_pri, R.id.lbl_report_date_wise_mask_sold_mgnrega, R.id.lbl_report_date_wise_mask_sold_icds,
            R.id.lbl_report_date_wise_tot_pmt_received, R.id.lbl_report_date_wise_pmt_other, R.id.lbl_report_date_wise_pmt_pri,
            R.id.lbl_report_date_wise_pmt_mgnrega, R.id.lbl_report_date_wise_pmt_icds};

    @Test
    public void all_report_drills_from_districts_to_blocks_to_dates() {
        enter_production();
        report_state_level state = reports();
        click(state, R.id.lin_report_state_level_all_report);
        report_dist_wise dist = next(state, report_dist_wise.class);
        // 9/2 is households from production over household profiles: Danapur's 5 plus Phulwari's
        // 4, over Danapur's two profiles. The 190 masks are 100+50+40.
        assertEquals("All Production Report|9/2|190|136|78.00", labels(dist, DIST_TOTALS));
        // Sold other/PRI/MGNREGA/ICDS are summed over the three rows: 10+5+1=16, 20+6+2=28,
        // 30+7+3=40, 40+8+4=52, which add to 136. Payments work the same way: 15+18+21+24=78.
        assertEquals(Arrays.asList("1|Patna|9|2|190|16/28/40/52|15.00/18.00/21.00/24.00"), rows(dist, R.id.lstview_dist_wise_report));

        report_block_wise block = tap(dist, R.id.lstview_dist_wise_report, 0, R.id.lbl_template_dist_wise_report_district, report_block_wise.class);
        assertEquals("All Production Report Of Patna|9/2|190|136|78.00", labels(block, BLOCK_TOTALS));
        // Danapur's households show 5, not the 5+3 of its two days. The profiles are 2 for Danapur
        // and 0 for Phulwari.
        assertEquals(Arrays.asList("Danapur|5|2|150|15/26/37/48|10.00/12.00/14.00/16.00", "Phulwari|4|0|40|1/2/3/4|5.00/6.00/7.00/8.00"),
                rows(block, R.id.lstview_block_wise_report));

        report_date_wise date = tap(block, R.id.lstview_block_wise_report, 0, R.id.lbl_template_block_wise_report_block_nm, report_date_wise.class);
        // At the date level the sold total is 126 = 15+26+37+48 and the payment total is 52.00 =
        // 10+12+14+16.
        assertEquals("Date Wise All Production Report|Patna|Danapur|150|126|15|26|37|48|52.00|10.00|12.00|14.00|16.00", labels(date, DATE_TOTALS));
        // One row per day, oldest first. The 1 after CLF is that day's number of entries.
        assertEquals(Arrays.asList(day(-3, "dd-MM-yyyy") + "|CLF|1|3|50|5/6/7/8|9.00/10.00/11.00/12.00",
                day(-1, "dd-MM-yyyy") + "|CLF|1|5|100|10/20/30/40|1.00/2.00/3.00/4.00"), rows(date, R.id.lstview_date_wise_report));
    }

    @Test
    public void a_blocks_dates_run_in_order_with_each_days_households_summed_and_its_totals_passed_on() {
        // The dates are written as yyyy-MMM-dd text, where Feb sorts before Jan, so the
        // January-first order below shows the rows are ordered by date value.
        mask("1011", "Danapur", "2026-Feb-05", "5 100 1 1 1 1 1 1 1 1");
        mask("1011", "Danapur", "2026-Jan-20", "3 50 1 1 1 1 1 1 1 1");
        mask("1011", "Danapur", "2026-Jan-20", "4 60 1 1 1 1 1 1 1 1");
        // The block screen is opened directly with the district and report type as extras,
        // skipping the state and district screens.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), report_block_wise.class);
        i.putExtra("dist_nm", "Patna").putExtra("report_type", "All");
        report_block_wise block = open(report_block_wise.class, i);
        report_date_wise date = tap(block, R.id.lstview_block_wise_report, 0, R.id.lbl_template_block_wise_report_block_nm, report_date_wise.class);
        // The two rows of 20-01-2026 fold into one: 2 entries, 3+4=7 households, 50+60=110 masks,
        // and 1+1=2 for each sold and payment part.
        assertEquals(Arrays.asList("20-01-2026|CLF|2|7|110|2/2/2/2|2.00/2.00/2.00/2.00", "05-02-2026|CLF|1|5|100|1/1/1/1|1.00/1.00/1.00/1.00"),
                rows(date, R.id.lstview_date_wise_report));
        // The date screen's own intent carries the block's totals: 100+110=210 masks and 1+2=3.00
        // for each payment part.
        assertEquals("210", date.getIntent().getStringExtra("tot_mask_prod"));
        assertEquals("3.00/3.00/3.00/3.00", date.getIntent().getStringExtra("tot_pmt_recvd"));
    }

    @Test
    public void yesterdays_report_holds_only_yesterdays_entries() {
        enter_production();
        report_state_level state = reports();
        click(state, R.id.lin_report_state_level_today_report);
        report_dist_wise dist = next(state, report_dist_wise.class);
        // Only Danapur's yesterday row counts: 5 households over the one profile moved to
        // yesterday, 100 masks, 100 sold, and payments 1+2+3+4=10.00.
        assertEquals("Yesterday Production Report|5/1|100|100|10.00", labels(dist, DIST_TOTALS));
        assertEquals(Arrays.asList("1|Patna|5|1|100|10/20/30/40|1.00/2.00/3.00/4.00"), rows(dist, R.id.lstview_dist_wise_report));

        report_block_wise block = tap(dist, R.id.lstview_dist_wise_report, 0, R.id.lbl_template_dist_wise_report_district, report_block_wise.class);
        assertEquals("Yesterday Production Report Of Patna|5/1|100|100|10.00", labels(block, BLOCK_TOTALS));
        assertEquals(Arrays.asList("Danapur|5|1|100|10/20/30/40|1.00/2.00/3.00/4.00"), rows(block, R.id.lstview_block_wise_report));

        report_date_wise date = tap(block, R.id.lstview_block_wise_report, 0, R.id.lbl_template_block_wise_report_block_nm, report_date_wise.class);
        assertEquals("Only Yesterday Production Report|Patna|Danapur|100|100|10|20|30|40|10.00|1.00|2.00|3.00|4.00", labels(date, DATE_TOTALS));
        assertEquals(Arrays.asList(day(-1, "dd-MM-yyyy") + "|CLF|1|5|100|10/20/30/40|1.00/2.00/3.00/4.00"), rows(date, R.id.lstview_date_wise_report));
    }

    @Test
    public void without_production_the_all_list_is_empty_and_yesterdays_lists_profile_districts() {
        profile("103", "Nalanda", "1031", "Rajgir");
        yesterdays_profiles();
        report_state_level state = reports();
        click(state, R.id.lin_report_state_level_all_report);
        assertEquals(Arrays.asList(), rows(next(state, report_dist_wise.class), R.id.lstview_dist_wise_report));
        click(state, R.id.lin_report_state_level_today_report);
        // With profiles but no production, the all-time list is empty, while yesterday's list
        // still shows Nalanda with its one household and zero figures, printed here without
        // decimals.
        assertEquals(Arrays.asList("1|Nalanda|0|1|0|0/0/0/0|0/0/0/0"), rows(next(state, report_dist_wise.class), R.id.lstview_dist_wise_report));
    }

    @Test
    public void tapping_a_district_of_the_household_list_shows_its_blocks() {
        profile("101", "Patna", "1011", "Danapur");
        profile("101", "Patna", "1011", "Danapur");
        profile("101", "Patna", "1012", "Phulwari");
        profile("102", "Gaya", "1021", "Bodh Gaya");
        report_state_level state = reports();
        // One profile row per household, counted by district.
        assertEquals(Arrays.asList("1|Gaya|1", "2|Patna|3"), rows(state, R.id.lstview_report_state_level_hh));
        // Row 1 is Patna, whose three profiles span two blocks.
        report_block_wise_hh_details blocks = tap(state, R.id.lstview_report_state_level_hh, 1,
                R.id.lbl_template_report_state_level_district, report_block_wise_hh_details.class);
        assertEquals("District : Patna|Total HH : 3", labels(blocks, R.id.lbl_report_block_wise_hh_details_dist_nm,
                R.id.lbl_report_block_wise_hh_details_show_tot_hh));
        assertEquals(Arrays.asList("1|Danapur|2", "2|Phulwari|1"), rows(blocks, R.id.lstview_report_block_wise_hh_details));
    }

    @Test
    public void demand_report_shows_target_demand_and_production_of_districts_that_have_all_three() {
        mask("1011", "Danapur", day(-1), "5 100 10 20 30 40 1 2 3 4");
        save(DEMAND, "101", "Patna", "1011", "Danapur", "100", "200", "300", "block1");
        save(DEMAND, "101", "Patna", "1012", "Phulwari", "1", "2", "3", "dist1");
        save(DEMAND, "102", "Gaya", "1021", "Bodh Gaya", "7", "8", "9", "dist2");
        report_state_level state = reports();
        click(state, R.id.lin_report_state_level_demand);
        report_demand_dist_wise demand = next(state, report_demand_dist_wise.class);
        // Only Patna is listed, the one district here with production. The total demand 630 still
        // counts Gaya: Patna's two blocks give 101+202+303=606, and Gaya adds 7+8+9=24. The sold
        // total is Patna's 100.
        assertEquals("120000|630|100", labels(demand, R.id.lbl_report_demand_dist_wise_tot_target,
                R.id.lbl_report_demand_dist_wise_tot_demand, R.id.lbl_report_demand_dist_wise_tot_sold));
        assertEquals(Arrays.asList("1|Patna|100|50000|101/202/303|10/20/30"), rows(demand, R.id.lstview_demand_dist_wise_report));
    }
}
