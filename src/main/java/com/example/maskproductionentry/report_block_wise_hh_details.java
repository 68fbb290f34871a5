/*
 * Lists each block's household count from hh_profile_details, with a serial number, for one
 * district passed in the intent. onCreate shows the district name and the total passed in, then
 * runs the grouped count query on an AsyncTask through Connectivity. disp_all numbers the
 * ":::"-separated rows and hands them to LstViewAdapter. Tapping a block name opens another
 * instance of this same activity.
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

public class report_block_wise_hh_details extends AppCompatActivity {
    TextView lbl_dist_nm;
    TextView lbl_tot_hh;
    String dist_nm,tot_hh;
    ListView lst_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_block_wise_hh_detsils);
        lbl_dist_nm=(TextView)findViewById(R.id.lbl_report_block_wise_hh_details_dist_nm);
        lbl_tot_hh=(TextView)findViewById(R.id.lbl_report_block_wise_hh_details_show_tot_hh);
        dist_nm=getIntent().getStringExtra("dist_nm");
        tot_hh=getIntent().getStringExtra("tot_hh");
        lbl_dist_nm.setText("District : "+dist_nm);
        lbl_tot_hh.setText("Total HH : "+tot_hh);
        lst_view=(ListView)findViewById(R.id.lstview_report_block_wise_hh_details);
        // district name with single quotes escaped for use inside the SQL string literal
        String dist_nm_sql = dist_nm == null ? null : dist_nm.replace("'", "''");
        // Returns one row per block, holding the block name and its household count, ordered by
        // name to match the serial numbering added in disp_all.
        String qry_hh_details="select block_name,count(*) 'tot_hh' from hh_profile_details where dist_name='"+dist_nm_sql+"' group by block_name order by block_name";
        myclass_show_all_hh_entry task=new myclass_show_all_hh_entry();
        task.execute(qry_hh_details);
    }

    /**
     * Runs the count query behind a progress dialog, which is shown before the query and dismissed
     * once the list is filled.
     */
    class myclass_show_all_hh_entry extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            return Connectivity.get_records_sql(params[0]);
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(report_block_wise_hh_details.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String result) {
            disp_all(result);
            pd.dismiss();
        }
    }
    /**
     * Rows are split on ":::" and fields on "__". The list is filled only when the first row has
     * at least two fields; an empty reply leaves one empty string and clears the list.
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
                // Prefixes a 1-based serial number as an extra leading field, so "Alpha__12" at
                // index 0 becomes "1__Alpha__12". getView and onClick read their fields shifted by
                // one because of this.
                for (int i=0;i<arr.length;i++)
                {
                    arr[i]=(i+1)+"__"+arr[i];
                }
                LstViewAdapter adapter = new LstViewAdapter(this, R.layout.template_report_state_level_hh, R.id.lbl_template_report_state_level_district, arr);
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
     * Renders the serial, block and household count for each row and handles taps on the block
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

        class ViewHolder
        {
            public TextView lbl_sl;
            public TextView lbl_block;
            public TextView lbl_tot_hh;

        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View rowView = convertView;
            ViewHolder holder;
            if (rowView == null)
            {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(groupid, parent, false);
                holder.lbl_sl=(TextView)rowView.findViewById(R.id.lbl_template_report_state_level_sl);
                holder.lbl_block=(TextView) rowView.findViewById(R.id.lbl_template_report_state_level_district);
                holder.lbl_tot_hh=(TextView) rowView.findViewById(R.id.lbl_template_report_state_level_tot_hh);

                rowView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) rowView.getTag();
            }
            // Field 0 is the serial added in disp_all, 1 is the block name and 2 is the household
            // count.
            String ary[] = item_list[position].split("__");
            holder.lbl_sl.setText(ary[0]);
            holder.lbl_block.setText(ary[1]);
            holder.lbl_tot_hh.setText(ary[2]);
            holder.lbl_block.setOnClickListener(this);
            // The position is re-tagged on each bind so recycled labels point at their current
            // row.
            holder.lbl_block.setTag(position);
            return rowView;
        }

        @Override
        public void onClick(View v) {
            // Opens a new instance of this activity, passing the tapped block name under the
            // "dist_nm" extra and its count under "tot_hh". The new screen then runs its query
            // with that name as dist_name.
            int pos=Integer.parseInt(v.getTag().toString());
            String ary[] = item_list[pos].split("__");
            String block_nm=ary[1];
            String tot_hh=ary[2];

            Intent intent=new Intent(report_block_wise_hh_details.this,report_block_wise_hh_details.class);
            intent.putExtra("dist_nm",block_nm);
            intent.putExtra("tot_hh",tot_hh);
            startActivity(intent);

        }
    }

}
