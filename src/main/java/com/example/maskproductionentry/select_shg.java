/*
 * Lets the user pick a village in the block passed in, then one or more SHGs of that village, and
 * passes them to mask_data_entry as cbo_type "3". Loading happens in three AsyncTask steps: first
 * the village spinner fills, then picking a village loads its SHGs into the multi-choice list, and
 * each tap on the list re-checks every checked SHG against mask_entry_info for the chosen date.
 * Server rows come back as one string, with rows split by ":::" and fields by "__". The raw rows
 * are kept in arr and arr_shg so that spinner and list positions can be mapped back to IDs.
 */
package com.example.maskproductionentry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class select_shg extends AppCompatActivity {
    TextView lbl_dist_nm,lbl_block_nm,lbl_date;
    TextView lbl_tot_selected_shg;
    Spinner cmb_vill;
    ListView lv1;
    Button btn_next;
    /**
     * Raw SHG rows from the last load; list position k is read back as arr_shg[k].
     */
    String[] arr_shg;
    /**
     * vill_code and vill_nm are null until a village is picked and become empty strings when the
     * placeholder is reselected.
     */
    String date,block_code,block_nm,vill_code,vill_nm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_shg);

        lbl_dist_nm=(TextView)findViewById(R.id.lbl_select_shg_dist_nm);
        lbl_block_nm=(TextView)findViewById(R.id.lbl_select_shg_block_nm);
        lbl_date=(TextView)findViewById(R.id.lbl_select_shg_date);
        lbl_tot_selected_shg=(TextView)findViewById(R.id.lbl_select_shg_tot_shg_selected);
        cmb_vill=(Spinner)findViewById(R.id.cmb_select_shg_village);
        btn_next=(Button)findViewById(R.id.btn_select_shg_next);
        lv1=(ListView)findViewById(R.id.listview_select_shg);

        // Multiple choice mode makes getCheckedItemPositions track several rows at once.
        lv1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        Intent p=getIntent();
        block_code=p.getStringExtra("block_code");
        block_nm=p.getStringExtra("block_nm");
        date=p.getStringExtra("date");

        lbl_date.setText(date);

        lbl_dist_nm.setText(user_info.dist_nm);
        lbl_block_nm.setText(block_nm);



        // Only villages load at start; the SHG list stays empty until a village is chosen.
        String vill_qry="select Village_ID,Village_NAME from m_village where Block_ID='"+block_code+"' order by Village_NAME";
        myclass_add_item_in_village m1=new myclass_add_item_in_village();
        m1.execute(vill_qry);


        // on clicking on Next button start
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sparse array can also hold false entries for rows that were unchecked, so
                // each key's value is tested.
                SparseBooleanArray checked = lv1.getCheckedItemPositions();
                ArrayList<String> al_selected_shg = new ArrayList<String>();

                // storing all selected shg in al_selected_shg
                for (int i = 0; i < checked.size(); i++) {
                    int k = checked.keyAt(i);
                    if (checked.get(k)) {
                        al_selected_shg.add(arr_shg[k] );
                    }
                }

                // With nothing checked, a dialog is shown and the screen stays open.
                if (al_selected_shg.size()>0)
                {
                    Intent p=new Intent(select_shg.this,mask_data_entry.class);
                    p.putExtra("selected_cbo",al_selected_shg);
                    // "3" is the same CBO_TYPE_ID that the SHG query filters on.
                    p.putExtra("cbo_type", "3");
                    p.putExtra("block_code",block_code);
                    p.putExtra("block_nm",block_nm);
                    p.putExtra("vill_code",vill_code);
                    p.putExtra("vill_nm",vill_nm);

                    p.putExtra("date",date);
                    startActivity(p);
                    finish();

                }
                else
                {
                    Utility.msgdlg(select_shg.this,"Jeevika","Select At-least one SHG then Click Next.").show();
                }
            }
        });
        // on clicking on Next button end

    }
    // ---------------add item in village combobox start----------------------------
    class myclass_add_item_in_village extends AsyncTask<String,String,String>
    {
        /**
         * Raw village rows; spinner position p maps to arr[p-1] because the placeholder sits at 0.
         */
        String[] arr;
        ProgressDialog pd;
        ArrayList<String> al=new ArrayList<String>();
        @Override
        protected String doInBackground(String... params) {
            return Connectivity.get_records_sql_cbo(params[0]);
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(select_shg.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            arr=res.split(":::");
            // split never returns null and always has at least one element, so this branch always
            // runs; an empty response leaves only the placeholder.
            if (arr!=null && arr.length>=1)
            {
                al.add(0,"---SELECT VILLAGE---");
                for(String s :arr)
                {
                    String[] block=s.split("__");
                    // Rows without exactly two fields are not shown.
                    if(block.length==2)
                        al.add(block[1]);
                }
                ArrayAdapter<String> da=new ArrayAdapter<String>(select_shg.this,android.R.layout.simple_spinner_item,al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_vill.setAdapter(da);

                // on changing village combobox start
                cmb_vill.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int pos=cmb_vill.getSelectedItemPosition();
                        if (pos>0)
                        {
                            // For example, picking position 2 reads arr[1]; a row "V02__Name"
                            // gives vill_code "V02" and vill_nm "Name".
                            vill_code=arr[pos-1].split("__")[0];
                            vill_nm=arr[pos-1].split("__")[1];


                            //show all shg of selected village in listview start
                            String qry="select CBO_ID,CBO_NAME,substring(FORMATION_DATE,0,11) from M_CBO where DISTRICT_ID='"+ user_info.dist_code +"' and VILLAGE_ID='"+vill_code+"' and CBO_TYPE_ID=3  order by CBO_NAME";

                            myclass_show_all_shg m1=new myclass_show_all_shg();
                            m1.execute(qry);
                            //show all shg of selected village in listview end
                        }
                        else
                        {
                            // Picking the placeholder clears the chosen village and empties the
                            // SHG list.
                            vill_nm=vill_code="";
                            lv1.setAdapter(null);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) { }
                });
                // on changing village combobox end

            }
        }
    }
    // ---------------add item in village combobox end----------------------------

    // show all SHG of a perticular village start
    class myclass_show_all_shg extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            return Connectivity.get_records_sql_cbo(params[0]);
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(select_shg.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String s) {
            // The old village's list is cleared first, so no stale SHGs remain if the new result
            // is empty.
            lv1.setAdapter(null);
            String[] arr1=s.split(":::");

            // A response whose first row has no "__" is treated as no SHGs, and a message is shown
            // instead of the list.
            if (arr1!=null && arr1.length>=1 && arr1[0].split("__").length>1)
                disp_all(s);
            else
            {
                Utility.msgdlg(select_shg.this,"Jeevika","कोई SHG नहीं मिला ।").show();
            }
            pd.dismiss();
        }
    }
    // show all SHG of a perticular village end



    // disply all shg in listview (lv1) start

    public void disp_all(String res)
    {
        ArrayList<String> al = new ArrayList<String>();
        // arr_shg is replaced here, so list positions always refer to the latest load.
        arr_shg=res.split(":::");

        if (arr_shg!=null && arr_shg.length>=1 && arr_shg[0].split("__").length>1)
        {
            for(String str: arr_shg)
            {
                // -1 keeps an empty formation date as the third field
                String[] t_arr=str.split("__",-1);
                // With split limit -1, a row "12__Sakhi__" gives ["12","Sakhi",""], so the item
                // shows "Sakhi" followed by an empty date line.
                if (t_arr.length>1)
                    al.add(t_arr[1]+"\n"+t_arr[2]);
            }

            lv1.setAdapter(new ArrayAdapter(select_shg.this, android.R.layout.simple_list_item_multiple_choice, al));

            // The listener runs on every tap, whether it checks or unchecks a row, and each tap
            // starts a new lookup task.
            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    myclass_check_data_entered m1=new myclass_check_data_entered();
                    // The tapped position goes in as a string and is handed back to onPostExecute
                    // through doInBackground.
                    m1.execute(""+position);
                }
            });
        }
        else {

            lv1.setAdapter(null);
        }
    }

    // disply all shg in listview (lv1) end


    // check data is already entered or not of particular cbo_id and date (return true if data already entered else return false) start
    // runs off the UI thread; the caller shows the message
    boolean check_data_entered_or_not(String cbo_info)
    {
        // Stays false when cbo_info has no "__", in which case no query is made.
        boolean flag=false;

        // spliting cbo_id and cob_nm start
        String[] arr=cbo_info.split("__");

        if(arr.length>1)
        {
            String cbo_id=arr[0];
            // The date from the intent is compared exactly as received with mask_production_date.
            String qry="select count(*) from mask_entry_info where cbo_id='"+cbo_id+"' and mask_production_date='"+date+"'";

            // The single value returned is parsed as an int; a non-numeric reply throws
            // NumberFormatException on the background thread.
            int res=Integer.parseInt(Connectivity.find_one_record_sql(qry));

            if (res>0)
            {
                flag=true;
            }
        }
        // spliting cbo_id and cob_nm end

        return flag;
    }
// check data is already entered or not of particular cbo_id and date (return true if data already entered else return false) end

    // get all selected shg, uncheck the clicked one if its data is already entered, and show the count in tot_selected control;
    // the entries are looked up off the UI thread
    class myclass_check_data_entered extends AsyncTask<String,String,String>
    {
        /**
         * Cloned on the UI thread so the background loop reads a fixed copy while the user keeps
         * tapping.
         */
        SparseBooleanArray checked;
        /**
         * entered[i] lines up with the internal index i of checked, not with the list position.
         */
        boolean[] entered;

        @Override
        protected void onPreExecute() {
            checked = lv1.getCheckedItemPositions().clone();
            entered = new boolean[checked.size()];
        }

        @Override
        protected String doInBackground(String... params) {
            for (int i = 0; i < checked.size(); i++) {
                // Only rows that are still checked are queried; the rest stay false.
                if (checked.valueAt(i)) {
                    entered[i] = check_data_entered_or_not(arr_shg[checked.keyAt(i)]);
                }
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(String position) {
            ArrayList<String> al_selected_shg= new ArrayList<String>();
            for (int i = 0; i < checked.size(); i++) {
                int k = checked.keyAt(i);
                if (checked.get(k)) {
                    // For each SHG already entered, the tapped row is unchecked and one dialog is
                    // shown for that SHG.
                    if (entered[i])
                    {
                        lv1.setItemChecked(Integer.parseInt(position),false);
                        Utility.msgdlg(select_shg.this, "Jeevika", "Already Entered Data of " + arr_shg[k].split("__")[1] + " SHG").show();
                    }
                    else
                    {
                        al_selected_shg.add(arr_shg[k] );
                    }
                }
            }
            // The count leaves out SHGs that already have data for the date.
            lbl_tot_selected_shg.setText("   (" + al_selected_shg.size()+")");
        }
    }
}
