/*
 * Collects a producer group or producer company name for the block and date passed in by the
 * previous screen, then hands it to mask_data_entry. The cbo_type extra picks the prompt text and
 * is forwarded unchanged. Block code, block name and date pass through untouched. Nothing is
 * queried here, and pressing Next with an empty name does nothing.
 */
package com.example.maskproductionentry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class select_pg extends AppCompatActivity {
    TextView lbl_dist_nm,lbl_block_nm,lbl_date,lbl_cbo_type_title;
    String date,block_nm,block_code,cbo_type;
    EditText txt_pg_pc_nm;
    Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_pg);

        Intent p=getIntent();
        block_code=p.getStringExtra("block_code");
        block_nm=p.getStringExtra("block_nm");
        date=p.getStringExtra("date");
        // cbo_type must be present, because equalsIgnoreCase is called on it below and a null
        // extra would throw.
        cbo_type =p.getStringExtra("cbo_type");

        lbl_dist_nm=(TextView)findViewById(R.id.lbl_select_pg_dist_nm);
        lbl_block_nm=(TextView)findViewById(R.id.lbl_select_pg_block_nm);
        lbl_date=(TextView)findViewById(R.id.lbl_select_pg_date);
        lbl_cbo_type_title=(TextView)findViewById(R.id.lbl_select_pg_cbo_type_title);
        txt_pg_pc_nm=(EditText)findViewById(R.id.txt_select_pg_pg_pc_nm);
        btn_next=(Button)findViewById(R.id.btn_select_pg_next);

        lbl_dist_nm.setText(user_info.dist_nm);
        lbl_block_nm.setText(block_nm);
        lbl_date.setText(date);

        // Case is ignored, so "PG" also gets the group prompt; any other value gets the company
        // prompt.
        if (cbo_type.equalsIgnoreCase("pg"))
            lbl_cbo_type_title.setText("Enter Producer Group Name");
        else
            lbl_cbo_type_title.setText("Enter Producer Company Name");

        // on clicking on Next button start
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the name is empty the click is ignored and no message is shown.
                if (txt_pg_pc_nm.getText().length()>0)
                {
                    Intent p=new Intent(select_pg.this,mask_data_entry.class);
                    p.putExtra("pg_pc_nm",txt_pg_pc_nm.getText().toString());
                    p.putExtra("cbo_type",cbo_type);
                    p.putExtra("block_code",block_code);
                    p.putExtra("block_nm",block_nm);
                    p.putExtra("date",date);
                    startActivity(p);
                    // Finishing removes this screen, so Back from the entry screen skips it.
                    finish();
                }
            }
        });
        // on clicking on Next button end
    }
}
