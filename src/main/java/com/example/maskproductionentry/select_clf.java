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

/**
 * Lets the user pick one or more CLFs of a block for one date, then opens mask_data_entry with cbo
 * type "1".
 */
public class select_clf extends AppCompatActivity {
    TextView lbl_dist_nm, lbl_block_nm, lbl_date;
    TextView lbl_tot_selected_clf;
    String date, block_nm, block_code;
    ListView lv1;
    Button btn_next;
    String[] arr_clf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_clf);

        // The date from the calling screen is shown and is also the date used in the
        // already-entered check.
        Intent p = getIntent();
        block_code = p.getStringExtra("block_code");
        block_nm = p.getStringExtra("block_nm");
        date = p.getStringExtra("date");

        lbl_dist_nm = (TextView) findViewById(R.id.lbl_select_clf_dist_nm);
        lbl_block_nm = (TextView) findViewById(R.id.lbl_select_clf_block_nm);
        lbl_date = (TextView) findViewById(R.id.lbl_select_clf_date);
        lbl_tot_selected_clf = (TextView) findViewById(R.id.lbl_select_clf_tot_clf_selected);

        lbl_dist_nm.setText(user_info.dist_nm);
        lbl_block_nm.setText(block_nm);
        lbl_date.setText(date);

        btn_next = (Button) findViewById(R.id.btn_select_clf_next);
        lv1 = (ListView) findViewById(R.id.listview_select_clf);
        // Multiple choice lets getCheckedItemPositions report every row the user has ticked.
        lv1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);


        // show all clf belong to particular block start
        String qry="select CBO_ID,CBO_NAME,substring(FORMATION_DATE,0,11) from M_CBO where DISTRICT_ID='"+ user_info.dist_code +"' and Block_ID='"+block_code+"' and CBO_TYPE_ID=1  order by CBO_NAME";

        // The list loads asynchronously, so arr_clf stays null until the result arrives.
        myclass_show_all_clf m1=new myclass_show_all_clf();
        m1.execute(qry);
        // show all clf belong to particular block end


        // on clicking on Next button start
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row stays in this array with value false after it is unticked, so each key is
                // tested with get(k).
                SparseBooleanArray checked = lv1.getCheckedItemPositions();
                ArrayList<String> al_selected_clf = new ArrayList<String>();

                // storing all selected clf in al_selected_clf
                for (int i = 0; i < checked.size(); i++) {
                    int k = checked.keyAt(i);
                    if (checked.get(k)) {
                        // Row position k indexes arr_clf directly. This works because disp_all
                        // adds exactly one row per record, in record order.
                        al_selected_clf.add(arr_clf[k] );
                    }
                }

                if (al_selected_clf.size()>0)
                {
                    Intent p=new Intent(select_clf.this,mask_data_entry.class);
                    // Each element is the whole record "id__name__date", not only the id.
                    p.putExtra("selected_cbo",al_selected_clf);
                    // "1" is the same CBO type id that the list query filters on.
                    p.putExtra("cbo_type", "1");
                    p.putExtra("block_code",block_code);
                    p.putExtra("block_nm",block_nm);
                    p.putExtra("date",date);
                    startActivity(p);
                    // This screen is closed, so Back from the entry screen does not return here.
                    finish();
                }
                else
                {
                    Utility.msgdlg(select_clf.this,"Jeevika","Select At-least one CLF then Click Next.").show();
                }
            }
        });
        // on clicking on Next button end
    }


    // showing all clf of a particular block in Listview (lv1) start
    public void disp_all(String res)
    {
        ArrayList<String> al = new ArrayList<String>();
        // Records are separated by ":::" and fields by "__": id, name, formation date.
        arr_clf=res.split(":::");

        // If the first record has fewer than two fields, the result is treated as empty and the
        // list is cleared.
        if (arr_clf!=null && arr_clf.length>=1 && arr_clf[0].split("__").length>1)
        {
            for(String str: arr_clf)
            {
                // -1 keeps an empty formation date as the third field
                String[] t_arr=str.split("__",-1);
                if (t_arr.length>=1)
                    al.add(t_arr[1]+"\n"+t_arr[2]);
            }

            // The rows show the name above the formation date.
            lv1.setAdapter(new ArrayAdapter(select_clf.this, android.R.layout.simple_list_item_multiple_choice, al));

            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every click rechecks all ticked rows, not only the clicked one.
                    myclass_check_data_entered m1=new myclass_check_data_entered();
                    m1.execute(""+position);
                }
            });
        }
        else {

            lv1.setAdapter(null);
        }

    }
    // showing all clf of a particular block in Listview (lv1) end


    // check data is already entered or not of particular cbo_id and date (return true if data already entered else return false) start
    // runs off the UI thread; the caller shows the message
    boolean check_data_entered_or_not(String cbo_info) {
        boolean flag = false;

        // spliting cbo_id and cob_nm start
        String[] arr = cbo_info.split("__");

        // A record without a "__" separator counts as not entered.
        if (arr.length > 1) {
            String cbo_id = arr[0];
            String qry = "select count(*) from mask_entry_info where cbo_id='" + cbo_id + "' and mask_production_date='" + date + "'";

            // The count comes back as text. Anything that is not an integer throws
            // NumberFormatException here.
            int res = Integer.parseInt(Connectivity.find_one_record_sql(qry));

            if (res > 0) {
                flag = true;
            }
        }
        // spliting cbo_id and cob_nm end

        return flag;
    }
    // check data is already entered or not of particular cbo_id and date (return true if data already entered else return false) end


    // show all CLF of a perticular  block start
    class myclass_show_all_clf extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            return Connectivity.get_records_sql_cbo(params[0]);
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(select_clf.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String s) {
            // The list is cleared first, so a new result never shows alongside the previous rows.
            lv1.setAdapter(null);
            String[] arr1=s.split(":::");

            if (arr1!=null && arr1.length>=1 && arr1[0].split("__").length>1)
                disp_all(s);
            else
            {
                Utility.msgdlg(select_clf.this,"Jeevika","कोई CLF नहीं मिला ।").show();
            }
            // The dialog is dismissed in both branches.
            pd.dismiss();
        }
    }
    // show all CLF of a perticular  block end

    // get all selected clf, uncheck the clicked one if its data is already entered, and show the count in tot_selected control;
    // the entries are looked up off the UI thread
    class myclass_check_data_entered extends AsyncTask<String,String,String>
    {
        SparseBooleanArray checked;
        boolean[] entered;

        @Override
        protected void onPreExecute() {
            // The copy is taken on the UI thread, so the background loop reads a fixed set even if
            // more rows are ticked meanwhile. entered[i] lines up with index i of this copy.
            checked = lv1.getCheckedItemPositions().clone();
            entered = new boolean[checked.size()];
        }

        @Override
        protected String doInBackground(String... params) {
            for (int i = 0; i < checked.size(); i++) {
                if (checked.valueAt(i)) {
                    entered[i] = check_data_entered_or_not(arr_clf[checked.keyAt(i)]);
                }
            }
            // The clicked position is passed through to onPostExecute.
            return params[0];
        }

        @Override
        protected void onPostExecute(String position) {
            ArrayList<String> al_selected_clf= new ArrayList<String>();
            for (int i = 0; i < checked.size(); i++) {
                int k = checked.keyAt(i);
                if (checked.get(k)) {
                    if (entered[i])
                    {
                        // The clicked row is the one unticked, whichever ticked row was found
                        // already entered.
                        lv1.setItemChecked(Integer.parseInt(position),false);
                        Utility.msgdlg(select_clf.this, "Jeevika", "Already Entered Data of " + arr_clf[k].split("__")[1] + " CLF").show();
                    }
                    else
                    {
                        al_selected_clf.add(arr_clf[k] );
                    }
                }
            }
            // The count leaves out rows that already have data for this date.
            lbl_tot_selected_clf.setText("   (" + al_selected_clf.size()+")");
        }
    }
}
