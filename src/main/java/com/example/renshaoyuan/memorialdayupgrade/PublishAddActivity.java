/*
 * Lets the user build one new memorial-day record (title, description, solar or lunar date,
 * category, background image and text color) and previews it live on a card inflated into
 * fl_layout. Edit fields, popups and picker results write both to the card's item_ views and to
 * fields such as memorydayDate, memorydayBgUri, categoryModel and mColor. Dates arrive through
 * transmitPeriod. Album, crop and category results arrive through onActivityResult. On save,
 * intiString copies the widget texts into string fields, and save checks that the required ones
 * are non-empty. saveMemorydayRecord then builds a MemorydayModel from the fields with fallbacks,
 * stores it, broadcasts a widget update and closes the screen. Text or images shared in by intent
 * prefill the form once the content view is laid out.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.renshaoyuan.memorialdayupgrade.category.CategoryListActivity;
import com.example.renshaoyuan.memorialdayupgrade.category.RecycleViewAdapter2;
import com.example.renshaoyuan.memorialdayupgrade.category.RecycleViewAdapter3;
import com.example.renshaoyuan.memorialdayupgrade.category.Singleton;
import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonDialog;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonInterface;
import com.example.renshaoyuan.memorialdayupgrade.settings.ThisVipActivity;
import com.example.renshaoyuan.memorialdayupgrade.utils.DateManager;
import com.example.renshaoyuan.memorialdayupgrade.utils.Lunar;
import com.example.renshaoyuan.memorialdayupgrade.utils.LunarSolarConverter;
import com.example.renshaoyuan.memorialdayupgrade.utils.Solar;
import com.example.renshaoyuan.memorialdayupgrade.views.ColorSelectPopupWindow;
import com.cysano.paycommon.old.agent.pay.vip.VipUtilsNew;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tendcloud.tenddata.TCAgent;
import com.zhy.changeskin.SkinManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the callback passed to CalendarSelector in onCreate, so the picked date comes back
 * through transmitPeriod.
 */
public class PublishAddActivity extends AppCompatActivity implements CalendarSelector.ICalendarSelectorCallBack {
    /**
     * Request codes for requestPermissions and startActivityForResult; onRequestPermissionsResult
     * and onActivityResult switch on these values, so codes of the same kind must stay distinct.
     */
    private static final int TAKE_PHOTO_PERMISSION_REQUEST_CODE = 0;        //请求打开拍照权限request code
    private static final int WRITE_SDCARD_PERMISSION_REQUEST_CODE = 1;      //请求打开读写sd卡权限request code
    private static final int TAKE_PHOTO_REQUEST_CODE = 3;                   //打开拍照request code
    private static final int CHOICE_FROM_ALBUM_REQUEST_CODE = 4;            //从相册选取request code
    private static final int CROP_PHOTO_REQUEST_CODE = 5;                   //拍照或选图图片裁剪request code
    private static final int CATEGORY_SELECT_REQUEST_CODE = 6;              //选择分类request code

    /**
     * Format selector passed unchanged to DateManager.formattedDateString for both the form field
     * and the card; nothing in this class changes it.
     */
    int dateFormat = 1;                                   //日期初始显示格式
    /**
     * Set by transmitPeriod according to the calendar the picked date came from, and saved as the
     * record's lunar flag.
     */
    boolean isLunarMemoryday = false;        //是否阴历纪念日（默认阳历）
    /**
     * Always a solar date, since lunar picks are converted before being stored here; stays null
     * until a date is picked, and saveMemorydayRecord then uses the current time.
     */
    Date memorydayDate;                                   //纪念日日期
    /**
     * Null until CategoryListActivity returns a choice; saveMemorydayRecord then falls back to the
     * first stored category's id, or a new id.
     */
    CategoryModel categoryModel;                          //选中的事件分类
    /**
     * Card style key read from preferences in initCard; it selects which preview layout is
     * inflated.
     */
    String cardViewStyle;
    private CalendarSelector mCalendarSelector;
    EditText memorydayMainTitleEditView;
    TextView memorydayCategoryTextView;
    EditText memorydayDescEditView;
    TextView memorydayDateTextView;
    RoundedImageView memoryBgImageView;
    ColorSelectPopupWindow colorSelectPopupWindow;
    RoundedImageView memoryTextColorImageView;


    /**
     * Views inside the inflated preview card, assigned by inflateCardView; they remain null if
     * initCard inflated no layout.
     */
    TextView item_memoryType_textView;
    TextView item_targetDate_textView;
    TextView item_daysCount_textView;
    TextView item_left_textView;
    TextView item_right_textView;
    TextView item_mainTitle_textView;
    RoundedImageView item_background_image;

    /**
     * URI string of the chosen background. It is an android.resource URI from getUriFromDrawable
     * for built-in images, or the crop output file URI for album photos. Null means nothing was
     * chosen, and the save then uses b1.
     */
    private String memorydayBgUri;
    /**
     * Snapshot of the form taken by intiString just before save(); save() and saveMemorydayRecord
     * read these fields, not the views.
     */
    String memorydayMainTitle;
    String memorydayDesc;
    String memorydayCategoryStr;
    String memoryTargetDate;
    String createTimeStr;
    /**
     * Text color from the color popup; null until a pick, in which case the record gets
     * defaultColor.
     */
    String mColor;

    FrameLayout fl_layout;
    PopupWindow pop;
    ImageView closeImageView;
    ImageView saveImageView;
    RecyclerView recyclerView2, recyclerView3;
    RecycleViewAdapter2 recycleViewAdapter2;
    RecycleViewAdapter3 recycleViewAdapter3;
    /**
     * Resource ids backing the two background pickers in the popup; rebuilt every time
     * initBeiJinView runs and reordered in place by the drag helpers.
     */
    List<Integer> listColor;
    List<Integer> listBitmap;

    /**
     * Assigned inside cropPhoto as the crop output target and read back when
     * CROP_PHOTO_REQUEST_CODE returns; saved and restored with the instance state.
     */
    private Uri photoOutputUri = null;            //拍照或选取图片cropPhoto后的Uri
    /**
     * Full-size backgrounds in the same order as the thumbnails in listBitmap after its first
     * entry, so thumbnail position p maps to bg_ids[p - 1]. For example, position 1 gives b1_bg
     * and position 15 gives b48_bg, paired with thumbnail a48_btn.
     */
    private static final int[] bg_ids = {R.mipmap.b1_bg,R.mipmap.b2_bg,R.mipmap.b3_bg,R.mipmap.b4_bg,R.mipmap.b5_bg,
            R.mipmap.b6_bg,R.mipmap.b7_bg,R.mipmap.b8_bg,R.mipmap.b9_bg,R.mipmap.b10_bg,R.mipmap.b11_bg,
            R.mipmap.b12_bg,R.mipmap.b13_bg,R.mipmap.b14_bg,R.mipmap.b48_bg,R.mipmap.b49_bg,R.mipmap.b50_bg,
            R.mipmap.b51_bg,R.mipmap.b52_bg,R.mipmap.b53_bg,R.mipmap.b54_bg,R.mipmap.b55_bg,R.mipmap.b56_bg,
            R.mipmap.b57_bg,R.mipmap.b15_bg,R.mipmap.b16_bg,R.mipmap.b17_bg,R.mipmap.b18_bg,R.mipmap.b19_bg,
            R.mipmap.b20_bg,R.mipmap.b21_bg,R.mipmap.b22_bg,R.mipmap.b23_bg,R.mipmap.b24_bg,R.mipmap.b25_bg,
            R.mipmap.b26_bg,R.mipmap.b27_bg,R.mipmap.b28_bg,R.mipmap.b29_bg,R.mipmap.b30_bg,R.mipmap.b31_bg,
            R.mipmap.b32_bg,R.mipmap.b33_bg,R.mipmap.b34_bg,R.mipmap.b35_bg,R.mipmap.b36_bg,R.mipmap.b37_bg,
            R.mipmap.b38_bg,R.mipmap.b39_bg,R.mipmap.b40_bg,R.mipmap.b41_bg,R.mipmap.b42_bg,R.mipmap.b43_bg,
            R.mipmap.b44_bg, R.mipmap.b45_bg,R.mipmap.b46_bg,R.mipmap.b47_bg
            };//内置背景图集合

    /**
     * Display size in pixels, read once in onCreate and used only as the crop box aspect ratio.
     */
    private int screenWidth;                        //    屏幕宽度
    private int screenHeight;

    String defaultColor = "#FFFFFF"; //默认纪念日文字色


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the pending crop target before anything else lets a CROP_PHOTO_REQUEST_CODE
        // result on a recreated instance still find the output path.
        if (savedInstanceState != null) {
            photoOutputUri = savedInstanceState.getParcelable("photoOutputUri");
        }
        WindowManager manager = this.getWindowManager();
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();
        // The layout must be set before the init methods, which look up its views. initCard fills
        // the item_ card fields that the listeners attached by initTextViewAndImgView write to.
        setContentView(R.layout.activity_addx);
        SkinManager.getInstance().register(this);
        initNavigationButtons();
        initCard();
        initTextViewAndImgView();
        // Solar-mode selector reporting to this activity's transmitPeriod. The date field's click
        // listener uses it only when tapped, after onCreate has returned, so creating it last is
        // enough.
        mCalendarSelector = new CalendarSelector(this, CalendarSelector.TYPE_SOLAR, this);


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a crop result still finds its file after the process was killed.
        outState.putParcelable("photoOutputUri", photoOutputUri);
    }

    private void initCard() {
        fl_layout = findViewById(R.id.fl_layout);

        // The default "CardStyleYuan" applies when the key is missing. A stored value other than
        // the three listed inflates nothing and leaves every card field null.
        cardViewStyle = getSharedPreferences("mima", Context.MODE_PRIVATE).getString("kCardViewStyle", "CardStyleYuan");

        if (cardViewStyle.equals("CardStyleYuan")) {
            inflateCardView(R.layout.mainpage_fragment_typeone);
        } else if (cardViewStyle.equals("CardStyleFang")) {
            inflateCardView(R.layout.mainpage_fragment_typetwo);
        } else if (cardViewStyle.equals("CardStyleYuanOther")) {
            inflateCardView(R.layout.mainpage_fragment_typethree);
        }

    }

    void inflateCardView(int resId) {
        // Inflated without a parent, then added to fl_layout with MATCH_PARENT params so the card
        // fills the frame.
        View cardView = LayoutInflater.from(this).inflate(resId, null, false);//初始化卡片视图
        item_background_image = cardView.findViewById(R.id.item_background_image);
        item_mainTitle_textView = cardView.findViewById(R.id.item_mainTitle_textView);
        item_targetDate_textView = cardView.findViewById(R.id.item_targetDate_textView);
        item_daysCount_textView = cardView.findViewById(R.id.item_daysCount_textView);
        item_left_textView = cardView.findViewById(R.id.item_left_textView);
        item_memoryType_textView = cardView.findViewById(R.id.item_memoryType_textView);
        item_right_textView = cardView.findViewById(R.id.item_right_textView);
        // The card starts on b1, the same image saveMemorydayRecord stores when no background is
        // chosen.
        Glide.with(this)
                .load(R.mipmap.b1)
                .into(item_background_image);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fl_layout.addView(cardView, params);
    }


    /**
     * 关闭取消和保存按钮点击
     */
    public void initNavigationButtons() {
        closeImageView = findViewById(R.id.add_close_imageView);
        saveImageView = findViewById(R.id.add_save_imageView);

        // Closing asks for confirmation through showNormalDialog instead of finishing at once; the
        // back key takes the same path in onKeyUp.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNormalDialog();
            }
        });

        // Posted to the view's message queue, so this widget update broadcast goes out after
        // onCreate returns, each time the screen opens; saving sends another one.
        closeImageView.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                sendBroadcast(intent);
            }
        });

        //保存事件，创建日期为用户保存记录时间
        saveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // intiString must run first, because save() checks the string fields it fills
                // rather than the views.
                intiString();
                // save() closes the activity only after a record is stored; with an empty field
                // its prompt shows and the shared content stays.
                save();

            }
        });
    }

    void save() {
        // All four checks read values from the last intiString call. createTimeStr is never empty
        // after it, and a category still showing the add prompt has already been replaced by "事件".
        if (memorydayMainTitle.length() > 0 && memoryTargetDate.length() > 0 && memorydayCategoryStr.length() > 0 && createTimeStr.length() > 0) {
            // Any exception thrown while building or saving the record ends here with the
            // save-failed toast.
            try {
                // saveMemorydayRecord finishes the activity itself whether the store reports
                // success or failure; only an exception thrown before finish() keeps the screen
                // open with its input.
                saveMemorydayRecord();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.save_failed), Toast.LENGTH_LONG).show();

            }

        } else {
            // Shown when any of the four strings is empty; nothing is stored.
            showWeiKongDialog();
        }
    }

    private void initTextViewAndImgView() {
        //主要事件控件
        memorydayMainTitleEditView = findViewById(R.id.add_memorydayTitle_editView);

        //纪念日日期
        memorydayDateTextView = findViewById(R.id.add_memorydayDate_textView);

        //纪念日分类
        memorydayCategoryTextView = findViewById(R.id.add_memorydayCategory_textView);

        //背景图片
        memoryBgImageView = findViewById(R.id.add_bg_imageView);


        //描述信息
        memorydayDescEditView = findViewById(R.id.add_memorydayDesc_editView);

        //文字颜色
        memoryTextColorImageView = findViewById(R.id.add_text_color_imageView);

        // Opens the text color popup; the chosen color goes to mColor and onto the card.
        memoryTextColorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextColorSelectPopupWindow();
            }
        });


        //标题显示
        memorydayMainTitleEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The card title mirrors the edit field. It is cleared before each change and set
                // in onTextChanged, whose CharSequence holds the field's whole new text, not just
                // the changed part.
                item_mainTitle_textView.setText("");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                item_mainTitle_textView.setText(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Opens the calendar selector; the picked date returns through transmitPeriod, which
        // updates this field and the card.
        memorydayDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendarSelector.show(memorydayDescEditView);
            }
        });

        memorydayCategoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen category comes back in onActivityResult under
                // CATEGORY_SELECT_REQUEST_CODE as a serialized CategoryModel extra.
                Intent intent = new Intent(PublishAddActivity.this, CategoryListActivity.class);
                startActivityForResult(intent, CATEGORY_SELECT_REQUEST_CODE);
            }
        });

        memoryBgImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh background popup with rebuilt lists is created and shown on every tap.
                initBeiJinView();
            }
        });
        // The form swatch starts on a1, which the color list's position 0 pairs with the b1
        // background shown on the card.
        memoryBgImageView.setBackgroundResource(R.mipmap.a1);


        // Get the content view
        findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                // Fill the views from a shared intent
                Intent intent = getIntent();

                if (intent != null) {
                    String type = intent.getType();
                    if (!TextUtils.isEmpty(type)) {
                        partAutoFill(type, intent);
                    }
                }
            }
        });
    }

    void partAutoFill(String type, final Intent intent) {
        if (intent != null) {
            // Shared plain text fills both the description and the title. The card title is set
            // directly as well as through the title watcher.
            if ("text/plain".equals(type)) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (text != null && memorydayDescEditView != null && memorydayMainTitleEditView != null && item_mainTitle_textView != null) {
                    memorydayDescEditView.setText(text);
                    memorydayMainTitleEditView.setText(text);
                    item_mainTitle_textView.setText(text);
                }
            } else if (type.startsWith("image/")) {
                Object stream = intent.getExtras().get(Intent.EXTRA_STREAM);
                if (stream != null && memoryBgImageView != null && item_background_image != null) {
                    if (stream instanceof Uri) {
                        Uri uri = (Uri) stream;
                        cropPhoto(uri);
                    }
                }
            }
        }
    }

    /**
     * 设置纪念日“几天”的文字
     *
     * @param tmpMemorydayDate 纪念日日期
     */
    void setMemoryDate(Date tmpMemorydayDate) {
        //今天显示的日期
        Date currentDate = new Date();
        // The gap comes from DateManager.getGapDays(target, today), narrowed to int. Its sign
        // picks the labels: negative shows only the left label (days_past), zero shows only the
        // right label with today, and positive shows only the right label with after_days.
        int daysDr = (int) DateManager.getGapDays(tmpMemorydayDate, currentDate);
        String leftTitle = null;
        String rightTitle = null;
        if (daysDr < 0) {
            leftTitle = getString(R.string.days_past);
        } else if (daysDr == 0) {
            rightTitle = getString(R.string.today);
        } else {
            rightTitle = getString(R.string.after_days);
        }

        if (leftTitle == null) {
            // INVISIBLE rather than GONE keeps the hidden label's space, so the card layout does
            // not shift between past and future dates.
            item_left_textView.setVisibility(View.INVISIBLE);
        } else {
            item_left_textView.setVisibility(View.VISIBLE);
            item_left_textView.setText(leftTitle);
        }

        if (rightTitle == null) {
            item_right_textView.setVisibility(View.INVISIBLE);
        } else {
            item_right_textView.setVisibility(View.VISIBLE);
            item_right_textView.setText(rightTitle);
        }

        // Past dates show one more than the gap, and future dates show the gap itself. A gap of -3
        // displays 4, a gap of 5 displays 5, and a gap of 0 displays 0.
        if (daysDr == 0) {
            item_daysCount_textView.setText("0");
        } else if (daysDr < 0) {
            item_daysCount_textView.setText(String.valueOf(Math.abs(daysDr) + 1));
        } else {
            item_daysCount_textView.setText(String.valueOf(Math.abs(daysDr)));
        }
    }

    @Override
    public void transmitPeriod(HashMap<String, String> result) {
        // Every value from the selector ends with a unit word from string resources, and each
        // suffix is stripped by that word's length before parsing. A solar pick is recognised when
        // the day unit appears in the joined text; anything else is read as lunar, with Chinese
        // month and day names.
        String dayUnit = getString(R.string.aday);
        String monthUnit = getString(R.string.amonth);
        String yearUnit = getString(R.string.ayear);
        String dateText = result.get("year") + "-" + result.get("month") + "-" + result.get("day");

        String tmpYear = result.get("year").substring(0, result.get("year").length() - yearUnit.length());
        if (dateText.indexOf(dayUnit) != -1) {//阳历
            String monthStr = result.get("month");
            monthStr = monthStr.substring(0, monthStr.length() - monthUnit.length());
            String dayStr = result.get("day");
            dayStr = dayStr.substring(0, dayStr.length() - dayUnit.length());
            // Example: month text "3" plus the amonth unit becomes "3", and Calendar gets month
            // index 2 because Calendar months start at 0. getInstance starts from the current
            // moment and set(y, m, d) changes only the date fields, so the stored date keeps the
            // current time of day.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Integer.valueOf(tmpYear),
                    Integer.valueOf(monthStr) - 1,
                    Integer.valueOf(dayStr));
            memorydayDate = calendar.getTime();
            isLunarMemoryday = false;
        } else {//阴历
            String tmpDay = result.get("day");
            String tmpMonth = result.get("month");
            int lunarYear = Integer.valueOf(tmpYear);
            // Month and day both default to 1, so a name not matched below yields the first month
            // or first day instead of an error.
            int lunarMonth = 1;
            int lunarDay = 1;
            boolean isleap = false;
            // Each month name maps to 1 to 12, and its "闰" form sets the leap flag on the same
            // number: "闰三月" gives month 3 with isleap true, while "冬月" and "腊月" are months 11 and
            // 12.
            if (tmpMonth.equals("正月") || tmpMonth.equals("闰正月")) {
                lunarMonth = 1;
                if (tmpMonth.equals("闰正月")) {
                    isleap = true;
                }
            } else if (tmpMonth.equals("二月") || tmpMonth.equals("闰二月")) {
                lunarMonth = 2;
                if (tmpMonth.equals("闰二月")) {
                    isleap = true;
                }
            } else if (tmpMonth.equals("三月") || tmpMonth.equals("闰三月")) {
                lunarMonth = 3;
                if (tmpMonth.equals("闰三月")) {
                    isleap = true;
                }
            } else if (tmpMonth.equals("四月") || tmpMonth.equals("闰四月")) {
                lunarMonth = 4;
                if (tmpMonth.equals("闰四月")) {
                    isleap = true;
                }
            } else if (tmpMonth.equals("五月") || tmpMonth.equals("闰五月")) {
                lunarMonth = 5;
                if (tmpMonth.equals("闰五月")) {
                    isleap = true;
                }
            } else if (tmpMonth.equals("六月") || tmpMonth.equals("闰六月")) {
                lunarMonth = 6;
                if (tmpMonth.equals("闰六月")) {
                    isleap = true;
                }
            } else if (tmpMonth.equals("七月") || tmpMonth.equals("闰七月")) {
                lunarMonth = 7;
                if (tmpMonth.equals("闰七月")) {
                    isleap = true;
                }
            } else if (tmpMonth.equals("八月") || tmpMonth.equals("闰八月")) {
                lunarMonth = 8;
                if (tmpMonth.equals("闰八月")) {
                    isleap = true;
                }
            } else if (tmpMonth.equals("九月") || tmpMonth.equals("闰九月")) {
                lunarMonth = 9;
                if (tmpMonth.equals("闰九月")) {
                    isleap = true;
                }
            } else if (tmpMonth.equals("十月") || tmpMonth.equals("闰十月")) {
                lunarMonth = 10;
                if (tmpMonth.equals("闰十月")) {
                    isleap = true;
                }
            } else if (tmpMonth.equals("冬月") || tmpMonth.equals("闰冬月")) {
                lunarMonth = 11;
                if (tmpMonth.equals("闰冬月")) {
                    isleap = true;
                }
            } else if (tmpMonth.equals("腊月") || tmpMonth.equals("闰腊月")) {
                lunarMonth = 12;
                if (tmpMonth.equals("闰腊月")) {
                    isleap = true;
                }
            }
            // Day names map to 1 to 30: 初一 to 初十 are 1 to 10, 十一 to 二十 are 11 to 20, 廿一 to 廿九 are
            // 21 to 29, and 三十 is 30. For example, "廿五" gives 25.
            if (tmpDay.equals("初一")) {
                lunarDay = 1;
            } else if (tmpDay.equals("初二")) {
                lunarDay = 2;
            } else if (tmpDay.equals("初三")) {
                lunarDay = 3;
            } else if (tmpDay.equals("初四")) {
                lunarDay = 4;
            } else if (tmpDay.equals("初五")) {
                lunarDay = 5;
            } else if (tmpDay.equals("初六")) {
                lunarDay = 6;
            } else if (tmpDay.equals("初七")) {
                lunarDay = 7;
            } else if (tmpDay.equals("初八")) {
                lunarDay = 8;
            } else if (tmpDay.equals("初九")) {
                lunarDay = 9;
            } else if (tmpDay.equals("初十")) {
                lunarDay = 10;

            } else if (tmpDay.equals("十一")) {
                lunarDay = 11;
            } else if (tmpDay.equals("十二")) {
                lunarDay = 12;
            } else if (tmpDay.equals("十三")) {
                lunarDay = 13;
            } else if (tmpDay.equals("十四")) {
                lunarDay = 14;
            } else if (tmpDay.equals("十五")) {
                lunarDay = 15;
            } else if (tmpDay.equals("十六")) {
                lunarDay = 16;
            } else if (tmpDay.equals("十七")) {
                lunarDay = 17;
            } else if (tmpDay.equals("十八")) {
                lunarDay = 18;
            } else if (tmpDay.equals("十九")) {
                lunarDay = 19;
            } else if (tmpDay.equals("二十")) {
                lunarDay = 20;
            } else if (tmpDay.equals("廿一")) {
                lunarDay = 21;
            } else if (tmpDay.equals("廿二")) {
                lunarDay = 22;
            } else if (tmpDay.equals("廿三")) {
                lunarDay = 23;
            } else if (tmpDay.equals("廿四")) {
                lunarDay = 24;
            } else if (tmpDay.equals("廿五")) {
                lunarDay = 25;
            } else if (tmpDay.equals("廿六")) {
                lunarDay = 26;
            } else if (tmpDay.equals("廿七")) {
                lunarDay = 27;
            } else if (tmpDay.equals("廿八")) {
                lunarDay = 28;
            } else if (tmpDay.equals("廿九")) {
                lunarDay = 29;
            } else if (tmpDay.equals("三十")) {
                lunarDay = 30;
            }
            Lunar lunar = new Lunar();
            lunar.setIsleap(isleap);
            lunar.setLunarYear(lunarYear);
            lunar.setLunarMonth(lunarMonth);
            lunar.setLunarDay(lunarDay);
            // The lunar date is converted to its solar equivalent, so memorydayDate holds a solar
            // date in both branches and only isLunarMemoryday records that the pick was lunar.
            Solar solar = LunarSolarConverter.LunarToSolar(lunar);
            Calendar calendar = Calendar.getInstance();
            // The converter's solar month is 1-based, hence the minus one for Calendar.
            calendar.set(Integer.valueOf(solar.getSolarYear()),
                    Integer.valueOf(solar.getSolarMonth() - 1),
                    Integer.valueOf(solar.getSolarDay()));
            memorydayDate = calendar.getTime();
            isLunarMemoryday = true;
        }

        // The form field and the card get the same formatted text; the day count and its labels
        // are refreshed last from the new date.
        memorydayDateTextView.setText(DateManager.formattedDateString(memorydayDate, dateFormat, isLunarMemoryday));
        item_targetDate_textView.setText(DateManager.formattedDateString(memorydayDate, dateFormat, isLunarMemoryday));
        //更新卡片上的天数显示
        setMemoryDate(memorydayDate);
    }


    private void initBeiJinView() {
        /*
         背景设置 1.默认色
         2.相册
         3.默认图片
         */
        int popHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, getResources().getDisplayMetrics()); //dp

        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_addback, null);
        pop = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, popHeight, true);//设置窗口布局参数
        pop.setFocusable(true);//进入事件到pop窗口
        pop.setOutsideTouchable(true);//点击外部，pop窗口退出
        // Color 0 is fully transparent, so only the inflated layout is visible.
        pop.setBackgroundDrawable(new ColorDrawable(0));


        // Each RecyclerView gets its own horizontal LinearLayoutManager, because one layout
        // manager cannot serve two RecyclerViews.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this); //创建线性布局
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //设置为水平方向排列 默认是竖直排列


        recyclerView2 = contentView.findViewById(R.id.beijinse_recycle);
        recyclerView3 = contentView.findViewById(R.id.beijinimg_recycle);
        recyclerView2.setLayoutManager(linearLayoutManager);


        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView3.setLayoutManager(linearLayoutManager1);


        // Both lists are rebuilt on every opening, so the order always starts from the one written
        // here.
        listColor = new ArrayList<>();
        listBitmap = new ArrayList<>();

        // Six color swatches: the click handler pairs position p with thumbnail a(p+1) and full
        // background b(p+1), for example position 2 with a3 and b3.
        listColor.add(R.mipmap.a1);
        listColor.add(R.mipmap.a2);
        listColor.add(R.mipmap.a3);
        listColor.add(R.mipmap.a4);
        listColor.add(R.mipmap.a5);
        listColor.add(R.mipmap.a6);


        // Entry 0 is the add-from-album icon, and entries 1 to 57 are preset thumbnails in the
        // same order as bg_ids.
        listBitmap.add(R.drawable.tianjiabeijing_icon);
        listBitmap.add(R.mipmap.a1_btn);
        listBitmap.add(R.mipmap.a2_btn);
        listBitmap.add(R.mipmap.a3_btn);
        listBitmap.add(R.mipmap.a4_btn);
        listBitmap.add(R.mipmap.a5_btn);
        listBitmap.add(R.mipmap.a6_btn);
        listBitmap.add(R.mipmap.a7_btn);
        listBitmap.add(R.mipmap.a8_btn);
        listBitmap.add(R.mipmap.a9_btn);
        listBitmap.add(R.mipmap.a10_btn);
        listBitmap.add(R.mipmap.a11_btn);
        listBitmap.add(R.mipmap.a12_btn);
        listBitmap.add(R.mipmap.a13_btn);
        listBitmap.add(R.mipmap.a14_btn);
        listBitmap.add(R.mipmap.a48_btn);
        listBitmap.add(R.mipmap.a49_btn);
        listBitmap.add(R.mipmap.a50_btn);
        listBitmap.add(R.mipmap.a51_btn);
        listBitmap.add(R.mipmap.a52_btn);
        listBitmap.add(R.mipmap.a53_btn);
        listBitmap.add(R.mipmap.a54_btn);
        listBitmap.add(R.mipmap.a55_btn);
        listBitmap.add(R.mipmap.a56_btn);
        listBitmap.add(R.mipmap.a57_btn);
        listBitmap.add(R.mipmap.a15_btn);
        listBitmap.add(R.mipmap.a16_btn);
        listBitmap.add(R.mipmap.a17_btn);
        listBitmap.add(R.mipmap.a18_btn);
        listBitmap.add(R.mipmap.a19_btn);
        listBitmap.add(R.mipmap.a20_btn);
        listBitmap.add(R.mipmap.a21_btn);
        listBitmap.add(R.mipmap.a22_btn);
        listBitmap.add(R.mipmap.a23_btn);
        listBitmap.add(R.mipmap.a24_btn);
        listBitmap.add(R.mipmap.a25_btn);
        listBitmap.add(R.mipmap.a26_btn);
        listBitmap.add(R.mipmap.a27_btn);
        listBitmap.add(R.mipmap.a28_btn);
        listBitmap.add(R.mipmap.a29_btn);
        listBitmap.add(R.mipmap.a30_atn);
        listBitmap.add(R.mipmap.a31_btn);
        listBitmap.add(R.mipmap.a32_btn);
        listBitmap.add(R.mipmap.a33_btn);
        listBitmap.add(R.mipmap.a34_btn);
        listBitmap.add(R.mipmap.a35_btn);
        listBitmap.add(R.mipmap.a36_btn);
        listBitmap.add(R.mipmap.a37_btn);
        listBitmap.add(R.mipmap.a38_btn);
        listBitmap.add(R.mipmap.a39_btn);
        listBitmap.add(R.mipmap.a40_btn);
        listBitmap.add(R.mipmap.a41_btn);
        listBitmap.add(R.mipmap.a42_btn);
        listBitmap.add(R.mipmap.a43_btn);
        listBitmap.add(R.mipmap.a44_btn);
        listBitmap.add(R.mipmap.a45_btn);
        listBitmap.add(R.mipmap.a46_btn);
        listBitmap.add(R.mipmap.a47_btn);

        recycleViewAdapter2 = new RecycleViewAdapter2(listColor);
        // The image adapter receives the VIP state as a boolean that is true when the state is 1.
        recycleViewAdapter3 = new RecycleViewAdapter3(listBitmap, VipUtilsNew.getVipState() == 1);
        recyclerView2.addItemDecoration(new SpaceItemDecoration(20,"recycle2"));
        recyclerView3.addItemDecoration(new SpaceItemDecoration(20,"recycle3"));
        recyclerView2.setAdapter(recycleViewAdapter2);
        recyclerView3.setAdapter(recycleViewAdapter3);
        // Color taps log an event through TCAgent, store the URI of the full b image, and show the
        // a thumbnail on both the form swatch and the card. A position outside 0 to 5 changes only
        // the shared position.
        recyclerView2.addOnItemTouchListener(new RecyclerItemClickListener(PublishAddActivity.this, recyclerView2, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TCAgent.onEvent(PublishAddActivity.this, "点击添加页面卡片背景默认颜色", "添加-卡片背景-默认颜色");
                System.out.println("点击了第" + position + "个item");
                if (position==0){
                    memorydayBgUri = getUriFromDrawable(R.mipmap.b1);
                    memoryBgImageView.setImageResource(R.mipmap.a1);
                    item_background_image.setImageResource(R.mipmap.a1);
                }else if (position==1){
                    memorydayBgUri = getUriFromDrawable(R.mipmap.b2);
                    memoryBgImageView.setImageResource(R.mipmap.a2);
                    item_background_image.setImageResource(R.mipmap.a2);
                }else if (position==2){
                    memorydayBgUri = getUriFromDrawable(R.mipmap.b3);
                    memoryBgImageView.setImageResource(R.mipmap.a3);
                    item_background_image.setImageResource(R.mipmap.a3);
                }else if (position==3){
                    memorydayBgUri = getUriFromDrawable(R.mipmap.b4);
                    memoryBgImageView.setImageResource(R.mipmap.a4);
                    item_background_image.setImageResource(R.mipmap.a4);
                }else if (position==4){
                    memorydayBgUri = getUriFromDrawable(R.mipmap.b5);
                    memoryBgImageView.setImageResource(R.mipmap.a5);
                    item_background_image.setImageResource(R.mipmap.a5);
                }else if (position==5){
                    memorydayBgUri = getUriFromDrawable(R.mipmap.b6);
                    memoryBgImageView.setImageResource(R.mipmap.a6);
                    item_background_image.setImageResource(R.mipmap.a6);
                }

                // The selection index is kept in Singleton, and the adapter is refreshed right
                // after so it redraws with the new value.
                Singleton.bgColorPosition = position;

                recycleViewAdapter2.notifyDataSetChanged();

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        recyclerView3.addOnItemTouchListener(new RecyclerItemClickListener(PublishAddActivity.this, recyclerView3, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                System.out.println("点击了第" + position + "个item");

                // The image list records its tapped position in Singleton the same way before
                // acting on the tap.
                Singleton.bgImagePosition = position;
                recycleViewAdapter3.notifyDataSetChanged();


                //点击了相册
                System.out.println("打开相册");
                // Position 0 opens the album. Without storage permission it asks first, and a
                // grant in onRequestPermissionsResult calls choiceFromAlbum directly. With
                // permission already granted, only VIP state 1 opens the album, and any other
                // state opens ThisVipActivity.
                if (position == 0) {
                    if (ContextCompat.checkSelfPermission(PublishAddActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PublishAddActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_SDCARD_PERMISSION_REQUEST_CODE);
                    } else {
                        if (VipUtilsNew.getVipState() == 1) {
                            choiceFromAlbum();
                        } else {
                            Intent intent = new Intent(PublishAddActivity.this, ThisVipActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    TCAgent.onEvent(PublishAddActivity.this, "点击添加页面卡片背景默认图片", "添加-卡片背景-默认");
                    // Positions 1 to 14 apply freely. From 15 onward, starting with b48_bg, VIP
                    // state 1 is required; otherwise ThisVipActivity opens and the background
                    // stays as it was.
                    if (position > 14) {
                        //VIP背景
                        if (VipUtilsNew.getVipState() == 1) {

                            // The record stores the full-size image from bg_ids, while the swatch
                            // and the card show the thumbnail at the same list position.
                            String original_uri = getUriFromDrawable(bg_ids[position - 1]);

                            memorydayBgUri = original_uri;
                            memoryBgImageView.setImageResource(listBitmap.get(position));
                            item_background_image.setImageResource(listBitmap.get(position));
                        } else {
                            Intent intent = new Intent(PublishAddActivity.this, ThisVipActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        String original_uri = getUriFromDrawable(bg_ids[position - 1]);

                        memorydayBgUri = original_uri;
                        memoryBgImageView.setImageResource(listBitmap.get(position));
                        item_background_image.setImageResource(listBitmap.get(position));
                    }

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        initHelper2();
        initHelper3();
        // Shown at the bottom of the window; the view passed here only supplies the window token
        // for placement.
        pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    private void showTextColorSelectPopupWindow(){
        // Built like the background popup but 100 dp tall, with a listener reporting the chosen
        // color string.
        int popHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()); //dp

        View contentView = LayoutInflater.from(this).inflate(R.layout.color_select_popup_window, null);
        colorSelectPopupWindow = new ColorSelectPopupWindow(contentView, this, popHeight);
        colorSelectPopupWindow.setFocusable(true);
        colorSelectPopupWindow.setOutsideTouchable(true);
        colorSelectPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        colorSelectPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        colorSelectPopupWindow.setListener(new ColorSelectPopupWindow.SkinBgColorChangedListener() {
            @Override
            public void onColorChanged(String color) {
                // mColor is stored before the view checks, so a color picked while the card views
                // are missing still reaches the saved record.
                if (color==null){
                    return;
                }
                mColor = color;
                if (item_mainTitle_textView==null||item_targetDate_textView==null
                        ||item_daysCount_textView==null||item_left_textView==null||item_memoryType_textView==null
                        ||item_right_textView==null){
                    return;
                }
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                // The empty catch drops it, leaving the card colors unchanged while mColor keeps
                // the string.
                try{
                    autoFillTextColor(color);
                }catch (Exception e){

                }

            }
        });
    }

    /**
     * 设置纪念日文字颜色
     * @param color
     */
    private void autoFillTextColor(String color){
        // Takes the formats Color.parseColor accepts, such as "#FFFFFF" for white. The same string
        // is parsed once per view, for all six card texts.
        item_mainTitle_textView.setTextColor(Color.parseColor(color));//主标题文字颜色
        item_targetDate_textView.setTextColor(Color.parseColor(color));//目标日期文字颜色
        item_daysCount_textView.setTextColor(Color.parseColor(color));//几天文字
        item_left_textView.setTextColor(Color.parseColor(color));// 已经文字
        item_memoryType_textView.setTextColor(Color.parseColor(color));//类型文字
        item_right_textView.setTextColor(Color.parseColor(color));//还有多少天文字

        // The picker swatch on the form shows the chosen color as a solid drawable.
        memoryTextColorImageView.setImageDrawable(new ColorDrawable(Color.parseColor(color)));//动态设置加载中的事件颜色图片
    }

    private void initHelper2() {
        // Drag-only helper for the color list: up and down drag flags, no swipe flags, and
        // long-press drag switched off.
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Swaps the entries in listColor at the two adapter positions and reports the move
                // to the adapter, so the backing list follows the order on screen.
                Collections.swap(listColor, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                recycleViewAdapter2.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }
        });
        helper.attachToRecyclerView(recyclerView2);
    }

    private void initHelper3() {
        // Same drag-only helper for the image list, swapping entries of listBitmap.
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                Collections.swap(listBitmap, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                recycleViewAdapter3.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }
        });
        helper.attachToRecyclerView(recyclerView3);
    }

    private void choiceFromAlbum() {
        Intent choiceFromAlbumIntent = new Intent("android.intent.action.GET_CONTENT");
        choiceFromAlbumIntent.setType("image/*");
        startActivityForResult(choiceFromAlbumIntent, CHOICE_FROM_ALBUM_REQUEST_CODE);
    }


    private void cropPhoto(Uri inputUri) {
        // Sends the image to an activity handling the crop action, with read access granted on the
        // input Uri.
        Intent cropPhotoIntent = new Intent("com.android.camera.action.CROP");

        cropPhotoIntent.setDataAndType(inputUri, "image/*");

        cropPhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

        Date curDate = new Date(System.currentTimeMillis());

        String timeStamp = formatter.format(curDate);
        // The aspect extras are the screen's pixel width and height, so the crop box takes the
        // screen's proportions; the output format is PNG.
        cropPhotoIntent.putExtra("aspectX", screenWidth);    // 裁剪框比例
        cropPhotoIntent.putExtra("aspectY", screenHeight);
        cropPhotoIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);


        cropPhotoIntent.putExtra("scale", true);
        // The output name gets a 14-digit yyyyMMddHHmmss timestamp. Assigning photoOutputUri
        // inside putExtra keeps the field equal to the path the result handler checks.
        cropPhotoIntent.putExtra("output", photoOutputUri = Uri.parse("file:////sdcard/image_output" + timeStamp));
        startActivityForResult(cropPhotoIntent , CROP_PHOTO_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request is handled. grantResults is empty when the request was
        // interrupted, which the length check treats as a denial.
        switch (requestCode){
            case WRITE_SDCARD_PERMISSION_REQUEST_CODE:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choiceFromAlbum();
                }else{
                    Toast.makeText(this, "读写内存卡内容权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            default: break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOICE_FROM_ALBUM_REQUEST_CODE:
                    // Album picks are cropped before use, and the background changes only when the
                    // crop returns.
                    cropPhoto(data.getData());
                    break;

                case CROP_PHOTO_REQUEST_CODE:
                    // The crop activity writes to photoOutputUri. The file must exist before its
                    // URI becomes the background, loaded by Glide into both the form swatch and
                    // the card.
                    File file = new File(photoOutputUri.getPath());
                    if (file.exists()){
                        memorydayBgUri = photoOutputUri.toString();
                        Glide.with(this)
                                .load(memorydayBgUri)
                                .into(memoryBgImageView);
                        Glide.with(this)
                                .load(memorydayBgUri)
                                .into(item_background_image);
                    }else {
                        Toast.makeText(this,"找不到照片",Toast.LENGTH_SHORT).show();
                    }
                    break;

                case CATEGORY_SELECT_REQUEST_CODE:
                    // Read under the key "CategoryModel"; the name is shown on the form and the
                    // card, and the model is kept so its id can be used at save time.
                    CategoryModel categoryModel = (CategoryModel) data.getSerializableExtra("CategoryModel");
                    this.categoryModel = categoryModel;
                    memorydayCategoryTextView.setText(categoryModel.getCategoryName());
                    item_memoryType_textView.setText(categoryModel.getCategoryName());
                    break;
                default: break;
            }
        }
    }

    /**
     * 获取drawable的uri
     *
     * @param drawableId 图片的id
     * @return 返回uri
     */
    private String getUriFromDrawable( int drawableId) {
        Resources resources = this.getResources();
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(drawableId)
                + "/" + resources.getResourceTypeName(drawableId) + "/"
                + resources.getResourceEntryName(drawableId));
        return uri.toString();
    }


    /**
     * 获取当前界面数据
     */
    private void intiString() {
        // Copies the current text of the four views. The date is taken as the formatted text shown
        // in the field, not from memorydayDate.
        memorydayMainTitle = memorydayMainTitleEditView.getText().toString();
        memorydayDesc = memorydayDescEditView.getText().toString();
        memoryTargetDate = memorydayDateTextView.getText().toString();
        memorydayCategoryStr = memorydayCategoryTextView.getText().toString();
        //当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        createTimeStr = formatter.format(curDate);

        // The add-category prompt counts as no category and is replaced by "事件", so the empty
        // check passes without a pick.
        if (memorydayCategoryStr.equals(getString(R.string.click_add_category))) {
            memorydayCategoryStr = "事件";
        }
    }

    /**
     * 组装保存记录对象
     * 打包数据
     * 创建新的纪念日对象
     */
    private void saveMemorydayRecord() {
        MemorydayModel memorydayModel = new MemorydayModel();
        // Each save creates a new model with a fresh id from DataService.getUniqueIdentifier.
        memorydayModel.setMemorydayId(DataService.getUniqueIdentifier());
        memorydayModel.setMemorydayMainTitle(memorydayMainTitle);
        memorydayModel.setMemorydayDescription(memorydayDesc);
        // Without a chosen background the record gets b1, the image the card shows at start;
        // without a picked date it gets the current time.
        memorydayModel.setMemorydayBgImageURI(memorydayBgUri != null ? memorydayBgUri :
                getUriFromDrawable(R.mipmap.b1));
        memorydayModel.setMemorydayDate(memorydayDate != null ? memorydayDate : new Date());

        // The category id is resolved in three steps: the picked model's id, else the first stored
        // category's id, else a newly generated id.
        String tmpCategoryId = null;
        if (categoryModel != null) {
            tmpCategoryId = categoryModel.getCategoryId();
        }
        if (tmpCategoryId == null) {     //未选择分类时使用第一个分类的ID
            tmpCategoryId = DataService.getFirstCategoryModel().getCategoryId();
        }
        if (tmpCategoryId == null) {     //仍无分类ID时生成新的ID
            tmpCategoryId = DataService.getUniqueIdentifier();
        }
        memorydayModel.setMemorydayCategoryId(tmpCategoryId);

        memorydayModel.setMemorydayLunar(isLunarMemoryday);
        // Fixed values for a new record: cycle 365, no background color, index 0 and status 1. The
        // create and modify dates are both the save time.
        memorydayModel.setMemorydayCycle(365);
        memorydayModel.setMemorydayBgColor(null);
        memorydayModel.setMemorydayCreateDate(new Date());
        memorydayModel.setMemorydayIndex(0);
        memorydayModel.setMemorydayStatus(1);
        memorydayModel.setMemorydayModifyDate(new Date());
        memorydayModel.setMemoryTextColor(mColor!=null?mColor:defaultColor);
        // save() reports success as a boolean. The widget broadcast, the toast and finish() run
        // either way, with the toast text chosen by that result.
        boolean success = memorydayModel.save();
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(intent);
        Toast.makeText(getApplicationContext(), success ? getString(R.string.save_successed) : getString(R.string.save_failed), Toast.LENGTH_LONG).show();
        finish();

    }

    /**
     * 提示用户有未填写的项
     */
    private void showWeiKongDialog() {
        // The cancel button is hidden, so the dialog acts as a plain notice; both callbacks only
        // dismiss it, and the form keeps its input.
        final CustomCommonDialog dialog = new CustomCommonDialog(this, R.style.MyDialog);
        dialog.setTitle(getString(R.string.alert_prompt));
        dialog.setContent(getString(R.string.have_no_input_options));

        dialog.setHideCancel(true);
        dialog.setIconID(R.drawable.logo);
        dialog.setInterFsce(new CustomCommonInterface() {
            @Override
            public void clickSure() {
                dialog.dismiss();

            }

            @Override
            public void clickCancel() {
                dialog.dismiss();

            }
        });
        dialog.show();

    }


    private void showNormalDialog() {
        // Confirming dismisses the dialog and finishes without saving; cancelling only dismisses
        // it and keeps the form.
        final CustomCommonDialog dialog = new CustomCommonDialog(this, R.style.MyDialog);
        dialog.setIconID(R.drawable.logo);
        dialog.setTitle(getString(R.string.alert_prompt));
        dialog.setContent(getString(R.string.exit_edit));
        dialog.setCancelTextStr(getString(R.string.cancel));
        dialog.setSureTextStr(getString(R.string.queding));
        dialog.setInterFsce(new CustomCommonInterface() {
            @Override
            public void clickSure() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void clickCancel() {
                dialog.dismiss();

            }
        });
        dialog.show();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        SkinManager.getInstance().unregister(this);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is consumed here and routed to the exit confirmation instead of the default
        // handler; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            showNormalDialog();
        }
        if (!handled) {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }


}
