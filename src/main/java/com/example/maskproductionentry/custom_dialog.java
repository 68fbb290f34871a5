/*
 * Opens the custom_dialog layout as its own activity; after_login_page inflates that layout into
 * AlertDialogs instead.
 */
package com.example.maskproductionentry;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class custom_dialog extends AppCompatActivity {


    Button btn_ok;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);

        btn_ok=(Button)findViewById(R.id.btn_custom_dialog_ok);
        // The listener body is empty, so tapping OK leaves this activity open.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
}
