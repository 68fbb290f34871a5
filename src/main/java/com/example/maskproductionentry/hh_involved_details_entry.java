/*
 * Collects one household profile on a form, checks the required fields for the chosen radio
 * button, and saves it as a single SQL insert on a background task. onCreate finds the views,
 * fills the district and block labels from user_info, and wires the two radios and the submit
 * button. On submit, validate runs first; only if it passes is the query built, with every text
 * value passed through sql_escape, and handed to myclass_save_hh_profile. The district, block and
 * user values come from the static fields of user_info, so those must be set before this screen
 * opens. On success the screen reopens itself empty; on failure a dialog is shown.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class hh_involved_details_entry extends AppCompatActivity {
    TextView lbl_dist,lbl_block;
    EditText txt_panch,txt_vill,txt_pg,txt_pc,txt_clf, txt_vo,txt_shg_nm,txt_shg_formation_date,txt_mem_nm,txt_hus_nm;
    RadioButton rdo_shg,rdo_non_shg;
    LinearLayout lin_shg;
    Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_involved_details_entry);

        lbl_dist=(TextView)findViewById(R.id.lbl_hh_involved_details_dist);
        lbl_block=(TextView)findViewById(R.id.lbl_hh_involved_details_block);
        txt_panch=(EditText)findViewById(R.id.txt_hh_involved_details_panchayat);
        txt_vill=(EditText) findViewById(R.id.txt_hh_involved_details_village);
        txt_pg=(EditText)findViewById(R.id.txt_hh_involved_details_pg);
        txt_pc=(EditText)findViewById(R.id.txt_hh_involved_details_pc);
        txt_clf=(EditText)findViewById(R.id.txt_hh_involved_details_clf);
        txt_vo=(EditText)findViewById(R.id.txt_hh_involved_details_vo);
        txt_shg_nm=(EditText)findViewById(R.id.txt_hh_involved_details_shg);
        txt_shg_formation_date=(EditText)findViewById(R.id.txt_hh_involved_details_shg_formation_date);
        txt_mem_nm=(EditText)findViewById(R.id.txt_hh_involved_details_mem_nm);
        txt_hus_nm=(EditText)findViewById(R.id.txt_hh_involved_details_hus_nm);
        rdo_shg=(RadioButton)findViewById(R.id.rdo_hh_involved_details_entry_shg);
        rdo_non_shg=(RadioButton)findViewById(R.id.rdo_hh_involved_details_entry_non_shg);
        lin_shg=(LinearLayout) findViewById(R.id.lin_hh_involved_details_entry_shg);

        // setChecked does not fire the click listeners, so lin_shg keeps the visibility the layout
        // gives it until one of the radios is tapped.
        rdo_shg.setChecked(true);
        // Both radios use the same check on rdo_shg after the click, so whichever one is tapped,
        // lin_shg is shown only when rdo_shg ends up checked.
        rdo_shg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_shg.setVisibility(rdo_shg.isChecked()?View.VISIBLE:View.GONE);
            }
        });
        rdo_non_shg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_shg.setVisibility(rdo_shg.isChecked()?View.VISIBLE:View.GONE);
            }
        });
        btn_submit=(Button) findViewById(R.id.btn_hh_involved_details_submit);
        // These labels only display the values read from user_info; the query below reads
        // user_info again rather than these labels.
        lbl_dist.setText(user_info.dist_nm);
        lbl_block.setText(user_info.block_nm);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    String is_shg="";
                    if(rdo_shg.isChecked())
                        is_shg="Yes";
                    else
                        is_shg="No";
                    // is_shg is left unescaped because it can only be "Yes" or "No". Every text
                    // field is inserted, including the ones in the hidden lin_shg section when the
                    // other radio is checked. entry_date comes from the server's getdate(), so the
                    // row is stamped with the server clock, not the device clock.
                    String qry="insert into hh_profile_details(dist_code,dist_name,block_code,block_name,is_shg_member," +
                        "panchayat_name,village_name,pg_name,pc_name,clf_name,vo_name,shg_name,shg_formation_date," +
                            "member_name,hus_name,entry_by,entry_date) values" +
                            "('"+ sql_escape(user_info.dist_code)+"','"+ sql_escape(user_info.dist_nm)+"','"+ sql_escape(user_info.block_code)+"','"+ sql_escape(user_info.block_nm)+"'," +
                            "'"+is_shg+"','"+sql_escape(txt_panch.getText().toString().trim())+"','"+sql_escape(txt_vill.getText().toString().trim())+"'," +
                            "'"+sql_escape(txt_pg.getText().toString().trim())+"','"+sql_escape(txt_pc.getText().toString().trim())+"'" +
                            ",'"+sql_escape(txt_clf.getText().toString().trim())+"','"+sql_escape(txt_vo.getText().toString().trim())+"'," +
                            "'"+sql_escape(txt_shg_nm.getText().toString().trim())+"','"+sql_escape(txt_shg_formation_date.getText().toString().trim())+"'" +
                            ",'"+sql_escape(txt_mem_nm.getText().toString().trim())+"','"+sql_escape(txt_hus_nm.getText().toString().trim())+"'," +
                            "'"+sql_escape(user_info.user_id)+"',getdate())";
                    // A new task object is created on each submit because an AsyncTask instance
                    // can be executed only once.
                    myclass_save_hh_profile obj=new myclass_save_hh_profile();
                    obj.execute(qry);
                }
            }
        });
    }

    // Doubles single quotes so user text stays inside its SQL string literal
    private static String sql_escape(String value){
        // Null is passed through unchanged, so null text does not throw here. For example, O'Neil
        // becomes O''Neil, which the server reads back as O'Neil inside a quoted literal.
        return value==null?null:value.replace("'","''");
    }

    /**
     * Fields are checked in a fixed order, and the else-if chain stops at the first empty one, so
     * only one message is shown at a time. Each value is trimmed, so text made only of spaces
     * counts as empty. The rdo_shg branch requires vo, SHG name, formation date, member and
     * husband names. The other branch requires panchayat, village, member and husband names. The
     * pg, pc and clf fields are never required.
     */
    boolean validate(){
        boolean flag=true;
        String msg="";
        if(rdo_shg.isChecked()){
            if(txt_vo.getText().toString().trim().length()==0){
                msg="Vo Name is Compulsory.";
                flag=false;
            }
            else if(txt_shg_nm.getText().toString().trim().length()==0){
                msg="SHG Name is Compulsory.";
                flag=false;
            }
            else if(txt_shg_formation_date.getText().toString().trim().length()==0){
                msg="SHG Formation Date is Compulsory.";
                flag=false;
            }
            else if(txt_mem_nm.getText().toString().trim().length()==0){
                msg="SHG Member Name is Compulsory.";
                flag=false;
            }
            else if(txt_hus_nm.getText().toString().trim().length()==0){
                msg="Husband/Father Name of SHG Member is Compulsory.";
                flag=false;
            }
        }
        else{
            if(txt_panch.getText().toString().trim().length()==0){
                msg="Panchayat Name is Empty.";
                flag=false;
            }
            else if(txt_vill.getText().toString().trim().length()==0){
                msg="Village Name is Empty.";
                flag=false;
            }
            else if(txt_mem_nm.getText().toString().trim().length()==0){
                msg="Member Name is Compulsory.";
                flag=false;
            }
            else if(txt_hus_nm.getText().toString().trim().length()==0){
                msg="Husband/Father Name of Member is Compulsory.";
                flag=false;
            }
        }
        if(!flag){
            Utility.msgdlg(hh_involved_details_entry.this,"Jeevika",msg).show();
        }
        return flag;
    }
    class myclass_save_hh_profile extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            return Connectivity.save_record_sql(strings[0]);
        }

        @Override
        protected void onPreExecute() {
            // The dialog opens on the UI thread before doInBackground starts, and onPostExecute
            // closes it whatever the result.
            pd= ProgressDialog.show(hh_involved_details_entry.this,"ProgressDialog","Update Data, Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // Only the exact string "1" counts as success; any other reply shows the failure
            // dialog.
            if(res.equals("1")){
                AlertDialog.Builder dlgalert = Utility.msgdlg(hh_involved_details_entry.this, "JEEViKA", "Successfully Save Profile.");
                dlgalert.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Starting this same activity and then finishing the current one
                                // leaves a fresh, empty form for the next entry. It also keeps
                                // stacked copies of the screen off the back stack.
                                Intent obj_entry_page=new Intent(hh_involved_details_entry.this,hh_involved_details_entry.class);
                                startActivity(obj_entry_page);
                                finish();
                            }
                        });
                dlgalert.show();
            }
            else{
                Utility.msgdlg(hh_involved_details_entry.this,"Jeevika","Profile Does Not Saved.").show();
            }
        }
    }
}
