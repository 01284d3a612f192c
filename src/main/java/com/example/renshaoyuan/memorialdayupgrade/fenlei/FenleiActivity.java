/*
 * Category picker screen. Four fixed labels are shown in a ListView. Tapping a row writes that
 * row's label to Singleton.fenlei at once and moves the check mark to that row. FenleiListAdapter
 * draws the first marks from Singleton state. Because each tap writes Singleton.fenlei right away,
 * the close button does not undo a choice. The save button only asks AddActivity.instance to
 * refresh, then finishes.
 */
package com.example.renshaoyuan.memorialdayupgrade.fenlei;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.renshaoyuan.memorialdayupgrade.AddActivity;
import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;

import java.util.ArrayList;
import java.util.List;

public class FenleiActivity extends BaseFinishActivity {
    ImageView guanbi;
    ImageView baocun;
    private ListView listView;
    private List<String> mDatas;
    private FenleiListAdapter fenleiListAdapter;
    //banner广告
    ViewGroup bannerViewContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenlei);
        hideActioBar();
        initGuanbiAndBaoCun();
        initListAndDate();
        Singleton.getInstance();
    }

    //隐藏ActioBar
    @Override
    public void hideActioBar() {
        // getSupportActionBar returns null when the theme has no action bar, so the null check
        // avoids a crash there.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    //关闭和保存
    private void initGuanbiAndBaoCun() {
        guanbi = findViewById(R.id.guanbi_btn_fenlei);
        baocun = findViewById(R.id.baocun_btn_fenlei);
        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FenleiActivity.this.finish();
            }
        });
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddActivity.instance must be non-null here, meaning an AddActivity has set it
                // before this screen was opened.
                AddActivity.instance.shuaxin();
                FenleiActivity.this.finish();
            }
        });
    }

    //初始化listList 和数据
    private void initListAndDate() {
        listView = findViewById(R.id.listview_fenlei);
        // Opaque white divider, one pixel high.
        listView.setDivider(new ColorDrawable(0xffffffff)); //设置颜色
        listView.setDividerHeight(1); //设置高度
        mDatas = new ArrayList<>();
        // The order added here must match the position mapping in onItemClick: 0, 1 and 2 map to
        // the first three labels, and any other position maps to the last one.
        mDatas.add("事件");
        mDatas.add("生活");
        mDatas.add("工作");
        mDatas.add("节日");
        fenleiListAdapter = new FenleiListAdapter(this, mDatas);
        listView.setAdapter(fenleiListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Singleton.fenlei = "事件";
                } else if (position == 1) {
                    Singleton.fenlei = "生活";
                } else if (position == 2) {
                    Singleton.fenlei = "工作";
                } else {
                    Singleton.fenlei = "节日";
                }

                // The check marks are changed on the child views directly. getChildAt counts
                // visible children, so child i shows the row at the first visible position plus i.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    // Example: the first visible position is 2 and row 3 is tapped. Child 1 shows
                    // its mark and every other visible child hides it.
                    ListView listView1 = (ListView) parent;
                    View retView = listView1.getChildAt(i);
                    ImageView imageView = retView.findViewById(R.id.imageView_fenlei);
                    if (position == i + parent.getFirstVisiblePosition()) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Looks up R.id.banner on the first call only and returns the cached view afterwards, for the
     * base class's banner handling.
     */
    @Override
    protected ViewGroup getBannerViewContainer() {
        if (bannerViewContainer == null) {
            bannerViewContainer = this.findViewById(R.id.banner);
        }
        return this.bannerViewContainer;
    }

}
