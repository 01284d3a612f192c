/*
 * Lets the user choose one of three card text styles and preview it. onCreateView reads the saved
 * style from the "mima" preferences file, defaulting to "CardStyleYuan". It gives the matching
 * thumbnail a white border, makes the other two borders transparent and shows the matching card
 * image. Each thumbnail's click handler repeats the same update for its own style and stores the
 * style name in cardViewStyle. Clicks change only that field and the views, not the preferences.
 */
package com.example.renshaoyuan.memorialdayupgrade.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.category.Singleton;
import com.makeramen.roundedimageview.RoundedImageView;

public class SkinTextStyleFragment extends Fragment {

    RoundedImageView card;
    /**
     * Holds the stored or last clicked style name. The click handlers set it to "CardStyleYuan",
     * "CardStyleFang" or "CardStyleYuanOther".
     */
    public String cardViewStyle;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Thumbnails for the three styles: the selected one has a white border and the others a
     * transparent one.
     */
    RoundedImageView yuan1;
    RoundedImageView fang;
    RoundedImageView yuan2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //底部fragment布局
        View view = inflater.inflate(R.layout.fragment_wenzi, container, false);

        //创建一个存储的文件
        sharedPreferences = this.getContext().getSharedPreferences("mima", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        String defaultValue =  "CardStyleYuan";

        Singleton.getInstance();
        //获取sharedPreferences中的值
        cardViewStyle = sharedPreferences.getString("kCardViewStyle", defaultValue);

        card = view.findViewById(R.id.iv_card);
        yuan1 = view.findViewById(R.id.yuan1_wenzi);
        fang = view.findViewById(R.id.fang_wenzi);
        yuan2 = view.findViewById(R.id.yuan2_wenzi);

        // The three checks are independent. A stored value that matches none of them leaves every
        // border and the card image as the layout defines them.
        if (cardViewStyle.equals("CardStyleYuan")) {
            // "#00000000" is fully transparent ARGB, which hides the border without changing its
            // width.
            fang.setBorderColor(Color.parseColor("#00000000"));
            yuan1.setBorderColor(Color.parseColor("#ffffff"));
            yuan2.setBorderColor(Color.parseColor("#00000000"));
            card.setImageResource(R.drawable.set_wenzi_01);
        }
        if (cardViewStyle.equals("CardStyleFang")) {
            yuan1.setBorderColor(Color.parseColor("#00000000"));
            yuan2.setBorderColor(Color.parseColor("#00000000"));
            fang.setBorderColor(Color.parseColor("#ffffff"));
            card.setImageResource(R.drawable.set_wenzi_02);
        }
        if (cardViewStyle.equals("CardStyleYuanOther")) {
            yuan1.setBorderColor(Color.parseColor("#00000000"));
            yuan2.setBorderColor(Color.parseColor("#ffffff"));
            fang.setBorderColor(Color.parseColor("#00000000"));
            card.setImageResource(R.drawable.set_wenzi_03);
        }

        // Each handler sets all three borders, so exactly one stays white whichever style was
        // selected before.
        yuan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewStyle = "CardStyleYuan";
                fang.setBorderColor(Color.parseColor("#00000000"));
                yuan2.setBorderColor(Color.parseColor("#00000000"));
                yuan1.setBorderColor(Color.parseColor("#ffffff"));
                card.setImageResource(R.drawable.set_wenzi_01);
            }
        });
        fang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewStyle = "CardStyleFang";
                yuan1.setBorderColor(Color.parseColor("#00000000"));
                yuan2.setBorderColor(Color.parseColor("#00000000"));
                fang.setBorderColor(Color.parseColor("#ffffff"));
                card.setImageResource(R.drawable.set_wenzi_02);
            }
        });
        yuan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewStyle = "CardStyleYuanOther";
                yuan1.setBorderColor(Color.parseColor("#00000000"));
                yuan2.setBorderColor(Color.parseColor("#ffffff"));
                fang.setBorderColor(Color.parseColor("#00000000"));
                card.setImageResource(R.drawable.set_wenzi_03);
            }
        });

        return view;
    }


}
