/*
 * Screen that records one mask demand row for the logged-in user's block, with three demand
 * figures: Other, PRI and MGNREGA. Save checks that each field is non-empty in that order, then an
 * AsyncTask inserts the row through Connectivity.save_record_sql. The district and block codes and
 * names, and entry_by, come from user_info. On a "1" result a dialog closes the screen when OK is
 * pressed; any other result leaves the form as typed.
 */
package com.example.maskproductionentry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class mask_demand_entry_page extends AppCompatActivity {
    TextView lbl_dist_nm,lbl_block_nm;
    EditText txt_demand_other,txt_demand_pri,txt_demand_mgnrega;
    Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mask_demand_entry_page);

        lbl_dist_nm=(TextView)findViewById(R.id.lbl_mask_demand_entry_page_dist_nm);
        lbl_block_nm=(TextView)findViewById(R.id.lbl_mask_demand_entry_page_block_nm);
        txt_demand_other=(EditText)findViewById(R.id.txt_mask_demand_entry_page_demand_other);
        txt_demand_pri=(EditText)findViewById(R.id.txt_mask_demand_entry_page_demand_pri);
        txt_demand_mgnrega=(EditText)findViewById(R.id.txt_mask_demand_entry_page_demand_mgnrega);
        btn_save=(Button)findViewById(R.id.btn_mask_demand_entry_page_save);

        lbl_dist_nm.setText(user_info.dist_nm);
        // The block name comes from user_info, unlike mask_data_entry, which takes the block from
        // its intent.
        lbl_block_nm.setText(user_info.block_nm);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg="";
                // Trimmed before the length check, so spaces alone count as empty; only the first
                // empty field is reported.
                if(txt_demand_other.getText().toString().trim().length()==0) msg="Demand from Other is Compulsory.";
                else if(txt_demand_pri.getText().toString().trim().length()==0) msg="Demand from PRI is Compulsory.";
                else if(txt_demand_mgnrega.getText().toString().trim().length()==0) msg="Demand from MGNREGA is Compulsory.";
                if(msg.length()>0){
                    Utility.msgdlg(mask_demand_entry_page.this,"Jeevika",msg).show();
                    return;
                }
                myclass_save_demand obj=new myclass_save_demand();
                // The trimmed values go in as params 0, 1 and 2, in the order Other, PRI, MGNREGA
                // that doInBackground expects.
                obj.execute(txt_demand_other.getText().toString().trim(),txt_demand_pri.getText().toString().trim(),
                        txt_demand_mgnrega.getText().toString().trim());
            }
        });
    }

    // params: demand from Other, PRI and MGNREGA
    class myclass_save_demand extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            // 8 ? marks are bound as district code, district name, block code, block name, the
            // three demands, then user_id; entry_date comes from the server's getdate().
            String qry="insert into Mask_demand_table(dist_code,dist_name,block_code,block_name,demand_other,demand_pri,demand_mgnrega,entry_by,entry_date)" +
                    " values(?,?,?,?,?,?,?,?,getdate())";
            return Connectivity.save_record_sql(qry,user_info.dist_code,user_info.dist_nm,user_info.block_code,user_info.block_nm,
                    params[0],params[1],params[2],user_info.user_id);
        }

        @Override
        protected void onPreExecute() {
            // Shown before the background insert starts and dismissed first thing in
            // onPostExecute.
            pd=ProgressDialog.show(mask_demand_entry_page.this,"ProgressDialog","Save Data, Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // save_record_sql returns "1" only when a row was inserted; "0" or an exception's text
            // falls through to the failure dialog.
            if(res.equals("1")){
                AlertDialog.Builder bldr=Utility.msgdlg(mask_demand_entry_page.this,"JEEViKA","Successfully Saved Demand.");
                // Replaces msgdlg's plain OK so that acknowledging success also closes this
                // screen.
                bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                bldr.show();
            }else{
                // The form keeps its values, so pressing Save again retries the same figures.
                Utility.msgdlg(mask_demand_entry_page.this,"Jeevika","Demand Does Not Saved.").show();
            }
        }
    }
}
