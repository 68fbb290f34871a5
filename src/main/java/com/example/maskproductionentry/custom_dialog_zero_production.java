/*
 * Shows the same custom_dialog layout as the custom_dialog activity, without looking up or wiring
 * its OK button.
 */
package com.example.maskproductionentry;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class custom_dialog_zero_production  extends AppCompatActivity {

    Button btn_ok;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
    }
}
