/*
 * Runs the login screen. onCreate also records this device's id, location and address in
 * device_details. The login button queries login_table with the escaped user id and password
 * through myclass_check_login. That task splits the returned row on "__", copies its fields into
 * the static fields of user_info, ties the device id to the user, and opens after_login_page. The
 * reports button opens report_state_level without any login check.
 */
package com.example.maskproductionentry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class login_page extends AppCompatActivity {
    TextView lbl_ver_info;
    EditText txt_uid,txt_pwd;
    Button btn_login,btn_reports;
    /**
     * Set once in onCreate and later read by myclass_check_login when it stores the device id
     * against the user row.
     */
    String dev_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page);
        dev_id = Utility.getDeviceUniqueID(login_page.this);

        lbl_ver_info=(TextView) findViewById(R.id.lbl_login_page_ver_info);
        lbl_ver_info.setText(Utility.ver);

        txt_uid=(EditText) findViewById(R.id.txt_login_page_user_id);
        txt_pwd=(EditText) findViewById(R.id.txt_login_page_pwd);
        btn_login=(Button) findViewById(R.id.btn_login_page_submit);
        btn_reports=(Button) findViewById(R.id.btn_login_page_report);
        // Runs each time the screen is created, before any login attempt.
        save_device_details();
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty after trimming; otherwise only a toast is shown
                // and no query is sent.
                if(txt_uid.getText().toString().trim().length()>0 && txt_pwd.getText().toString().trim().length()>0){
                    // myclass_check_login reads the reply by position, so this column order fixes
                    // its indexes: utype at 1, dist_code at 2, active at 3, dist_name at 4,
                    // block_code at 5, block_name at 6.
                    String qry="select user_id,utype,dist_code,active,dist_name,block_code,block_name from login_table " +
                            "where user_id='"+sql_escape(txt_uid.getText().toString().trim())+"' and password='"+sql_escape(txt_pwd.getText().toString().trim())+"'";
                    myclass_check_login obj=new myclass_check_login();
                    obj.execute(qry);
                }
                else{
                    Toast.makeText(login_page.this,"Invalid user id or password.",Toast.LENGTH_LONG).show();
                }
            }
        });
        btn_reports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent obj_report_state_level=new Intent(login_page.this,report_state_level.class);
                startActivity(obj_report_state_level);
            }
        });
    }

    // Doubles single quotes so user text stays inside its SQL string literal
    private static String sql_escape(String value){
        return value==null?null:value.replace("'","''");
    }

    void save_device_details(){
        String dev_id = Utility.getDeviceUniqueID(this);
        // Prefixing "" turns the numeric coordinate into its string form before it is escaped.
        String lat_val = "" + Utility.getLat(this);
        String long_val = "" + Utility.getLong(this);
        String address = Utility.getCurrentLocation(this);
        // The N prefix marks the address as a Unicode literal. app_download_date and last_update
        // both take the server's time at the first insert.
        String qry = "insert into device_details(dev_id,lat_val,long_val,address,app_download_date,last_update,last_location) values" +
                "(" +
                "'" + sql_escape(dev_id) + "'," +
                "'" + sql_escape(lat_val) + "'," +
                "'" + sql_escape(long_val) + "'," +
                "N'" + sql_escape(address) + "'," +
                "getdate()," +
                "getdate()," +
                "N'" + sql_escape(address) + "'" +
                ")";
        myclass_get_mobile_details obj=new myclass_get_mobile_details();
        obj.execute(qry);
    }
    class myclass_get_mobile_details extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            publishProgress("Please Wait...");
            return Connectivity.save_record_sql(strings[0]);

        }

        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(login_page.this,"ProgressDialog"," Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // Any reply other than "1" leads to an update of last_update and last_location for the
            // row with this dev_id. The device id and address are read again at that point.
            if (!res.equalsIgnoreCase("1")) {
                String dev_id = Utility.getDeviceUniqueID(login_page.this);
                String address = Utility.getCurrentLocation(login_page.this);

                String qry = "Update device_details set last_update=getdate()," +
                        "last_location=N'" + sql_escape(address) + "'" +
                        " where dev_id='" + sql_escape(dev_id) + "'";
                Connectivity.save_record_sql(qry);
            }
        }
    }

    class myclass_check_login extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            return Connectivity.get_one_row_sql(strings[0]);
        }

        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(login_page.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();

            // A reply with no "__" splits into a single element and is treated as a bad user id or
            // password. For example, "u1__3__D1__1__DistA__B1__BlockA" gives arr[1]="3" and
            // arr[3]="1", so the user is logged in and the block fields are filled.
            String arr[]=res.split("__");
            if(arr.length>1){
                if(arr[3].equalsIgnoreCase("1")){
                    user_info.ulevel=arr[1];
                    user_info.user_id=txt_uid.getText().toString();
                    // The length checks fall back to "" when the reply has fewer columns.
                    user_info.dist_code=arr.length>=3?arr[2]:"";
                    user_info.dist_nm=arr.length>=5?arr[4]:"";

                    // Only utype "3" sets the block fields; other levels leave whatever block
                    // values user_info already holds.
                    if(user_info.ulevel.equalsIgnoreCase("3")){
                        user_info.block_code=arr.length>=6?arr[5]:"";
                        user_info.block_nm=arr.length>=7?arr[6]:"";
                    }
                    // Stores this device's id against the user's row in login_table.
                    Connectivity.save_record_sql("update login_table set device_id='"+sql_escape(dev_id)+"' where user_id='"+sql_escape(txt_uid.getText().toString())+"'");
                    Intent obj_after_login_page=new Intent(login_page.this,after_login_page.class);
                    startActivity(obj_after_login_page);
                    // Finishing this screen removes the login page from the back stack, so Back
                    // from after_login_page does not return here.
                    finish();
                }else{
                    Utility.msgdlg(login_page.this,"Jeevika","User is not active, Please contact super admin.").show();
                }
            }
            else{
                Utility.msgdlg(login_page.this,"Jeevika","Invalid User ID or Password.").show();
            }
        }
    }
}
