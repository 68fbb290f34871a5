/*
 * Lists mask production, target, demand and sales for each district, beneath three grand totals
 * passed in by the launching intent. onCreate shows those totals, builds one query and runs it in
 * myclass_show_all_demand. Its result goes to disp_all, which numbers the rows and binds them
 * through LstViewAdapter.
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

public class report_demand_dist_wise extends AppCompatActivity {
    ListView lst_view;
    TextView lbl_target,lbl_demand,lbl_sold;
    /**
     * The grand totals come only from the intent; nothing here recomputes them from the list rows.
     */
    String tot_target,tot_demand,tot_sold;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_demand_dist_wise);
        lst_view=(ListView)findViewById(R.id.lstview_demand_dist_wise_report);

        lbl_target=(TextView)findViewById(R.id.lbl_report_demand_dist_wise_tot_target);
        lbl_demand=(TextView)findViewById(R.id.lbl_report_demand_dist_wise_tot_demand);
        lbl_sold=(TextView)findViewById(R.id.lbl_report_demand_dist_wise_tot_sold);

        tot_target=getIntent().getStringExtra("tot_target");
        tot_demand=getIntent().getStringExtra("tot_demand");
        tot_sold=getIntent().getStringExtra("tot_sold");

        lbl_target.setText(tot_target);
        lbl_demand.setText(tot_demand);
        lbl_sold.setText(tot_sold);
        // The inner joins keep only districts that have a target row, demand rows and production
        // rows. Demand and production are each summed per district in a subquery before joining,
        // so one side's row count does not repeat the other's sums. The nine columns come in the
        // order getView reads once the serial number is added.
        String qry="select t2.dist_name,t3.tot_production,t1.Target,t2.demand_other,t2.demand_pri,t2.demand_mgnrega,t3.sold_other,t3.sold_PRI,t3.sold_Mgnrega " +
                "from M_Target t1  " +
                " join (select dist_code,dist_name,sum(demand_other)'demand_other',sum(demand_pri)'demand_pri',sum(demand_mgnrega)'demand_mgnrega' " +
                "from Mask_demand_table " +
                "group by dist_code,dist_name) t2 on t1.dist_code=t2.dist_code " +
                " join(select dist_code, dist_name,sum(tot_mask_production)'tot_production',sum(total_mask_sold)'sold_other',sum(Total_mask_sold_to_PRI)'sold_pri',sum(Total_mask_sold_to_Manrega)'sold_mgnrega' " +
                "from Mask_entry_info group by dist_code, dist_name) t3 on t1.dist_code=t3.dist_code order by t2.dist_name";
        myclass_show_all_demand m1=new myclass_show_all_demand();
        m1.execute(qry);

    }
    // Rows are separated by ":::" and columns by "__"; each row gets a serial number prepended
    public void disp_all(String res)
    {
        String[] arr = res.split(":::");
        if(arr.length>=1)
        {
            // A first element without "__" means no real row came back, so the list is cleared.
            if (arr[0].split("__").length>1)
            {

                for (int i=0;i<arr.length;i++ ) {
                    // For example, row 0 "X__500__1000__..." becomes "1__X__500__1000__...", which
                    // shifts every column index up by one.
                    arr[i]=(i+1)+"__"+arr[i];
                }

                LstViewAdapter adapter = new LstViewAdapter(this, R.layout.template_report_demand_dist_wise, R.id.lbl_template_demand_dist_wise_report_district,arr);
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
    class myclass_show_all_demand extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread, and the string is passed to onPostExecute on the UI thread.
            return Connectivity.get_records_sql(params[0]);
        }

        @Override
        protected void onPreExecute() {
            // The dialog stays up until onPostExecute has bound the rows.
            pd=ProgressDialog.show(report_demand_dist_wise.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String s) {
            disp_all(s);
            pd.dismiss();
        }
    }
    class LstViewAdapter extends ArrayAdapter<String> {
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
            // Child views are looked up only when a row is first inflated; recycled rows reuse the
            // holder from their tag.
            if (rowView==null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(groupid, parent, false);
                holder.lbl_sl =  (TextView) rowView.findViewById(R.id.lbl_template_demand_dist_wise_report_sl);
                holder.lbl_dist_nm =  (TextView) rowView.findViewById(R.id.lbl_template_demand_dist_wise_report_district);
                holder.lbl_tot_production =  (TextView) rowView.findViewById(R.id.lbl_template_demand_dist_wise_report_production);
                holder.lbl_tot_target =  (TextView) rowView.findViewById(R.id.lbl_template_demand_dist_wise_report_target);
                holder.lbl_tot_demand = (TextView) rowView.findViewById(R.id.lbl_template_demand_dist_wise_report_demand);
                holder.lbl_tot_sold = (TextView) rowView.findViewById(R.id.lbl_template_demand_dist_wise_report_sold);
                rowView.setTag(holder);
            }
            holder = (ViewHolder) rowView.getTag();
            // Index 0 is the serial, 1 the district, 2 production and 3 target; 4 to 6 are demand
            // other/pri/mgnrega, and 7 to 9 are sold in the same order.
            String[] items = item_list[position].split("__");
            holder.lbl_sl.setText(items[0]);
            holder.lbl_dist_nm.setText(items[1]);
            holder.lbl_tot_production.setText(items[2]);
            holder.lbl_tot_target.setText(items[3]);
            holder.lbl_tot_demand.setText(items[4]+"/"+items[5]+"/"+items[6]);
            holder.lbl_tot_sold.setText(items[7]+"/"+items[8]+"/"+items[9]);
            return rowView;
        }
        class ViewHolder {
            public TextView lbl_sl;
            public TextView lbl_dist_nm;
            public TextView lbl_tot_production;
            public TextView lbl_tot_target;
            public TextView lbl_tot_demand;
            public TextView lbl_tot_sold;

        }
    }

}
