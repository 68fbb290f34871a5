/*
 * Shows a mask production report for one district and block, either over all dates or only for
 * yesterday, as chosen by the report_type extra. onCreate fills the header labels from intent
 * extras and then starts two background tasks. One task fetches a single totals row and overwrites
 * the summary labels. The other fetches rows grouped by date and CBO type and hands them to
 * disp_all, which binds them to the list through LstViewAdapter. Both queries share the same
 * district and block filter in each branch, so the list rows add up to the totals.
 */
package com.example.maskproductionentry;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class report_date_wise extends AppCompatActivity {
    ListView lst_view;
    /**
     * These values come from the launching intent; tot_mask_prod and tot_pmt_recvd are shown only
     * until the totals query replaces them.
     */
    String dist_nm,block_nm,report_type,tot_mask_prod,tot_pmt_recvd;
    /**
     * Summary labels: the sold group and the payment group each have a total plus one label per
     * channel (other, pri, mgnrega, icds).
     */
    TextView lbl_dist_nm,lbl_block_nm,lbl_report_title,lbl_tot_mask_prod,lbl_tot_sold,lbl_sold_other,lbl_sold_pri,lbl_sold_mgnrega,lbl_sold_icds,lbl_tot_pmt_recvd,lbl_pmt_other,lbl_pmt_pri,lbl_pmt_mgnrega,lbl_pmt_icds;

    // Doubles single quotes so a value can be placed inside an SQL string literal
    private static String sql_text(String value)
    {
        // Null passes through as null, and a'b becomes a''b, which SQL reads back as a single
        // quote inside the literal.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_date_wise);
        // getStringExtra yields null for an absent key, and report_type must be present because
        // equalsIgnoreCase is called on it below.
        dist_nm=getIntent().getStringExtra("dist_nm");
        block_nm=getIntent().getStringExtra("block_nm");
        report_type=getIntent().getStringExtra("report_type");
        tot_mask_prod=getIntent().getStringExtra("tot_mask_prod");
        tot_pmt_recvd=getIntent().getStringExtra("tot_pmt_recvd");

        lbl_dist_nm=(TextView)findViewById(R.id.lbl_report_date_wise_dist_nm);
        lbl_block_nm=(TextView)findViewById(R.id.lbl_report_date_wise_block_nm);
        lbl_report_title=(TextView)findViewById(R.id.lbl_report_date_wise_report_title);
        lbl_tot_mask_prod=(TextView)findViewById(R.id.lbl_report_date_wise_mask_prod);
        lbl_tot_sold=(TextView)findViewById(R.id.lbl_report_date_wise_mask_sold);
        lbl_sold_other=(TextView)findViewById(R.id.lbl_report_date_wise_mask_sold_other);
        lbl_sold_pri=(TextView)findViewById(R.id.lbl_report_date_wise_mask_sold_pri);
        lbl_sold_mgnrega=(TextView)findViewById(R.id.lbl_report_date_wise_mask_sold_mgnrega);
        lbl_sold_icds=(TextView)findViewById(R.id.lbl_report_date_wise_mask_sold_icds);
        lbl_tot_pmt_recvd=(TextView)findViewById(R.id.lbl_report_date_wise_tot_pmt_received);
        lbl_pmt_other=(TextView)findViewById(R.id.lbl_report_date_wise_pmt_other);
        lbl_pmt_pri=(TextView)findViewById(R.id.lbl_report_date_wise_pmt_pri);
        lbl_pmt_mgnrega=(TextView)findViewById(R.id.lbl_report_date_wise_pmt_mgnrega);
        lbl_pmt_icds=(TextView)findViewById(R.id.lbl_report_date_wise_pmt_icds);
        lst_view=(ListView)findViewById(R.id.lstview_date_wise_report);

        lbl_dist_nm.setText(dist_nm);
        lbl_block_nm.setText(block_nm);
        lbl_tot_mask_prod.setText(tot_mask_prod);
        lbl_tot_pmt_recvd.setText(tot_pmt_recvd);
        // Any value other than All, in any letter case, selects the yesterday-only branch.
        if(report_type.equalsIgnoreCase("All"))
        {
            myclass_show_total m2 = new myclass_show_total();
            // Selects eleven sums in the fixed order that myclass_show_total.onPostExecute reads.
            // The ICDS sold and payment sums come last, at indexes 9 and 10, after pmt_mgnrega.
            // Total_sold adds four sold sums, for example 10+5+3+2 gives 20.
            m2.execute("select sum(tot_mask_production)'tot_produced'" +
                    ",sum(total_mask_sold)+sum(Total_mask_sold_to_PRI)+sum(Total_mask_sold_to_Manrega)+sum(Total_mask_sold_to_ICDS)'Total_sold'" +
                    ",sum(total_mask_sold)'sold_other',sum(Total_mask_sold_to_PRI)'sold_pri',sum(Total_mask_sold_to_Manrega)'sold_mgnrega'" +
                    ",sum(payment_received)+sum(Total_pmt_Recvd_From_PRI)+sum(Total_pmt_Recvd_From_Manrega)+sum(Total_pmt_Recvd_From_ICDS) 'tot_pmt_recvd'" +
                    ",sum(payment_received)'pmt_other',sum(Total_pmt_Recvd_From_PRI)'pmt_pri'" +
                    ",sum(Total_pmt_Recvd_From_Manrega) 'pmt_mgnrega',sum(Total_mask_sold_to_icds)'sold_icds',sum(Total_pmt_Recvd_From_icds) 'pmt_icds'" +
                    " from Mask_entry_info " +
                    "where dist_name='"+sql_text(dist_nm)+"' and block_name='"+sql_text(block_nm)+"'");
            lbl_report_title.setText("Date Wise All Production Report");
            // rows sort on the table's date, not on the dd-mm-yyyy text of the same name
            String qry = "select convert(varchar(20), mask_production_date,105) 'mask_production_date',case when cbo_type='1' then 'CLF' when cbo_type='2' then 'VO' when cbo_type='3' then 'SHG' else cbo_type end 'cbo_type'," +
                    "count(entry_id)'Tot_cbo',sum(tot_hh_in_mask_production) 'tot_hh'," +
                    "sum(tot_mask_production) 'tot_mask_production'" +
                    ", sum(total_mask_sold)'sold_other',sum(Total_mask_sold_to_PRI)'sold_pri',sum(Total_mask_sold_to_Manrega)'sold_mgnrega',sum(Total_mask_sold_to_ICDS)'sold_icds'" +
                    ",sum(payment_received) 'pmt_other',sum(Total_pmt_Recvd_From_PRI)'pmt_pri',sum(Total_pmt_Recvd_From_Manrega)'pmt_mgnrega',sum(Total_pmt_Recvd_From_ICDS)'pmt_icds' " +
                    "from Mask_entry_info where dist_name='" + sql_text(dist_nm) + "' and block_name='" + sql_text(block_nm) + "' " +
                    "group by mask_production_date,cbo_type order by Mask_entry_info.mask_production_date";

            // m2 was started first, and each task updates only its own views, so neither needs the
            // other's result.
            myclass_show_all_entry m1 = new myclass_show_all_entry();
            m1.execute(qry);
        }

        else
        {
            myclass_show_total m2 = new myclass_show_total();
            // Uses the same eleven columns as the All branch. It keeps only rows whose production
            // date, written as dd-mm-yyyy text, equals the server's date minus one day in the same
            // format, so the time of day on either side is ignored.
            m2.execute("select sum(tot_mask_production)'tot_produced'" +
                    ",sum(total_mask_sold)+sum(Total_mask_sold_to_PRI)+sum(Total_mask_sold_to_Manrega)+sum(Total_mask_sold_to_ICDS) 'Total_sold'" +
                    ",sum(total_mask_sold)'sold_other',sum(Total_mask_sold_to_PRI)'sold_pri',sum(Total_mask_sold_to_Manrega)'sold_mgnrega'" +
                    ",sum(payment_received)+sum(Total_pmt_Recvd_From_PRI)+sum(Total_pmt_Recvd_From_Manrega)+sum(Total_pmt_Recvd_From_ICDS) 'tot_pmt_recvd'" +
                    ",sum(payment_received)'pmt_other',sum(Total_pmt_Recvd_From_PRI)'pmt_pri'" +
                    ",sum(Total_pmt_Recvd_From_Manrega) 'pmt_mgnrega',sum(Total_mask_sold_to_ICDS)'sold_icds',sum(Total_pmt_Recvd_From_ICDS) 'pmt_icds' " +
                    " from Mask_entry_info " +
                    "where dist_name='"+sql_text(dist_nm)+"' and block_name='"+sql_text(block_nm)+"' and convert(varchar(20), mask_production_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105)");
            lbl_report_title.setText("Only Yesterday Production Report");
            // Uses the same thirteen columns and grouping as the All list with the yesterday
            // filter added. Every row here shares one date, so the sort only matters within that
            // day.
            String qry = "select convert(varchar(20), mask_production_date,105) 'mask_production_date',case when cbo_type='1' then 'CLF' when cbo_type='2' then 'VO' when cbo_type='3' then 'SHG' else cbo_type end 'cbo_type'" +
                    ",count(entry_id)'Tot_cbo',sum(tot_hh_in_mask_production) 'tot_hh',sum(tot_mask_production) 'tot_mask_production'" +
                    ", sum(total_mask_sold)'sold_other',sum(Total_mask_sold_to_PRI)'sold_pri',sum(Total_mask_sold_to_Manrega)'sold_mgnrega',sum(Total_mask_sold_to_ICDS)'sold_icds'" +
                    ",sum(payment_received) 'pmt_other',sum(Total_pmt_Recvd_From_PRI)'pmt_pri',sum(Total_pmt_Recvd_From_Manrega)'pmt_mgnrega',sum(Total_pmt_Recvd_From_ICDS)'pmt_icds' " +
                    "from Mask_entry_info where dist_name='" + sql_text(dist_nm) + "' and block_name='" + sql_text(block_nm) + "' and convert(varchar(20), mask_production_date,105)=convert(varchar(20), DATEADD(DAY, -1, GETDATE()),105)  " +
                    "group by mask_production_date,cbo_type order by mask_production_date";
            myclass_show_all_entry m1 = new myclass_show_all_entry();
            m1.execute(qry);
        }
    }
    // Rows are separated by ":::" and columns by "__"
    public void disp_all(String res)
    {
        // A string made only of ":::" splits into an empty array, because split drops trailing
        // empty strings, while an empty string gives one empty element.
        String[] arr = res.split(":::");
        if(arr.length>=1)
        {
            // A first element with no "__" means no real row came back, for example an empty
            // result, so the list is cleared instead of bound.
            if (arr[0].split("__").length>1)
            {

                // The text view id handed to ArrayAdapter does not drive display, because getView
                // is overridden and fills every field itself.
                LstViewAdapter adapter = new LstViewAdapter(this, R.layout.template_report_date_wise, R.id.lbl_template_date_wise_report_mask_production_date,arr);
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
    // the totals row, read off the UI thread
    class myclass_show_total extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; only the returned string reaches onPostExecute, which runs
            // on the UI thread where labels may be changed.
            return Connectivity.get_one_row_sql(params[0]);
        }

        @Override
        protected void onPostExecute(String res1) {
            // Any part count other than eleven, such as an empty result, leaves every label as it
            // was, so the two intent values stay on screen.
            String arr1[]=res1.split("__");
            if(arr1.length==11)
            {
                lbl_tot_mask_prod.setText(arr1[0]);
                lbl_tot_sold.setText(arr1[1]);
                lbl_sold_other.setText(arr1[2]);
                lbl_sold_pri.setText(arr1[3]);
                lbl_sold_mgnrega.setText(arr1[4]);
                // Index 9 holds the ICDS sold sum because the query lists it after pmt_mgnrega;
                // the payment labels then take 5 to 8, and ICDS payment takes 10.
                lbl_sold_icds.setText(arr1[9]);
                lbl_tot_pmt_recvd.setText(arr1[5]);
                lbl_pmt_other.setText(arr1[6]);
                lbl_pmt_pri.setText(arr1[7]);
                lbl_pmt_mgnrega.setText(arr1[8]);
                lbl_pmt_icds.setText(arr1[10]);
            }
        }
    }
    class myclass_show_all_entry extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            return Connectivity.get_records_sql(params[0]);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown before the query starts and is dismissed in onPostExecute only
            // after disp_all has bound the rows.
            pd=ProgressDialog.show(report_date_wise.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String s) {
            disp_all(s);
            pd.dismiss();
        }
    }
    /**
     * Binds each "__"-joined row string to one inflated template row, reusing recycled row views
     * through ViewHolder.
     */
    class LstViewAdapter extends ArrayAdapter<String> implements View.OnClickListener {
        Context context;
        int groupid;
        String[] item_list;
        public LstViewAdapter(Context context, int vg, int id, String[] item_list) {
            super(context, vg, id, item_list);
            this.context = context;
            groupid=vg;
            this.item_list = item_list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder;
            // Only freshly inflated rows look up their child views; recycled rows reuse the holder
            // stored in their tag.
            if (rowView==null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(groupid, parent, false);
                holder.lbl_prod_date =  (TextView) rowView.findViewById(R.id.lbl_template_date_wise_report_mask_production_date);
                holder.lbl_cbo_type =  (TextView) rowView.findViewById(R.id.lbl_template_date_wise_report_mask_cbo_type);
                holder.lbl_tot_cbo =  (TextView) rowView.findViewById(R.id.lbl_template_date_wise_report_mask_tot_cbo);
                holder.lbl_tot_hh =  (TextView) rowView.findViewById(R.id.lbl_template_date_wise_report_mask_tot_hh);
                holder.lbl_tot_mask = (TextView) rowView.findViewById(R.id.lbl_template_date_wise_report_mask_tot_mask_produced);
                holder.lbl_tot_mask_sold = (TextView) rowView.findViewById(R.id.lbl_template_date_wise_report_mask_tot_mask_sold);
                holder.lbl_tot_pmt_recvd = (TextView) rowView.findViewById(R.id.lbl_template_date_wise_report_mask_tot_pmt_recived);
                rowView.setTag(holder);
            }
            holder = (ViewHolder) rowView.getTag();
            // Expects at least thirteen parts; for example
            // d__SHG__4__20__500__100__50__30__20__900__400__300__200 shows sold as 100/50/30/20
            // and payment as 900/400/300/200.
            String[] items = item_list[position].split("__");
                holder.lbl_prod_date.setText(items[0]);
                holder.lbl_cbo_type.setText(items[1]);
                holder.lbl_tot_cbo.setText(items[2]);
                holder.lbl_tot_hh.setText(items[3]);
                holder.lbl_tot_mask.setText(items[4]);
                // The sold parts are joined in the order other/pri/mgnrega/icds, and the payment
                // parts on the next line follow the same order.
                holder.lbl_tot_mask_sold.setText(items[5]+"/"+items[6]+"/"+items[7]+"/"+items[8]);
                holder.lbl_tot_pmt_recvd.setText(items[9]+"/"+items[10]+"/"+items[11]+"/"+items[12]);
                holder.lbl_prod_date.setOnClickListener(this);
                // The position tag is set on every bind because a recycled row view may now stand
                // for a different position.
                holder.lbl_prod_date.setTag(position);
            return rowView;
        }
        class ViewHolder {
            public TextView lbl_prod_date;
            public TextView lbl_cbo_type;
            public TextView lbl_tot_cbo;
            public TextView lbl_tot_hh;
            public TextView lbl_tot_mask;
            public TextView lbl_tot_mask_sold;
            public TextView lbl_tot_pmt_recvd;

        }
        @Override
        public void onClick(View view)
        {
        }
    }
}
