/*
 * Opens the custom_dialog_hh_member_details layout as a full activity, with no views looked up or
 * filled.
 */
package com.example.maskproductionentry;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class custom_dialog_hh_member_details extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_hh_member_details);
    }
}
