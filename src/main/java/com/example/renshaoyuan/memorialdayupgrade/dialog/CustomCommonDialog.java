/*
 * Shows a confirm dialog with an icon, a title, content text and two buttons, all configured
 * through setters that only store values in fields. onCreate inflates the layout, and initView
 * copies those fields onto the views once, so every setter must be called before the dialog is
 * first shown; later calls do not change what is displayed. The sure button reports to the
 * CustomCommonInterface listener without closing the dialog, while the cancel button reports and
 * then dismisses. Text sizes become dip spans through changeTextSize, and every color string goes
 * through Color.parseColor.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.R;

/**
 * 自定义dialog
 */
public class CustomCommonDialog extends Dialog {


    public CustomCommonDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public CustomCommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private TextView ok, cancel;

    /**
     * Null or empty leaves the layout's own background. Any other value must be a string
     * Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB", or initView throws
     * IllegalArgumentException.
     */
    String bgColor = "#FFFFFF";
    /**
     * Read by onTouchEvent: true keeps Dialog's normal touch handling, and false turns touches
     * into clickCancel calls when a listener is set.
     */
    private boolean isDisappear = true;

    public void setDisappear(boolean disappear) {
        isDisappear = disappear;
    }

    private String sureTextStr = "确定";
    private boolean isHideSure;
    private String sureTextColor = "#292c33";
    /**
     * This size is in dp, because changeTextSize builds its span with dip set to true; cancelSize,
     * titleSize and contentSize work the same way.
     */
    private int sureSzie = 15;

    public void setSureSzie(int sureSzie) {
        this.sureSzie = sureSzie;
    }

    private String cancelTextStr = "取消";
    private boolean isHideCancel;
    private String cancelTextColor = "#ff2448";
    private int cancelSize = 15;

    public void setCancelSize(int cancelSize) {
        this.cancelSize = cancelSize;
    }


    // 标题
    private TextView hintText;
    private String title = "标题";
    private String titleColor = "#525866";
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
     * Drawable resource for the icon; left at 0, setImageResource(0) loads no image.
     */
    private int iconID;

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }


    public void setInterFsce(CustomCommonInterface interFsce) {
        this.interFsce = interFsce;
    }

    /**
     * 接口
     */
    private CustomCommonInterface interFsce;

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setSureTextStr(String sureTextStr) {
        this.sureTextStr = sureTextStr;
    }

    public void setHideSure(boolean hideSure) {
        isHideSure = hideSure;
    }

    public void setSureTextColor(String sureTextColor) {
        this.sureTextColor = sureTextColor;
    }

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there searches this
        // content view.
        setContentView(R.layout.activity_custom_dialog);
        initView();

        // Sure does not dismiss, so the listener decides whether the dialog closes.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interFsce != null) {
                    interFsce.clickSure();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interFsce != null) {
                    interFsce.clickCancel();
                }
                // Dismiss runs after clickCancel, so the listener still sees the dialog showing;
                // it also runs when no listener is set.
                dismiss();
            }
        });
    }


    /**
     * With isDisappear true (the default) touches go to super, so Dialog's own touch-outside
     * cancel runs. With false and a listener set, clickCancel fires once per gesture, on its
     * first event.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        if (!isDisappear) {
            if (interFsce != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    interFsce.clickCancel();
                }
                // Calling super after notifying keeps Dialog's own outside-touch cancel working.
                return super.onTouchEvent(event);
            }
            // With no listener, this returns false without calling super, so the touch neither
            // notifies nor cancels.
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 初始化
     */
    private void initView() {
        ok = findViewById(R.id.dialog_button_ok);

        // GONE removes the button from the layout, but its text, color and click listener are
        // still set.
        if (isHideSure) {
            ok.setVisibility(View.GONE);
        }
        SpannableStringBuilder okSpan = changeTextSize(sureSzie, sureTextStr);
        ok.setTextColor(Color.parseColor(sureTextColor));
        ok.setText(okSpan);

        cancel = findViewById(R.id.dialog_button_cancel);
        if (isHideCancel) {
            cancel.setVisibility(View.GONE);
        }
        SpannableStringBuilder cacelSpan = changeTextSize(cancelSize, cancelTextStr);
        cancel.setTextColor(Color.parseColor(cancelTextColor));
        cancel.setText(cacelSpan);

        iconImg = findViewById(R.id.iconImg);
        iconImg.setImageResource(iconID);

        hintText = findViewById(R.id.titleText);
        hintText.setTextColor(Color.parseColor(titleColor));
        SpannableStringBuilder titelSpan = changeTextSize(titleSize, title);
        hintText.setText(titelSpan);

        contentText = findViewById(R.id.contentText);
        contentText.setTextColor(Color.parseColor(contentColor));
        SpannableStringBuilder contentSpan = changeTextSize(contentSize, content);
        contentText.setText(contentSpan);


        // Skipped when bgColor is null or empty, so the background from the layout stays.
        if (bgColor != null && !bgColor.equals("")) {
            final RelativeLayout popLayout = findViewById(R.id.common_bgLayout);
            popLayout.setBackgroundColor(Color.parseColor(bgColor));
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(8);
            drawable.setColor(Color.parseColor(bgColor));
            // The GradientDrawable replaces the plain color set just above, painting the same
            // color with corners of radius 8 in pixels, not dp.
            popLayout.setBackgroundDrawable(drawable);

        }
    }


    /**
     * 内容部分改变
     */
    private SpannableStringBuilder changeTextSize(int size, String text) {
        // One size span covers the whole text: size 15 on a screen of density 2.0 draws at 30
        // pixels. An empty string makes setSpan throw, because SPAN_EXCLUSIVE_EXCLUSIVE spans
        // cannot have zero length.
        SpannableStringBuilder spanTwo = new SpannableStringBuilder(text);
        AbsoluteSizeSpan twoass = new AbsoluteSizeSpan(size, true);
        spanTwo.setSpan(twoass, 0, spanTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanTwo;
    }


    /**
     * dp 与px转化
     */
    public static int Dp2Px(Context context, float dp) {
        // density is pixels per dp, 1.0 on a baseline screen.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 15 dp at
        // density 1.5 gives 22.5 + 0.5 = 23.0, so 23 px.
        return (int) (dp * scale + 0.5f);
    }
}
