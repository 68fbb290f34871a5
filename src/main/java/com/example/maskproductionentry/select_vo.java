/*
 * Shows the VO records of the user's district and of the block passed in the intent, in a
 * multi-choice list. The records are loaded in the background as a ':::'-separated list, and each
 * record holds '__'-separated id, name and formation-date fields. Tapping a row checks every
 * ticked VO for an existing mask entry on the chosen date, and Next forwards the ticked records to
 * mask_data_entry. List positions index into arr_vo, which disp_all fills once the load finishes.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class select_vo extends AppCompatActivity {
    TextView lbl_dist_nm,lbl_block_nm,lbl_date,lbl_tot_selected_vo;
    Button btn_next;
    ListView lv1;
    /**
     * block_code and date come from the launching intent and are passed on unchanged at Next; date
     * is compared as text with mask_production_date.
     */
    String block_nm,date,block_code;
    /**
     * Holds one raw record per list row, in adapter order, so a list position is an index here; it
     * stays null until disp_all runs.
     */
    String arr_vo[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_vo);
        block_code=getIntent().getStringExtra("block_code");

        block_nm=getIntent().getStringExtra("block_nm");
        date=getIntent().getStringExtra("date");

        lbl_dist_nm=(TextView) findViewById(R.id.lbl_select_vo_dist_nm);
        lbl_block_nm=(TextView) findViewById(R.id.lbl_select_vo_block_nm);
        lbl_date=(TextView) findViewById(R.id.lbl_select_vo_date);
        lbl_tot_selected_vo=(TextView) findViewById(R.id.lbl_select_vo_tot_vo_selected);

        lbl_dist_nm.setText(user_info.dist_nm);
        lbl_block_nm.setText(block_nm);
        lbl_date.setText(date);
        btn_next=(Button) findViewById(R.id.btn_select_vo_next);
        lv1=(ListView) findViewById(R.id.listview_select_vo);
        // Multiple choice makes getCheckedItemPositions return a map from position to ticked state
        // instead of a single index.
        lv1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // The substring keeps the first characters of FORMATION_DATE as the third field; the type
        // value 2 is sent on as cbo_type at Next.
        String qry="select CBO_ID,CBO_NAME,substring(FORMATION_DATE,0,11) from M_CBO where DISTRICT_ID='"+sql_str(user_info.dist_code)+"' and Block_ID='"+sql_str(block_code)+"' and CBO_TYPE_ID=2  order by CBO_NAME";
        myclass_show_all_vo ob=new myclass_show_all_vo();
        ob.execute(qry);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map can still hold positions that were ticked and then unticked, with value
                // false, which the check below skips.
                SparseBooleanArray checked=lv1.getCheckedItemPositions();
                ArrayList<String> al_selected_vo=new ArrayList<>();
                int k=0;
                for(int i=0;i<checked.size();i++){
                    k=checked.keyAt(i);
                    if(checked.get(k)==true){
                        // k is a list position, and it is a valid index into arr_vo because
                        // disp_all built the rows from that array in order.
                        al_selected_vo.add(arr_vo[k]);
                    }
                }
                if(al_selected_vo.size()>0){
                    Intent i=new Intent(select_vo.this,mask_data_entry.class);
                    // An ArrayList is Serializable, so the whole raw records, with id, name and
                    // date, go to the next screen.
                    i.putExtra("selected_cbo",al_selected_vo);
                    i.putExtra("cbo_type","2");
                    i.putExtra("block_code",block_code);
                    i.putExtra("block_nm",block_nm);
                    i.putExtra("date",date);
                    startActivity(i);
                    finish();
                }else{
                    Utility.msgdlg(select_vo.this,"Jeevika","Select At-least one VO then Click Next.").show();
                }
            }
        });
    }

    // Escapes single quotes for use inside a quoted SQL literal; null stays null
    static String sql_str(String s){
        return s==null ? null : s.replace("'","''");
    }

    class myclass_show_all_vo extends AsyncTask<String,String,String> {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; the raw result string is handed to onPostExecute on the UI
            // thread.
            return Connectivity.get_records_sql_cbo(params[0]);
        }

        @Override
        protected void onPreExecute() {
            // Shown before the query starts and dismissed at the end of onPostExecute.
            pd = ProgressDialog.show(select_vo.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String result) {
            lv1.setAdapter(null);
            String arr1[]=result.split(":::");
            // split yields an empty array only when the result is made up of nothing but ':::'
            // separators.
            if(arr1.length>=1){
                String[] t_arr=arr1[0].split("__");
                // The first record needs at least an id and a name; a result without '__' gives
                // one field and is reported as no VO.
                if(t_arr.length>1){
                    disp_all(result);
                }
                else{
                    Utility.msgdlg(select_vo.this,"Jeevika","कोई VO नहीं मिला ।").show();
                }
            }
            else{
                Utility.msgdlg(select_vo.this,"Jeevika","कोई VO नहीं मिला ।").show();
            }
            pd.dismiss();

        }
    }

    public void disp_all(String res){
        ArrayList<String> al=new ArrayList<>();
        // Kept in the field so that both click handlers can resolve list positions to records.
        arr_vo=res.split(":::");
        if(arr_vo.length>=1 && arr_vo[0].split("__").length>1){
            //-------Show Records-------
            for(String t1:arr_vo){
                // -1 keeps an empty formation date as the third field
                String[] t_arr=t1.split("__",-1);
                if(t_arr.length>=1){
                    // For example, "12__Alpha__" splits into "12", "Alpha" and "", which gives the
                    // row "Alpha" followed by an empty second line.
                    al.add(t_arr[1] +"\n"+t_arr[2]);
                }
            }
            lv1.setAdapter(new ArrayAdapter(this,android.R.layout.simple_list_item_multiple_choice,al));
            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    myclass_check_data_entered m1=new myclass_check_data_entered();
                    // The position is passed as text and is returned unchanged by doInBackground
                    // for use in onPostExecute.
                    m1.execute(""+position);
                }
            });
        }//--->if(arr_vo.length>=1
        else{
            lv1.setAdapter(null);
        }
    }

    // runs off the UI thread; the caller shows the message
    boolean check_data_entered_or_not(String cbo_info){
        // Stays false when the record has no '__' separator, so no query is run.
        boolean flag=false;
        String arr[]=cbo_info.split("__");
        if(arr.length>1){
            String cbo_id=arr[0];
            String qry="select count(*) from mask_entry_info where cbo_id='" + sql_str(cbo_id) + "' and mask_production_date='"+ sql_str(date)+ "'";
            // A result that is not a number makes parseInt throw NumberFormatException.
            int res=Integer.parseInt(Connectivity.find_one_record_sql(qry));
            if(res>0){
                flag=true;
            }
        }
        return flag;
    }

    //----------VO Click: the ticked VOs are looked up off the UI thread; the tapped one is unticked when one is already entered---------------
    class myclass_check_data_entered extends AsyncTask<String,String,String> {
        SparseBooleanArray checked;
        boolean[] entered;

        @Override
        protected void onPreExecute() {
            // The clone gives the background loop a fixed snapshot, not the live list state the
            // user can still change.
            checked=lv1.getCheckedItemPositions().clone();
            // entered[i] pairs with index i of the snapshot, not with the list position.
            entered=new boolean[checked.size()];
        }

        @Override
        protected String doInBackground(String... params) {
            for(int i=0;i<checked.size();i++){
                if(checked.valueAt(i)==true){
                    // Only ticked entries are queried; the others stay false.
                    entered[i]=check_data_entered_or_not(arr_vo[checked.keyAt(i)]);
                }
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(String position) {
            ArrayList<String> al_selected_vo=new ArrayList<>();
            int k=0;
            for(int i=0;i<checked.size();i++){
                k=checked.keyAt(i);
                if(checked.get(k)==true){
                    if(entered[i]==true){
                        // The tapped row is unticked for each entered VO that is found, and one
                        // dialog is shown for each of them.
                        lv1.setItemChecked(Integer.parseInt(position),false);
                        Utility.msgdlg(select_vo.this,"Jeevika","Already Entered Data of "+arr_vo[k].split("__")[1]+" VO").show();
                    }
                    else{
                        al_selected_vo.add(arr_vo[k]);
                    }
                }
            }
            // The count covers only ticked VOs with no entry for the chosen date.
            lbl_tot_selected_vo.setText("    ("+al_selected_vo.size()+")");
        }
    }
}
