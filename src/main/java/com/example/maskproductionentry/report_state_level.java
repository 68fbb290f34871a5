/*
 * Builds a state-wide mask production dashboard. onCreate first deletes rows whose district is the
 * text 'null'. It then runs a series of SQL queries through Connectivity and writes the answers
 * into labels: all-time totals, the previous day's figures, counts of districts with zero
 * production or no entry, demand and target. Each answer comes back as text, with rows split on
 * ':::' and columns on '__', and a block fills its labels only when the split gives the expected
 * number of fields. Only the per-district household list is loaded off the UI thread, by an
 * AsyncTask whose result disp_all turns into numbered rows for LstViewAdapter.
 */
package com.example.maskproductionentry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

/**
 * Activity whose onCreate fills every label before it returns; the fields declared at the end of
 * the class are shared between onCreate and the click listeners it attaches.
 */
public class report_state_level extends AppCompatActivity {

    /**
     * Tappable sections: the all-time and previous-day blocks open report_dist_wise, the demand
     * block opens report_demand_dist_wise, and the zero-entry block opens a dialog listing
     * districts.
     */
    LinearLayout lin_all,lin_today,lin_zero_entry,lin_demand;
    /**
     * All-time figures taken from the whole of Mask_entry_info and Mask_demand_table;
     * lbl_tot_hh_involved_bpiu holds the unfiltered hh_profile_details row count.
     */
    TextView lbl_tot_mask_produced,lbl_tot_mask_sold,lbl_sold_other,lbl_sold_pri,lbl_sold_mgnrega,lbl_sold_icds,lbl_tot_pmt_recvd,lbl_pmt_other,
            lbl_pmt_pri,lbl_pmt_mgnrega
            ,lbl_pmt_icds,lbl_target,lbl_demand,lbl_sold
            ,lbl_demand_other,lbl_demand_pri,lbl_demand_mgnrega,lbl_demand_icds
            , lbl_tot_hh_involved_dpcu, lbl_tot_hh_involved_bpiu;

    /**
     * Figures for the previous calendar day, because every query feeding these labels filters on
     * GETDATE() minus one day.
     */
    TextView lbl_today_hh_involved_by_dpcu, lbl_today_hh_involved_by_bpiu
            , lbl_today_mask_produced, lbl_today_mask_sold, lbl_today_sold_other, lbl_today_sold_pri
            , lbl_today_sold_mgnrega, lbl_today_sold_icds, lbl_today_tot_pmt_recvd, lbl_today_pmt_other, lbl_today_pmt_pri
            , lbl_today_pmt_mgnrega, lbl_today_pmt_icds;

    /**
     * Lists households per district; it is filled by disp_all once the background query returns.
     */
    ListView lst_view;
    String tot_hh_by_block="0",tot_hh_by_dist="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.report_state_level);

        lbl_tot_hh_involved_dpcu = (TextView) findViewById(R.id.lbl_report_state_level_tot_hh_involved_dpcu);
        lbl_tot_hh_involved_bpiu = (TextView) findViewById(R.id.lbl_report_state_level_tot_hh_involved_bpiu);
        lbl_tot_mask_produced = (TextView) findViewById(R.id.lbl_report_state_level_tot_mask_produced);
        lbl_tot_mask_sold = (TextView) findViewById(R.id.lbl_report_state_level_tot_mask_sold);
        lbl_sold_other = (TextView) findViewById(R.id.lbl_report_state_level_sold_other);
        lbl_sold_pri = (TextView) findViewById(R.id.lbl_report_state_level_sold_pri);
        lbl_sold_mgnrega = (TextView) findViewById(R.id.lbl_report_state_level_sold_mgnrega);
        lbl_sold_icds = (TextView) findViewById(R.id.lbl_report_state_level_sold_icds);
        lbl_tot_pmt_recvd = (TextView) findViewById(R.id.lbl_report_state_level_tot_pmt_recvd);
        lbl_pmt_other = (TextView) findViewById(R.id.lbl_report_state_level_pmt_other);
        lbl_pmt_pri = (TextView) findViewById(R.id.lbl_report_state_level_pmt_pri);
        lbl_pmt_mgnrega = (TextView) findViewById(R.id.lbl_report_state_level_pmt_mgnrega);
        lbl_pmt_icds = (TextView) findViewById(R.id.lbl_report_state_level_pmt_icds);

        lbl_today_hh_involved_by_dpcu = (TextView) findViewById(R.id.lbl_report_state_level_today_hh_involved_dpcu);
        lbl_today_hh_involved_by_bpiu = (TextView) findViewById(R.id.lbl_report_state_level_today_hh_involved_bpiu);
        lbl_today_mask_produced = (TextView) findViewById(R.id.lbl_report_state_level_today_mask_produced);
        lbl_today_mask_sold = (TextView) findViewById(R.id.lbl_report_state_level_today_mask_sold);
        lbl_today_sold_other = (TextView) findViewById(R.id.lbl_report_state_level_today_sold_other);
        lbl_today_sold_pri = (TextView) findViewById(R.id.lbl_report_state_level_today_sold_pri);
        lbl_today_sold_mgnrega = (TextView) findViewById(R.id.lbl_report_state_level_today_sold_mgnrega);
        lbl_today_sold_icds = (TextView) findViewById(R.id.lbl_report_state_level_today_sold_icds);
        lbl_today_tot_pmt_recvd = (TextView) findViewById(R.id.lbl_report_state_level_today_pmt_recvd);
        lbl_today_pmt_other = (TextView) findViewById(R.id.lbl_report_state_level_today_pmt_other);
        lbl_today_pmt_pri = (TextView) findViewById(R.id.lbl_report_state_level_today_pmt_pri);
        lbl_today_pmt_mgnrega = (TextView) findViewById(R.id.lbl_report_state_level_today_pmt_mgnrega);
        lbl_today_pmt_icds = (TextView) findViewById(R.id.lbl_report_state_level_today_pmt_icds);

        lbl_target = (TextView) findViewById(R.id.lbl_report_state_level_target);
        lbl_demand = (TextView) findViewById(R.id.lbl_report_state_level_demand);
        lbl_sold = (TextView) findViewById(R.id.lbl_report_state_level_sold);
        lbl_demand_other = (TextView) findViewById(R.id.lbl_report_state_level_demand_other);
        lbl_demand_pri = (TextView) findViewById(R.id.lbl_report_state_level_demand_pri);
        lbl_demand_mgnrega = (TextView) findViewById(R.id.lbl_report_state_level_demand_mgnrega);
        lbl_demand_icds = (TextView) findViewById(R.id.lbl_report_state_level_demand_icds);

        // Second copies of the four sold-by-buyer labels, shown in the demand section and filled
        // from the all-time values.
        lbl_sold_other1 = (TextView) findViewById(R.id.lbl_report_state_level_sold_other1);
        lbl_sold_pri1 = (TextView) findViewById(R.id.lbl_report_state_level_sold_pri1);
        lbl_sold_mgnrega1 = (TextView) findViewById(R.id.lbl_report_state_level_sold_mgnrega1);
        lbl_sold_icds1 = (TextView) findViewById(R.id.lbl_report_state_level_sold_icds1);

        lbl_yesterday_title = (TextView) findViewById(R.id.lbl_report_state_level_yesterday_title);
        // The day in this title comes from the device calendar, while the queries below pick their
        // day from the database server's GETDATE().
        lbl_yesterday_title.setText("Production Report Of " + yesterday() );
        lbl_zero_production_report_title = (TextView) findViewById(R.id.lbl_report_state_level_zero_production_report_title);
        lbl_yesterday_zero_production = (TextView) findViewById(R.id.lbl_report_state_level_today_zero_production);
        lbl_yesterday_not_entry = (TextView) findViewById(R.id.lbl_report_state_level_today_not_entry);
        lbl_zero_production_report_title.setText("Zero Production/None Entry Report Of " + yesterday() );

        lst_view=(ListView) findViewById(R.id.lstview_report_state_level_hh);
        lbl_tot_hh = (TextView) findViewById(R.id.lbl_report_state_level_show_tot_hh);




        //**********************Remove garbage datas*****************************
        String qry_del_null_value1 = "delete from hh_profile_details where dist_name='null'";
        // Rows whose dist_name is the text 'null' (not SQL NULL) are removed before any count
        // runs, so they never reach the totals or the district lists.
        Connectivity.save_record_sql(qry_del_null_value1);

        String qry_del_null_value2 = "delete from mask_entry_info where dist_name='null'";
        Connectivity.save_record_sql(qry_del_null_value2);



        //******************************ZERO ENTRY & NONE ENTRY (Yesterday)*************************************************************
        String qry_zero_entry="select dist_name from mask_entry_info where convert(varchar(20), mask_production_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105) group by dist_name having sum(tot_mask_production)=0";
        // an empty result is no district
        zero_production=rows(Connectivity.get_records_sql(qry_zero_entry));
        // a single result starting with "java" is an error message, not a district
        if(zero_production.length==1){
            // Case-insensitive match on the first four characters: a lone district row such as 'A'
            // counts as 1, while a lone row starting with 'Java' or 'java' is shown as 0.
            if(zero_production[0].regionMatches(true,0,"java",0,4)){
                lbl_yesterday_zero_production.setText("0");
            }else{
                lbl_yesterday_zero_production.setText(""+zero_production.length);
            }
        }else{
            // With zero or several rows the count is the number of districts whose production
            // summed to 0 for the day.
            lbl_yesterday_zero_production.setText(""+zero_production.length);
        }

        // EXCEPT keeps each m_district name that has no Mask_entry_info row for the previous day;
        // style 105 turns both dates into dd-mm-yyyy text, so the time of day plays no part in the
        // match.
        String qry_not_entry="select district_name from m_district t1 except select distinct dist_name from Mask_entry_info t2 where convert(varchar(20), mask_production_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105)";
        not_entry=rows(Connectivity.get_records_sql(qry_not_entry));
        // as above, an error text is no district
        if(not_entry.length==1 && not_entry[0].regionMatches(true,0,"java",0,4)){
            // Swapping the error row for an empty array also keeps it out of the dialog list built
            // when the section is tapped.
            not_entry=new String[0];
        }
        lbl_yesterday_not_entry.setText(""+not_entry.length);





        lin_all = (LinearLayout) findViewById(R.id.lin_report_state_level_all_report);
        lin_today = (LinearLayout) findViewById(R.id.lin_report_state_level_today_report);
        lin_zero_entry = (LinearLayout) findViewById(R.id.lin_report_state_level_zero_entry);
        lin_demand = (LinearLayout) findViewById(R.id.lin_report_state_level_demand);

        //****************************ALL REPORT**********************************************************************
        String qry_all = "select sum(tot_mask_production)'tot_produced',sum(total_mask_sold)+sum(Total_mask_sold_to_PRI)+sum(Total_mask_sold_to_Manrega)+sum(Total_mask_sold_to_ICDS)'Total_sold',sum(total_mask_sold)'sold_other',sum(Total_mask_sold_to_PRI)'sold_pri',sum(Total_mask_sold_to_Manrega)'sold_mgnrega',sum(payment_received)+sum(Total_pmt_Recvd_From_PRI)+sum(Total_pmt_Recvd_From_Manrega)+sum(Total_pmt_Recvd_From_ICDS) 'tot_pmt_recvd',sum(payment_received)'pmt_other',sum(Total_pmt_Recvd_From_PRI)'pmt_pri',sum(Total_pmt_Recvd_From_Manrega) 'pmt_mgnrega',sum(Total_mask_sold_to_ICDS)'sold_icds',sum(Total_pmt_Recvd_From_ICDS) 'pmt_icds' from Mask_entry_info";
        // The answer is read as one row with its columns joined by '__'; eleven fields are
        // expected, in the SELECT's column order.
        String res_all=Connectivity.get_one_row_sql(qry_all);
        String[] arr_all=res_all.split("__");

        // Java's split drops trailing empty strings, so an empty last column or an error text
        // yields fewer than 11 fields and every label keeps its layout text. The SELECT lists
        // sold_icds and pmt_icds after pmt_mgnrega, which is why indices 9 and 10 go to the ICDS
        // labels.
        if(arr_all.length==11){
            lbl_tot_mask_produced.setText(arr_all[0]);
            lbl_tot_mask_sold.setText(arr_all[1]);
            lbl_sold_other.setText(arr_all[2]);
            lbl_sold_pri.setText(arr_all[3]);
            lbl_sold_mgnrega.setText(arr_all[4]);
            lbl_sold_icds.setText(arr_all[9]);
            lbl_tot_pmt_recvd.setText(arr_all[5]);
            lbl_pmt_other.setText(arr_all[6]);
            lbl_pmt_pri.setText(arr_all[7]);
            lbl_pmt_mgnrega.setText(arr_all[8]);
            lbl_pmt_icds.setText(arr_all[10]);

            // Mirrors the sold breakdown into the demand section; this happens only when the
            // all-time totals above were set.
            lbl_sold_other1.setText(lbl_sold_other.getText());
            lbl_sold_pri1.setText(lbl_sold_pri.getText());
            lbl_sold_mgnrega1.setText(lbl_sold_mgnrega.getText());
            lbl_sold_icds1.setText(lbl_sold_icds.getText());
        }
        //*********************HH INVOLVED IN MASK PRODUCTION IN DPCU********************************
        String qry_all_tot="select cbo_id, MAX(tot_hh_in_mask_production) from Mask_entry_info group by cbo_id";
        // MAX per cbo_id takes one household count per group, so repeated entries from the same
        // group are not added up.
        String res1=Connectivity.get_records_sql(qry_all_tot);

        // String.split always returns at least one element, so the sum is always written. Example:
        // '12__5:::13__7' gives 5 + 7 = 12.
        String[] arr1 = res1.split(":::");
        // Rows without a second column (no data, or an error) add nothing.
        if(arr1.length>=1){
            int tot_hh=0;
            for(String s:arr1){
                String[] in_s = s.split("__");
                if(in_s.length>1)
                    tot_hh += Integer.parseInt(in_s[1]);
            }
            lbl_tot_hh_involved_dpcu.setText(""+tot_hh);
        }

        //**************************************TODAY'S REPORT (Yesterday's entries)**********************************************************************
        String qry_today="select sum(tot_mask_production)'tot_produced',sum(total_mask_sold)+sum(Total_mask_sold_to_PRI)+sum(Total_mask_sold_to_Manrega)+sum(Total_mask_sold_to_ICDS)'Total_sold',sum(total_mask_sold)'sold_other',sum(Total_mask_sold_to_PRI)'sold_pri',sum(Total_mask_sold_to_Manrega)'sold_mgnrega',sum(payment_received)+sum(Total_pmt_Recvd_From_PRI)+sum(Total_pmt_Recvd_From_Manrega)+sum(Total_pmt_Recvd_From_ICDS) 'tot_pmt_recvd',sum(payment_received)'pmt_other',sum(Total_pmt_Recvd_From_PRI)'pmt_pri',sum(Total_pmt_Recvd_From_Manrega) 'pmt_mgnrega',sum(Total_mask_sold_to_ICDS)'sold_icds',sum(Total_pmt_Recvd_From_ICDS) 'pmt_icds' from Mask_entry_info  where convert(varchar(20), mask_production_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105)";
        String res_today=Connectivity.get_one_row_sql(qry_today);
        String[] arr_today=res_today.split("__");

        // Same 11-field layout and index order as the all-time block, limited to rows dated the
        // previous day.
        if(arr_today.length==11){
            lbl_today_mask_produced.setText(arr_today[0]);
            lbl_today_mask_sold.setText(arr_today[1]);
            lbl_today_sold_other.setText(arr_today[2]);
            lbl_today_sold_pri.setText(arr_today[3]);
            lbl_today_sold_mgnrega.setText(arr_today[4]);
            lbl_today_tot_pmt_recvd.setText(arr_today[5]);
            lbl_today_pmt_other.setText(arr_today[6]);
            lbl_today_pmt_pri.setText(arr_today[7]);
            lbl_today_pmt_mgnrega.setText(arr_today[8]);
            lbl_today_sold_icds.setText(arr_today[9]);
            lbl_today_pmt_icds.setText(arr_today[10]);
        }


        //*********************YESTERDAY'S HH INVOLVED IN MASK PRODUCTION IN DPCU********************************

        String qry_today_hh_by_dpcu="select cbo_id, MAX(tot_hh_in_mask_production) from Mask_entry_info  where convert(varchar(20), mask_production_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105) group by cbo_id";
        // Same per-group MAX and summing as the all-time household count, for the previous day
        // only.
        String today_hh_res_by_dpcu=Connectivity.get_records_sql(qry_today_hh_by_dpcu);

        String[] arr3 = today_hh_res_by_dpcu.split(":::");
        if(arr3.length>=1){
            int today_hh=0;
            for(String s:arr3){
                String[] in_s = s.split("__");
                if(in_s.length>1)
                    today_hh += Integer.parseInt(in_s[1]);
            }
            lbl_today_hh_involved_by_dpcu.setText(""+today_hh);
        }



        //*********************YESTERDAY'S HH INVOLVED IN MASK PRODUCTION IN BPIU********************************
        String qry_today_hh_by_bpiu="select count(*) 'today_hh_by_bpiu' from hh_profile_details where convert(varchar(20), entry_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105)";
        // Used for single-value answers; the returned text goes to the label unchanged.
        String today_hh_res_by_bpiu=Connectivity.find_one_record_sql(qry_today_hh_by_bpiu);
        lbl_today_hh_involved_by_bpiu.setText(today_hh_res_by_bpiu);



        //*************************DEMAND********************************
        String qry_demand="select sum(demand_other)+sum(demand_pri)+sum(demand_mgnrega)'tot_demand',sum(demand_other)'demand_other',sum(demand_pri)'demand_pri',sum(demand_mgnrega)'demand_mgnrega' from Mask_demand_table";
        // The first field is the sum of the three demand columns, followed by each of those
        // columns in turn.
        String res_demand=Connectivity.get_one_row_sql(qry_demand);
        // An answer that does not split into four fields, such as an error text, leaves the
        // labels at their layout values.
        String[] arr_demand=res_demand.split("__");

        if(arr_demand.length==4){
            lbl_demand.setText(arr_demand[0]);
            lbl_demand_other.setText(arr_demand[1]);
            lbl_demand_pri.setText(arr_demand[2]);
            lbl_demand_mgnrega.setText(arr_demand[3]);
        }
        // Must run after the all-time block, since it copies lbl_tot_mask_sold's text as set
        // there, or that label's layout text if the block was skipped.
        lbl_sold.setText(lbl_tot_mask_sold.getText());


        //*****************************TARGET*****************************
        String qry_target="select sum(target)'tot_target' from m_target";
        // Summed target over all m_target rows, shown exactly as returned.
        String res_target=Connectivity.find_one_record_sql(qry_target);
        lbl_target.setText(res_target);



        //******************************SHOW HH**********************************
        String qry_hh_details="select dist_name,count(*) 'tot_hh' from hh_profile_details group by dist_name order by dist_name";
        // Runs the district query on a worker thread; disp_all fills lst_view when it finishes,
        // which can be after onCreate has returned.
        myclass_show_all_hh_entry m1 =new myclass_show_all_hh_entry();
        m1.execute(qry_hh_details);

        String qry_tot_hh="select count(*) 'tot_hh' from hh_profile_details";
        // Unfiltered household count; it feeds both the list header and the all-time BPIU label.
        String tot_hh=Connectivity.find_one_record_sql(qry_tot_hh);

        lbl_tot_hh.setText("Total HH  :    " + tot_hh);
        lbl_tot_hh_involved_bpiu.setText(tot_hh);




        // Label text is read at tap time, so the extra looks like '120/95': the DPCU count, then
        // the BPIU count.
        lin_all.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent p1 = new Intent(report_state_level.this, report_dist_wise.class);
                p1.putExtra("tot_hh", lbl_tot_hh_involved_dpcu.getText() + "/" +lbl_tot_hh_involved_bpiu.getText());
                p1.putExtra("report_type","All");
                startActivity(p1);
            }
        });

        lin_today.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                // Same target screen as the all-time section, but with the previous day's
                // household counts and report_type 'Today'.
                Intent p1 = new Intent(report_state_level.this, report_dist_wise.class);
                p1.putExtra("tot_hh", lbl_today_hh_involved_by_dpcu.getText() + "/" +lbl_today_hh_involved_by_bpiu.getText());
                p1.putExtra("report_type","Today");
                startActivity(p1);
            }
        });

        lin_demand.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                // Target, demand and sold are passed as the CharSequence each label shows at tap
                // time.
                Intent p1 = new Intent(report_state_level.this, report_demand_dist_wise.class);
                p1.putExtra("tot_target",lbl_target.getText());
                p1.putExtra("tot_demand",lbl_demand.getText());
                p1.putExtra("tot_sold",lbl_sold.getText());
                startActivity(p1);
            }
        });
        lin_zero_entry.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The dialog view is inflated anew on every tap, and its lists are built from the
                // arrays computed in onCreate.
                AlertDialog.Builder builder = new AlertDialog.Builder(report_state_level.this);

                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custom_dialog_zero_production, viewGroup, false);
                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();

                TextView lbl_zero_production_title = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_zero_production_title);
                lbl_zero_production_title.setText("Zero Production/None Entry District List on "+yesterday());
                TextView lbl_zero_production_zero_entry = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_zero_production_zero_entry);
                TextView lbl_zero_production_not_entry = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_zero_production_not_entry);
                String all="";
                // Follows the same rule as the count: a lone row starting with 'java' gives an
                // empty list, and any other rows are written one per line.
                if(zero_production.length==1){
                    if(!zero_production[0].regionMatches(true,0,"java",0,4)) {
                        for (String s:zero_production) {
                            all+=s + "\n";
                        }
                    }
                }else {
                    for (String s:zero_production) {
                        all+=s + "\n";
                    }
                }
                lbl_zero_production_zero_entry.setText(all);
                String all_1="";
                // Every element of not_entry is listed.
                for (String s:not_entry) {
                    all_1+=s + "\n";
                }
                lbl_zero_production_not_entry.setText(all_1);
                Button btn_custom_dialog_zero_production_ok=(Button) dialogView.findViewById(R.id.btn_custom_dialog_zero_production_ok);
                btn_custom_dialog_zero_production_ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // alertDialog is effectively final, which lets this inner listener close
                        // the dialog it belongs to.
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }



    //**************************SHOW TOTAL HH IN DISTRICT************************************
    // rows are separated by ":::" and columns by "__"; a serial number is prepended to each row
    public void disp_all(String res){
        String[] arr=res.split(":::");

        if(arr.length>=1){
            // Only the first row is checked; if it has no '__', as with an empty answer or error
            // text, the list is cleared. Example: 'A__40:::B__25' becomes '1__A__40' and
            // '2__B__25'.
            if(arr[0].split("__").length>1){
                for(int i=0;i<arr.length;i++){
                    arr[i]=(i+1)+"__"+arr[i];
                }

                LstViewAdapter adapter = new LstViewAdapter(this,
                        R.layout.template_report_state_level_hh,R.id.lbl_template_report_state_level_district, arr);
                lst_view.setAdapter(adapter);
            }else{
                lst_view.setAdapter(null);
            }
        }else{
            lst_view.setAdapter(null);
        }
    }



    //********************Show All District From Background Work**************************************************************
    class myclass_show_all_hh_entry extends AsyncTask<String,String,String>{
        /**
         * Shown by onPreExecute on the UI thread before the query starts, and dismissed by
         * onPostExecute.
         */
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            // Runs on the worker thread; strings[0] is the SQL text passed to execute.
            return Connectivity.get_records_sql(strings[0]);
        }


        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(report_state_level.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String s) {
            // a screen left or rotated meanwhile has closed the dialog with its window
            if(isDestroyed()) return;
            // The list is filled before the progress dialog is dismissed, so it is already in
            // place when the dialog closes.
            disp_all(s);
            pd.dismiss();
        }
    }







    /**
     * Binds each numbered row 'serial__district__count' to the template row, and serves as the
     * click listener for every district label.
     */
    class LstViewAdapter extends ArrayAdapter<String> implements OnClickListener
    {
        Context context;
        /**
         * Layout resource of one row, inflated in getView.
         */
        int groupid;
        String[]  item_list;


        public LstViewAdapter(Context context,int vg, int id, String[] item_list) {
            super(context, vg, id, item_list);
            this.context = context;
            groupid = vg;
            this.item_list = item_list;
        }


        /**
         * Reuses convertView and its ViewHolder when the list recycles a row, so findViewById runs
         * only when a row is first inflated. Each row must have three '__' fields, as disp_all
         * builds them.
         */
        public View getView (int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(groupid, parent, false);

                holder.lbl_sl=(TextView) convertView.findViewById(R.id.lbl_template_report_state_level_sl);
                holder.lbl_dist=(TextView) convertView.findViewById(R.id.lbl_template_report_state_level_district);
                holder.lbl_tot_hh=(TextView) convertView.findViewById(R.id.lbl_template_report_state_level_tot_hh);
                convertView.setTag(holder);


            } else
                holder = (ViewHolder) convertView.getTag();
            // items[0] is the serial number added by disp_all, items[1] the district name, and
            // items[2] its household count.
            String[] items = item_list[position].split("__");
            holder.lbl_sl.setText(items[0]);
            holder.lbl_dist.setText(items[1]);
            holder.lbl_tot_hh.setText(items[2]);

            // The position is stored on the district label itself, apart from the holder tag on
            // convertView, so a recycled row is tagged again with its new position.
            holder.lbl_dist.setOnClickListener(this);
            holder.lbl_dist.setTag(position);
            return convertView;

        }



        /**
         * Reads the tapped row's position from the label's tag and opens
         * report_block_wise_hh_details with that district and its household count.
         */
        public void onClick(View v) {

            int position=(Integer) v.getTag();
            String[] items = item_list[position].split("__");

            final String dist_nm=items[1];
            final String tot_hh=items[2];
            Intent p1 = new Intent(report_state_level.this,report_block_wise_hh_details.class);
            p1.putExtra("dist_nm", dist_nm);
            p1.putExtra("tot_hh", tot_hh);
            startActivity(p1);


        }


        /**
         * Caches the three row labels once per inflated view.
         */
        class ViewHolder{
            public TextView lbl_sl,lbl_dist,lbl_tot_hh;

        }


    }
    // rows of a get_records_sql result; none for an empty result
    static String[] rows(String res){
        return res.length()==0 ? new String[0] : res.split(":::");
    }

    // the previous calendar day as d/m/yyyy
    static String yesterday(){
        // Calendar.add rolls over month and year: day 1 of month 3 gives the last day of month 2.
        Calendar c=Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH,-1);
        // MONTH is zero-based, hence the +1; nothing is zero-padded, so single-digit days and
        // months stay one digit.
        return c.get(Calendar.DAY_OF_MONTH)+"/"+(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.YEAR);
    }
    /**
     * Set in onCreate and read again by the zero-entry dialog each time it is opened.
     */
    String[] zero_production;
    String[] not_entry;
    TextView lbl_yesterday_title,lbl_zero_production_report_title;
    TextView lbl_yesterday_zero_production;
    TextView lbl_tot_hh;
    TextView lbl_yesterday_not_entry;
    TextView lbl_sold_other1;
    TextView lbl_sold_pri1;
    TextView lbl_sold_mgnrega1;
    TextView lbl_sold_icds1;
}
