/*
 * Shows a two-column grid of card backgrounds and keeps the skin manager registered while the
 * activity lives. onCreate sets the layout, registers with SkinManager, then builds the id list
 * before wiring the views. The list holds 48 resource ids: 14 images, an icon at index 14, then 33
 * more images after the vip comment. The adapter gets freeIndex 0 and vipIndex 15, so those two
 * positions are drawn as full-width title rows and their ids are not loaded as images.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 选择背景页
 *
 */
public class CardBGSelectActivity extends BaseFinishActivity {

    RecyclerView recyclerView;

    List<Integer> listCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_bgselect);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        SkinManager.getInstance().register(this);
        init();
    }

    /**
     * initData must run first, because initViews hands listCard to the adapter, and listCard is
     * null until it has been built.
     */
    void init() {
        initData();
        initViews();
    }

    void initData() {
        listCard = new ArrayList<>();
        listCard.add(R.mipmap.b1_bg);
        listCard.add(R.mipmap.b2_bg);
        listCard.add(R.mipmap.b3_bg);
        listCard.add(R.mipmap.b4_bg);
        listCard.add(R.mipmap.b5_bg);
        listCard.add(R.mipmap.b6_bg);
        listCard.add(R.mipmap.b7_bg);
        listCard.add(R.mipmap.b8_bg);
        listCard.add(R.mipmap.b9_bg);
        listCard.add(R.mipmap.b10_bg);
        listCard.add(R.mipmap.b11_bg);
        listCard.add(R.mipmap.b12_bg);
        listCard.add(R.mipmap.b13_bg);
        listCard.add(R.mipmap.b14_bg);
        // Index 14 is the last entry before index 15, which the adapter turns into the member
        // title row.
        listCard.add(R.drawable.tianjiabeijing_icon);
        //vip
        listCard.add(R.mipmap.b15_bg);
        listCard.add(R.mipmap.b16_bg);
        listCard.add(R.mipmap.b17_bg);
        listCard.add(R.mipmap.b18_bg);
        listCard.add(R.mipmap.b19_bg);
        listCard.add(R.mipmap.b20_bg);
        listCard.add(R.mipmap.b21_bg);
        listCard.add(R.mipmap.b22_bg);
        listCard.add(R.mipmap.b23_bg);
        listCard.add(R.mipmap.b24_bg);
        listCard.add(R.mipmap.b25_bg);
        listCard.add(R.mipmap.b26_bg);
        listCard.add(R.mipmap.b27_bg);
        listCard.add(R.mipmap.b28_bg);
        listCard.add(R.mipmap.b29_bg);
        listCard.add(R.mipmap.b30_bg);
        listCard.add(R.mipmap.b31_bg);
        listCard.add(R.mipmap.b32_bg);
        listCard.add(R.mipmap.b33_bg);
        listCard.add(R.mipmap.b34_bg);
        listCard.add(R.mipmap.b35_bg);
        listCard.add(R.mipmap.b36_bg);
        listCard.add(R.mipmap.b37_bg);
        listCard.add(R.mipmap.b38_bg);
        listCard.add(R.mipmap.b39_bg);
        listCard.add(R.mipmap.b40_bg);
        listCard.add(R.mipmap.b41_bg);
        listCard.add(R.mipmap.b42_bg);
        listCard.add(R.mipmap.b43_bg);
        listCard.add(R.mipmap.b44_bg);
        listCard.add(R.mipmap.b45_bg);
        listCard.add(R.mipmap.b46_bg);
        listCard.add(R.mipmap.b47_bg);
    }

    void initViews() {
        ImageView iv = findViewById(R.id.iv_card_back);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardBGSelectActivity.this.finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        // Item size never depends on content, because every image gets the fixed size the adapter
        // computes.
        recyclerView.setHasFixedSize(true);
        // 20 is the spacing in pixels used to compute item width. 0 and 15 are the title
        // positions, and they must match where each section starts in listCard.
        CardSelectAdapter adapterCard = new CardSelectAdapter(this, listCard
                ,20,0,15);
        // Two spans: images take one, and title rows take both through the adapter's span lookup.
        GridLayoutManager layout = new GridLayoutManager(this,2,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layout);
        // The layout manager has to be set first, because the adapter reads it when attached
        // during setAdapter to install its span lookup.
        recyclerView.setAdapter(adapterCard);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call made in onCreate.
        SkinManager.getInstance().unregister(this);
    }
}
