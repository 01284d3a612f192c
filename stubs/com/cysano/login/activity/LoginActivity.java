// Stand-in for the Cysano sign-in SDK's login screen: no sign-in service here, so it only says so and nobody gets signed in.
package com.cysano.login.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        textView.setText("登录服务不可用：未登录");
        setContentView(textView);
    }
}
