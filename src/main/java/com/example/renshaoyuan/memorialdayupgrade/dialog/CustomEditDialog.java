/*
 * Shows a dialog with an icon, a title, two text inputs and two buttons, configured by setters
 * that only store values in fields. onCreate inflates the layout, and initView copies those fields
 * onto the views once, so setters must be called before the first show. The dialog handles both
 * button clicks itself in onClick. Cancel reports to the CustomEditInterface listener and
 * dismisses, while sure reads both inputs and passes their text to clickEditSure, leaving the
 * dialog open. Sizes go through changeTextSize as dip spans, and colors go through
 * Color.parseColor.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.R;

/**
 * 自定义dialog
 */
public class CustomEditDialog extends Dialog implements View.OnClickListener {

    public CustomEditDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public CustomEditDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    String bgColor = "#FFFFFF";
    /**
     * Read by onTouchEvent: when false and a listener is set, every touch event is reported as
     * clickCancel.
     */
    private boolean isDisappear = true;

    public void setDisappear(boolean disappear) {
        isDisappear = disappear;
    }

    /**
     * 标题
     */
    private TextView titleText;
    private String titleColor = "#525866";
    /**
     * This size is in dp, since changeTextSize creates its span with dip set to true; sureSize and
     * cancelSize work the same way.
     */
    private int titleSize = 15;
    private String title = "提示！！！";

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }


    public void setSureSize(int sureSize) {
        this.sureSize = sureSize;
    }

    public void setCancelSize(int cancelSize) {
        this.cancelSize = cancelSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 图标
     */
    private ImageView iconImg;
    /**
     * Icon drawable resource; left at 0, setImageResource(0) shows no image.
     */
    private int iconID;

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    /**
     * 取消、确定背景
     */
    public String cancelBg;
    public String sureBg;

    public void setCancelBg(String cancelBg) {
        this.cancelBg = cancelBg;
    }


    public void setSureBg(String sureBg) {
        this.sureBg = sureBg;
    }


    /**
     * 取消、确定标题
     */
    public String cancelTitel = "取消";
    public String sureTitel = "确定";

    public void setCancelTitel(String cancelTitel) {
        this.cancelTitel = cancelTitel;
    }

    public void setSureTitel(String sureTitel) {
        this.sureTitel = sureTitel;
    }


    /**
     * 参数一
     */
    private EditText editTextOne;
    /**
     * Hiding only sets the view GONE; onClick still reads its text and passes it to clickEditSure.
     */
    private boolean isHideOne;
    private String hintOneStr = "请输入内容";
    private String editOneBgcolor;

    public void setHideOne(boolean hideOne) {
        isHideOne = hideOne;
    }

    public void setHintOneStr(String hintOneStr) {
        this.hintOneStr = hintOneStr;
    }

    public void setEditOneBgcolor(String editOneBgcolor) {
        this.editOneBgcolor = editOneBgcolor;
    }

    /**
     * 参数二
     */
    private EditText editTextTwo;
    private boolean isHideTwo;
    private String hintTwoStr = "请输入内容";
    private String editTwoBgcolor;

    public void setHideTwo(boolean hideTwo) {
        isHideTwo = hideTwo;
    }

    public void setHintTwoStr(String hintTwoStr) {
        this.hintTwoStr = hintTwoStr;
    }

    public void setEditTwoBgcolor(String editTwoBgcolor) {
        this.editTwoBgcolor = editTwoBgcolor;
    }


    private TextView sureTextView, cancellTextView;

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    private String sureTextStr = "确定";
    private boolean isHideSure;
    private String sureTextColor = "#292c33";
    private int sureSize = 15;

    public void setSureTextStr(String sureTextStr) {
        this.sureTextStr = sureTextStr;
    }

    public void setHideSure(boolean hideSure) {
        isHideSure = hideSure;
    }

    public void setSureTextColor(String sureTextColor) {
        this.sureTextColor = sureTextColor;
    }


    private String cancelTextStr = "取消";
    private boolean isHideCancel;
    private String cancelTextColor = "#ff2448";
    private int cancelSize = 15;

    public void setCancelTextStr(String cancelTextStr) {
        this.cancelTextStr = cancelTextStr;
    }

    public void setHideCancel(boolean hideCancel) {
        isHideCancel = hideCancel;
    }

    public void setCancelTextColor(String cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }


    Context context;

    public void setEditInterface(CustomEditInterface editInterface) {
        this.editInterface = editInterface;
    }

    /**
     * May stay null: cancel then only dismisses, and sure does nothing visible.
     */
    private CustomEditInterface editInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_editdialog);
        initView();

    }


    /**
     * 初始化
     */
    private void initView() {

        // ADJUST_RESIZE lets the dialog window shrink when the soft keyboard opens, so the inputs
        // stay visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        iconImg = findViewById(R.id.edit_iconImg);
        iconImg.setImageResource(iconID);

        titleText = findViewById(R.id.edit_titleText);
        titleText.setTextColor(Color.parseColor(titleColor));

        SpannableStringBuilder titleSpan = changeTextSize(titleSize, title);
        titleText.setText(titleSpan);

        editTextOne = findViewById(R.id.edit_EditText1);
        SpannableStringBuilder span = new SpannableStringBuilder(hintOneStr);
        // The hint gets its own fixed 12 dp span instead of going through changeTextSize, so no
        // size setter affects it.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        span.setSpan(ass, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editTextOne.setHint(span);

        if (isHideOne) {
            editTextOne.setVisibility(View.GONE);
        }


        editTextTwo = findViewById(R.id.edit_EditText2);
        SpannableStringBuilder spanTwo = new SpannableStringBuilder(hintTwoStr);
        AbsoluteSizeSpan twoass = new AbsoluteSizeSpan(12, true);
        spanTwo.setSpan(twoass, 0, spanTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editTextTwo.setHint(spanTwo);

        if (isHideTwo) {
            editTextTwo.setVisibility(View.GONE);
        }

        cancellTextView = findViewById(R.id.edit_dialog_button_cancel);

        // GONE removes the button from the layout, but it still gets its text, its color and this
        // dialog as its click listener below.
        if (isHideCancel) {
            cancellTextView.setVisibility(View.GONE);
        }

        cancellTextView.setTextColor(Color.parseColor(cancelTextColor));

        SpannableStringBuilder cancellSpan = changeTextSize(cancelSize, cancelTextStr);

        cancellTextView.setText(cancellSpan);


        sureTextView = findViewById(R.id.edit_dialog_button_ok);

        if (isHideSure) {
            sureTextView.setVisibility(View.GONE);
        }

        sureTextView.setTextColor(Color.parseColor(sureTextColor));

        SpannableStringBuilder sureSpan = changeTextSize(sureSize, sureTextStr);

        sureTextView.setText(sureSpan);
        // Both buttons share this dialog as their listener; onClick tells them apart by view id.
        cancellTextView.setOnClickListener(this);
        sureTextView.setOnClickListener(this);


        // Null or empty bgColor skips this block and keeps the layout's own background; any other
        // value must parse with Color.parseColor.
        if (bgColor != null && !bgColor.equals("")) {
            final RelativeLayout popLayout = findViewById(R.id.edit_bgLayout);
            popLayout.setBackgroundColor(Color.parseColor(bgColor));
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(8);
            drawable.setColor(Color.parseColor(bgColor));
            // The GradientDrawable replaces the plain color set above, using the same color with a
            // corner radius of 8 in pixels.
            popLayout.setBackgroundDrawable(drawable);

        }

    }

    /**
     * 背景样式  corne 圆角半径
     */
    private GradientDrawable gradientDrawable(int corne, String backGroundColor) {
        // The corner radius corne is in pixels: (8, "#FFFFFF") gives a white fill with 8 px
        // corners.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(corne);
        drawable.setColor(Color.parseColor(backGroundColor));
        return drawable;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_dialog_button_cancel:
                if (editInterface != null) {
                    editInterface.clickCancel();
                }
                // Dismiss comes after the callback and runs even when no listener is set.
                dismiss();

                break;
            case R.id.edit_dialog_button_ok:
                // Both fields are read even when hidden with GONE, so the listener always gets two
                // strings, and a hidden field passes whatever text it holds.
                final String editOneText = editTextOne.getText().toString();
                final String editTwoText = editTextTwo.getText().toString();
                if (editInterface != null) {
                    // The dialog stays open after sure, so the listener decides when to dismiss,
                    // for example after checking the input.
                    editInterface.clickEditSure(editOneText, editTwoText);
                }
                break;

        }

    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        // With isDisappear false and a listener set, clickCancel runs for every event of a
        // gesture. One tap (down, then up) therefore calls it at least twice before super handles
        // the event.
        if (!isDisappear) {
            if (editInterface != null) {
                editInterface.clickCancel();
                return super.onTouchEvent(event);
            }
            // Without a listener, and also with isDisappear true below, this returns false and
            // skips super, so Dialog's own outside-touch cancel does not run from here.
            return false;
        }
        return false;
    }


    /**
     * 内容部分改变
     */
    private SpannableStringBuilder changeTextSize(int size, String text) {
        // One dip size span covers the full text: size 15 at density 3.0 draws at 45 px. Empty
        // text makes setSpan throw, since SPAN_EXCLUSIVE_EXCLUSIVE spans cannot have zero length.
        SpannableStringBuilder spanTwo = new SpannableStringBuilder(text);
        AbsoluteSizeSpan twoass = new AbsoluteSizeSpan(size, true);
        spanTwo.setSpan(twoass, 0, spanTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanTwo;
    }

}
