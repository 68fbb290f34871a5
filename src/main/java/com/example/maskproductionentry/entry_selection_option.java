/*
 * Lets the user pick a block in their district and an entry date, then opens one of five selection
 * screens for that block and date. onCreate hides the five buttons, fills the block spinner
 * through a background query, and sets up a date picker bounded by a fixed earliest day and today.
 * Choosing a real block stores its code and name in block_code and block_nm and shows the buttons;
 * choosing the placeholder clears them and hides the buttons again. Each button passes block_code,
 * block_nm and the date label text as extras, and the pg and pc buttons open the same screen, told
 * apart by cbo_type.
 */
package com.example.maskproductionentry;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class entry_selection_option extends AppCompatActivity {
    TextView lbl_dist_nm,lbl_cal;
    Spinner cmb_block;
    Button btn_clf,btn_vo,btn_shg,btn_pg,btn_pc;
    /**
     * Set only by the spinner listener; unset until a block is chosen, which is also when the
     * buttons become visible.
     */
    String block_code,block_nm;
    //--------------------------Calender Varaible-------------------------
    private SimpleDateFormat dateFormatter;
    DatePickerDialog dt;
    ImageButton btn_cal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_selection_option);
        //-------------------------------Intilization-------------------------------------
        lbl_dist_nm=(TextView)findViewById(R.id.lbl_entry_selection_option_dist_nm);
        cmb_block=(Spinner)findViewById(R.id.cmb_entry_selection_option_block);
        btn_clf=(Button)findViewById(R.id.btn_entry_selection_option_clf);
        btn_vo=(Button)findViewById(R.id.btn_entry_selection_option_vo);
        btn_shg=(Button)findViewById(R.id.btn_entry_selection_option_shg);
        btn_pg=(Button)findViewById(R.id.btn_entry_selection_option_pg);
        btn_pc=(Button)findViewById(R.id.btn_entry_selection_option_pc);
        lbl_cal=(TextView)findViewById(R.id.lbl_entry_selection_option_cal);
        btn_cal=(ImageButton)findViewById(R.id.img_entry_selection_option_cal);
        lbl_dist_nm.setText(user_info.dist_nm);
        // Buttons stay hidden until a block is picked, so no screen opens without a block_code.
        btn_clf.setVisibility(View.GONE);
        btn_vo.setVisibility(View.GONE);
        btn_shg.setVisibility(View.GONE);
        btn_pg.setVisibility(View.GONE);
        btn_pc.setVisibility(View.GONE);
        //-----------------------Block filling-----------------------------------------
        String block_qry="select BLOCK_ID,BLOCK_NAME from m_block where DISTRICT_ID='"+String.valueOf(user_info.dist_code).replace("'", "''")+"' order by BLOCK_NAME";
        myclass_add_item_in_block add_block_task=new myclass_add_item_in_block();
        add_block_task.execute(block_qry);
        //---------------------Button on click Listener for cbo entry----------------------
        btn_clf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(entry_selection_option.this,select_clf.class);
                in.putExtra("block_code",block_code);
                in.putExtra("block_nm",block_nm);
                in.putExtra("date",lbl_cal.getText());
                startActivity(in);
            }
        });
        btn_vo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(entry_selection_option.this,select_vo.class);
                in.putExtra("block_code",block_code);
                in.putExtra("block_nm",block_nm);
                in.putExtra("date",lbl_cal.getText());
                startActivity(in);
            }
        });
        btn_shg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(entry_selection_option.this,select_shg.class);
                in.putExtra("block_code",block_code);
                in.putExtra("block_nm",block_nm);
                in.putExtra("date",lbl_cal.getText());
                startActivity(in);
            }
        });
        //-------------for pg option-------------------------------------------------
        btn_pg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(entry_selection_option.this,select_pg.class);
                in.putExtra("block_code",block_code);
                in.putExtra("block_nm",block_nm);
                in.putExtra("date",lbl_cal.getText());
                // pg and pc share select_pg; cbo_type tells it which kind of group to list.
                in.putExtra("cbo_type","pg");
                startActivity(in);
            }
        });
        btn_pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(entry_selection_option.this,select_pg.class);
                in.putExtra("block_code",block_code);
                in.putExtra("block_nm",block_nm);
                in.putExtra("date",lbl_cal.getText());
                in.putExtra("cbo_type","pc");
                startActivity(in);
            }
        });
        //------------------------Calender Coding----------------------------------------
        // set current date into label date
        Calendar newCalendar = Calendar.getInstance();
        // Formats as year, abbreviated month name and day, e.g. month index 2 prints as Mar;
        // Locale.UK keeps month names in English whatever the device language.
        dateFormatter = new SimpleDateFormat("yyyy-MMM-dd", Locale.UK);
        // The picker opens on today; a chosen day replaces the label text in the same format.
        dt = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is already zero-based as Calendar expects, so it is passed through
                // unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                lbl_cal.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The label starts with today, so the date extra has a value even if the picker is never
        // opened.
        lbl_cal.setText(dateFormatter.format(newCalendar.getTime()));
        // earliest selectable date: 22 March 2020
        Calendar min_dt = Calendar.getInstance();
        min_dt.set(2020,Calendar.MARCH,22);
        long minDate = min_dt.getTime().getTime();
        dt.getDatePicker().setMinDate(minDate);
        Calendar max_dt = Calendar.getInstance();
        // Latest selectable day is today, built from Utility's current date, with its month used
        // as a zero-based Calendar month.
        max_dt.set(Utility.get_current_year(),Utility.get_current_month(),Utility.get_current_days());
        long maxDate = max_dt.getTime().getTime();
        dt.getDatePicker().setMaxDate(maxDate);
        btn_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dt.show();
            }
        });
        // The label and the icon open the same picker.
        lbl_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dt.show();
            }
        });

    }
    //-------------------------------------------My Class for Block Adding--------------------------------------------------
    class myclass_add_item_in_block extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        ArrayList<String> al=new ArrayList<String>();
        String[] arr;
        @Override
        protected String doInBackground(String... params) {
            // The result holds rows joined by ':::', each row being code and name joined by '__'.
            return Connectivity.get_records_sql_cbo(params[0]);
        }
        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(entry_selection_option.this,"ProgressDialog","Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            arr=result.split(":::");
            if(arr.length>=1)
            {
                // Placeholder at position 0, so real blocks start at position 1.
                al.add(0,"---SELECT BLOCK---");
                for(String k:arr)
                {
                    String[] arr2=k.split("__");
                    // Rows without exactly two fields are skipped.
                    if(arr2.length==2) {
                        al.add(arr2[1]);
                    }
                }
                ArrayAdapter<String> da = new ArrayAdapter<String>(entry_selection_option.this,
                        android.R.layout.simple_spinner_item, al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_block.setAdapter(da);
                //------------------------------List of Item Selection---------------------------------------------
                cmb_block.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int pos=cmb_block.getSelectedItemPosition();
                        if(pos>0)
                        {
                            // Position p maps to arr[p-1], which holds while every row has two
                            // fields and so adds one entry; e.g. the first block, at position 1,
                            // reads arr[0].
                            String[] arr1=arr[pos-1].split("__");
                            block_code=arr1[0];
                            block_nm =arr1[1];
                            btn_clf.setVisibility(View.VISIBLE);
                            btn_vo.setVisibility(View.VISIBLE);
                            btn_shg.setVisibility(View.VISIBLE);
                            btn_pg.setVisibility(View.VISIBLE);
                            btn_pc.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // Placeholder chosen: clear the block and hide the buttons.
                            block_nm ="";
                            block_code="";
                            btn_clf.setVisibility(View.GONE);
                            btn_vo.setVisibility(View.GONE);
                            btn_shg.setVisibility(View.GONE);
                            btn_pg.setVisibility(View.GONE);
                            btn_pc.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }
    }
    /**
     * Back opens after_login_page and finishes this screen instead of returning to whatever opened
     * it.
     */
    @Override
    public void onBackPressed() {
        Intent in=new Intent(this,after_login_page.class);
        startActivity(in);
        finish();
    }
}
