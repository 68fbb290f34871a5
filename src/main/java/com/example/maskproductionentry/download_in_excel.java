/*
 * Builds a mask production summary query scoped by the user's level, fetches the result on a
 * background thread once the storage permission prompt has been answered, and writes it as an .xls
 * sheet in a MaskProductionReport folder on external storage. onCreate stores the query in qry and
 * requests the permission; onRequestPermissionsResult runs myclass_download_in_excel with that
 * query; its onPostExecute passes the ':::'-separated rows to ExcelExporter.export. export picks
 * its columns by user_info.ulevel, the same field read when the query was built, so both must
 * agree. Either outcome ends in a dialog whose OK button closes the activity.
 */
package com.example.maskproductionentry;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class download_in_excel extends AppCompatActivity {

    /**
     * Inner, non-static class so export can show its dialog and toast on the enclosing activity;
     * it keeps no state of its own.
     */
    public class ExcelExporter{
        /**
         * Writes res into a new workbook named file_name; res is rows joined by ':::' with fields
         * joined by '__', and field 0 of each row is the query's empty sl column.
         */
        public void export(String file_name, String res){
            File sd = Environment.getExternalStorageDirectory();
            File directory = new File(sd.getAbsolutePath()+"/MaskProductionReport" );
            // Creates the folder and any missing parents on first use; if that fails, creating the
            // workbook below throws and ends in the catch.
            if (!directory.isDirectory()) {
                directory.mkdirs();
            }
            try {
                File file = new File(directory, file_name);
                WorkbookSettings wbSettings = new WorkbookSettings();
                wbSettings.setLocale(new Locale(Locale.GERMAN.getLanguage(), Locale.GERMAN.getCountry()));
                WritableWorkbook workbook;
                workbook = Workbook.createWorkbook(file, wbSettings);
                // Single sheet at index 0: row 0 holds the headers and data starts at row 1.
                WritableSheet sheetA = workbook.createSheet("sheet A", 0);
                // the state-wide query serves every level but 2 and 3
                if(!user_info.ulevel.equalsIgnoreCase("2") && !user_info.ulevel.equalsIgnoreCase("3"))
                {
                    // Twelve columns matching the state-wide query: serial, district, date, then
                    // the production, sales, payment and total figures.
                    sheetA.addCell(new Label(0, 0, "SL."));
                    sheetA.addCell(new Label(1, 0, "District"));
                    sheetA.addCell(new Label(2, 0, "Mask Production Date"));
                    sheetA.addCell(new Label(3, 0, "Total Mask Production"));
                    sheetA.addCell(new Label(4, 0, "sold To Other"));
                    sheetA.addCell(new Label(5, 0, "Sold To PRI"));
                    sheetA.addCell(new Label(6, 0, "Sold To MGNREGA"));
                    sheetA.addCell(new Label(7, 0, "Pmt Recvd From Other"));
                    sheetA.addCell(new Label(8, 0, "Pmt Recvd From PRI"));
                    sheetA.addCell(new Label(9, 0, "Pmt Recvd From MGNREGA"));
                    sheetA.addCell(new Label(10, 0, "Total Sold Unit"));
                    sheetA.addCell(new Label(11, 0, "Total Pmt Recvd"));
                    // Each ':::' piece is one grouped row; a row with fewer than 12 '__' fields
                    // makes sub_arr1[11] throw, which the catch reports as a toast.
                    String[] arr = res.split(":::");
                    if(arr.length>=1) {
                        String[] sub_arr = arr[0].split("__");
                        if (sub_arr.length >= 1) {
                            for (int i = 0; i < arr.length; i++) {
                                String[] sub_arr1 = arr[i].split("__");
                                // Column 0 gets a running serial instead of field 0, e.g. the
                                // third row, i=2, is written at sheet row 3 with serial 3.
                                sheetA.addCell(new Label(0, i + 1, (i + 1) + ""));
                                sheetA.addCell(new Label(1, i + 1, sub_arr1[1]));
                                sheetA.addCell(new Label(2, i + 1, sub_arr1[2]));
                                sheetA.addCell(new Label(3, i + 1, sub_arr1[3]));
                                sheetA.addCell(new Label(4, i + 1, sub_arr1[4]));
                                sheetA.addCell(new Label(5, i + 1, sub_arr1[5]));
                                sheetA.addCell(new Label(6, i + 1, sub_arr1[6]));
                                sheetA.addCell(new Label(7, i + 1, sub_arr1[7]));
                                sheetA.addCell(new Label(8, i + 1, sub_arr1[8]));
                                sheetA.addCell(new Label(9, i + 1, sub_arr1[9]));
                                sheetA.addCell(new Label(10, i + 1, sub_arr1[10]));
                                sheetA.addCell(new Label(11, i + 1, sub_arr1[11]));
                            }
                        }
                    }
                }
                else {
                    // Thirteen columns for levels 2 and 3, whose queries add the block name after
                    // the district, shifting every later field one place right.
                    sheetA.addCell(new Label(0, 0, "SL."));
                    sheetA.addCell(new Label(1, 0, "District"));
                    sheetA.addCell(new Label(2, 0, "Block"));
                    sheetA.addCell(new Label(3, 0, "Mask Production Date"));
                    sheetA.addCell(new Label(4, 0, "Total Mask Production"));
                    sheetA.addCell(new Label(5, 0, "sold To Other"));
                    sheetA.addCell(new Label(6, 0, "Sold To PRI"));
                    sheetA.addCell(new Label(7, 0, "Sold To MGNREGA"));
                    sheetA.addCell(new Label(8, 0, "Pmt Recvd From Other"));
                    sheetA.addCell(new Label(9, 0, "Pmt Recvd From PRI"));
                    sheetA.addCell(new Label(10, 0, "Pmt Recvd From MGNREGA"));
                    sheetA.addCell(new Label(11, 0, "Total Sold Unit"));
                    sheetA.addCell(new Label(12, 0, "Total Pmt Recvd"));
                    String[] arr = res.split(":::");
                    if(arr.length>=1) {
                        String[] sub_arr = arr[0].split("__");
                        if (sub_arr.length >= 1) {
                            for (int i = 0; i < arr.length; i++) {
                                // Same row layout as above but with 13 fields, indices 0 to 12.
                                String[] sub_arr1 = arr[i].split("__");
                                sheetA.addCell(new Label(0, i + 1, (i + 1) + ""));
                                sheetA.addCell(new Label(1, i + 1, sub_arr1[1]));
                                sheetA.addCell(new Label(2, i + 1, sub_arr1[2]));
                                sheetA.addCell(new Label(3, i + 1, sub_arr1[3]));
                                sheetA.addCell(new Label(4, i + 1, sub_arr1[4]));
                                sheetA.addCell(new Label(5, i + 1, sub_arr1[5]));
                                sheetA.addCell(new Label(6, i + 1, sub_arr1[6]));
                                sheetA.addCell(new Label(7, i + 1, sub_arr1[7]));
                                sheetA.addCell(new Label(8, i + 1, sub_arr1[8]));
                                sheetA.addCell(new Label(9, i + 1, sub_arr1[9]));
                                sheetA.addCell(new Label(10, i + 1, sub_arr1[10]));
                                sheetA.addCell(new Label(11, i + 1, sub_arr1[11]));
                                sheetA.addCell(new Label(12, i + 1, sub_arr1[12]));
                            }
                        }
                    }
                }
                // Cells reach the file only on write; close must follow to finish and release the
                // file.
                workbook.write();
                workbook.close();
                // Success dialog; its OK button finishes the activity.
                android.app.AlertDialog.Builder bldr = Utility.msgdlg(download_in_excel.this,"Mask Portal","Downloaded Excel file in MaskProductionReport Folder.");
                bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        download_in_excel.this.finish();
                    }
                });
                bldr.show();
            }
            catch (Exception ex)
            {
                // A failure in any step, from file creation to writing, shows the exception text
                // as a short toast and leaves the activity open.
                Toast.makeText(download_in_excel.this, ""+ ex, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_in_excel);
        // Default query: sums each measure per district and production date. The two Total columns
        // add the three sold counts and the three payment amounts, e.g. 10 sold to others, 5 to
        // PRI and 3 to MGNREGA give a Total Sold Unit of 18.
        String qry="select '' as sl, dist_name'District Name',mask_production_date,sum(tot_mask_production)'Total Mask Production',sum(total_mask_sold)'sold To Other'" +
                ",sum(Total_mask_sold_to_PRI)'sold To PRI',sum(Total_mask_sold_to_Manrega)'Sold To MGNREGA'," +
                "sum(payment_received)'Pmt Recvd From Other',sum(Total_pmt_Recvd_From_PRI)'Pmt Recvd From PRI'" +
                ",sum(Total_pmt_Recvd_From_Manrega)'Pmt Recvd From MGNREGA'," +
                "sum(total_mask_sold)+sum(Total_mask_sold_to_PRI)+sum(Total_mask_sold_to_Manrega)'Total Sold Unit'," +
                "sum(payment_received)+sum(Total_pmt_Recvd_From_PRI)+sum(Total_pmt_Recvd_From_Manrega) 'Total Pmt Recvd' " +
                " from Mask_entry_info " +
                " group by dist_name ,mask_production_date order by dist_name,mask_production_date";
        // Level 2 adds the block column and limits rows to the user's district; single quotes in
        // the name are doubled so the name stays inside the SQL string literal.
        if(user_info.ulevel.equalsIgnoreCase("2"))
        {
            qry="select '' as sl, dist_name'District Name',block_name'Block Name',mask_production_date,sum(tot_mask_production)'Total Mask Production',sum(total_mask_sold)'sold To Other'" +
            ",sum(Total_mask_sold_to_PRI)'sold To PRI',sum(Total_mask_sold_to_Manrega)'Sold To MGNREGA'," +
            "sum(payment_received)'Pmt Recvd From Other',sum(Total_pmt_Recvd_From_PRI)'Pmt Recvd From PRI'" +
            ",sum(Total_pmt_Recvd_From_Manrega)'Pmt Recvd From MGNREGA'," +
            "sum(total_mask_sold)+sum(Total_mask_sold_to_PRI)+sum(Total_mask_sold_to_Manrega)'Total Sold Unit'," +
            "sum(payment_received)+sum(Total_pmt_Recvd_From_PRI)+sum(Total_pmt_Recvd_From_Manrega) 'Total Pmt Recvd' " +
            " from Mask_entry_info " +
            " where dist_name='"+String.valueOf(user_info.dist_nm).replace("'", "''")+"' group by dist_name ,block_name ,mask_production_date order by dist_name,block_name,mask_production_date";
        }
        else if (user_info.ulevel.equalsIgnoreCase("3")){
            // Level 3 narrows further to the user's block within that district, grouping the same
            // way as level 2.
            qry="select '' as sl,dist_name'District Name',block_name'Block Name',mask_production_date,sum(tot_mask_production)'Total Mask Production',sum(total_mask_sold)'sold To Other'" +
                    ",sum(Total_mask_sold_to_PRI)'sold To PRI',sum(Total_mask_sold_to_Manrega)'Sold To MGNREGA'," +
                    "sum(payment_received)'Pmt Recvd From Other',sum(Total_pmt_Recvd_From_PRI)'Pmt Recvd From PRI'" +
                    ",sum(Total_pmt_Recvd_From_Manrega)'Pmt Recvd From MGNREGA'," +
                    "sum(total_mask_sold)+sum(Total_mask_sold_to_PRI)+sum(Total_mask_sold_to_Manrega)'Total Sold Unit'," +
                    "sum(payment_received)+sum(Total_pmt_Recvd_From_PRI)+sum(Total_pmt_Recvd_From_Manrega) 'Total Pmt Recvd' " +
                    " from Mask_entry_info " +
                    " where dist_name='" + String.valueOf(user_info.dist_nm).replace("'", "''") + "' and block_name='"+String.valueOf(user_info.block_nm).replace("'", "''")+"'" +
                    " group by dist_name ,block_name ,mask_production_date order by dist_name,block_name,mask_production_date";
        }
        // the download starts once the user has answered the storage request
        this.qry=qry;
        // Request code 1; the answer arrives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Set in onCreate before the permission request and read in onRequestPermissionsResult.
     */
    String qry;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A fresh task on each call, since an AsyncTask instance can be executed only once.
        myclass_download_in_excel task=new myclass_download_in_excel();
        task.execute(qry);
    }

    /**
     * Runs the report query off the UI thread and hands the text result to ExcelExporter back on
     * the UI thread; pd lives from onPreExecute until onPostExecute.
     */
    class myclass_download_in_excel extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            // Only params[0] is used; the returned text is in the ':::' and '__' form that export
            // splits.
            return Connectivity.get_records_sql(params[0]);
        }
        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(download_in_excel.this,"ProgressDialog","Downloading Data, Please Wait...");
        }
        @Override
        protected void onPostExecute(String result) {
            // Treats the result as data only if it splits into more than five '__' fields; one
            // full row already gives 12 or 13, while a short or empty reply falls through to the
            // no-data dialog.
            if(result.split("__").length>5) {
                ExcelExporter ot = new ExcelExporter();
                // Unpadded date stamp for the file name; the month gets 1 added because
                // get_current_month is used elsewhere as a zero-based Calendar month, so index 0
                // is written as 1.
                String dt = Utility.get_current_year() + "-" + (Utility.get_current_month()+1) + "-" + Utility.get_current_days();
                ot.export("Mask_Production_Report_" + dt + ".xls", result);
                // Dismissed only after export returns, so the progress dialog stays up while the
                // sheet is written.
                pd.dismiss();
            }
            else
            {
                pd.dismiss();
                android.app.AlertDialog.Builder bldr = Utility.msgdlg(download_in_excel.this,"Mask Portal","No Data Founds.");
                bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                bldr.show();
            }

        }

    }

}
