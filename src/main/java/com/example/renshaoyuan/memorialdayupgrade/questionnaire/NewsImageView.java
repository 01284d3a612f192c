/*
 * Compound view that inflates news_image_view into itself and shows a content image with a small
 * badge on top. Callers set the picture from a resource ID or a bitmap, and toggle the badge with
 * setNews.
 */
package com.example.renshaoyuan.memorialdayupgrade.questionnaire;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.example.renshaoyuan.memorialdayupgrade.R;

public class NewsImageView extends ConstraintLayout {

    private ImageView contentImgV;
    private ImageView newsCircleImgV;

    public NewsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //新建内容与视图绑定
        LayoutInflater.from(context).inflate(R.layout.news_image_view,this,true);

        // The inflate call above attaches the child views to this layout, so both lookups must
        // come after it.
        contentImgV=findViewById(R.id.content_image);
        newsCircleImgV=findViewById(R.id.news_circle);
    }

    public void setContentImageResource(int resID){
        contentImgV.setImageResource(resID);
    }

    public void setContentImageBitmap(Bitmap image){
        contentImgV.setImageBitmap(image);
    }

    public void setNews(boolean news){
        if (news){
            newsCircleImgV.setVisibility(VISIBLE);
        }else {
            // GONE rather than INVISIBLE, so the hidden badge takes no layout space.
            newsCircleImgV.setVisibility(GONE);
        }
    }
}
