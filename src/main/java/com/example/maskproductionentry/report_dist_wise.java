/*
 * Shows a district-level mask production report, reading the report type and a household total
 * from the launching Intent. onCreate picks all-time or yesterday-only SQL and starts two
 * background tasks. One task fills three grand-total labels from a single row; the other fetches
 * per-district rows and hands them to disp_all. disp_all splits the result on ":::" into rows,
 * numbers them and binds them through LstViewAdapter, which splits each row on "__" into fields.
 * Tapping a district name opens report_block_wise for that district with the same report type.
 */
package com.example.maskproductionentry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The views are looked up once in onCreate and then written later by the background tasks'
 * UI-thread callbacks and by the adapter.
 */
public class report_dist_wise extends AppCompatActivity {

    ListView lst_view;
    TextView lbl_tot_hh_involved,lbl_tot_mask_produced,lbl_tot_mask_sold,lbl_tot_pmt_recvd,lbl_report_title;
    /**
     * Any value equal to "All" (ignoring case) selects the all-time queries and any other value
     * the yesterday-only ones; it is also forwarded unchanged when drilling down to the block-wise
     * screen.
     */
    String report_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_dist_wise);
        lst_view=(ListView)findViewById(R.id.lstview_dist_wise_report);
        lbl_tot_hh_involved=(TextView)findViewById(R.id.lbl_report_dist_wise_tot_hh_involved);
        lbl_tot_mask_produced=(TextView)findViewById(R.id.lbl_report_dist_wise_tot_mask_produced);
        lbl_tot_mask_sold=(TextView)findViewById(R.id.lbl_report_dist_wise_tot_mask_sold);
        lbl_tot_pmt_recvd=(TextView)findViewById(R.id.lbl_report_dist_wise_tot_pmt_recvd);
        lbl_report_title=(TextView)findViewById(R.id.lbl_report_dist_wise_report_title);
        report_type=getIntent().getStringExtra("report_type");

        // The household total is not queried here; the caller supplies it ready-formatted and it
        // is shown as is.
        String tot_hh=getIntent().getStringExtra("tot_hh");
        lbl_tot_hh_involved.setText(tot_hh);

        // equalsIgnoreCase lets "all" or "ALL" also select the all-time branch.
        if (report_type.equalsIgnoreCase("All")){
            lbl_report_title.setText("All Production Report");
            myclass_show_total m2 = new myclass_show_total();
            // Sold and payment totals each add four separate column sums, so one figure covers
            // every buyer column; produced is a single column sum.
            m2.execute("select sum(tot_mask_production)'tot_produced',sum(total_mask_sold)+sum(Total_mask_sold_to_PRI)+sum(Total_mask_sold_to_Manrega)+sum(Total_mask_sold_to_ICDS) 'Total_sold',sum(payment_received)+sum(Total_pmt_Recvd_From_PRI)+sum(Total_pmt_Recvd_From_Manrega)+sum(Total_pmt_Recvd_From_ICDS)'pmt_recvd' from Mask_entry_info  ");
            // tab1 takes the largest household figure per dist_name and cbo_id, then the outer
            // query sums those per district, so each cbo counts once: entries of 4 and 6 for one
            // cbo and 3 for another give 6+3=9. tab3 counts hh_profile_details rows per district;
            // because NULL>0 is not true, a district with no match there shows 0.
            String qry="select tab1.dist_name, sum(tab1.tot_hh_by_dpcu)'tot_hh_by_dpcu'," +
                    "case when tab3.tot_hh_by_bpiu>0 then tab3.tot_hh_by_bpiu else 0 end as tot_hh_by_bpiu," +
                    "tab2.tot_mask_produce,tab2.mask_sold_other,tab2.sold_pri,tab2.sold_mgnrega,tab2.sold_icds,tab2.pmt_recvd_other," +
                    "tab2.pmt_pri,tab2.pmt_mgnrega,tab2.pmt_icds " +
                    "from (select t1.dist_name, t1.cbo_id, max(tot_hh_in_mask_production) as tot_hh_by_dpcu from Mask_entry_info t1   group by dist_name,cbo_id) tab1 " +
                    "left join (select dist_name, sum(tot_mask_production)'tot_mask_produce',sum(total_mask_sold) 'mask_sold_other', sum(Total_mask_sold_to_PRI)'sold_pri',sum(Total_mask_sold_to_Manrega)'sold_mgnrega',sum(Total_mask_sold_to_ICDS)'sold_icds',sum(payment_received) 'pmt_recvd_other',sum(Total_pmt_Recvd_From_PRI)'pmt_pri',sum(Total_pmt_Recvd_From_Manrega) 'pmt_mgnrega',sum(Total_pmt_Recvd_From_ICDS) 'pmt_icds'  from Mask_entry_info group by dist_name) tab2 on tab1.dist_name=tab2.dist_name " +
                    "left join (select dist_name, count(*) 'tot_hh_by_bpiu' from hh_profile_details t2 group by dist_name) tab3 on tab3.dist_name=tab1.dist_name " +
                    "group by tab1.dist_name,tab2.tot_mask_produce,tab2.mask_sold_other,tab2.sold_pri,tab2.sold_mgnrega,tab2.sold_icds,tab2.pmt_recvd_other," +
                    "tab2.pmt_pri,tab2.pmt_mgnrega,tab2.pmt_icds,tab3.tot_hh_by_bpiu";
            myclass_show_all_entry m1 = new myclass_show_all_entry();
            m1.execute(qry);

        }else{
            // Every query in this branch compares dates as style-105 strings (dd-mm-yyyy) against
            // GETDATE() minus one day, so rows from any time of yesterday match regardless of
            // their time part.
            lbl_report_title.setText("Yesterday Production Report");
            myclass_show_total m2 = new myclass_show_total();
            m2.execute("select sum(tot_mask_production)'tot_produced',sum(total_mask_sold)+sum(Total_mask_sold_to_PRI)+sum(Total_mask_sold_to_Manrega)+sum(Total_mask_sold_to_ICDS)'Total_sold',sum(payment_received)+sum(Total_pmt_Recvd_From_PRI)+sum(Total_pmt_Recvd_From_Manrega)+sum(Total_pmt_Recvd_From_ICDS)'pmt_recvd' from Mask_entry_info where convert(varchar(20), mask_production_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105) ");
            String qry="select tab1.dist_name,sum(tab1.tot_hh_by_dpcu)'tot_hh_by_dpcu'," +
                    "case when tab3.tot_hh_by_bpiu>0 then tab3.tot_hh_by_bpiu else 0 end as tot_hh_by_bpiu," +
                    "tab2.tot_mask_produce,tab2.mask_sold_other,tab2.sold_pri,tab2.sold_mgnrega,tab2.sold_icds,tab2.pmt_recvd_other," +
                    "tab2.pmt_pri,tab2.pmt_mgnrega,tab2.pmt_icds " +
                    "from (select t1.dist_name, t1.cbo_id, max(tot_hh_in_mask_production) as tot_hh_by_dpcu from Mask_entry_info t1" +
                    " where convert(varchar(20), mask_production_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105)  group by dist_name,cbo_id) tab1 " +
                    "left join (select dist_name, sum(tot_mask_production)'tot_mask_produce',sum(total_mask_sold) 'mask_sold_other', sum(Total_mask_sold_to_PRI)'sold_pri',sum(Total_mask_sold_to_Manrega)'sold_mgnrega',sum(Total_mask_sold_to_ICDS)'sold_icds',sum(payment_received) 'pmt_recvd_other',sum(Total_pmt_Recvd_From_PRI)'pmt_pri',sum(Total_pmt_Recvd_From_Manrega) 'pmt_mgnrega',sum(Total_pmt_Recvd_From_ICDS) 'pmt_icds'  from Mask_entry_info where convert(varchar(20), mask_production_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105) group by dist_name) tab2 on tab1.dist_name=tab2.dist_name " +
                    "left join (select dist_name, count(*) 'tot_hh_by_bpiu' from hh_profile_details t2 where convert(varchar(20), entry_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105) group by dist_name) tab3 on tab3.dist_name=tab1.dist_name " +
                    "group by tab1.dist_name,tab2.tot_mask_produce,tab2.mask_sold_other,tab2.sold_pri,tab2.sold_mgnrega,tab2.sold_icds,tab2.pmt_recvd_other,tab2.pmt_pri,tab2.pmt_mgnrega,tab2.pmt_icds,tab3.tot_hh_by_bpiu";

            // Unlike qry, this query right-joins the profile counts, so districts with yesterday's
            // profile rows but no mask entries still appear, and each CASE turns the resulting
            // NULL sums into 0.
            String qry2="select tab3.dist_name,case when sum(tab1.tot_hh_by_dpcu)>0 then sum(tab1.tot_hh_by_dpcu) else 0 end 'tot_hh_by_dpcu',tab3.tot_hh_by_bpiu,case when tab2.tot_mask_produce>0 then tab2.tot_mask_produce else 0 end 'tot_mask_produce',case when tab2.mask_sold_other>0 then  tab2.mask_sold_other else 0 end  'mask_sold_other',case when tab2.sold_pri>0 then  tab2.sold_pri else 0 end  'sold_pri',case when tab2.sold_mgnrega>0 then  tab2.sold_mgnrega else 0 end  'sold_mgnrega',case when tab2.sold_icds>0 then  tab2.sold_icds else 0 end  'sold_icds',case when tab2.pmt_recvd_other>0 then  tab2.pmt_recvd_other else 0 end  'pmt_recvd_other',case when tab2.pmt_pri>0 then  tab2.pmt_pri else 0 end  'pmt_pri',case when tab2.pmt_mgnrega>0 then  tab2.pmt_mgnrega else 0 end  'pmt_mgnrega',case when tab2.pmt_icds>0 then   tab2.pmt_icds else 0 end  'pmt_icds' from (select t1.dist_name, t1.cbo_id, max(tot_hh_in_mask_production) as tot_hh_by_dpcu from Mask_entry_info t1 where convert(varchar(20), mask_production_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105)  group by dist_name,cbo_id) tab1 left join (select dist_name, sum(tot_mask_production)'tot_mask_produce',sum(total_mask_sold) 'mask_sold_other', sum(Total_mask_sold_to_PRI)'sold_pri',sum(Total_mask_sold_to_Manrega)'sold_mgnrega',sum(Total_mask_sold_to_ICDS)'sold_icds',sum(payment_received) 'pmt_recvd_other',sum(Total_pmt_Recvd_From_PRI)'pmt_pri',sum(Total_pmt_Recvd_From_Manrega) 'pmt_mgnrega',sum(Total_pmt_Recvd_From_ICDS) 'pmt_icds'  from Mask_entry_info where convert(varchar(20), mask_production_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105) group by dist_name) tab2 on tab1.dist_name=tab2.dist_name right join (select dist_name, count(*) 'tot_hh_by_bpiu' from hh_profile_details t2 where convert(varchar(20), entry_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105) group by dist_name) tab3 on tab3.dist_name=tab1.dist_name group by tab3.dist_name,tab2.tot_mask_produce,tab2.mask_sold_other,tab2.sold_pri,tab2.sold_mgnrega,tab2.sold_icds,tab2.pmt_recvd_other,tab2.pmt_pri,tab2.pmt_mgnrega,tab2.pmt_icds,tab3.tot_hh_by_bpiu";
            myclass_show_all_entry m1 = new myclass_show_all_entry();
            // Passing both queries makes doInBackground run each and keep one result, as described
            // there.
            m1.execute(qry,qry2);
        }


    }
    /**
     * Runs the totals query off the UI thread. The one-row result is expected as three
     * "__"-separated values (produced, sold, payment received); any other count leaves the three
     * total labels unchanged.
     */
    class myclass_show_total extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // The result string is split on "__" in onPostExecute.
            return Connectivity.get_one_row_sql(params[0]);
        }
        @Override
        protected void onPostExecute(String res) {
            String arr1[]=res.split("__");
            if (arr1.length==3){
                lbl_tot_mask_produced.setText(arr1[0]);
                lbl_tot_mask_sold.setText(arr1[1]);
                lbl_tot_pmt_recvd.setText(arr1[2]);
            }
        }
    }
    /**
     * Fetches the per-district rows off the UI thread while a progress dialog blocks the screen,
     * then passes the chosen result to disp_all.
     */
    class myclass_show_all_entry extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread, after the
         * list has been bound.
         */
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            String res1=Connectivity.get_records_sql(params[0]);
            // With a single query res2 stays empty, so res1 is returned unchanged; when lengths
            // are equal, the second query's result wins.
            String res2="";
            if (params.length==2){
                res2=Connectivity.get_records_sql(params[1]);
                }

            // keep whichever result set is longer
            if (res1.length()<=res2.length()){
                res1=res2;
            }
            return res1;
        }
        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(report_dist_wise.this, "ProgressDialog", "Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res) {
            disp_all(res);
            pd.dismiss();
        }
    }
    /**
     * Rows are separated by ":::" and columns by "__"; any result whose first row has only one
     * column clears the list instead of binding it.
     */
    public void disp_all(String res)
    {
        String arr[]=res.split(":::");
        // A string made only of ":::" separators splits into zero pieces and reaches the else
        // branch.
        if (arr.length>=1){
            if(arr[0].split("__").length>1){

                // prefix each row with its serial number
                for (int i=0;i<arr.length;i++){
                    // Example: "DistA__5__3__100__..." becomes "1__DistA__5__3__100__...", so the
                    // serial number is field 0 and the district name is field 1, the indexes
                    // getView and onClick rely on.
                    arr[i]=(i+1)+"__"+arr[i];
                }
                LstViewAdapter adapter = new LstViewAdapter(report_dist_wise.this, R.layout.template_report_dist_wise, R.id.lbl_template_dist_wise_report_district, arr);
                lst_view.setAdapter(adapter);
            }else{
                lst_view.setAdapter(null);
            }
        }else{
            lst_view.setAdapter(null);
        }

    }
    /**
     * Binds one numbered row string to each list item and acts as the click listener for every
     * district-name label.
     */
    class LstViewAdapter extends ArrayAdapter<String> implements View.OnClickListener {
        Context context;
        String item_list[];
        int groupid;
        /**
         * vg is the row layout inflated in getView, and id is the text view ArrayAdapter itself
         * targets; obj is kept so that onClick can re-read a row by position.
         */
        public LstViewAdapter(Context context, int vg, int id, String[] obj) {
            super(context, vg, id, obj);
            this.context = context;
            this.groupid = vg;
            this.item_list = obj;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            ViewHolder viewHolder;
            // A row is inflated and its views are looked up only when no recycled view is offered;
            // the ViewHolder stored as the tag lets reused rows skip findViewById.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewHolder = new ViewHolder();
                rowView = inflater.inflate(groupid, parent, false);
                viewHolder.lbl_sl = (TextView) rowView.findViewById(R.id.lbl_template_dist_wise_report_sl);
                viewHolder.lbl_dist_nm = (TextView) rowView.findViewById(R.id.lbl_template_dist_wise_report_district);
                viewHolder.lbl_tot_hh_dpcu = (TextView) rowView.findViewById(R.id.lbl_template_dist_wise_report_tot_hh_dpcu);
                viewHolder.lbl_tot_hh_bpiu = (TextView) rowView.findViewById(R.id.lbl_template_dist_wise_report_tot_hh_bpiu);
                viewHolder.lbl_tot_mask = (TextView) rowView.findViewById(R.id.lbl_template_dist_wise_report_tot_mask_produced);
                viewHolder.lbl_tot_mask_sold = (TextView) rowView.findViewById(R.id.lbl_template_dist_wise_report_tot_mask_sold);
                viewHolder.lbl_tot_pmt_recvd = (TextView) rowView.findViewById(R.id.lbl_template_dist_wise_report_tot_pmt_recvd);

                rowView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) rowView.getTag();
            String item_str = item_list[position];

            // With the serial prefix a full row has 13 fields: serial, district, two household
            // counts, produced, four sold parts and four payment parts.
            String arr[] = item_str.split("__");

            // The length checks blank the first four labels when a row has fewer fields.
            viewHolder.lbl_sl.setText(arr.length >= 1 ? arr[0] : "");
            viewHolder.lbl_dist_nm.setText(arr.length >= 2 ? arr[1] : "");
            viewHolder.lbl_tot_hh_dpcu.setText(arr.length >= 3 ? arr[2] : "");
            viewHolder.lbl_tot_hh_bpiu.setText(arr.length >= 4 ? arr[3] : "");
            viewHolder.lbl_tot_mask.setText(arr[4]);
            // Example: fields 5 to 8 of 10, 2, 1, 0 show as "10/2/1/0"; payments in fields 9 to 12
            // are joined the same way.
            viewHolder.lbl_tot_mask_sold.setText(arr[5]+"/"+arr[6]+"/"+arr[7]+"/"+arr[8]);
            viewHolder.lbl_tot_pmt_recvd.setText(arr[9]+"/"+arr[10]+"/"+arr[11]+"/"+arr[12]);
            viewHolder.lbl_dist_nm.setOnClickListener(this);
            // The position tag is reset on every bind because recycled rows would otherwise carry
            // the tag of the row they showed before.
            viewHolder.lbl_dist_nm.setTag(position);
            return rowView;
        }
        /**
         * Caches one row's label references so that getView can refill them without looking them
         * up again.
         */
        class ViewHolder {
            public TextView lbl_sl,lbl_dist_nm,lbl_tot_hh_dpcu,lbl_tot_hh_bpiu,lbl_tot_mask,lbl_tot_mask_sold,lbl_tot_pmt_recvd;
        }
        @Override
        public void onClick(View v) {
            // Reads the position stored in getView and re-splits the same row string, so fields 1
            // to 3 are the district and its two household counts.
            int position = (Integer) v.getTag();
            String item_str = item_list[position];
            String arr[] = item_str.split("__");
            String dist_nm=arr[1];
            String tot_hh_dpcu=arr[2];
            String tot_hh_bpiu=arr[3];

            Intent p1 = new Intent(report_dist_wise.this, report_block_wise.class);
            p1.putExtra("dist_nm", dist_nm);
            // The two household counts are joined as "dpcu/bpiu" and sent under the same "tot_hh"
            // key this screen reads in onCreate.
            p1.putExtra("tot_hh", tot_hh_dpcu+"/"+tot_hh_bpiu);
            p1.putExtra("report_type", report_type);
            startActivity(p1);

        }
    }

}
