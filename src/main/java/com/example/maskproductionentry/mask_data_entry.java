/*
 * Screen for entering mask production figures for one or more CBOs in turn. Village, block, CBO
 * type and date come from the starting intent, and the CBO list comes from the selected_cbo extra
 * or from a single typed PG/PC name. Save checks that all ten figures are filled, then runs an
 * AsyncTask that inserts one Mask_entry_info row through Connectivity.save_record_sql. On success,
 * pos moves to the next CBO and the form is cleared, and after the last CBO a dialog leads back to
 * entry_selection_option. pos is the state shared by the click handler, show_cbo and the task's
 * result handler.
 */
package com.example.maskproductionentry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class mask_data_entry extends AppCompatActivity {
    TextView lbl_dist_nm,lbl_block_nm,lbl_date,lbl_cbo_nm,lbl_cbo_position;
    EditText txt_tot_hh,txt_tot_mask_produced,txt_sold_other,txt_sold_pri,txt_sold_mgnrega,txt_sold_icds,
            txt_pmt_other,txt_pmt_pri,txt_pmt_mgnrega,txt_pmt_icds;
    Button btn_save;
    String date,block_code,block_nm,vill_code,vill_nm,cbo_type;
    // rows CBO_ID__CBO_NAME__formation date; for PG/PC the typed name stands as id and name
    ArrayList<String> al_cbo;
    /**
     * Index into al_cbo of the CBO being entered; it moves forward only after a successful save
     * and is never reset.
     */
    int pos=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mask_data_entry);

        Intent p=getIntent();
        cbo_type=p.getStringExtra("cbo_type");
        block_code=p.getStringExtra("block_code");
        block_nm=p.getStringExtra("block_nm");
        vill_code=p.getStringExtra("vill_code");
        vill_nm=p.getStringExtra("vill_nm");
        date=p.getStringExtra("date");
        // getSerializableExtra returns null when the caller sent no list, which selects the PG/PC
        // branch below.
        al_cbo=(ArrayList<String>) p.getSerializableExtra("selected_cbo");
        if(al_cbo==null){
            String pg_pc_nm=p.getStringExtra("pg_pc_nm");
            al_cbo=new ArrayList<String>();
            // A single entry means one save finishes the screen; if pg_pc_nm is also missing, the
            // entry reads "null__null".
            al_cbo.add(pg_pc_nm+"__"+pg_pc_nm);
        }

        lbl_dist_nm=(TextView)findViewById(R.id.lbl_mask_data_entry_dist_nm);
        lbl_block_nm=(TextView)findViewById(R.id.lbl_mask_data_entry_block_nm);
        lbl_date=(TextView)findViewById(R.id.lbl_mask_data_entry_date);
        lbl_cbo_nm=(TextView)findViewById(R.id.lbl_mask_data_entry_cbo_nm);
        lbl_cbo_position=(TextView)findViewById(R.id.lbl_mask_data_entry_cbo_position);
        txt_tot_hh=(EditText)findViewById(R.id.txt_mask_data_entry_tot_hh);
        txt_tot_mask_produced=(EditText)findViewById(R.id.txt_mask_data_entry_tot_mask_produced);
        txt_sold_other=(EditText)findViewById(R.id.txt_mask_data_entry_sold_other);
        txt_sold_pri=(EditText)findViewById(R.id.txt_mask_data_entry_sold_pri);
        txt_sold_mgnrega=(EditText)findViewById(R.id.txt_mask_data_entry_sold_mgnrega);
        txt_sold_icds=(EditText)findViewById(R.id.txt_mask_data_entry_sold_icds);
        txt_pmt_other=(EditText)findViewById(R.id.txt_mask_data_entry_pmt_other);
        txt_pmt_pri=(EditText)findViewById(R.id.txt_mask_data_entry_pmt_pri);
        txt_pmt_mgnrega=(EditText)findViewById(R.id.txt_mask_data_entry_pmt_mgnrega);
        txt_pmt_icds=(EditText)findViewById(R.id.txt_mask_data_entry_pmt_icds);
        btn_save=(Button)findViewById(R.id.btn_mask_data_entry_save);

        // The district comes from user_info, not from the intent, while block, village and date
        // come from the intent.
        lbl_dist_nm.setText(user_info.dist_nm);
        lbl_block_nm.setText(block_nm);
        lbl_date.setText(date);
        // show_cbo reads the views and al_cbo, so it must run after both are set.
        show_cbo();

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()){
                    // cbo[0] is saved as cbo_id and cbo[1] as cbo_name; any third part, such as a
                    // formation date, is not stored.
                    String[] cbo=al_cbo.get(pos).split("__");
                    // 21 ? marks are bound in order, and entry_date is stamped by the server's
                    // getdate(). total_mask_sold takes the "sold to other" field and
                    // payment_received takes the "payment from other" field.
                    String qry="insert into Mask_entry_info(dist_code,dist_name,block_code,block_name,vill_code,vill_name,cbo_type,cbo_id,cbo_name," +
                            "mask_production_date,tot_hh_in_mask_production,tot_mask_production,total_mask_sold,Total_mask_sold_to_PRI," +
                            "Total_mask_sold_to_Manrega,Total_mask_sold_to_ICDS,payment_received,Total_pmt_Recvd_From_PRI," +
                            "Total_pmt_Recvd_From_Manrega,Total_pmt_Recvd_From_ICDS,entry_by,entry_date)" +
                            " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,getdate())";
                    myclass_save_mask_data obj=new myclass_save_mask_data();
                    // The order must match the column list: 10 context values, 10 trimmed figures,
                    // then user_info.user_id as entry_by.
                    obj.execute(qry,user_info.dist_code,user_info.dist_nm,block_code,block_nm,vill_code,vill_nm,cbo_type,cbo[0],cbo[1],date,
                            val(txt_tot_hh),val(txt_tot_mask_produced),val(txt_sold_other),val(txt_sold_pri),val(txt_sold_mgnrega),val(txt_sold_icds),
                            val(txt_pmt_other),val(txt_pmt_pri),val(txt_pmt_mgnrega),val(txt_pmt_icds),user_info.user_id);
                }
            }
        });
    }

    static String val(EditText txt){
        // Trimmed, so input of only spaces counts as empty in validate, and padded numbers reach
        // the database without their spaces.
        return txt.getText().toString().trim();
    }

    // shows the CBO at pos with empty fields
    void show_cbo(){
        lbl_cbo_nm.setText(al_cbo.get(pos).split("__")[1]);
        // For example, the second of three CBOs shows "2/3".
        lbl_cbo_position.setText((pos+1)+"/"+al_cbo.size());
        // All ten inputs are blanked, so the next CBO never starts with the previous CBO's
        // figures.
        for(EditText txt:new EditText[]{txt_tot_hh,txt_tot_mask_produced,txt_sold_other,txt_sold_pri,txt_sold_mgnrega,txt_sold_icds,
                txt_pmt_other,txt_pmt_pri,txt_pmt_mgnrega,txt_pmt_icds}){
            txt.setText("");
        }
    }

    boolean validate(){
        String msg="";
        // The fields are checked in form order, and only the first empty one is reported in a
        // single dialog.
        if(val(txt_tot_hh).length()==0) msg="Households Involved in Mask Production is Compulsory.";
        else if(val(txt_tot_mask_produced).length()==0) msg="Masks Produced is Compulsory.";
        else if(val(txt_sold_other).length()==0) msg="Masks Sold to Other is Compulsory.";
        else if(val(txt_sold_pri).length()==0) msg="Masks Sold to PRI is Compulsory.";
        else if(val(txt_sold_mgnrega).length()==0) msg="Masks Sold to MGNREGA is Compulsory.";
        else if(val(txt_sold_icds).length()==0) msg="Masks Sold to ICDS is Compulsory.";
        else if(val(txt_pmt_other).length()==0) msg="Payment Received from Other is Compulsory.";
        else if(val(txt_pmt_pri).length()==0) msg="Payment Received from PRI is Compulsory.";
        else if(val(txt_pmt_mgnrega).length()==0) msg="Payment Received from MGNREGA is Compulsory.";
        else if(val(txt_pmt_icds).length()==0) msg="Payment Received from ICDS is Compulsory.";
        if(msg.length()>0){
            Utility.msgdlg(mask_data_entry.this,"Jeevika",msg).show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Starts entry_selection_option afresh and finishes this screen, so any CBOs after pos are
        // left without a record.
        Intent in=new Intent(this,entry_selection_option.class);
        startActivity(in);
        finish();
    }

    // params: the insert, then its values in order
    class myclass_save_mask_data extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the insert statement; the remaining 21 strings are copied out and bound
            // in order to its ? marks.
            String[] values=new String[params.length-1];
            System.arraycopy(params,1,values,0,values.length);
            return Connectivity.save_record_sql(params[0],values);
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before doInBackground starts; onPostExecute dismisses it
            // whatever the result.
            pd=ProgressDialog.show(mask_data_entry.this,"ProgressDialog","Save Data, Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // "0" and any exception text both count as failure; pos and the typed values stay as
            // they were, so pressing Save again retries the same CBO.
            if(!res.equals("1")){
                Utility.msgdlg(mask_data_entry.this,"Jeevika","Data Does Not Saved.").show();
            }else if(pos+1<al_cbo.size()){
                pos++;
                show_cbo();
            }else{
                AlertDialog.Builder bldr=Utility.msgdlg(mask_data_entry.this,"JEEViKA","Successfully Saved Data.");
                // Replaces msgdlg's plain OK so that closing the final dialog returns to
                // entry_selection_option, the same way as the back button.
                bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        onBackPressed();
                    }
                });
                bldr.show();
            }
        }
    }
}
