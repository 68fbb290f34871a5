/*
 * Lists the household profile records for the signed-in user's district, and narrows them to the
 * user's block when the user level is "3". Tapping a record opens a dialog with that record's full
 * details. onCreate builds the list query and hands it to a background task. That task returns
 * rows joined by ":::" with fields joined by "__", and passes them to disp_all, which numbers the
 * rows and gives them to the adapter. Tapping a row's block label reads that row's sl id and runs
 * a second background query before the dialog appears.
 */
package com.example.maskproductionentry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TooltipCompat;

public class report_hh_involved_entry extends AppCompatActivity {
    /**
     * Shows the district name in parentheses above the list.
     */
    TextView lbl_dist;
    ListView lst_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_hh_involved_entry);

        lst_view=(ListView)findViewById(R.id.lstview_hh_involved_entry);
        lbl_dist=(TextView)findViewById(R.id.lbl_report_hh_involved_entry_dist_name);
        lbl_dist.setText("( "+user_info.dist_nm+" )");
        // The column order sets the field positions. After disp_all adds a serial number, block is
        // at 1, the SHG flag at 2, the SHG name at 3, the member at 4, the husband at 5 and the sl
        // id at 6, and getView and onClick read them there. A zero-length SHG name comes back as a
        // single space.
        String qry="select block_name,case when is_shg_member='yes' then 'Yes' else 'No'end'is_shg', case when len(shg_name)=0 then ' ' else shg_name end 'shg_name',member_name,hus_name,sl'id' from hh_profile_details where dist_code='"+user_info.dist_code+"'";
        // Only level "3" narrows the filter from the district to the user's own block; every other
        // level sees the whole district.
        if (user_info.ulevel.equalsIgnoreCase("3")) {
            qry=qry+ " and block_code='"+user_info.block_code+"'";
        }
        // The task shows a progress dialog, fetches the rows off the UI thread, and then calls
        // disp_all with the raw result string.
        myclass_show_hh_details m1=new myclass_show_hh_details();
        m1.execute(qry);
    }
    public void disp_all(String res)
    {
        // Each element of arr is one record whose fields are still joined by "__".
        String arr[]=res.split(":::");
        if(arr.length>=1)
        {
            // A first record with no "__" separator is treated as no data, and the list is cleared
            // instead of filled.
            if(arr[0].split("__").length>1)
            {
                // prefix each row with its serial number
                for (int i=0;i<arr.length;i++)
                {
                    // The array is rewritten in place, so the adapter and onClick both see
                    // numbered rows; for example "B1__Yes__S1__M1__H1__17" at index 0 becomes
                    // "1__B1__Yes__S1__M1__H1__17".
                    arr[i]=(i+1)+"__"+arr[i];
                }
                LstViewAdapter adapter=new LstViewAdapter(report_hh_involved_entry.this,R.layout.template_hh_involved_entry, R.id.lbl_template_hh_involved_entry_block,arr);
                lst_view.setAdapter(adapter);
            }
            else
            {
                lst_view.setAdapter(null);
            }


        }
        else {

            lst_view.setAdapter(null);
        }
    }
    /**
     * Binds the numbered rows to the row layout and acts as the click listener for every row's
     * block label, so onClick reads the same item_list that getView shows.
     */
    class LstViewAdapter extends ArrayAdapter<String> implements View.OnClickListener
    {
        Context context;
        /**
         * groupid holds the row layout that getView inflates.
         */
        int groupid;
        String item_list[];
        public LstViewAdapter(Context context, int vg, int id,String[] item_list) {
            super(context, vg, id, item_list);
            this.context=context;
            groupid=vg;
            this.item_list=item_list;


        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView=convertView;
            final ViewHolder holder;
            // A new row inflates the layout once and caches its six labels in a ViewHolder stored
            // as the row's tag. A recycled row reuses that holder and skips the lookups.
            if (rowView==null)
            {
                holder=new ViewHolder();
                LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView=inflater.inflate(groupid,parent,false);
                holder.lbl_sl=(TextView)rowView.findViewById(R.id.lbl_template_hh_involved_entry_sl);
                holder.lbl_block_nm=(TextView)rowView.findViewById(R.id.lbl_template_hh_involved_entry_block);
                holder.lbl_is_shg=(TextView)rowView.findViewById(R.id.lbl_template_hh_involved_entry_is_shg);
                holder.lbl_shg=(TextView)rowView.findViewById(R.id.lbl_template_hh_involved_entry_shg);
                holder.lbl_mem_nm=(TextView)rowView.findViewById(R.id.lbl_template_hh_involved_entry_mem_nm);
                holder.lbl_hus_nm=(TextView)rowView.findViewById(R.id.lbl_template_hh_involved_entry_hus_nm);
                rowView.setTag(holder);


            }
            else
            {
                holder=(ViewHolder) rowView.getTag();
            }
            // Fields 0 to 6 are read by position. split drops trailing empty strings, so the id in
            // the last slot must be present for index 6 to exist.
            final String[] items=item_list[position].split("__");
            holder.lbl_sl.setText(items[0]);
            holder.lbl_block_nm.setText(items[1]);
            holder.lbl_is_shg.setText(items[2]);
            holder.lbl_shg.setText(items[3]);
            holder.lbl_mem_nm.setText(items[4]);
            holder.lbl_hus_nm.setText(items[5]);
            // The sl id is not shown in any column; it appears only as the tooltip on the serial
            // number.
            TooltipCompat.setTooltipText(holder.lbl_sl,items[6]);
            holder.lbl_block_nm.setOnClickListener(this);
            // The position tag is reset on every bind, so a recycled label reports the row it now
            // shows, not the row it was first made for.
            holder.lbl_block_nm.setTag(position);
            return rowView;
        }
        @Override
        public void onClick(View view)
        {
            int position=(int) view.getTag();
            final String[] items=item_list[position].split("__");
            // Index 6 is the sl id from the list query and goes straight into the detail query's
            // where clause.
            String id=items[6];
            final AlertDialog.Builder builder = new AlertDialog.Builder(report_hh_involved_entry.this);
            // The activity's content view serves only as the parent for layout parameters;
            // attachToRoot false keeps the dialog view out of it.
            ViewGroup viewGroup = findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custom_dialog_hh_member_details, viewGroup, false);
            builder.setView(dialogView);
            // The dialog is created here but shown only after the detail row arrives, so a short
            // or failed result never opens it.
            final AlertDialog alertDialog = builder.create();
            TextView lbl_id = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_hh_member_details_id);
            TextView lbl_dist = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_hh_member_details_dist);
            TextView lbl_block = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_hh_member_details_block);
            TextView lbl_is_shg = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_hh_member_details_is_shg);

            TextView lbl_panch = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_hh_member_details_panch);
            TextView lbl_vill = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_hh_member_details_vill);
            TextView lbl_pg = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_hh_member_details_pg);
            TextView lbl_pc = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_hh_member_details_pc);
            TextView lbl_clf = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_hh_member_details_clf);
            TextView lbl_vo = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_hh_member_details_vo);
            TextView lbl_shg = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_hh_member_details_shg_nm);
            TextView lbl_formation_date = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_hh_member_details_formation_date);
            TextView lbl_mem_nm = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_hh_member_details_mem_nm);
            TextView lbl_hus_nm = (TextView) dialogView.findViewById(R.id.lbl_custom_dialog_hh_member_details_hus_nm);
            // The 14 columns are in the same order as the labels filled from arr[0] to arr[13].
            // Blank optional names and dates come back as a single space, which keeps each slot
            // non-empty.
            String qry="select sl,dist_name,block_name,is_shg_member," +
                    " case when len(panchayat_name)=0 then ' ' else panchayat_name end 'panch_name'," +
                    "  case when len(village_name)=0 then ' ' else village_name end 'vill_name'," +
                    "case when len(pg_name)=0 then ' ' else pg_name end 'pg_name'," +
                    " case when len(pc_name)=0 then ' ' else pc_name end 'pc_name'," +
                    " case when len(clf_name)=0 then ' ' else clf_name end 'clf_name'," +
                    "case when len(vo_name)=0 then ' ' else vo_name end 'vo_name'," +
                    " case when len(shg_name)=0 then ' ' else shg_name end 'shg_name'," +
                    " case when len(shg_formation_date)=0 then ' ' else shg_formation_date end 'shg_formation_date',member_name,hus_name" +
                    " from hh_profile_details where sl="+id;
            // the member's row is read off the UI thread, and the dialog shows once it is there
            class myclass_show_member_details extends AsyncTask<String,String,String>
            {
                @Override
                protected String doInBackground(String... params) {
                    return Connectivity.get_one_row_sql(params[0]);
                }

                @Override
                protected void onPostExecute(String res) {
                    // -1 keeps an empty last field (a blank husband name); no row or an error text shows nothing
                    String arr[]=res.split("__",-1);
                    // A result that does not split into exactly 14 fields returns early, and the
                    // dialog is never shown.
                    if(arr.length!=14) return;
                    lbl_id.setText(arr[0]);
                    lbl_dist.setText(arr[1]);
                    lbl_block.setText(arr[2]);
                    lbl_is_shg.setText(arr[3]);
                    lbl_panch.setText(arr[4]);
                    lbl_vill.setText(arr[5]);
                    lbl_pg.setText(arr[6]);
                    lbl_pc.setText(arr[7]);
                    lbl_clf.setText(arr[8]);
                    lbl_vo.setText(arr[9]);
                    lbl_shg.setText(arr[10]);
                    lbl_formation_date.setText(arr[11]);
                    lbl_mem_nm.setText(arr[12]);
                    lbl_hus_nm.setText(arr[13]);
                    alertDialog.show();
                }
            }
            Button btn_ok = (Button) dialogView.findViewById(R.id.btn_custom_dialog_hh_member_details_ok);
            btn_ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    // The OK button only closes the dialog.
                    alertDialog.dismiss();
                }
            });
            // Each tap starts a new task and builds a new dialog, so repeated taps can open
            // several dialogs.
            myclass_show_member_details m1=new myclass_show_member_details();
            m1.execute(qry);
        }
        class ViewHolder
        {
            public TextView lbl_sl,lbl_block_nm,lbl_is_shg,lbl_shg,lbl_mem_nm,lbl_hus_nm;

        }
    }
    /**
     * Runs the list query. onPreExecute shows a progress dialog on the UI thread, doInBackground
     * fetches on a worker thread, and onPostExecute fills the list and then dismisses the progress
     * dialog.
     */
    class myclass_show_hh_details extends AsyncTask<String,String,String>
    {
        /**
         * pd is set in onPreExecute and read in onPostExecute; both run on the UI thread.
         */
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            return Connectivity.get_records_sql(params[0]);
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(report_hh_involved_entry.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String s) {
            // The list is filled before the progress dialog closes, so the rows are already in
            // place when it disappears.
            disp_all(s);
            pd.dismiss();
        }
    }
}
