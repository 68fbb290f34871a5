/*
 * Shows a district's mask production report broken down by block, either over all dates or for
 * yesterday only, depending on the "report_type" extra. onCreate builds two SQL queries from the
 * intent extras and runs each on its own AsyncTask through Connectivity. One query fills the three
 * district total labels. The other returns one "__"-separated row per block, with rows joined by
 * ":::"; disp_all hands those rows to LstViewAdapter, which splits each row again to fill its
 * cells. Tapping a block name opens report_date_wise with that block's figures.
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

public class report_block_wise extends AppCompatActivity {

    TextView lbl_dist_nm;
    TextView lbl_tot_hh;

    TextView lbl_tot_mask_produced;
    TextView lbl_tot_mask_sold;
    TextView lbl_tot_pmt_recvd;
    /**
     * Intent extras are kept as fields so the adapter's click handler can forward dist_nm and
     * report_type to the next screen.
     */
    String dist_nm;
    String report_type;
    String tot_hh;

    ListView lst_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_block_wise);
        dist_nm=getIntent().getStringExtra("dist_nm");
        report_type=getIntent().getStringExtra("report_type");
        tot_hh=getIntent().getStringExtra("tot_hh");
        // district name with single quotes escaped for use inside SQL string literals
        String dist_nm_sql = dist_nm == null ? null : dist_nm.replace("'", "''");
        lbl_dist_nm=(TextView)findViewById(R.id.lbl_report_block_wise_dist_nm);
        lbl_tot_hh=(TextView)findViewById(R.id.lbl_report_block_wise_tot_hh_involved);
        lbl_tot_mask_produced=(TextView)findViewById(R.id.lbl_report_block_wise_tot_mask_produced);
        lbl_tot_mask_sold=(TextView)findViewById(R.id.lbl_report_block_wise_tot_mask_sold);
        lbl_tot_pmt_recvd=(TextView)findViewById(R.id.lbl_report_block_wise_tot_pmt_recvd);
        lst_view=(ListView)findViewById(R.id.lstview_block_wise_report);
        lbl_tot_hh.setText(tot_hh);
        // Any report_type other than "All" (case-insensitive) gives the yesterday report;
        // report_type must be non-null here.
        if (report_type.equalsIgnoreCase("All"))
        {
            //report type=all ==> this is not a date wise report
            String sql1="select sum(tot_mask_production)'tot_produced',sum(total_mask_sold)+sum(Total_mask_sold_to_PRI)" +
                    "+sum(Total_mask_sold_to_Manrega)+sum(Total_mask_sold_to_ICDS)" +
                    "'Total_sold',sum(payment_received)+sum(Total_pmt_Recvd_From_PRI)+sum(Total_pmt_Recvd_From_Manrega)" +
                    "+sum(Total_pmt_Recvd_From_ICDS)'pmt_recvd' " +
                    "from Mask_entry_info where dist_name='"+dist_nm_sql+"' ";
            // The totals query returns one row of three sums: masks produced, masks sold to all
            // four buyer groups added together, and payments from all four sources added together.
            // myclass_show_total expects exactly those three fields.
            myclass_show_total m2=new myclass_show_total();
            m2.execute(sql1);
            lbl_dist_nm.setText("All Production Report Of "+dist_nm);
            // The column order, marked 0 to 11 beside each line, is what LstViewAdapter indexes.
            // Column 2 counts the block's households in hh_profile_details. The CASE repeats the
            // subquery because a block with no households makes it return no row, which yields
            // NULL; the test then fails and 0 is shown instead.
            String qry="select block_name," +//0
                    "max(tot_hh_in_mask_production)'tot_hh_dpcu'," + //1
                    "case when (select count(*)  from hh_profile_details t2 where t2.dist_name='"+dist_nm_sql+"' and t1.block_name=t2.block_name " +
                    " group by t2.block_code)>0 then " +
                    "(select count(*)  from hh_profile_details t2 where t2.dist_name='"+dist_nm_sql+"' " +
                    "and t1.block_name=t2.block_name  group by t2.block_code) else 0 end tot_hh_bpiu ," +//2
                    "sum(tot_mask_production)'tot_mask_produce',sum(total_mask_sold) 'mask_sold_other'," +//3,4
                    " sum(Total_mask_sold_to_PRI)'sold_pri',sum(Total_mask_sold_to_Manrega)'sold_mgnrega'," +//5,6
                    "sum(Total_mask_sold_to_ICDS)'sold_icds',sum(payment_received) 'tot_pmt_recvd'," +//7,8
                    "sum(Total_pmt_Recvd_From_PRI)'pmt_pri',sum(Total_pmt_Recvd_From_Manrega) 'pmt_mgnrega'," +//9,10
                    "sum(Total_pmt_Recvd_From_ICDS) 'pmt_icds' " +//11
                    "from Mask_entry_info t1 where dist_name='"+dist_nm_sql+"'" +
                    " group by block_name order by block_name";

            myclass_show_all_entry task=new myclass_show_all_entry();
            task.execute(qry);
        }
        else
        {
            // Same three sums, restricted to rows whose production date is yesterday. Style 105
            // formats both sides as dd-mm-yyyy text, so the time of day is dropped before
            // comparing.
            String sql1="select sum(tot_mask_production)'tot_produced',sum(total_mask_sold)+sum(Total_mask_sold_to_PRI)" +
                    "+sum(Total_mask_sold_to_Manrega)+sum(Total_mask_sold_to_ICDS)" +
                    "'Total_sold',sum(payment_received)+sum(Total_pmt_Recvd_From_PRI)+sum(Total_pmt_Recvd_From_Manrega)" +
                    "+sum(Total_pmt_Recvd_From_ICDS)'pmt_recvd' " +
                    "from Mask_entry_info where dist_name='"+dist_nm_sql+"' and convert(varchar(20), mask_production_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105) ";
            myclass_show_total m2=new myclass_show_total();
            m2.execute(sql1);
            lbl_dist_nm.setText("Yesterday Production Report Of "+dist_nm);
            // Same twelve columns as the All query, except that column 1 uses sum rather than max
            // of tot_hh_in_mask_production. Both the household count and the production rows are
            // limited to yesterday's date.
            String qry="select block_name," +//0
                    "sum(tot_hh_in_mask_production)'tot_hh_dpcu'," + //1
                    "case when (select count(*)  from hh_profile_details t2 where t2.dist_name='"+dist_nm_sql+"' and t1.block_name=t2.block_name and convert(varchar(20), entry_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105) " +
                    "group by t2.block_code)>0 then " +
                    "(select count(*)  from hh_profile_details t2 where t2.dist_name='"+dist_nm_sql+"' " +
                    "and t1.block_name=t2.block_name and convert(varchar(20), entry_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105)  group by t2.block_code) else 0 end tot_hh_bpiu ," +//2
                    "sum(tot_mask_production)'tot_mask_produce',sum(total_mask_sold) 'mask_sold_other'," +//3,4
                    " sum(Total_mask_sold_to_PRI)'sold_pri',sum(Total_mask_sold_to_Manrega)'sold_mgnrega'," +//5,6
                    "sum(Total_mask_sold_to_ICDS)'sold_icds',sum(payment_received) 'tot_pmt_recvd'," +//7,8
                    "sum(Total_pmt_Recvd_From_PRI)'pmt_pri',sum(Total_pmt_Recvd_From_Manrega) 'pmt_mgnrega'," +//9,10
                    "sum(Total_pmt_Recvd_From_ICDS) 'pmt_icds' " +//11
                    "from Mask_entry_info t1 where dist_name='"+dist_nm_sql+"' and convert(varchar(20), mask_production_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105) " +
                    " group by block_name order by block_name";

            myclass_show_all_entry task=new myclass_show_all_entry();
            task.execute(qry);
        }
    }

    /**
     * Fetches a single row and writes it into the three district total labels.
     */
    class myclass_show_total extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return Connectivity.get_one_row_sql(params[0]);
        }

        @Override
        protected void onPostExecute(String res) {
            // Fields arrive joined by "__". Any field count other than three leaves the labels as
            // they were, so an empty or unexpected reply changes nothing.
            String arr[]=res.split("__");
            if (arr.length==3)
            {
                lbl_tot_mask_produced.setText(arr[0]);
                lbl_tot_mask_sold.setText(arr[1]);
                lbl_tot_pmt_recvd.setText(arr[2]);
            }
        }
    }

    /**
     * Runs the per-block query behind a modal progress dialog: onPreExecute shows it on the UI
     * thread before the query starts, and onPostExecute dismisses it after the list is filled.
     */
    class myclass_show_all_entry extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            return Connectivity.get_records_sql(params[0]);
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(report_block_wise.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String result) {
            disp_all(result);
            pd.dismiss();
        }
    }
    /**
     * Rows are separated by ":::" and fields by "__". The list is filled only when the first row
     * has at least two fields. For example, an empty reply splits to a single empty string,
     * arr_sub then has length 1, and the list is cleared with a null adapter.
     */
    public void disp_all(String res)
    {
        String arr[];
        arr = res.split(":::");
        if (arr.length>=1)
        {
            String arr_sub[]  = arr[0].split("__");
            if (arr_sub.length>1)
            {
                // The raw row strings become the adapter's items, and getView splits each one
                // again.
                LstViewAdapter adapter = new LstViewAdapter(this, R.layout.template_report_block_wise, R.id.lbl_template_block_wise_report_block_nm, arr);
                lst_view.setAdapter(adapter);
            }
            else
            {
                lst_view.setAdapter(null);
            }
        }
        else
        {
            lst_view.setAdapter(null);
        }
    }
    /**
     * Binds one block row per item and doubles as the click listener for every row's block-name
     * label.
     */
    class LstViewAdapter extends ArrayAdapter<String> implements View.OnClickListener {
        Context context;
        int groupid;
        String[] item_list;
        public LstViewAdapter(Context context, int vg, int id, String[] item_list)
        {
            super(context, vg, id, item_list);
            this.context=context;
            groupid=vg;
            this.item_list=item_list;
        }

        /**
         * Caches the six row labels in the row view's tag so recycled rows skip findViewById.
         */
        class ViewHolder
        {
            public TextView lbl_block_nm;
            public TextView lbl_tot_hh_dpcu;
            public TextView lbl_tot_hh_bpiu;
            public TextView lbl_tot_mask;
            public TextView lbl_tot_mask_sold;
            public TextView lbl_tot_pmt_recvd;

        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A non-null convertView is a recycled row; only a new row is inflated and given a
            // fresh holder.
            View rowView = convertView;
            ViewHolder holder;
            if (rowView == null)
            {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(groupid, parent, false);
                holder.lbl_block_nm=(TextView)rowView.findViewById(R.id.lbl_template_block_wise_report_block_nm);
                holder.lbl_tot_hh_dpcu=(TextView) rowView.findViewById(R.id.lbl_template_block_wise_report_tot_hh_dpcu);
                holder.lbl_tot_hh_bpiu=(TextView) rowView.findViewById(R.id.lbl_template_block_wise_report_tot_hh_bpiu);
                holder.lbl_tot_mask=(TextView) rowView.findViewById(R.id.lbl_template_block_wise_report_tot_mask_produced);
                holder.lbl_tot_mask_sold=(TextView) rowView.findViewById(R.id.lbl_template_block_wise_report_tot_mask_sold);
                holder.lbl_tot_pmt_recvd=(TextView)rowView.findViewById(R.id.lbl_template_block_wise_report_tot_pmt_recvd);
                rowView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) rowView.getTag();
            }
            // Indices follow the query's column order, so each row must carry at least twelve
            // fields or the reads below throw.
            String ary[] = item_list[position].split("__");
            holder.lbl_block_nm.setText(ary[0]);
            holder.lbl_tot_hh_dpcu.setText(ary[1]);
            holder.lbl_tot_hh_bpiu.setText(ary[2]);
            holder.lbl_tot_mask.setText(ary[3]);
            // Sold and payment cells show four values joined by "/". Sold is other, PRI, MGNREGA,
            // ICDS; payments are payment_received, PRI, MGNREGA, ICDS. For example, fields 4 to 7
            // holding 10, 20, 30 and 40 display "10/20/30/40".
            holder.lbl_tot_mask_sold.setText(ary[4]+"/"+ary[5]+"/"+ary[6]+"/"+ary[7]);
            holder.lbl_tot_pmt_recvd.setText(ary[8]+"/"+ary[9]+"/"+ary[10]+"/"+ary[11]);

            holder.lbl_block_nm.setOnClickListener(this);
            // The tag is reset on every bind because a recycled label may still hold an earlier
            // row's position. onClick reads it back to find the row.
            holder.lbl_block_nm.setTag(position);
            return rowView;
        }

        @Override
        public void onClick(View v) {
            // Reparses the tapped row and forwards the district, block, report type, masks
            // produced (field 3) and the four payment figures, joined as in getView, to
            // report_date_wise.
            int pos=Integer.parseInt(v.getTag().toString());
            String ary[] = item_list[pos].split("__");
            String block_nm=ary[0];
            String mask_prod=ary[3];
            String pmt_recvd=ary[8]+"/"+ary[9]+"/"+ary[10]+"/"+ary[11];
            Intent intent=new Intent(report_block_wise.this,report_date_wise.class);
            intent.putExtra("dist_nm",dist_nm);
            intent.putExtra("block_nm",block_nm);
            intent.putExtra("report_type",report_type);
            intent.putExtra("tot_mask_prod",mask_prod);
            intent.putExtra("tot_pmt_recvd",pmt_recvd);
            startActivity(intent);
        }
    }

}
