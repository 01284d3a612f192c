/*
 * Shows a dialog with an icon, a title and content text over a progress layout; it has no buttons
 * and no listener. Setters only store fields, and onCreate copies them onto the views once through
 * initView, so setters must be called before the first show. Text sizes become dip spans via
 * changeTextSize, and color strings go through Color.parseColor.
 */
package com.example.renshaoyuan.memorialdayupgrade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.R;

/**
 * 自定义dialog
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public CustomProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private ProgressBar progressBar;
    /**
     * Null or empty keeps the layout's own background; any other value must parse with
     * Color.parseColor or initView throws.
     */
    String bgColor = "#FFFFFF";


    // 标题
    private TextView hintText;
    private String title = "标题";
    private String titleColor = "#525866";
    /**
     * This size is in dp, because changeTextSize uses dip spans; contentSize works the same way.
     */
    private int titleSize = 15;

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    // 提示内容
    private TextView contentText;
    private String content = "提示内容";
    private String contentColor = "#525866";
    private int contentSize = 12;

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    // 图标
    private ImageView iconImg;
    /**
     * Icon resource; at 0, no image is loaded.
     */
    private int iconID;

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }


    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since initView finds every view inside it.
        setContentView(R.layout.activity_progress_dialog);
        initView();
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        // Returns false for every event without calling super, so touching outside never cancels
        // the dialog through this method. Closing is left to dismiss calls or key handling, which
        // this method does not touch.
        return false;

    }

    /**
     * 初始化
     */
    private void initView() {
        iconImg = findViewById(R.id.progress_iconImg);

        iconImg.setImageResource(iconID);

        hintText = findViewById(R.id.progress_titleText);
        hintText.setTextColor(Color.parseColor(titleColor));
        SpannableStringBuilder titelSpan = changeTextSize(titleSize, title);
        hintText.setText(titelSpan);

        contentText = findViewById(R.id.progress_contentText);
        contentText.setTextColor(Color.parseColor(contentColor));
        SpannableStringBuilder contentSpan = changeTextSize(contentSize, content);
        contentText.setText(contentSpan);


        // Skipped for a null or empty bgColor.
        if (bgColor != null && !bgColor.equals("")) {
            final RelativeLayout popLayout = findViewById(R.id.progress_bgLayout);
            popLayout.setBackgroundColor(Color.parseColor(bgColor));
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(8);
            drawable.setColor(Color.parseColor(bgColor));
            // The drawable replaces the color set above, keeping the same color with corners of
            // radius 8 in pixels.
            popLayout.setBackgroundDrawable(drawable);

        }
    }


    /**
     * 内容部分改变
     */
    private SpannableStringBuilder changeTextSize(int size, String text) {
        // One dip size span covers the whole text: contentSize 12 at density 2.0 draws at 24 px.
        // An empty string makes setSpan throw, as SPAN_EXCLUSIVE_EXCLUSIVE spans cannot have zero
        // length.
        SpannableStringBuilder spanTwo = new SpannableStringBuilder(text);
        AbsoluteSizeSpan twoass = new AbsoluteSizeSpan(size, true);
        spanTwo.setSpan(twoass, 0, spanTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanTwo;
    }


}
