/*
 * Shows the purchase description screen by setting its layout; it has no further logic.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MPurchaseDescriptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpurchase_description);
    }
}
