/*
 * Edits or creates one memorial-day record through a form whose title, date, category, background
 * and text color are mirrored on a live preview card, then saves it and tells the rest of the app.
 * onCreate inflates the card chosen by a stored style and wires the form. It then defers a look
 * for a "kMemoryday" record in the launching intent; a non-null memorydayModel switches save()
 * from creating a record to updating one. Date, category, background and text color arrive through
 * callbacks (transmitPeriod, onActivityResult, popup list clicks, the color popup listener) that
 * write shared fields such as memorydayDate, categoryModel, memorydayBgUri and mColor. On save,
 * intiString must run before save() so the field strings are current; the save paths then persist
 * the model, post a MemoryDataChangedEvent, broadcast a widget update and finish.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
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
import com.example.renshaoyuan.memorialdayupgrade.views.MemoryDataChangedEvent;
import com.cysano.login.utils.ViewUtils;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 修改记录页面
 */
public class AddActivity extends BaseFinishActivity implements CalendarSelector.ICalendarSelectorCallBack {

    /**
     * Form controls on the page itself; the item_ fields further down belong to the preview card
     * inflated into fl_layout.
     */
    TextView memorydayDateTextView;
    TextView memorydayCategoryTextView;
    RoundedImageView memoryBgImageView;
    RoundedImageView memoryTextColorImageView;

    /**
     * Category chosen for the record; set by autoFillContent, shuaxin or the category page result,
     * and still null in create mode until one is picked, in which case the save paths fall back to
     * the first stored category.
     */
    CategoryModel categoryModel;
    EditText memorydayMainTitleEditView;
    EditText memorydayDescEditView;
    /**
     * Target date; null until the calendar callback or autoFillContent sets it, and the save paths
     * substitute the current moment while it is still null.
     */
    Date memorydayDate;
    /**
     * Background as a URI string, either an android.resource URI built by getUriFromDrawable or
     * the cropped file's URI; null means the save paths store the b1 resource URI.
     */
    private String memorydayBgUri;
    /**
     * Set by transmitPeriod to true for a lunar pick and false for a solar one, and passed to
     * DateManager when formatting so the shown text follows the calendar that was used.
     */
    boolean isLunarMemoryday;
    RecyclerView recyclerView2;
    RecyclerView recyclerView3;
    PopupWindow pop;
    /**
     * Text color picked in the color popup during this visit, as a string Color.parseColor
     * accepts; null means nothing was picked, so saving keeps the stored color or defaultColor.
     */
    String mColor;
    String defaultColor = "#FFFFFF";
    /**
     * Date format code read from the "kDateFormat" preference with default 6 and handed unchanged
     * to DateManager.formattedDateString.
     */
    int dateFormat;
    String cardViewStyle;
    FrameLayout fl_layout;
    RoundedImageView item_background_image;
    TextView item_mainTitle_textView;
    TextView item_targetDate_textView;
    TextView item_daysCount_textView;
    TextView item_left_textView;
    TextView item_memoryType_textView;
    TextView item_right_textView;
    SharedPreferences.Editor editor;
    /**
     * Resource ids shown in the two background popup lists; rebuilt each time the popup opens, and
     * their order decides what each click position means.
     */
    List<Integer> listColor;
    List<Integer> listBitmap;
    ImageView closeImageView;
    ImageView saveImageView;
    String memorydayMainTitle;
    String memorydayDesc;
    String memoryTargetDate;
    String memorydayCategoryStr;
    String creationTimestamp;
    RecycleViewAdapter2 recycleViewAdapter2;
    RecycleViewAdapter3 recycleViewAdapter3;
    Intent intent;
    /**
     * Output file of the last crop request; cropPhoto sets it and the CROP_PHOTO_REQUEST_CODE
     * result reads it back, so the two must happen in that order.
     */
    private Uri photoOutputUri = null;
    /**
     * Request codes shared between requestPermissions or startActivityForResult and the two result
     * callbacks; each must stay distinct so the switch statements route results correctly.
     */
    private static final int TAKE_PHOTO_PERMISSION_REQUEST_CODE = 0;
    private static final int WRITE_SDCARD_PERMISSION_REQUEST_CODE = 1;
    private static final int TAKE_PHOTO_REQUEST_CODE = 3;
    private static final int CHOICE_FROM_ALBUM_REQUEST_CODE = 4;
    private static final int CROP_PHOTO_REQUEST_CODE = 5;
    private static final int CATEGORY_SELECT_REQUEST_CODE = 6;
    private static final int BG_CARD_REQUEST_CODE = 7;
    /**
     * Screen size in pixels captured in onCreate and used as the crop aspect ratio in cropPhoto.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Record passed in through the "kMemoryday" extra; non-null means edit mode for save() and for
     * the category page request.
     */
    MemorydayModel memorydayModel;
    ColorSelectPopupWindow colorSelectPopupWindow;
    /**
     * Latest live instance, reachable statically from other pages; onDestroy clears it only when
     * it still points at this activity, so an older instance's teardown does not wipe a newer one.
     */
    public static AddActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager manager = this.getWindowManager();
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();
        setContentView(R.layout.activity_addx);
        //第一步先注册
        SkinManager.getInstance().register(this);
        //初始化单例
        Singleton.getInstance();
        // Read before any date is formatted, so dates produced by later callbacks use the stored
        // format; autoFillContent reads it again when a record is filled.
        dateFormat = sharedPreferences.getInt("kDateFormat", 6);
        // Order matters: initCard must run before initTextViewAndImgView, since the title watcher
        // and color handling write into the item_ views the card inflates.
        initNavigationButtons();
        initCard();
        initTextViewAndImgView();
        // The selector starts in solar mode and reports a pick back through transmitPeriod,
        // because this activity is passed as its callback.
        mCalendarSelector = new CalendarSelector(this, CalendarSelector.TYPE_SOLAR, this);
        instance = this;
        //显示广告
        if (!ViewUtils.isCanUseVip(this) || VipUtilsNew.getVipState() != 1) {
            showBannerAd();
        }
    }

    /**
     * Picks one of three card layouts from the "kCardViewStyle" value in the "mima" preferences,
     * defaulting to "CardStyleYuan"; any other value inflates no card and leaves every item_ field
     * null.
     */
    private void initCard() {
        fl_layout = findViewById(R.id.fl_layout);
        SharedPreferences preferences = this.getSharedPreferences("mima", MODE_PRIVATE);
        cardViewStyle = preferences.getString("kCardViewStyle", "CardStyleYuan");
        if (cardViewStyle.equals("CardStyleYuan")) {
            inflateCardView(R.layout.mainpage_fragment_typeone);
        }
        else if (cardViewStyle.equals("CardStyleFang")) {
            inflateCardView(R.layout.mainpage_fragment_typetwo);
        }
        else if (cardViewStyle.equals("CardStyleYuanOther")) {
            inflateCardView(R.layout.mainpage_fragment_typethree);
        }
    }

    void inflateCardView(int resId) {
        // Inflated without a parent and then added to fl_layout with match-parent params, so the
        // card fills the container and the item_ fields point into it; the card starts on the b1
        // background, the same default the save paths store.
        View cardView = LayoutInflater.from(this).inflate(resId, null, false);
        item_background_image = cardView.findViewById(R.id.item_background_image);
        item_mainTitle_textView = cardView.findViewById(R.id.item_mainTitle_textView);
        item_targetDate_textView = cardView.findViewById(R.id.item_targetDate_textView);
        item_daysCount_textView = cardView.findViewById(R.id.item_daysCount_textView);
        item_left_textView = cardView.findViewById(R.id.item_left_textView);
        item_memoryType_textView = cardView.findViewById(R.id.item_memoryType_textView);
        item_right_textView = cardView.findViewById(R.id.item_right_textView);
        //设置默认背景为-b1
        Glide.with(this).load(R.mipmap.b1).into(item_background_image);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fl_layout.addView(cardView, params);
    }

    /**
     * 初始化Navigation上面的关闭、保存按钮
     */
    public void initNavigationButtons() {
        closeImageView = findViewById(R.id.add_close_imageView);
        saveImageView = findViewById(R.id.add_save_imageView);
        // Closing goes through the confirmation dialog instead of finishing directly.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("关闭按钮被点击");
                showNormalDialog();
            }
        });
        // Posted to the main thread queue, so a widget-update broadcast goes out once after the
        // current setup pass, each time this method runs.
        closeImageView.post(new Runnable() {
            @Override
            public void run() {
                //发广播告知widget更新
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                sendBroadcast(intent);
            }
        });
        saveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("保存按钮被点击");
                //初始化字符串
                intiString();
                // intiString above must come first: save() tests the strings it fills, which are
                // still null before its first call.
                save();
                TrackUtil.track(AddActivity.this, "纪念日编辑界面-保存");
            }
        });
    }

    void save() {
        // A record passed in by intent means edit mode. Edit mode skips the empty-field check
        // below. An exception while saving shows the failure toast and the page stays open.
        if (memorydayModel != null) {
            try {
                modifyMemorydayRecord();
            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.save_failed), Toast.LENGTH_LONG).show();
            }
        }
        else {
            // Create mode requires all four strings to be non-empty; creationTimestamp is never
            // empty after intiString, so this check comes down to the title, the date text and the
            // category text, and a failure shows showWeiKongDialog.
            if (memorydayMainTitle.length() > 0 && memoryTargetDate.length() > 0 && memorydayCategoryStr.length() > 0 && creationTimestamp.length() > 0) {
                try {
                    saveMemorydayRecord();
                    finish();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.save_failed), Toast.LENGTH_LONG).show();
                }
            }
            else {
                showWeiKongDialog();
            }
        }
    }

    /**
     * Looks up the form views and attaches their listeners, then defers edit-mode filling until
     * after onCreate returns.
     */
    private void initTextViewAndImgView() {
        memorydayMainTitleEditView = findViewById(R.id.add_memorydayTitle_editView);
        memorydayDateTextView = findViewById(R.id.add_memorydayDate_textView);
        memorydayCategoryTextView = findViewById(R.id.add_memorydayCategory_textView);
        memoryBgImageView = findViewById(R.id.add_bg_imageView);
        memorydayDescEditView = findViewById(R.id.add_memorydayDesc_editView);
        // Focus on the description box is only tracked for analytics; its text is read at save
        // time by intiString.
        memorydayDescEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TrackUtil.track(AddActivity.this, "纪念日编辑界面-描述");
                }
            }
        });
        memoryTextColorImageView = findViewById(R.id.add_text_color_imageView);
        memoryTextColorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //文字颜色
                showTextColorSelectPopupWindow();
            }
        });
        //添加输入监听 用于自动填充卡片上面的标题
        memorydayMainTitleEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing here and then setting the whole new text in onTextChanged keeps the
                // card title equal to the edit box after every keystroke, deletion or paste.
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
        //选择时间
        memorydayDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The calendar popup is anchored on the description box; its result comes back
                // through transmitPeriod.
                mCalendarSelector.show(memorydayDescEditView);
            }
        });
        memorydayCategoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择分类
                System.out.println("点击分类");
                // In edit mode the record's current category id is passed as "kCategoryId"; the
                // chosen category returns in onActivityResult under CATEGORY_SELECT_REQUEST_CODE.
                Intent intent = new Intent(AddActivity.this, CategoryListActivity.class);
                if (memorydayModel != null) {
                    intent.putExtra("kCategoryId", memorydayModel.getMemorydayCategoryId());
                }
                startActivityForResult(intent, CATEGORY_SELECT_REQUEST_CODE);
            }
        });
        memoryBgImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择背景图片
                initBeiJinView();
                TrackUtil.track(AddActivity.this, "纪念日编辑界面-背景");
            }
        });
        // Before any choice the form thumbnail shows a1, the first entry of the color list, while
        // the card shows b1.
        memoryBgImageView.setBackgroundResource(R.mipmap.a1);
        // Posting defers reading the "kMemoryday" extra until after onCreate has returned, so
        // every field set later in onCreate is in place before autoFillContent runs.
        findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                intent = getIntent();
                if (intent != null) {
                    memorydayModel = (MemorydayModel)intent.getSerializableExtra("kMemoryday");
                    if (memorydayModel != null) {
                        try {
                            // If filling fails, the exception is ignored. The record's date,
                            // category and lunar flag are taken first, so saving down the edit
                            // path keeps them.
                            autoFillContent();
                        }
                        catch (Exception e) {}
                    }
                }
            }
        });
    }

    /**
     * Copies the stored record into the form and the preview card from the same values, so an
     * unchanged save writes back what the user sees.
     */
    void autoFillContent() {
        String tmpMemorydayMainTitle = memorydayModel.getMemorydayMainTitle();
        String tmpMemorydayDesc = memorydayModel.getMemorydayDescription();
        Date tmpMemorydayDate = memorydayModel.getMemorydayDate();
        String tmpCategoryId = memorydayModel.getMemorydayCategoryId();
        boolean lunar = memorydayModel.isMemorydayLunar();
        memorydayBgUri = memorydayModel.getMemorydayBgImageURI();
        this.categoryModel = DataService.getCategoryModel(tmpCategoryId);
        this.memorydayDate = tmpMemorydayDate;
        this.isLunarMemoryday = lunar;

        // Read again so the filled date uses the format currently stored.
        dateFormat =  sharedPreferences.getInt("kDateFormat", 6);

        memorydayMainTitleEditView.setText(tmpMemorydayMainTitle);
        // The same formatted string goes to the form and the card, with the record's lunar flag
        // deciding how DateManager renders it.
        String memorydayDateStr = DateManager.formattedDateString(tmpMemorydayDate, dateFormat, lunar);
        memorydayDateTextView.setText(memorydayDateStr);
        CategoryModel tmpCategoryModel = DataService.getCategoryModel(tmpCategoryId);
        memorydayCategoryTextView.setText(tmpCategoryModel.getCategoryName());
        memorydayDescEditView.setText(tmpMemorydayDesc);
        String textColor = memorydayModel.getMemoryTextColor();
        // A record without a text color falls back to defaultColor, both for the swatch here and
        // for the card text at the end.
        memoryTextColorImageView.setImageDrawable(new ColorDrawable(Color.parseColor(textColor != null ? textColor : defaultColor)));

        // A record with no background URI gets the b1 resource URI, the same default the save
        // paths write, so memorydayBgUri is non-null from here on.
        this.memorydayBgUri = memorydayBgUri != null ? memorydayBgUri : getUriFromDrawable(R.mipmap.b1);

        Glide.with(this).load(memorydayBgUri).into(memoryBgImageView);
        Glide.with(this).load(memorydayBgUri).into(item_background_image);
        item_mainTitle_textView.setText(tmpMemorydayMainTitle);
        item_targetDate_textView.setText(memorydayDateStr);
        // Fills the day count and the before/after labels from the record's date relative to now.
        setMemoryDate(tmpMemorydayDate);
        item_memoryType_textView.setText(tmpCategoryModel.getCategoryName());
        autoFillTextColor(textColor != null ? textColor : defaultColor);
    }

    /**
     * 旧分类页（fenlei/FenleiActivity）保存时调用：把那里按名称选中的分类设为表单的分类。
     */
    public void shuaxin() {
        // Looks up the category by the name held in the static fenlei field; the result goes into
        // categoryModel so the next save uses its id.
        CategoryModel categoryModel = DataService.getCategoryModelByCategoryName(com.example.renshaoyuan.memorialdayupgrade.fenlei.Singleton.fenlei);
        this.categoryModel = categoryModel;
        memorydayCategoryTextView.setText(categoryModel.getCategoryName());
        item_memoryType_textView.setText(categoryModel.getCategoryName());
    }

    /**
     * Fills the card's day counter and its two side labels from the gap between the given date and
     * now. A negative gap shows only the left label (days_past), zero shows "0" with the right
     * label (today), a positive gap shows only the right label (after_days). The unused label is
     * made INVISIBLE, not GONE, so it keeps its space in the card layout.
     */
    void setMemoryDate(Date tmpMemorydayDate) {
        //设置日期
        Date currentDate = new Date();
        // The gap is cast to int; only its sign and absolute value are used below.
        int daysDr = (int)DateManager.getGapDays(tmpMemorydayDate, currentDate);
        String leftTitle = null;
        String rightTitle = null;
        if (daysDr < 0) {
            leftTitle = getString(R.string.days_past);
        }
        else if (daysDr == 0) {
            rightTitle = getString(R.string.today);
        }
        else {
            rightTitle = getString(R.string.after_days);
        }

        if (leftTitle == null) {
            item_left_textView.setVisibility(View.INVISIBLE);
        }
        else {
            item_left_textView.setVisibility(View.VISIBLE);
            item_left_textView.setText(leftTitle);
        }

        if (rightTitle == null) {
            item_right_textView.setVisibility(View.INVISIBLE);
        }
        else {
            item_right_textView.setVisibility(View.VISIBLE);
            item_right_textView.setText(rightTitle);
        }

        if (daysDr == 0) {
            item_daysCount_textView.setText("0");
        }
        else {
            if (daysDr < 0) {
                // For past dates a stored "diyitian" preference adds one to the shown count: a gap
                // of -10 shows 11 with the preference set and 10 without it. Future counts never
                // get the extra day.
                boolean isFirstDayConfigured = sharedPreferences.getString("diyitian", null) != null;
                item_daysCount_textView.setText(String.valueOf(isFirstDayConfigured ? Math.abs(daysDr) + 1 : Math.abs(daysDr)));
            }
            else {
                item_daysCount_textView.setText(String.valueOf(Math.abs(daysDr)));
            }
        }
    }

    /**
     * Callback from CalendarSelector. The map holds "year", "month" and "day" strings that carry
     * unit text; a solar pick is recognised because the joined text contains the day unit, while a
     * lunar pick uses traditional month and day names. Either way memorydayDate and
     * isLunarMemoryday are set, then the form, card and day count are refreshed.
     */
    @Override
    public void transmitPeriod(HashMap<String, String> result) {
        String dayUnit = getString(R.string.aday);
        String monthUnit = getString(R.string.amonth);
        String yearUnit = getString(R.string.ayear);
        String dateText = result.get("year") + "-" + result.get("month") + "-" + result.get("day");
        // The year unit is cut from the end by its length; with a one-character unit, a
        // five-character year string keeps its first four characters. The same stripped year feeds
        // both branches.
        String tmpYear = result.get("year").substring(0, result.get("year").length() - yearUnit.length());
        if (dateText.contains(dayUnit)) {
            String monthStr = result.get("month");
            monthStr = monthStr.substring(0, monthStr.length() - monthUnit.length());
            String dayStr = result.get("day");
            dayStr = dayStr.substring(0, dayStr.length()-dayUnit.length());

            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, so month 3 becomes index 2. Calendar.getInstance
            // starts from the current moment and set(year, month, day) leaves hour, minute and
            // second unchanged, so the stored date carries the current time of day.
            calendar.set(Integer.valueOf(tmpYear), Integer.valueOf(monthStr) - 1, Integer.valueOf(dayStr));
            memorydayDate = calendar.getTime();
            this.isLunarMemoryday = false;
        }
        else {
            //农历日期：将月份、日期的中文名称转换为数字
            String tmpDay = result.get("day");
            String tmpMonth = result.get("month");

            // Month and day start at 1, so a name that matches none of the branches below yields
            // month 1 or day 1 instead of an error.
            int lunarYear = Integer.valueOf(tmpYear);
            int lunarMonth = 1;
            int lunarDay = 1;
            boolean isleap = false;

            // Each branch accepts the plain month name and its leap form prefixed with "闰"; only
            // the leap form sets isleap. "冬月" and "腊月" are months 11 and 12.
            if (tmpMonth.equals("正月") || tmpMonth.equals("闰正月")) {
                lunarMonth = 1;
                if (tmpMonth.equals("闰正月")) {
                    isleap = true;
                }
            }
            else if (tmpMonth.equals("二月") || tmpMonth.equals("闰二月")) {
                lunarMonth = 2;
                if (tmpMonth.equals("闰二月")) {
                    isleap = true;
                }
            }
            else if (tmpMonth.equals("三月") || tmpMonth.equals("闰三月")) {
                lunarMonth = 3;
                if (tmpMonth.equals("闰三月")) {
                    isleap = true;
                }
            }
            else if (tmpMonth.equals("四月") || tmpMonth.equals("闰四月")) {
                lunarMonth = 4;
                if (tmpMonth.equals("闰四月")) {
                    isleap = true;
                }
            }
            else if (tmpMonth.equals("五月") || tmpMonth.equals("闰五月")) {
                lunarMonth = 5;
                if (tmpMonth.equals("闰五月")) {
                    isleap = true;
                }
            }
            else if (tmpMonth.equals("六月") || tmpMonth.equals("闰六月")) {
                lunarMonth = 6;
                if (tmpMonth.equals("闰六月")) {
                    isleap = true;
                }
            }
            else if (tmpMonth.equals("七月") || tmpMonth.equals("闰七月")) {
                lunarMonth = 7;
                if (tmpMonth.equals("闰七月")) {
                    isleap = true;
                }
            }
            else if (tmpMonth.equals("八月") || tmpMonth.equals("闰八月")) {
                lunarMonth = 8;
                if (tmpMonth.equals("闰八月")) {
                    isleap = true;
                }
            }
            else if (tmpMonth.equals("九月") || tmpMonth.equals("闰九月")) {
                lunarMonth = 9;
                if (tmpMonth.equals("闰九月")) {
                    isleap = true;
                }
            }
            else if (tmpMonth.equals("十月") || tmpMonth.equals("闰十月")) {
                lunarMonth = 10;
                if (tmpMonth.equals("闰十月")) {
                    isleap = true;
                }
            }
            else if (tmpMonth.equals("冬月") || tmpMonth.equals("闰冬月")) {
                lunarMonth = 11;
                if (tmpMonth.equals("闰冬月")) {
                    isleap = true;
                }
            }
            else if (tmpMonth.equals("腊月") || tmpMonth.equals("闰腊月")) {
                lunarMonth = 12;
                if (tmpMonth.equals("闰腊月")) {
                    isleap = true;
                }
            }

            // Day names follow the lunar pattern: "初一" to "初十" are 1 to 10, "十一" to "二十" are 11 to
            // 20, "廿一" to "廿九" are 21 to 29, and "三十" is 30.
            if (tmpDay.equals("初一")) {
                lunarDay = 1;
            }
            else if (tmpDay.equals("初二")) {
                lunarDay = 2;
            }
            else if (tmpDay.equals("初三")) {
                lunarDay = 3;
            }
            else if (tmpDay.equals("初四")) {
                lunarDay = 4;
            }
            else if (tmpDay.equals("初五")) {
                lunarDay = 5;
            }
            else if (tmpDay.equals("初六")) {
                lunarDay = 6;
            }
            else if (tmpDay.equals("初七")) {
                lunarDay = 7;
            }
            else if (tmpDay.equals("初八")) {
                lunarDay = 8;
            }
            else if (tmpDay.equals("初九")) {
                lunarDay = 9;
            }
            else if (tmpDay.equals("初十")) {
                lunarDay = 10;
            }
            else if (tmpDay.equals("十一")) {
                lunarDay = 11;
            }
            else if (tmpDay.equals("十二")) {
                lunarDay = 12;
            }
            else if (tmpDay.equals("十三")) {
                lunarDay = 13;
            }
            else if (tmpDay.equals("十四")) {
                lunarDay = 14;
            }
            else if (tmpDay.equals("十五")) {
                lunarDay = 15;
            }
            else if (tmpDay.equals("十六")) {
                lunarDay = 16;
            }
            else if (tmpDay.equals("十七")) {
                lunarDay = 17;
            }
            else if (tmpDay.equals("十八")) {
                lunarDay = 18;
            }
            else if (tmpDay.equals("十九")) {
                lunarDay = 19;
            }
            else if (tmpDay.equals("二十")) {
                lunarDay = 20;
            }
            else if (tmpDay.equals("廿一")) {
                lunarDay = 21;
            }
            else if (tmpDay.equals("廿二")) {
                lunarDay = 22;
            }
            else if (tmpDay.equals("廿三")) {
                lunarDay = 23;
            }
            else if (tmpDay.equals("廿四")) {
                lunarDay = 24;
            }
            else if (tmpDay.equals("廿五")) {
                lunarDay = 25;
            }
            else if (tmpDay.equals("廿六")) {
                lunarDay = 26;
            }
            else if (tmpDay.equals("廿七")) {
                lunarDay = 27;
            }
            else if (tmpDay.equals("廿八")) {
                lunarDay = 28;
            }
            else if (tmpDay.equals("廿九")) {
                lunarDay = 29;
            }
            else if (tmpDay.equals("三十")) {
                lunarDay = 30;
            }

            Lunar lunar = new Lunar();
            lunar.setIsleap(isleap);
            lunar.setLunarYear(lunarYear);
            lunar.setLunarMonth(lunarMonth);
            lunar.setLunarDay(lunarDay);
            // The converter turns the lunar year, month, day and leap flag into a solar date; its
            // month is one-based, hence the -1 when filling the Calendar, which again keeps the
            // current time of day.
            Solar solar = LunarSolarConverter.LunarToSolar(lunar);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Integer.valueOf(solar.getSolarYear()), Integer.valueOf(solar.getSolarMonth() - 1), Integer.valueOf(solar.getSolarDay()));
            memorydayDate = calendar.getTime();
            // The record is flagged lunar so formatting and saving treat it as lunar, while
            // memorydayDate holds the solar equivalent.
            this.isLunarMemoryday = true;
        }
        // Form and card get the same text; intiString later reads the form's copy for the empty
        // check in save().
        memorydayDateTextView.setText(DateManager.formattedDateString(memorydayDate, dateFormat, isLunarMemoryday));
        item_targetDate_textView.setText(DateManager.formattedDateString(memorydayDate, dateFormat, isLunarMemoryday));
        setMemoryDate(memorydayDate);
    }

    /**
     * Builds and shows the background picker popup: a horizontal list of six color backgrounds and
     * a horizontal list of images whose first slot opens the photo album. Each opening creates a
     * new popup, new lists and new adapters.
     */
    private void initBeiJinView() {
        // 170dp converted to pixels; also used below to lift the popup above the banner.
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 170,
                getResources().getDisplayMetrics());
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popwindow_addback, null);
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0x0000));
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(this);
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView2 = contentView.findViewById(R.id.beijinse_recycle);
        recyclerView3 = contentView.findViewById(R.id.beijinimg_recycle);
        recyclerView2.setLayoutManager(colorLayoutManager);
        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(this);
        imageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView3.setLayoutManager(imageLayoutManager);
        // listColor holds the six thumbnails a1 to a6; click position N in that list saves the
        // full background with number N + 1, so position 2 saves b3.
        listColor = new ArrayList<>();
        listBitmap = new ArrayList<>();
        //初始化颜色
        listColor.add(R.mipmap.a1);
        listColor.add(R.mipmap.a2);
        listColor.add(R.mipmap.a3);
        listColor.add(R.mipmap.a4);
        listColor.add(R.mipmap.a5);
        listColor.add(R.mipmap.a6);
        //初始化图片-占位图片-b图片-bg图片
        listBitmap.add(R.drawable.tianjiabeijing_icon);
        // Slot 0 is the album icon, so image slot P (1 to 57) pairs with bg_ids[P - 1]; the
        // thumbnails follow the same 1–14, 48–57, 15–47 order as bg_ids. Slot 15, for example,
        // shows a48_btn and saves b48_bg.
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
        // The adapter receives the VIP state as a flag; the click handler below separately gates
        // slot 0 and slots above 14 on that same state.
        recycleViewAdapter3 = new RecycleViewAdapter3(listBitmap, VipUtilsNew.getVipState() == 1);
        recyclerView2.addItemDecoration(new SpaceItemDecoration(20, "recycle2"));
        recyclerView3.addItemDecoration(new SpaceItemDecoration(20, "recycle3"));
        recyclerView2.setAdapter(recycleViewAdapter2);
        recyclerView3.setAdapter(recycleViewAdapter3);
        // Positions 0 to 5 set the saved URI to b1 to b6 and show a1 to a6 on the form and card;
        // the position is stored in Singleton.bgColorPosition before the adapter redraws.
        recyclerView2.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView2, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 在这里实现 RecyclerView 项的单击事件处理逻辑
                TCAgent.onEvent(AddActivity.this, "点击添加页面卡片背景默认颜色", "添加-卡片背景-默认颜色");
                System.out.println("点击了第" + position + "个item");
                if (position == 0) {
                    memorydayBgUri = getUriFromDrawable(R.mipmap.b1);
                    memoryBgImageView.setImageResource(R.mipmap.a1);
                    item_background_image.setImageResource(R.mipmap.a1);
                } else if (position == 1) {
                    memorydayBgUri = getUriFromDrawable(R.mipmap.b2);
                    memoryBgImageView.setImageResource(R.mipmap.a2);
                    item_background_image.setImageResource(R.mipmap.a2);
                } else if (position == 2) {
                    memorydayBgUri = getUriFromDrawable(R.mipmap.b3);
                    memoryBgImageView.setImageResource(R.mipmap.a3);
                    item_background_image.setImageResource(R.mipmap.a3);
                } else if (position == 3) {
                    memorydayBgUri = getUriFromDrawable(R.mipmap.b4);
                    memoryBgImageView.setImageResource(R.mipmap.a4);
                    item_background_image.setImageResource(R.mipmap.a4);
                } else if (position == 4) {
                    memorydayBgUri = getUriFromDrawable(R.mipmap.b5);
                    memoryBgImageView.setImageResource(R.mipmap.a5);
                    item_background_image.setImageResource(R.mipmap.a5);
                } else if (position == 5) {
                    memorydayBgUri = getUriFromDrawable(R.mipmap.b6);
                    memoryBgImageView.setImageResource(R.mipmap.a6);
                    item_background_image.setImageResource(R.mipmap.a6);
                }
                Singleton.bgColorPosition = position;
                recycleViewAdapter2.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        recyclerView3.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView3, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 在这里实现 RecyclerView 项的单击事件处理逻辑
                System.out.println("点击了第" + position + "个item");
                // The slot is recorded in Singleton.bgImagePosition and the adapter refreshed
                // before any check runs, whatever the outcome below.
                Singleton.bgImagePosition = position;
                recycleViewAdapter3.notifyDataSetChanged();
                System.out.println("打开相册");
                if (position == 0) {
                    TrackUtil.track(AddActivity.this, "纪念日编辑界面-背景图片-本地");
                    TCAgent.onEvent(AddActivity.this, "点击添加页面卡片背景自定义", "添加-卡片背景-自定义");
                    // Slot 0 first needs the storage permission: without it a request is made and
                    // onRequestPermissionsResult opens the album on grant; with it, a VIP state of
                    // 1 opens the album and anything else opens ThisVipActivity and dismisses the
                    // popup.
                    if (ContextCompat.checkSelfPermission(AddActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AddActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_SDCARD_PERMISSION_REQUEST_CODE);
                    }
                    else {
                        if (VipUtilsNew.getVipState() == 1) {
                            choiceFromAlbum();
                        }
                        else{
                            Intent intent = new Intent(AddActivity.this, ThisVipActivity.class);
                            startActivity(intent);
                            if (pop != null) {
                                pop.dismiss();
                            }
                        }
                    }
                }
                else {
                    TCAgent.onEvent(AddActivity.this, "点击添加页面卡片背景默认图片", "添加-卡片背景-默认");
                    // Slots 15 and up need VIP state 1, slots 1 to 14 are free. An allowed slot
                    // stores the bg_ids URI for saving but shows the listBitmap thumbnail on the
                    // form and card.
                    if (position > 14) {
                        if (VipUtilsNew.getVipState() == 1) {
                            String original_uri = getUriFromDrawable(bg_ids[position - 1]);
                            memorydayBgUri = original_uri;
                            memoryBgImageView.setImageResource(listBitmap.get(position));
                            item_background_image.setImageResource(listBitmap.get(position));
                        }
                        else{
                            Intent intent = new Intent(AddActivity.this, ThisVipActivity.class);
                            startActivity(intent);
                            if (pop != null) {
                                pop.dismiss();
                            }
                        }
                    }
                    else {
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
        //开启拖拽
        initHelper2();
        initHelper3();
        int []location = new int[2];
        // bannerViewContainer is filled by getBannerView. If it is absent or has zero width the
        // popup sits at the screen bottom; otherwise its top is placed height pixels above the
        // banner's top so its bottom edge meets the banner. A banner at y = 1800 with a 510 px
        // popup puts the popup at y = 1290.
        if (bannerViewContainer == null || bannerViewContainer.getWidth() == 0){
            pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        }
        else{
            bannerViewContainer.getLocationOnScreen(location);
            pop.showAtLocation(bannerViewContainer, Gravity.NO_GRAVITY, location[0], location[1]-height);
        }
    }

    /**
     * Opens the text-color popup, 100dp high and placed the same way as the background popup, and
     * applies each reported color to the card at once.
     */
    private void showTextColorSelectPopupWindow() {
        TCAgent.onEvent(this, "点击添加页面卡片文字颜色", "添加-卡片字体颜色");
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 100,
                getResources().getDisplayMetrics());
        View contentView = LayoutInflater.from(this).inflate(R.layout.color_select_popup_window, null);
        colorSelectPopupWindow = new ColorSelectPopupWindow(contentView, this, height);
        colorSelectPopupWindow.setFocusable(true);
        colorSelectPopupWindow.setOutsideTouchable(true);
        colorSelectPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
        int []location = new int[2];
        if (bannerViewContainer == null || bannerViewContainer.getWidth() == 0){
            colorSelectPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        }
        else{
            bannerViewContainer.getLocationOnScreen(location);
            colorSelectPopupWindow.showAtLocation(bannerViewContainer, Gravity.NO_GRAVITY, location[0], location[1] - height);
        }
        colorSelectPopupWindow.setListener(new ColorSelectPopupWindow.SkinBgColorChangedListener() {
            @Override
            public void onColorChanged(String color) {
                // A null color is ignored; the null checks cover a card that was never inflated,
                // and a string Color.parseColor rejects is swallowed by the catch.
                if (color != null) {
                    mColor = color;
                    if (item_mainTitle_textView != null && item_targetDate_textView != null && item_daysCount_textView != null && item_left_textView != null && item_memoryType_textView != null && item_right_textView != null) {
                        try {
                            autoFillTextColor(color);
                        }
                        catch (Exception e) {}
                    }
                }
            }
        });
    }

    /**
     * Applies one color to all six card texts and the form swatch. Color.parseColor throws
     * IllegalArgumentException on an unparseable string, and both callers reach this inside a try
     * block.
     */
    private void autoFillTextColor(String color) {
        item_mainTitle_textView.setTextColor(Color.parseColor(color));
        item_targetDate_textView.setTextColor(Color.parseColor(color));
        item_daysCount_textView.setTextColor(Color.parseColor(color));
        item_left_textView.setTextColor(Color.parseColor(color));
        item_memoryType_textView.setTextColor(Color.parseColor(color));
        item_right_textView.setTextColor(Color.parseColor(color));
        memoryTextColorImageView.setImageDrawable(new ColorDrawable(Color.parseColor(color)));
    }

    /**
     * Attaches a drag-only ItemTouchHelper to the color list: swipe flags are 0, long-press drag
     * is off, and onMove swaps the two entries in listColor and tells the adapter about the move.
     */
    private void initHelper2() {
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;

                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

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


    /**
     * Same setup as initHelper2, applied to the image list and listBitmap.
     */
    private void initHelper3() {
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;

                return makeMovementFlags(dragFlags, swipeFlags);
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

    /**
     * Asks any app handling ACTION_GET_CONTENT for an image; the picked URI returns under
     * CHOICE_FROM_ALBUM_REQUEST_CODE and goes straight to cropPhoto.
     */
    private void choiceFromAlbum() {
        Intent choiceFromAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        choiceFromAlbumIntent.setType("image/*");
        startActivityForResult(choiceFromAlbumIntent, CHOICE_FROM_ALBUM_REQUEST_CODE);
    }

    /**
     * Sends the picked image to a crop activity through the "com.android.camera.action.CROP"
     * action, asking for the screen's aspect ratio and PNG output, with read permission granted on
     * the input URI.
     */
    private void cropPhoto(Uri inputUri) {
        Intent cropPhotoIntent = new Intent("com.android.camera.action.CROP");
        //设置数据uri和类型为图片类型
        cropPhotoIntent.setDataAndType(inputUri, "image/*");
        //授予读取uri的权限
        cropPhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The timestamp has second resolution and names the output file, so crops made in
        // different seconds write different files.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); //定义日期格式
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String timestamp = formatter.format(curDate);//时间作为图片后缀
        //裁剪比例
        cropPhotoIntent.putExtra("aspectX", screenWidth);
        cropPhotoIntent.putExtra("aspectY", screenHeight);
        //输出格式
        cropPhotoIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);
        //允许缩放
        cropPhotoIntent.putExtra("scale", true);
        // photoOutputUri is assigned inside the call, so the field already names the output file
        // when the result arrives.
        cropPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri = Uri.parse("file:////sdcard/image_output" + timestamp));
        startActivityForResult(cropPhotoIntent, CROP_PHOTO_REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request has a handler: a grant opens the album, a denial or an empty
        // result from a cancelled request shows a toast. The camera request code has an empty
        // case.
        switch (requestCode) {
            case TAKE_PHOTO_PERMISSION_REQUEST_CODE:

                break;
            case WRITE_SDCARD_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choiceFromAlbum();
                }
                else {
                    Toast.makeText(this, "读写内存卡内容权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored and leave the
        // current background and category unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOICE_FROM_ALBUM_REQUEST_CODE:
                    // The album result is not used directly; it is always cropped first, and only
                    // the crop result changes the background.
                    cropPhoto(data.getData());
                    break;
                case CROP_PHOTO_REQUEST_CODE:
                    // The analytics event uses params from the base class and is logged before the
                    // output file is checked, so it fires even when the file is missing.
                    BaseFinishActivity.oContext.firebaseAnalytics.logEvent("点击了自定义背景", params);
                    // The crop counts as done only if the output file exists; then its URI becomes
                    // memorydayBgUri and Glide loads it into the form and the card.
                    File file = new File(photoOutputUri.getPath());
                    if (file.exists()) {
                        System.out.println("得到的图片uri是" + photoOutputUri);
                        memorydayBgUri = photoOutputUri.toString();
                        Glide.with(this).load(memorydayBgUri).into(memoryBgImageView);
                        Glide.with(this).load(memorydayBgUri).into(item_background_image);
                    }
                    else {
                        Toast.makeText(this, "找不到照片", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CATEGORY_SELECT_REQUEST_CODE:
                    // The category page returns a serialized CategoryModel under "CategoryModel";
                    // it replaces categoryModel and updates both labels.
                    CategoryModel categoryModel = (CategoryModel) data.getSerializableExtra("CategoryModel");
                    this.categoryModel = categoryModel;
                    memorydayCategoryTextView.setText(categoryModel.getCategoryName());
                    item_memoryType_textView.setText(categoryModel.getCategoryName());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Full-size backgrounds for image slots 1 to 57, indexed by slot minus one because slot 0 is
     * the album button. The order mirrors the thumbnails in initBeiJinView, so inserting or moving
     * an entry here must be matched there.
     */
    private static final int[] bg_ids = {
            R.mipmap.b1_bg,
            R.mipmap.b2_bg,
            R.mipmap.b3_bg,
            R.mipmap.b4_bg,
            R.mipmap.b5_bg,
            R.mipmap.b6_bg,
            R.mipmap.b7_bg,
            R.mipmap.b8_bg,
            R.mipmap.b9_bg,
            R.mipmap.b10_bg,
            R.mipmap.b11_bg,
            R.mipmap.b12_bg,
            R.mipmap.b13_bg,
            R.mipmap.b14_bg,
            R.mipmap.b48_bg,
            R.mipmap.b49_bg,
            R.mipmap.b50_bg,
            R.mipmap.b51_bg,
            R.mipmap.b52_bg,
            R.mipmap.b53_bg,
            R.mipmap.b54_bg,
            R.mipmap.b55_bg,
            R.mipmap.b56_bg,
            R.mipmap.b57_bg,
            R.mipmap.b15_bg,
            R.mipmap.b16_bg,
            R.mipmap.b17_bg,
            R.mipmap.b18_bg,
            R.mipmap.b19_bg,
            R.mipmap.b20_bg,
            R.mipmap.b21_bg,
            R.mipmap.b22_bg,
            R.mipmap.b23_bg,
            R.mipmap.b24_bg,
            R.mipmap.b25_bg,
            R.mipmap.b26_bg,
            R.mipmap.b27_bg,
            R.mipmap.b28_bg,
            R.mipmap.b29_bg,
            R.mipmap.b30_bg,
            R.mipmap.b31_bg,
            R.mipmap.b32_bg,
            R.mipmap.b33_bg,
            R.mipmap.b34_bg,
            R.mipmap.b35_bg,
            R.mipmap.b36_bg,
            R.mipmap.b37_bg,
            R.mipmap.b38_bg,
            R.mipmap.b39_bg,
            R.mipmap.b40_bg,
            R.mipmap.b41_bg,
            R.mipmap.b42_bg,
            R.mipmap.b43_bg,
            R.mipmap.b44_bg,
            R.mipmap.b45_bg,
            R.mipmap.b46_bg,
            R.mipmap.b47_bg,
    };

    private String getUriFromDrawable(int drawableId) {
        Resources r = getResources();
        Uri uri = Uri.parse("android.resource://" + r.getResourcePackageName(drawableId) + "/" + r.getResourceTypeName(drawableId) + "/" + r.getResourceEntryName(drawableId));
        return uri.toString();
    }

    //初始化字符串
    private void intiString() {
        //获取主标题字符串
        memorydayMainTitle = memorydayMainTitleEditView.getText().toString();
        //获取描述的字符串
        memorydayDesc = memorydayDescEditView.getText().toString();
        //获取目标日期字符串
        memoryTargetDate = memorydayDateTextView.getText().toString();
        //获取分类的字符串
        memorydayCategoryStr = memorydayCategoryTextView.getText().toString();
        //获取创建时间的时间戳
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHH:mm:ss"); //定义日期格式
        // creationTimestamp uses the pattern "yyyyMMddHH:mm:ss" and is only tested for emptiness
        // by save(); the record's creation date is set separately when saving.
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        creationTimestamp = formatter.format(curDate);
        // An untouched category label still shows the click_add_category placeholder; replacing it
        // with "事件" lets the empty check in save() pass without a chosen category. This only
        // affects the check, since the stored category id comes from categoryModel.
        if (memorydayCategoryStr.equals(getString(R.string.click_add_category))) {
            memorydayCategoryStr = "事件";
        }
    }

    /**
     * Builds a new record from the form fields with a fresh unique id and saves it, then notifies
     * widgets and EventBus subscribers, shows the outcome and finishes.
     */
    private void saveMemorydayRecord() {
        MemorydayModel memorydayModel = new MemorydayModel();
        //设置ID
        memorydayModel.setMemorydayId(DataService.getUniqueIdentifier());
        //设置标题
        memorydayModel.setMemorydayMainTitle(memorydayMainTitle);
        //设置描述
        memorydayModel.setMemorydayDescription(memorydayDesc);
        //设置背景
        memorydayModel.setMemorydayBgImageURI(memorydayBgUri != null ? memorydayBgUri : getUriFromDrawable(R.mipmap.b1));
        //设置纪念日日期
        memorydayModel.setMemorydayDate(memorydayDate != null ? memorydayDate : new Date());
        //设置分类Id
        String tmpCategoryId = categoryModel != null ? categoryModel.getCategoryId() : null;
        // Category id fallback: the chosen category, else the first stored category, else a newly
        // generated id. modifyMemorydayRecord uses the same chain.
        if (tmpCategoryId == null) {
            tmpCategoryId = DataService.getFirstCategoryModel().getCategoryId();
        }
        if (tmpCategoryId == null) {
            tmpCategoryId = DataService.getUniqueIdentifier();
        }
        memorydayModel.setMemorydayCategoryId(tmpCategoryId);
        //设置是否农历
        memorydayModel.setMemorydayLunar(isLunarMemoryday);
        // Cycle 365, background color null, index 0 and status 1 are the fixed values every new
        // record gets here.
        memorydayModel.setMemorydayCycle(365);

        memorydayModel.setMemorydayBgColor(null);
        memorydayModel.setMemorydayCreateDate(new Date());

        memorydayModel.setMemorydayIndex(0);
        memorydayModel.setMemorydayStatus(1);
        memorydayModel.setMemorydayModifyDate(new Date());
        // An unpicked text color is saved as defaultColor.
        memorydayModel.setMemoryTextColor(mColor != null ? mColor : defaultColor);
        // save() reports success as a boolean; the broadcast and the event below are sent whatever
        // it returns, and only the toast reflects the outcome.
        boolean success = memorydayModel.save();

        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(intent);
        //保存成功后发送通知
        EventBus.getDefault().post(new MemoryDataChangedEvent(tmpCategoryId, memorydayModel.getMemorydayId()));

        Toast.makeText(getApplicationContext(), success ? getString(R.string.save_successed) : getString(R.string.save_failed), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Reloads the stored copy of the edited record by id and overwrites its editable fields; if no
     * stored copy is found, a new record with a fresh id and default values is made instead, so
     * the edit is saved as a new entry.
     */
    private void modifyMemorydayRecord() {
        String tmpCategoryId = null;
        MemorydayModel tmpMemorydayModel = null;
        tmpMemorydayModel = DataService.getMemorydayModel(memorydayModel.getMemorydayId());
        if (tmpMemorydayModel == null) {
            //获取失败则本地直接新建一条记录：
            tmpMemorydayModel = new MemorydayModel();
            tmpMemorydayModel.setMemorydayId(DataService.getUniqueIdentifier());
            tmpMemorydayModel.setMemorydayStatus(1);
            tmpMemorydayModel.setMemorydayIndex(0);
            tmpMemorydayModel.setMemorydayCreateDate(new Date());
            tmpMemorydayModel.setMemorydayCycle(365);
            tmpMemorydayModel.setMemorydayLunar(isLunarMemoryday);
            tmpMemorydayModel.setMemorydayBgColor(null);
            tmpMemorydayModel.setMemoryTextColor(mColor != null ? mColor : defaultColor);
        }
        // Title, description, category, date, lunar flag, background and modify date come from the
        // form whether the record was found or rebuilt.
        tmpMemorydayModel.setMemorydayMainTitle(memorydayMainTitle);
        tmpMemorydayModel.setMemorydayDescription(memorydayDesc);
        tmpCategoryId = categoryModel != null ? categoryModel.getCategoryId() : null;
        if (tmpCategoryId == null) {
            tmpCategoryId = DataService.getFirstCategoryModel().getCategoryId();
        }
        if (tmpCategoryId == null) {
            tmpCategoryId = DataService.getUniqueIdentifier();
        }
        tmpMemorydayModel.setMemorydayCategoryId(tmpCategoryId);
        tmpMemorydayModel.setMemorydayDate(memorydayDate != null ? memorydayDate : new Date());
        tmpMemorydayModel.setMemorydayLunar(isLunarMemoryday);
        tmpMemorydayModel.setMemorydayBgImageURI(memorydayBgUri != null ? memorydayBgUri : getUriFromDrawable(R.mipmap.b1));
        tmpMemorydayModel.setMemorydayModifyDate(new Date());
        // Text color keeps what is stored unless a color was picked this visit: a stored "#000000"
        // with no pick stays "#000000", a pick of "#FF0000" replaces it, and a record with no
        // color gets defaultColor.
        String color = tmpMemorydayModel.getMemoryTextColor();
        if (color == null) {
            color = defaultColor;
        }
        if (mColor != null) {
            color = mColor;
        }
        tmpMemorydayModel.setMemoryTextColor(color);
        // As in saveMemorydayRecord, the event and broadcast follow whatever the returned flag is.
        boolean success = tmpMemorydayModel.save();
        //保存成功后发送通知
        EventBus.getDefault().post(new MemoryDataChangedEvent(tmpCategoryId, tmpMemorydayModel.getMemorydayId()));

        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(intent);

        Toast.makeText(getApplicationContext(), success ? getString(R.string.save_successed) : getString(R.string.save_failed), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Created in onCreate; it is only used inside the date click listener, so it exists by the
     * time a tap shows it.
     */
    private CalendarSelector mCalendarSelector;

    //添加提示信息的弹窗
    private void showWeiKongDialog() {
        // Tells the user required fields are empty; the cancel button is hidden and both callbacks
        // only dismiss, so the form stays open for editing.
        CustomCommonDialog dialog = new CustomCommonDialog(this, R.style.MyDialog);
        //标题
        dialog.setTitle(getString(R.string.alert_prompt));
        //内容
        dialog.setContent(getString(R.string.have_no_input_options));
        //无取消，因此需要隐藏取消按钮
        dialog.setHideCancel(true);
        //设置图标
        dialog.setIconID(R.drawable.logo);
        //设置监听
        dialog.setInterFsce(new CustomCommonInterface() {
            @Override
            public void clickSure() {
                //确定按钮
                dialog.dismiss();
            }

            @Override
            public void clickCancel() {
                //取消按钮
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public ViewGroup getBannerView() {
        // Finds R.id.banner on first use and caches it in bannerViewContainer; both popups read
        // that field and fall back to the screen bottom while it is null.
        if (bannerViewContainer == null) {
            bannerViewContainer = findViewById(R.id.banner);
        }
        return bannerViewContainer;
    }

    /**
     * 退出添加页面的弹窗
     */
    private void showNormalDialog() {
        // Confirms leaving the page: the sure button dismisses and finishes without saving, the
        // cancel button only dismisses.
        CustomCommonDialog dialog = new CustomCommonDialog(this, R.style.MyDialog);
        //设置图标
        dialog.setIconID(R.drawable.logo);
        //设置标题
        dialog.setTitle(getString(R.string.alert_prompt));
        //设置内容
        dialog.setContent(getString(R.string.exit_edit));
        //设置取消按钮内容
        dialog.setCancelTextStr(getString(R.string.cancel));
        //设置确定按钮内容
        dialog.setSureTextStr(getString(R.string.queding));
        //设置监听
        dialog.setInterFsce(new CustomCommonInterface() {
            @Override
            public void clickSure() {
                //确定按钮，点击后销毁弹窗，销毁当前页面
                dialog.dismiss();
                finish();
            }

            @Override
            public void clickCancel() {
                //取消按钮，点击后销毁弹窗，不做其他处理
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
        if (instance == this) instance = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret;
        // The back key is consumed on key-up and routed to the exit confirmation, the same path as
        // the close button; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = true;
            showNormalDialog();
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }
}
