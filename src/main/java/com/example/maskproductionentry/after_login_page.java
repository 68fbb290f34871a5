/*
 * Shows a district summary page after login and routes the user to the other entry and report
 * screens. onCreate reads the logged-in user's id, district and level from the shared user_info
 * fields. It runs blocking single-row queries through Connectivity.get_one_row_sql, splits each
 * "__"-joined result into labels, and shows or hides buttons by user level. Tapping the sold or
 * payment totals opens an AlertDialog built from the custom_dialog layout, which re-queries the
 * same table for a three-way breakdown. The back key asks for confirmation before returning to
 * login_page.
 */
package com.example.maskproductionentry;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class after_login_page extends AppCompatActivity {

    /**
     * These labels are filled only once, in onCreate, so while this page sits under a started
     * activity it keeps the figures read when it was created.
     */
    TextView lbl_user_id,lbl_dist_nm,lbl_tot_hh_involved,lbl_tot_mask_produced,lbl_tot_pmt_recvd,lbl_tot_mask_sold,lbl_tot_user,lbl_tot_active_user;
    LinearLayout lin_user_cnt_info,lin_reports,lin_tot_mask_sold,lin_tot_pmt_receivd;
    Button btn_data_entry,btn_profile_entry,btn_show_hh_list,btn_change_pwd,btn_demand_entry,btn_report_download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_login_page);

        lbl_user_id=(TextView) findViewById(R.id.lbl_after_login_page_user_id);
        lbl_dist_nm=(TextView) findViewById(R.id.lbl_after_login_page_dist_nm);
        lbl_tot_hh_involved=(TextView) findViewById(R.id.lbl_after_login_page_tot_hh_involved);
        lbl_tot_mask_produced=(TextView) findViewById(R.id.lbl_after_login_page_tot_mask_produced);
        lbl_tot_mask_sold=(TextView) findViewById(R.id.lbl_after_login_page_tot_mask_sold);
        lbl_tot_pmt_recvd=(TextView) findViewById(R.id.lbl_after_login_page_tot_pmt_recvd);

        lbl_tot_user=(TextView) findViewById(R.id.lbl_after_login_page_tot_user);
        lbl_tot_active_user=(TextView) findViewById(R.id.lbl_after_login_page_tot_active_user);
        lin_user_cnt_info=(LinearLayout)findViewById(R.id.lin_after_login_page_user_cnt_info);
        // The user-count panel starts hidden and is made visible further down only for level
        // "100".
        lin_user_cnt_info.setVisibility(View.GONE);

        btn_data_entry=(Button)findViewById(R.id.btn_after_login_page_data_entry);
        btn_profile_entry=(Button)findViewById(R.id.btn_after_login_page_hh_profile_entry);
        btn_show_hh_list=(Button)findViewById(R.id.btn_after_login_page_show_hh_involved);
        btn_change_pwd=(Button)findViewById(R.id.btn_after_login_page_change_password);
        btn_demand_entry=(Button)findViewById(R.id.btn_after_login_page_demand_entry);
        btn_report_download=(Button)findViewById(R.id.btn_after_login_page_download_report);
        lin_reports=(LinearLayout)findViewById(R.id.lin_after_login_page_reports);
        lin_tot_mask_sold=(LinearLayout)findViewById(R.id.lin_after_logion_page_tot_mask_sold);
        lin_tot_pmt_receivd=(LinearLayout)findViewById(R.id.lin_after_logion_page_tot_pmt_recvd);

//user_info-->holds the logged-in user's information shared between activities.
        lbl_user_id.setText(user_info.user_id);
        lbl_dist_nm.setText(user_info.dist_nm);

        // A device counts as active when its last_update is under 5 minutes old: updated 3 minutes
        // ago it adds 1 to active_user, 7 minutes ago it adds 0, while tot_user counts every
        // dev_id.
        String qry_cnt_user="select count(dev_id) tot_user," +
                "sum(case when DATEDIFF(minute, last_update, getdate())<5 then 1 else 0 end) 'active_user'" +
                " from device_details";
        String res_cnt_user=Connectivity.get_one_row_sql(qry_cnt_user);
        // Both labels are set only when the result splits into exactly two parts; any other shape
        // leaves them with their layout text.
        if(res_cnt_user.split("__").length==2){
            lbl_tot_user.setText(res_cnt_user.split("__")[0]);
            lbl_tot_active_user.setText(res_cnt_user.split("__")[1]);
        }

        // Everything is hidden first, so a level other than "2", "3" or "100" sees none of these
        // options; the hh-list button and the reports panel are not made visible again anywhere in
        // this method.
        btn_data_entry.setVisibility(View.GONE);
        btn_profile_entry.setVisibility(View.GONE);
        btn_demand_entry.setVisibility(View.GONE);
        btn_show_hh_list.setVisibility(View.GONE);
        lin_reports.setVisibility(View.GONE);
        //show options according to the user level
        if(user_info.ulevel.equalsIgnoreCase("2")) {
            btn_data_entry.setVisibility(View.VISIBLE);
            btn_profile_entry.setVisibility(View.GONE);
            btn_demand_entry.setVisibility(View.GONE);
        }else if(user_info.ulevel.equalsIgnoreCase("3")){
            btn_data_entry.setVisibility(View.GONE);
            btn_profile_entry.setVisibility(View.VISIBLE);
            btn_demand_entry.setVisibility(View.VISIBLE);
        }else if(user_info.ulevel.equalsIgnoreCase("100")){
            lin_user_cnt_info.setVisibility(View.VISIBLE);
        }

        // Sold and payment totals each add three columns, so district rows summing to 100 plain,
        // 20 PRI and 30 Manrega give Total_sold 150, while tot_hh takes the largest single value
        // rather than a sum.
        String qry_main="select dist_name,max(tot_hh_in_mask_production)'tot_hh',sum(tot_mask_production)'tot_produced'," +
                "sum(total_mask_sold)+sum(Total_mask_sold_to_PRI)+sum(Total_mask_sold_to_Manrega)'Total_sold'," +
                "sum(payment_received)+sum(Total_pmt_Recvd_From_PRI)+sum(Total_pmt_Recvd_From_Manrega) 'tot_pmt_recvd'" +
                " from Mask_entry_info where dist_code='"+user_info.dist_code+"' group by dist_name ";
        String res=Connectivity.get_one_row_sql(qry_main);
        String[] arr=res.split("__");

        // arr[0] is dist_name, already shown from user_info, so only indexes 1 to 4 are used and
        // the labels are set only when all five columns came back.
        if(arr.length==5) {
            lbl_tot_hh_involved.setText(arr[1]);
            lbl_tot_mask_produced.setText(arr[2]);
            lbl_tot_mask_sold.setText(arr[3]);
            lbl_tot_pmt_recvd.setText(arr[4]);
        }
        //entry of information of hh.. mask produced and sale detail
        btn_data_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(after_login_page.this, entry_selection_option.class);
                startActivity(intent);
                // Closing this page means back cannot return to it; change_password's own back
                // handling starts a fresh copy instead.
                finish();
            }
        });

        btn_profile_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(after_login_page.this, hh_involved_details_entry.class);
                // This page stays on the back stack here, so back returns to it with its totals as
                // first loaded.
                startActivity(intent);
            }
        });

        btn_demand_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(after_login_page.this, mask_demand_entry_page.class);
                startActivity(intent);
            }
        });

        btn_show_hh_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(after_login_page.this, report_hh_involved_entry.class);
                startActivity(intent);
            }
        });

        btn_report_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(after_login_page.this, download_in_excel.class);
                startActivity(intent);
            }
        });

        btn_change_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(after_login_page.this, change_password.class);
                startActivity(intent);
                finish();
            }
        });

        //Show detail of total mask sold
        lin_tot_mask_sold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder=new AlertDialog.Builder(after_login_page.this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                // The content view is passed only so the inflated layout gets proper layout
                // params; attachToRoot false keeps it out of the activity's view tree, and the
                // dialog hosts it.
                View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custom_dialog, viewGroup, false);
                builder.setView(dialogView);
                // The dialog is created before the OK listener is set so that the listener's
                // closure can dismiss this exact instance.
                final AlertDialog alertDialog = builder.create();
                ((TextView) dialogView.findViewById(R.id.lbl_custom_dialog_title)).setText("Total Mask Sold");
                TextView lbl_title_val=(TextView)dialogView.findViewById(R.id.lbl_custom_dialog_title_value);
                // The heading value is copied from the summary label, so with the example above it
                // reads 150 while the three fields below show 100, 20 and 30.
                lbl_title_val.setText(lbl_tot_mask_sold.getText());

                // Same table and district filter as the summary query, but the three sold columns
                // are returned separately instead of being added together.
                String qry_main="select sum(total_mask_sold)'sold_other',sum(Total_mask_sold_to_PRI)'sold_pri'," +
                        "sum(Total_mask_sold_to_Manrega)'sold_mgnrega'" +
                        " from Mask_entry_info where dist_code='"+user_info.dist_code+"' group by dist_name ";
                String res=Connectivity.get_one_row_sql(qry_main);
                String[] arr=res.split("__");

                TextView lbl_other=(TextView) dialogView.findViewById(R.id.lbl_custom_dialog_other);
                TextView lbl_pri=(TextView) dialogView.findViewById(R.id.lbl_custom_dialog_pri);
                TextView lbl_mgnrega=(TextView) dialogView.findViewById(R.id.lbl_custom_dialog_mgnrega);
                // with no entry rows in the district, or a failed query, the dialog keeps its zeros
                if(arr.length==3) {
                    lbl_other.setText(arr[0]);
                    lbl_pri.setText(arr[1]);
                    lbl_mgnrega.setText(arr[2]);
                }

                Button btn_ok=(Button) dialogView.findViewById(R.id.btn_custom_dialog_ok);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    //Show Detail of Total Amount received..
        lin_tot_pmt_receivd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built the same way as the sold dialog, but for payments: the heading shows the
                // summed payment label and the fields show the plain, PRI and Manrega payment
                // sums.
                AlertDialog.Builder builder=new AlertDialog.Builder(after_login_page.this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custom_dialog, viewGroup, false);
                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();
                ((TextView) dialogView.findViewById(R.id.lbl_custom_dialog_title)).setText("Total Payment Received");
                TextView lbl_title_val=(TextView)dialogView.findViewById(R.id.lbl_custom_dialog_title_value);
                lbl_title_val.setText(lbl_tot_pmt_recvd.getText());

                String qry_main="select sum(payment_received)'pmt_other',sum(Total_pmt_Recvd_From_PRI)'pmt_pri'," +
                        "sum(Total_pmt_Recvd_From_Manrega) 'pmt_mgnrega'" +
                        " from Mask_entry_info where dist_code='"+user_info.dist_code+"' group by dist_name ";
                String res=Connectivity.get_one_row_sql(qry_main);
                String[] arr=res.split("__");

                TextView lbl_other=(TextView) dialogView.findViewById(R.id.lbl_custom_dialog_other);
                TextView lbl_pri=(TextView) dialogView.findViewById(R.id.lbl_custom_dialog_pri);
                TextView lbl_mgnrega=(TextView) dialogView.findViewById(R.id.lbl_custom_dialog_mgnrega);
                if(arr.length==3) {
                    lbl_other.setText(arr[0]);
                    lbl_pri.setText(arr[1]);
                    lbl_mgnrega.setText(arr[2]);
                }

                Button btn_ok=(Button) dialogView.findViewById(R.id.btn_custom_dialog_ok);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });



    }
//Ask before logging out and return to the login page
    @Override
    public void onBackPressed(){
        // Utility.msgdlg returns a builder, so both buttons can be added before it is shown; an
        // AlertDialog button closes the dialog on its own, so "No" needs an empty handler only to
        // appear.
        AlertDialog.Builder bldr = Utility.msgdlg(this, "Jeevika", "Are you sure? Want to Logout From Application");
        bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Finishing first removes this page from the back stack, so back from the login
                // page does not return to the logged-in summary.
                finish();
                Intent intent = new Intent(after_login_page.this, login_page.class);
                startActivity(intent);
            }
        });
        bldr.show();
    }
}
