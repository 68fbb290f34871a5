/*
 * Seeds production through the real entry screens with mask_entry_test.enter, or by direct SQL,
 * then checks the state-level report and the Excel download. The report tests look at yesterday's
 * districts that produced zero masks, districts that have no entry, and household totals. export
 * runs the download, answers the storage request, reads the written workbook back with jxl and
 * returns its data rows as text for comparison.
 */
package com.example.maskproductionentry;

import static com.example.maskproductionentry.mask_entry_test.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

// report_state_level: yesterday's zero/none-entry districts and households; download_in_excel
public class mask_report_test extends app_test_base {

    /**
     * A full set of figures: 4 households and 100 masks, then four sold figures and four payment
     * figures.
     */
    static final String[] SOME = {"4", "100", "10", "20", "30", "40", "50", "60", "70", "80"};

    /**
     * Yesterday's zero-production and no-entry district counts, joined by a space.
     */
    static String counts(report_state_level r) {
        return text(r, R.id.lbl_report_state_level_today_zero_production) + " " + text(r, R.id.lbl_report_state_level_today_not_entry);
    }

    @Test
    public void yesterdays_zero_and_missing_districts_are_counted_and_listed_until_all_produce() {
        enter("dist1", day(-1), false, SOME);
        enter("dist2", day(-1), false, "3", "0", "0", "0", "0", "0", "0", "0", "0", "0");
        report_state_level r = reports();
        assertEquals("Production Report Of " + day(-1, "d/M/yyyy"),
                text(r, R.id.lbl_report_state_level_yesterday_title));
        // Patna produced 100 and Gaya entered 0, while Nalanda has no entry, so there is one zero
        // district and one missing district.
        assertEquals("1 1", counts(r));
        click(r, R.id.lin_report_state_level_zero_entry);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Gaya\n", ((TextView) dlg.findViewById(R.id.lbl_custom_dialog_zero_production_zero_entry)).getText().toString());
        assertEquals("Nalanda\n", ((TextView) dlg.findViewById(R.id.lbl_custom_dialog_zero_production_not_entry)).getText().toString());

        // Gaya produces on its VO; Nalanda has no user, so its row goes in as mask_data_entry writes it
        enter("dist2", day(-1), true, SOME);
        // Once Gaya's VO reports 100, its zero CLF entry no longer puts Gaya in the zero count,
        // and once Nalanda has a row with masks it is no longer missing.
        Connectivity.save_record_sql("insert into Mask_entry_info(dist_code,dist_name,cbo_id,mask_production_date,"
                + "tot_hh_in_mask_production,tot_mask_production) values(?,?,?,?,?,?)", "103", "Nalanda", "C1031", day(-1), "2", "30");
        assertEquals("0 0", counts(reports()));
    }

    @Test
    public void an_unreachable_database_counts_no_district_and_keeps_the_demand_labels() {
        // With the database URL set to one that cannot be reached, the report still opens, counts
        // no district and leaves the demand label at 0.
        System.setProperty("mask.db.url", "jdbc:nowhere:mask");
        report_state_level r = open(report_state_level.class);
        assertEquals("0 0", counts(r));
        assertEquals("0", text(r, R.id.lbl_report_state_level_demand));
    }

    @Test
    public void a_single_cbo_gives_the_household_totals() {
        enter("dist1", day(-1), false, SOME);
        report_state_level r = reports();
        // One CBO with 4 households gives 4 both overall and for yesterday.
        assertEquals("4", text(r, R.id.lbl_report_state_level_tot_hh_involved_dpcu));
        assertEquals("4", text(r, R.id.lbl_report_state_level_today_hh_involved_dpcu));
    }

    // the rows under the header of the workbook the user's download writes today
    static String export(String user) throws Exception {
        after_login_page home = login(user);
        click(home, R.id.btn_after_login_page_download_report);
        download_in_excel d = next(home, download_in_excel.class);
        // The file name uses today's date without zero padding (yyyy-M-d), in the
        // MaskProductionReport folder on external storage.
        File f = new File(Environment.getExternalStorageDirectory(), "MaskProductionReport/Mask_Production_Report_"
                + day(0, "yyyy-M-d") + ".xls");
        // nothing is written before the user answers the storage request
        assertFalse(f.exists());
        // Calling the permission callback directly gives the user's answer. Request code 1 with a
        // granted result is what makes the workbook appear.
        d.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("Downloaded Excel file in MaskProductionReport Folder.", dialog_message());
        Workbook w = Workbook.getWorkbook(f);
        Sheet s = w.getSheet(0);
        StringBuilder rows = new StringBuilder();
        // Row 0 is the header and is skipped. Each later row's cell contents are joined with | and
        // ended with a newline.
        for (int i = 1; i < s.getRows(); i++) {
            rows.append(Arrays.stream(s.getRow(i)).map(Cell::getContents).collect(Collectors.joining("|"))).append('\n');
        }
        w.close();
        // Deleting the file lets a second export in the same test pass the not-yet-written check
        // above.
        f.delete();
        return rows.toString();
    }

    @Test
    public void district_and_admin_downloads_write_the_days_workbook() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        enter("dist1", day(-1), false, SOME);
        enter("dist2", null, false, "2", "50", "1", "2", "3", "4", "5", "6", "7", "8");
        // Only the sold and payment figures for other, PRI and MGNREGA are written, and the last
        // two columns total them: 10+20+30=60 and 50+60+70=180.00. The district export keeps the
        // block column and only its own district. The admin export drops the block column and
        // lists Gaya before Patna.
        assertEquals("1|Patna|Danapur|" + day(-1, "yyyy-MM-dd") + "|100|10|20|30|50.00|60.00|70.00|60|180.00\n", export("dist1"));
        assertEquals("1|Gaya|" + day(0, "yyyy-MM-dd") + "|50|1|2|3|5.00|6.00|7.00|6|18.00\n2|Patna|" + day(-1, "yyyy-MM-dd") + "|100|10|20|30|50.00|60.00|70.00|60|180.00\n",
                export("admin100"));
    }
}
