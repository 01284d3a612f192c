/*
 * Shows a full-screen page whose ListView lists four drawable images through
 * ChajianListViewAdapter, with a close button that finishes the activity.
 */
package com.example.renshaoyuan.memorialdayupgrade.shezhi;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.renshaoyuan.memorialdayupgrade.R;

public class ChaJianActivity extends AppCompatActivity {

    ImageView guanbi;
    /**
     * Image resource IDs handed to the adapter; the list shows them in this array order.
     */
    private Integer[] data = {
            R.drawable.cj_huawei, R.drawable.cj_oppo, R.drawable.cj_vivo, R.drawable.cj_xiaomi
            };


    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chajian);
        // Called after setContentView so the page runs without the support action bar whenever the
        // theme provides one.
        hideActioBar();
        guanbi = findViewById(R.id.guanbi_btn_widget);
        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化listview
        ChajianListViewAdapter chajianListViewAdapter = new ChajianListViewAdapter(this, data);
        ListView listView = findViewById(R.id.listview_widget);
        listView.setAdapter(chajianListViewAdapter);

    }


    /**
     * 隐藏顶部操作栏
     */
    public void hideActioBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

}
