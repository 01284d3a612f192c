/*
 * Shows one memorial day as two ViewPager pages. The first page gives a day count against the
 * stored date, and the second gives a year count and a day count derived from the same date. The
 * model arrives in the launching intent, getData builds both page views into mViewList, and
 * DetailAdapter serves those prebuilt views by position. Page changes are slowed by a reflected
 * Scroller and styled by GalleryTransform, and a one-time slide to page 1 runs two seconds after
 * start. Sharing captures the current page, stacks a logo image beneath it, saves the result in
 * SaveImageAsyncTask and opens the share chooser, while edit and delete go through DataService.
 */
package com.example.renshaoyuan.memorialdayupgrade.detail;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.AddActivity;
import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.TrackUtil;
import com.example.renshaoyuan.memorialdayupgrade.category.Singleton;
import com.example.renshaoyuan.memorialdayupgrade.constants.FileContants;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonDialog;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonInterface;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomProgressDialog;
import com.example.renshaoyuan.memorialdayupgrade.utils.BitmapUtil;
import com.example.renshaoyuan.memorialdayupgrade.utils.DateManager;
import com.example.renshaoyuan.memorialdayupgrade.views.CirclePageIndicator;
import com.example.renshaoyuan.memorialdayupgrade.views.MemoryDataChangedEvent;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.zhy.changeskin.SkinManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Close, share and edit clicks arrive through onClick. The delete button gets its own listener in
 * init. The EventBus subscriber below rebuilds both pages when stored data changes.
 */
public class MemorydayDetailActivity extends BaseFinishActivity implements View.OnClickListener {
    public static final String DELETE_EVENT_TAG = "delete_event";
    public static final String UPDATE_EVENT_TAG = "update_event";
    ViewPager mViewPager;
    /**
     * After getData runs it holds the two page views, indexed by pager position. DetailAdapter and
     * imageShare both read it, so it must be filled before an adapter is set.
     */
    List<View> mViewList = new ArrayList<>();
    String detailTargetTip;
    String detailLeftTip1;
    String detailRightTip1;
    String detailRightTip2;
    String day;
    String distance;
    CirclePageIndicator indicator;
    RelativeLayout titleBar;
    ImageView closeButton;
    RelativeLayout shareButton;
    RelativeLayout editButton;
    ImageView deleteButton;
    ImageView iv_wx_program;
    Uri savedUri;
    MemorydayModel memorydayModel;
    /**
     * Shared between imageShare, which shows it, and SaveImageAsyncTask.onPostExecute, which
     * dismisses it.
     */
    CustomProgressDialog dialog;
    /**
     * Kept so release can cancel a save that is still running when the activity is destroyed.
     */
    SaveImageAsyncTask saveImageAsyncTask;
    /**
     * Display style read from preferences, defaulting to 6, and passed unchanged to
     * DateManager.formattedDateString.
     */
    int dateFormat;
    //第一次进来主动本地切换viewPager的开关
    boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiangqing1);
        Singleton.getInstance();
        SkinManager.getInstance().register(this);
        // Label strings are resolved once here and reused each time getData rebuilds the pages.
        detailTargetTip = getString(R.string.target_day) + " : ";
        detailLeftTip1 = getString(R.string.days_past);
        detailRightTip1 = getString(R.string.today);
        detailRightTip2 = getString(R.string.after_days);
        day = getString(R.string.aday);
        distance = getString(R.string.xx_distance);
        // Null when the intent has no kMemoryday extra. In that case getData builds no pages, and
        // edit and delete skip their work.
        memorydayModel = (MemorydayModel) getIntent().getSerializableExtra("kMemoryday");
        dateFormat = sharedPreferences.getInt("kDateFormat", 6);
        init();
        //设置加载动画，并设置Viewpager的切换时间
        mViewPager.setPageTransformer(true, new GalleryTransform());
        mViewPager.setCurrentItem(0);
        // Gap of 100 raw pixels between pages, which GalleryTransform's scaling makes visible.
        mViewPager.setPageMargin(100);
        // Must run after init, which assigns mViewPager.
        setViewPagerScroller(mViewPager);
        BaseFinishActivity.oContext.firebaseAnalytics.setCurrentScreen(this, "用户停留二级详情界面", null);
        // Two seconds after start the pager slides to page 1. With the scroller slowed fivefold,
        // that slide is visibly slow, and the listener below later sends the pager back.
        findViewById(android.R.id.content).postDelayed(new Runnable() {
            @Override
            public void run() {
                //更新widget
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                sendBroadcast(intent);
                //切换到另一个页面进行动画效果展示
                mViewPager.setCurrentItem(1, true);
            }
        }, 2000);
        //mViewPager手动设置
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The first time scrolling settles, the pager returns to page 0 and the flag is
                // cleared. This happens after the timed slide or after an earlier user swipe.
                // Later scrolls then stay wherever the user leaves them.
                if (state == ViewPager.SCROLL_STATE_IDLE && first) {
                    mViewPager.setCurrentItem(0);
                    first = false;
                }
            }
        });
        // Page views are built on a later main-thread pass rather than inside onCreate, so until
        // then the pager has no adapter.
        findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                getData(memorydayModel);
            }
        });
        showBannerAd();
    }


    //控制viewPager滑动
    private void setViewPagerScroller(ViewPager viewPager) {
        try {
            Field mScroller;
            // Replaces ViewPager's private mScroller by reflection and reuses its private static
            // interpolator, so only the duration changes. Both field names must exist in the
            // support library's ViewPager. If either is missing, the exceptions are swallowed and
            // the default speed stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);

            Scroller mCustomScroller = new Scroller(MemorydayDetailActivity.this,
                    (Interpolator) sInterpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Every smooth scroll lasts five times as long, so a 200 ms page change takes
                    // 1000 ms.
                    super.startScroll(startX, startY, dx, dy, 5 * duration);
                }
            };
            mScroller.set(viewPager, mCustomScroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    //获取显示文字
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getData(MemorydayModel memorydayModel) {
        if (memorydayModel != null) {
            // Text colour falls back to white when the model has none. A stored value must be a
            // string Color.parseColor accepts, such as #RRGGBB, or the calls below throw.
            String hexString = memorydayModel.getMemoryTextColor() == null ? "#FFFFFF" : memorydayModel.getMemoryTextColor();
            // Clearing first lets the data-change subscriber call getData again without pages
            // piling up.
            mViewList.clear();
            //循环两次，加载两个页面
            for (int i = 0; i < 2; i++) {
                String memorydayMainTitle = memorydayModel.getMemorydayMainTitle();
                String memorydayDescription = memorydayModel.getMemorydayDescription();
                Date memorydayDate = memorydayModel.getMemorydayDate();
                // A missing date is treated as the current moment.
                if (memorydayDate == null) memorydayDate = new Date();
                String backgroundImageURI = memorydayModel.getMemorydayBgImageURI();
                boolean isLunar = memorydayModel.isMemorydayLunar();
                long gapYears = 0;
                Date now = new Date();
                // daysDiff keeps its sign and drives the page-0 labels. gapDays starts equal to it
                // and is recomputed only when it is zero or negative.
                int daysDiff = (int) DateManager.getGapDays(memorydayDate, now);
                long gapDays = daysDiff;
                if (daysDiff <= 0) {
                    // This uses integer division. daysDiff -400 gives -400/365 = -1, so gapYears
                    // is 2, and daysDiff -10 gives 0, so gapYears is 1. The target year is the
                    // date's year plus gapYears, and gapDays is the absolute gap from now to
                    // DateManager's date in that year.
                    gapYears = Math.abs(daysDiff / 365) + 1;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(memorydayDate);
                    long year = calendar.get(Calendar.YEAR);
                    Date todayOfTargetYear = DateManager.getTodayOfTargetYear(memorydayDate, (int) (year + gapYears));
                    gapDays = Math.abs(DateManager.getGapDays(now, todayOfTargetYear));
                }
                //加载布局
                View view = View.inflate(MemorydayDetailActivity.this, R.layout.xiangqing1_viewpage_item, null);
                TextView textView_memoryday_mainTitle = view.findViewById(R.id.textView_memoryday_mainTitle);
                TextView textView_memoryday_leftTitle = view.findViewById(R.id.textView_memoryday_leftTitle);
                TextView textView_memoryday_RightTitle =
                        view.findViewById(R.id.textView_memoryday_RightTitle);
                TextView textView_memoryday_description = view.findViewById(R.id.textView_memoryday_description);
                TextView textView_memoryday_target = view.findViewById(R.id.textView_memoryday_target);
                TextView textView_memoryday_dayCount = view.findViewById(R.id.textView_memoryday_dayCount);
                //设置显示文字颜色
                textView_memoryday_mainTitle.setTextColor(Color.parseColor(hexString));
                textView_memoryday_leftTitle.setTextColor(Color.parseColor(hexString));
                textView_memoryday_RightTitle.setTextColor(Color.parseColor(hexString));
                textView_memoryday_description.setTextColor(Color.parseColor(hexString));
                textView_memoryday_target.setTextColor(Color.parseColor(hexString));
                textView_memoryday_dayCount.setTextColor(Color.parseColor(hexString));
                textView_memoryday_mainTitle.setText(memorydayMainTitle);
                String leftText = null;
                String rightText = null;
                // Page 0 shows one label. A negative difference sets only the left label, zero or
                // positive sets only the right one, and the unset side is hidden below.
                if (i == 0) {
                    if (daysDiff < 0) {
                        leftText = detailLeftTip1;
                    } else if (daysDiff == 0) {
                        rightText = detailRightTip1;
                    } else {
                        rightText = detailRightTip2;
                    }
                } else if (i == 1) {
                    // Page 1 sets both labels. Every % in the distance string becomes gapYears,
                    // which stays 0 when daysDiff is positive.
                    leftText = distance.replace("%", String.valueOf(gapYears));
                    rightText = day;
                }
                if (leftText == null) {
                    //若leftText为null,设置leftTitle为不可见
                    textView_memoryday_leftTitle.setVisibility(View.INVISIBLE);
                } else {
                    //若leftText不为null，设置leftTile为可见
                    textView_memoryday_leftTitle.setVisibility(View.VISIBLE);
                    textView_memoryday_leftTitle.setText(leftText);
                }
                if (rightText == null) {
                    //若rightText为null设置rightTitle为不可见
                    textView_memoryday_RightTitle.setVisibility(View.INVISIBLE);
                } else {
                    //若rightText不为null设置rightTitle为可见
                    textView_memoryday_RightTitle.setVisibility(View.VISIBLE);
                    textView_memoryday_RightTitle.setText(rightText);
                }
                // The page 0 count is 0 on the day itself and |daysDiff| otherwise. For a negative
                // difference it adds 1 when the diyitian preference holds any value, so daysDiff
                // -10 shows 11 instead of 10.
                if (i == 0) {
                    if (daysDiff == 0) {
                        textView_memoryday_dayCount.setText("0");
                    } else if (daysDiff < 0) {
                        boolean isFirstDaySet = sharedPreferences.getString
                                ("diyitian", null) != null;
                        textView_memoryday_dayCount.setText(String.valueOf
                                (isFirstDaySet ? Math.abs(daysDiff) + 1 : Math.abs(daysDiff)));
                    } else {
                        textView_memoryday_dayCount.setText(String.valueOf(Math.abs(daysDiff)));
                    }
                } else {
                    // Page 1 shows gapDays, which equals daysDiff when that is positive.
                    textView_memoryday_dayCount.setText(String.valueOf(gapDays));
                }
                // The target line is the resource label plus the date formatted with dateFormat
                // and the lunar flag.
                String date = DateManager.formattedDateString(memorydayDate, dateFormat, isLunar);
                date = detailTargetTip + date;
                textView_memoryday_target.setText(date);
                textView_memoryday_description.setText(memorydayDescription);
                //获取资源下的layout
                RoundedImageView imageView_firstDetail_background = view.findViewById(R.id.imageView_firstDetail_background);
                imageView_firstDetail_background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Picasso loads the background asynchronously and shows the b1 placeholder until
                // the image arrives.
                Picasso.with(this).load(backgroundImageURI).placeholder(R.mipmap.b1).into
                        (imageView_firstDetail_background);
                mViewList.add(view);
            }
            // A fresh adapter is set only after both views exist, because DetailAdapter indexes
            // mViewList directly. The indicator is rebound to the pager on every rebuild.
            DetailAdapter detailAdapter = new DetailAdapter();
            mViewPager.setAdapter(detailAdapter);
            indicator.setViewPager(mViewPager);
        }
    }

    /**
     * 初始化控件及组件
     */
    private void init() {
        // onCreate calls this right after setContentView, so every view field below is assigned
        // before any other code touches it.
        mViewPager = findViewById(R.id.detail_viewPager);
        indicator = findViewById(R.id.xiangqing_linear);
        titleBar = findViewById(R.id.rl_title_bar);
        closeButton = findViewById(R.id.imageView_close);
        iv_wx_program = findViewById(R.id.iv_wx_program);
        shareButton = findViewById(R.id.imageView_share);
        editButton = findViewById(R.id.imageView_edit);
        deleteButton = findViewById(R.id.imageView_delete);
        closeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        // Delete clicks go straight to showDeleteDialog here, without passing through onClick and
        // its tracking call.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    /**
     * 显示删除的对话框
     */
    private void showDeleteDialog() {
        final CustomCommonDialog dialog = new CustomCommonDialog(this, R.style.MyDialog);
        dialog.setTitle(getString(R.string.alert_prompt));
        dialog.setContent(getString(R.string.is_delete));
        dialog.setCancelTextColor("#000000");
        dialog.setSureTextColor("#ff0000");
        dialog.setCancelTextStr(getString(R.string.cancel));
        dialog.setSureTextStr(getString(R.string.queding));
        dialog.setIconID(R.drawable.logo);
        dialog.setInterFsce(new CustomCommonInterface() {
            @Override
            public void clickSure() {
                // Deletes the row, then posts the category id and id to EventBus subscribers, then
                // closes the screen. Without a memoryday there is nothing to delete.
                if (memorydayModel == null) {
                    dialog.dismiss();
                    return;
                }
                String memorydayId = memorydayModel.getMemorydayId();
                DataService.deleteMemorydayById(memorydayId);
                dialog.dismiss();
                EventBus.getDefault().post(new MemoryDataChangedEvent(memorydayModel.getMemorydayCategoryId(),
                        memorydayId));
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_close:
                finish();
                break;
            case R.id.imageView_share:
                // Tracking is recorded once imageShare has started the save task, not when saving
                // finishes.
                imageShare();
                TrackUtil.track(MemorydayDetailActivity.this, "纪念日详情界面-分享");
                break;
            case R.id.imageView_edit:
                if (memorydayModel != null) {
                    Intent intent = new Intent(MemorydayDetailActivity.this, AddActivity.class);
                    //优先使用数据库中的最新数据
                    MemorydayModel temp = DataService.getMemorydayModel(memorydayModel.getMemorydayId());
                    // Falls back to the model from the launching intent when the database has no
                    // row for that id.
                    if (temp == null) temp = memorydayModel;
                    TrackUtil.track(MemorydayDetailActivity.this, "纪念日详情界面-编辑");
                    intent.putExtra("kMemoryday", temp);
                    startActivity(intent);
                }
                break;
            case R.id.imageView_delete:
                showDeleteDialog();
                TrackUtil.track(MemorydayDetailActivity.this, "纪念日详情界面-删除");
                break;
        }
    }

    //使bitmap按图片比例绘制
    Bitmap createViewBitmap(View view) {
        if (view == null) return null;
        // 0 dp converts to 0 px, so the crop below keeps the cached image's full height.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, this.getResources()
                .getDisplayMetrics());
        //设置缓存,将绘制好的view拷贝到bitmap中
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap tmp = view.getDrawingCache();
        // getDrawingCache can return null, and imageShare then skips sharing. The copy is made
        // before the cache is turned off, since disabling it releases the cached bitmap.
        if (tmp == null) return null;
        //截取bitmap部分
        Bitmap bitmap = Bitmap.createBitmap(tmp, 0, px, tmp.getWidth()
                , tmp.getHeight() - px * 2);
        //释放view的缓存
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }


    //保存bitmap并加入相册
    public Uri saveBitmap(Bitmap mBitmap) {
        // Runs on SaveImageAsyncTask's background thread. The input bitmap is recycled on the
        // missing-directory, success and IOException paths, so callers must not reuse it
        // afterwards.
        String path = FileContants.getAppDir(this);
        if (path == null) {
            releaseBitmap(mBitmap);
            return null;
        }
        try {
            // The file name is the current time in milliseconds plus .jpg, so repeated shares
            // write new files.
            File filePic = new File(path, System.currentTimeMillis() + ".jpg");
            if (!filePic.exists()) {
                filePic.getParentFile().mkdirs();
                filePic.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            // The image is written as JPEG at quality 100.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            //通知相册更新
            MediaStore.Images.Media.insertImage(getContentResolver(), filePic.getAbsolutePath(),
                    path, "countDays");
            // insertImage above adds a separate gallery copy, titled with the directory path. From
            // API 24 a file URI handed to another app throws FileUriExposedException, so a
            // FileProvider content URI is used instead. Its authority must match a provider
            // declared in the manifest, or getUriForFile throws.
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "com.coolApps.countDays.fileProvider", filePic);
            } else {
                uri = Uri.fromFile(filePic);
            }
            // Asks the media scanner to index the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            releaseBitmap(mBitmap);
            return uri;
        } catch (IOException e) {
            releaseBitmap(mBitmap);
            return null;
        }
    }

    private void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    //启动分享功能
    private void startChooser(Uri uri) {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction(Intent.ACTION_SEND);
        //将uri传递给系统以供其他应用访问
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent, ""));

    }

    @Override
    public ViewGroup getBannerView() {
        // Looks up the banner container once and caches it in the inherited field.
        if (bannerViewContainer == null) {
            bannerViewContainer = findViewById(R.id.banner);
        }
        return bannerViewContainer;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataChangedEventBus(MemoryDataChangedEvent event) {
        // Any MemoryDataChangedEvent triggers a reload, whatever ids it carries. The model is
        // reread from the database by the current id, and if the row is gone getData gets null and
        // the pages stay as they are. The memorydayModel field itself is not replaced. Main-thread
        // delivery matters because getData creates and binds views.
        if (event != null) {
            if (memorydayModel != null) {
                String memorydayId = memorydayModel.getMemorydayId();
                if (memorydayId != null) {
                    MemorydayModel model = DataService.getMemorydayModel(memorydayId);
                    getData(model);
                }
            }
        }
    }

    /**
     * Always reports two pages, matching the two views getData builds. instantiateItem returns the
     * prebuilt view itself as the key, and isViewFromObject compares keys by identity.
     */
    private class DetailAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Indexes mViewList by position, so the list must hold both views before the pager
            // asks for items.
            View view = mViewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }
    }

    private class SaveImageAsyncTask extends AsyncTask<Bitmap, Integer, Uri> {
        @Override
        protected Uri doInBackground(Bitmap... params) {
            // params[0] is the composited page-plus-logo image built in imageShare.
            Bitmap bm = params[0];
            if (bm == null) {
                if (!isCancelled()) cancel(true);
                return null;
            }
            return saveBitmap(bm);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);
            // Dismisses the progress dialog in every case. The chooser opens only when saving
            // produced a URI.
            if (!isCancelled()) cancel(true);
            if (dialog != null) dialog.dismiss();
            if (uri != null) startChooser(uri);
        }
    }

    /**
     * A cancelled AsyncTask runs onCancelled instead of onPostExecute, so no chooser opens for a
     * destroyed activity.
     */
    void release() {
        if (saveImageAsyncTask != null) {
            if (!saveImageAsyncTask.isCancelled()) saveImageAsyncTask.cancel(true);
            saveImageAsyncTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
        // Pairs with the register call in onCreate.
        SkinManager.getInstance().unregister(this);
    }

    /**
     * 分享图片
     */
    void imageShare() {
        try {
            // Captures the page currently shown. If getData built no pages, get throws and the
            // catch below handles it.
            View view = mViewList.get(mViewPager.getCurrentItem());
            Bitmap bitmap = createViewBitmap(view);
            if (bitmap != null) {
                dialog = new CustomProgressDialog(this, R.style.MyDialog);
                dialog.setTitle(getString(R.string.alert_prompt));
                dialog.setContent(getString(R.string.xx_operating_image));
                dialog.setIconID(R.drawable.logo);
                dialog.show();
                saveImageAsyncTask = new SaveImageAsyncTask();
                // The logo view is rendered at its measured size. Before measurement that size is
                // 0, Bitmap.createBitmap throws, and the catch handles that too.
                Bitmap logo = createFullBitmapByView(iv_wx_program, iv_wx_program.getMeasuredWidth(), iv_wx_program.getMeasuredHeight());
                Bitmap save = newBitmap(bitmap, logo);
                // Saving and sharing continue on the task, and the progress dialog stays up until
                // its onPostExecute.
                saveImageAsyncTask.execute(save);
            }
        } catch (OutOfMemoryError | Exception e) {
            // OutOfMemoryError is caught as well, because the bitmaps built here are full-page
            // sized. The dialog is closed if it was already shown.
            if (dialog != null) dialog.dismiss();
        }

    }

    /**
     * Composites the same way as imageShare, but saves synchronously on the calling thread through
     * BitmapUtil.
     */
    private Uri savePic(Bitmap bitmap) {
        Bitmap logo = createFullBitmapByView(iv_wx_program, iv_wx_program.getMeasuredWidth(), iv_wx_program.getMeasuredHeight());
        Bitmap save = newBitmap(bitmap, logo);
        return BitmapUtil.saveImageToGallery(this, save);
    }

    //将两张图合成一张图
    public static Bitmap newBitmap(Bitmap bitmap, Bitmap logo) {
        // The result is as wide as the page image, with the logo stacked directly below it.
        Bitmap retBmp;
        int width = bitmap.getWidth();
        if (logo.getWidth() != width) {
            // The logo is scaled to the page width, keeping its aspect ratio. A 540x120 logo under
            // a 1080-wide page gives bottomHeight 120*1080/540 = 240. Multiplying before dividing
            // limits integer truncation.
            int bottomHeight = logo.getHeight() * width / logo.getWidth();
            retBmp = Bitmap.createBitmap(width, bitmap.getHeight() + bottomHeight, Bitmap
                    .Config.ARGB_8888);
            Canvas canvas = new Canvas(retBmp);
            Bitmap scaledLogo = resizeBitmap(logo, width, bottomHeight);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawBitmap(scaledLogo, 0, bitmap.getHeight(), null);
        } else {
            // When the widths already match, the logo is drawn unscaled beneath the page.
            retBmp = Bitmap.createBitmap(width, bitmap.getHeight() + logo.getHeight(), Bitmap
                    .Config.ARGB_8888);
            Canvas canvas = new Canvas(retBmp);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawBitmap(logo, 0, bitmap.getHeight(), null);
        }

        return retBmp;
    }

    //缩放图片
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The x and y factors are independent, so aspect ratio is kept only if the caller keeps
        // it, as newBitmap does. Scaling 540x120 to 1080x240 gives factors 2 and 2.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The filter flag smooths the scaled pixels.
        Bitmap bmpScale = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()
                , matrix, true);
        return bmpScale;
    }

    //将view绘制到指定大小的bitmap上
    private Bitmap createFullBitmapByView(View view, int width, int height) {
        // Creates a blank ARGB_8888 bitmap of the requested size. The view then draws itself onto
        // it from the top-left corner.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, bitmap.getHeight(), paint);
        view.draw(canvas);
        return bitmap;
    }
}
