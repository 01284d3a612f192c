/*
 * Shows the memorial days of one category as swipeable cards, with a row of small dots that marks
 * the current card, and lets the user close, edit, delete or share the card on screen. getData
 * turns memorydayModelList into prebuilt card views in mImageList and one dot per card in
 * mLinearLayout, and MyAdapter hands those views to the ViewPager, so index i means the same
 * model, card and dot in all three; currentPosition is the shared index. The list must be loaded
 * before getData, and getData must run before initaAdapter. Deleting posts a category-change map
 * that dataChangedEventBus handles by reloading or closing. Image sharing hides the screen chrome,
 * captures the window, saves it on an AsyncTask and then opens a share chooser.
 */
package com.example.renshaoyuan.memorialdayupgrade.detail;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.AddActivity;
import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.category.Singleton;
import com.example.renshaoyuan.memorialdayupgrade.constants.FileContants;
import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonDialog;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonInterface;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomProgressDialog;
import com.example.renshaoyuan.memorialdayupgrade.utils.DateManager;
import com.huawei.android.hms.agent.pay.vip.VipUtilsNew;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.zhy.changeskin.SkinManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also listens for page changes itself, and uses onPageSelected to keep the dot row in step with
 * the pager.
 */
public class MemorydayCardsActivity extends BaseFinishActivity implements ViewPager.OnPageChangeListener{


    private ViewPager mViewPager;
    /**
     * Prebuilt card views, one per entry of memorydayModelList and in the same order; the adapter
     * only adds and removes these views and never inflates any itself.
     */
    private List<View> mImageList = new ArrayList<View>();
    private LinearLayout mLinearLayout;

    /**
     * Index of the card shown now; it also names the dot that is on and the model that edit,
     * delete and share use.
     */
    int currentPosition;

    /**
     * The selected model and the category id come from the launching intent; the whole category is
     * read from DataService, so each card in it can be swiped to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiangqing);

        Singleton.getInstance();

        initBtn();
        selectedMemorydayModel = (MemorydayModel) getIntent().getSerializableExtra("kMemoryday");
        categoryId = getIntent().getStringExtra("kCategoryId");

        memorydayModelList = DataService.getMemorydays(categoryId);
        // Date format code for DateManager.formattedDateString, with 6 when the preference was
        // never stored.
        dateFormat = sharedPreferences.getInt("kDateFormat",6);

        mViewPager = findViewById(R.id.detail_viewPager);
        mViewPager.addOnPageChangeListener(this);
        mLinearLayout = findViewById(R.id.xiangqing_linear);

        titleBar = findViewById(R.id.rl_title_bar);
        // Posting runs the widget refresh broadcast after the title bar is attached, not during
        // onCreate.
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                Intent intentUpdate = new Intent(
                        AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                sendBroadcast(intentUpdate);
            }
        });

        targetTip = getString(R.string.target_day) + " : ";
        leftTip1 = getString(R.string.days_past);

        rightTip1 = getString(R.string.today);
        rightTip2 = getString(R.string.after_days);

        getData();//添加数据
        initaAdapter();//初始化适配器
        //viewpager改变到选中的位置,联动指示器集合
        currentPosition = 0;
        // Turns on the dot at Singleton.CurrentItem; every dot that getData made starts disabled.
        mLinearLayout.getChildAt(Singleton.CurrentItem).setEnabled(true);

        // Finds the card whose id matches the model from the intent; if several match, the last
        // one wins, and if none matches the pager stays on card 0.
        for (int i=0; i<memorydayModelList.size(); i++) {
            MemorydayModel tmpMemorydayModel = memorydayModelList.get(i);
            if (tmpMemorydayModel.getMemorydayId().equals(selectedMemorydayModel.getMemorydayId())) {
                currentPosition = i;
            }
        }

        // Moving to any card other than 0 fires onPageSelected, which moves the dot.
        mViewPager.setCurrentItem(currentPosition);


        oContext.firebaseAnalytics.setCurrentScreen(this, "用户停留一级详情界面", null);

    }

    /**
     * 如果修改了纪念日，则需要更新
     * @param eventBusResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataChangedEventBus(Map<String, String> eventBusResult) {
        // Only maps whose "kEventBus" value is "kCategoryId" are handled. A null "vEventBus"
        // reloads the list, as does a value equal to this screen's category; any other category id
        // is ignored. An empty reload closes the screen, so getData never runs on an empty list
        // from here.
        if (eventBusResult.get("kEventBus").equals("kCategoryId")) {
            String vEventBus = eventBusResult.get("vEventBus");

            //更新全部数据
            if (vEventBus == null) {
                memorydayModelList = DataService.getMemorydays(categoryId);
                //如果当前分类下没有了数据，就退出该activity
                if (memorydayModelList.size() == 0) {
                    finish();
                } else {
                    getData();
                    // Since getItemPosition returns POSITION_NONE, this drops every page and asks
                    // for the new views that getData just built.
                    mAdapter.notifyDataSetChanged();
                }

            } else if (vEventBus.equals(categoryId)) {
                //更新当前分类id的数据
                categoryId = vEventBus;

                memorydayModelList = DataService.getMemorydays(categoryId);
                //如果当前分类没有数据了，就退出改窗口
                if (memorydayModelList.size() == 0) {
                    finish();
                } else {
                    getData();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * 滚动过程中回调方法
     * @param position 当前页面，及你点击滑动的页面
     * @param positionOffset 当前页面偏移的百分比
     * @param positionOffsetPixels 当前页面偏移的像素位置
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }


    /**
     * 滑动后回调方法
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        //更改指示器的状态
        mLinearLayout.getChildAt(currentPosition).setEnabled(false);
        // Turns off the old dot before turning on the new one; currentPosition is updated last so
        // the next change knows which dot to turn off.
        mLinearLayout.getChildAt(position).setEnabled(true);
        currentPosition = position;

    }

    /**
     * 滑动后状态改变回调方法
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Rebuilds every card and dot from memorydayModelList. Both collections are cleared first, so
     * a reload replaces them and never appends.
     */
    private void getData(){

        mImageList.clear();
        mLinearLayout.removeAllViews();
        // A shorter reload leaves the current card on the last one left, as the pager does, so
        // onPageSelected finds the dot it turns off.
        currentPosition = Math.min(currentPosition, memorydayModelList.size() - 1);

        for (int i=0; i<memorydayModelList.size(); i++) {
            MemorydayModel memorydayModel = memorydayModelList.get(i);
            String memorydayMainTitle = memorydayModel.getMemorydayMainTitle();
            String memorydayDescription = memorydayModel.getMemorydayDescription();
            Date memorydayDate = memorydayModel.getMemorydayDate();
            String categoryId = memorydayModel.getMemorydayCategoryId();
            String bgImageUriStr = memorydayModel.getMemorydayBgImageURI();
            CategoryModel categoryModel = DataService.getCategoryModel(categoryId);

            View detailPageView = View.inflate(this, R.layout.xiangqing_viewpage_item, null);
            TextView memoryMainTitleTextView = detailPageView.findViewById(R.id.textView_firstDetail_mainTitle);
            TextView memoryTargetDateTextView = detailPageView.findViewById(R.id.textView_firstDetail_targetDate);
            TextView memoryDayCountTextView = detailPageView.findViewById(R.id.textView_firstDetail_dayCount);
            TextView memorydayRightTextView = detailPageView.findViewById(R.id.textView_firstDetail_rightTitle);
            TextView memorydayLeftTextView = detailPageView.findViewById(R.id.textView_firstDetail_leftTitle);

            //设置相应的属性值
            memoryMainTitleTextView.setText(memorydayMainTitle);
            Date currentDate = new Date();
            // The sign of the gap picks the labels: below zero shows the "days past" text on the
            // left, zero shows "today" on the right, and above zero shows the "after days" text on
            // the right.
            int daysDr = (int)DateManager.getGapDays(memorydayDate, currentDate);
            String leftTitle = null;
            String rightTitle = null;

            //左边的文字和数字，右边的文字和数字
            if (daysDr < 0){
                leftTitle = leftTip1;

            }else if (daysDr == 0){
                rightTitle = rightTip1;
            }else {
                rightTitle = rightTip2;
            }

            if (leftTitle == null) {
                // INVISIBLE keeps the label's space, so the layout does not shift between cards.
                memorydayLeftTextView.setVisibility(View.INVISIBLE);
            } else {
                memorydayLeftTextView.setVisibility(View.VISIBLE);
                memorydayLeftTextView.setText(leftTitle);
            }

            if (rightTitle == null) {
                memorydayRightTextView.setVisibility(View.INVISIBLE);
            } else {
                memorydayRightTextView.setVisibility(View.VISIBLE);
                memorydayRightTextView.setText(rightTitle);
            }
            // The count shows the size of the gap. For example, a gap of -3 shows "3", or "4" when
            // the "diyitian" preference holds any value; a gap of 5 shows "5".
            if (daysDr==0){
                memoryDayCountTextView.setText("0");
            }else  if(daysDr<0){
                // 设置了"diyitian"时，天数多算一天
                String diyitian = sharedPreferences.getString("diyitian", null);
                boolean isFirstIncluded = diyitian != null;
                memoryDayCountTextView.setText(String.valueOf(isFirstIncluded ? Math.abs(daysDr) + 1 : Math.abs(daysDr)));
            }else {
                memoryDayCountTextView.setText(String.valueOf(Math.abs(daysDr)));
            }
            //设置目标日期
            boolean isLunar = memorydayModel.isMemorydayLunar();
            // The target date line is the target-day text plus the date in the chosen format,
            // lunar or solar as the model says.
            String targetString = DateManager.formattedDateString(memorydayDate, dateFormat, isLunar);
            targetString = String.format("%s%s", targetTip, targetString);
            memoryTargetDateTextView.setText(targetString);
            //设置纪念日类型
            TextView memorydayTypeTextView = detailPageView.findViewById(R.id.textView_firstDetail_dayType);
            // The type text comes from each card's own category id, not from the activity's
            // categoryId.
            memorydayTypeTextView.setText(categoryModel.getCategoryName());
            //纪念日描述
            TextView memoryDescriptionTextView = detailPageView.findViewById(R.id.textView_firstDetail_description);
            memoryDescriptionTextView.setText(memorydayDescription);
            RoundedImageView roundedImageView = detailPageView.findViewById(R.id.imageView_firstDetail_background);

            roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


            // The placeholder image stays until Picasso finishes loading the background URI.
            Picasso.with(this)
                    .load(bgImageUriStr)
                    .placeholder(R.mipmap.b1)
                    .into(roundedImageView);

            //添加到集合中
            mImageList.add(detailPageView);
            //动态添加相对应的个数
            View view = new View(this);
            // Each dot is created disabled; onCreate and onPageSelected switch the enabled state
            // to mark the current card.
            view.setBackgroundResource(R.drawable.ydbackground);
            view.setEnabled(false);
            //初始化相应的宽高
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
            // The size and margin are raw pixels, so the dots are 10x10 px with a 5 px gap and do
            // not scale with screen density.
            layoutParams.leftMargin = 5;

            //添加view给指示器集合
            mLinearLayout.addView(view, layoutParams);

        }
    }

    /**
     * mImageList must already be filled, because getCount reads its size directly.
     */
    public void initaAdapter(){
        //初始化adapter
        mAdapter = new MyAdapter();
        mViewPager.setAdapter(mAdapter);

    }


    /**
     * Serves the prebuilt views in mImageList instead of creating pages.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A view is added again each time the pager asks for its position, and destroyItem
            // takes it out, so each view has at most one parent.
            View imageView = mImageList.get(position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is fixed when the page is created; after a reload the pages are
                    // rebuilt, so the listener is set again with the new index.
                    MemorydayModel memorydayModel = memorydayModelList.get(position);
                    Intent intent = new Intent(MemorydayCardsActivity.this, MemorydayDetailActivity.class);
                    intent.putExtra("kMemoryday", memorydayModel);
                    startActivity(intent);
                }
            });
            //添加到容器
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //destory的布局
            container.removeView((View) object);
        }


        /**
         * Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all pages,
         * which a reload needs because getData swaps in new view objects.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }


    private void initBtn() {
        closeButton = findViewById(R.id.imageView_close);
        shareButton = findViewById(R.id.imageView_share);
        editButton = findViewById(R.id.imageView_edit);
        deleteButton = findViewById(R.id.imageView_delete);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageShare();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemorydayCardsActivity.this, AddActivity.class);
                // Edit sends the model at currentPosition, which is the card on screen.
                MemorydayModel memorydayModel = memorydayModelList.get(currentPosition);
                intent.putExtra("kMemoryday", memorydayModel);
                startActivity(intent);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }


    /**
     * On confirm, the card on screen is deleted by id, and a map with "kEventBus" set to
     * "kCategoryId" and "vEventBus" set to the deleted card's category is posted;
     * dataChangedEventBus reads this shape. The screen then closes whether or not cards remain.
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

                MemorydayModel memorydayModel = memorydayModelList.get(currentPosition);
                String memorydayId = memorydayModel.getMemorydayId();
                //删除了数据
                DataService.deleteMemorydayById(memorydayId);

                //通知该分类的数据已变化
                Map<String, String> categoryIdMap = new HashMap<String, String>();
                categoryIdMap.put("kEventBus", "kCategoryId");
                categoryIdMap.put("vEventBus", memorydayModel.getMemorydayCategoryId());
                // The map is posted before finish, so subscribers on the main thread handle it
                // while this activity is still open.
                EventBus.getDefault().post(categoryIdMap);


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

    /**
     * Builds a plain-text summary of the current card (title, target date, distance, description)
     * and sends it through the system share chooser.
     */
    void textShare() {
        MemorydayModel memorydayModel = memorydayModelList.get(currentPosition);
        String memorydayMainTitle = memorydayModel.getMemorydayMainTitle();
        String memorydayDesc = memorydayModel.getMemorydayDescription();
        Date targetDate = memorydayModel.getMemorydayDate();
        boolean isLunar = memorydayModel.isMemorydayLunar();

        Intent intent = new Intent(Intent.ACTION_SEND); //调用android内置的分享
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, memorydayMainTitle); //分享的主题
        String memorydayTargetString = DateManager.formattedDateString(targetDate, dateFormat, isLunar);
        memorydayTargetString = "目标日:" + memorydayTargetString;

        Date currentDate = new Date();
        int daysDr = (int) DateManager.getGapDays(targetDate, currentDate);

        String memorydayTitle = "纪念日:" + memorydayMainTitle;

        // For example, a gap of -3 gives 第3天, or 第4天 when "diyitian" is set. Unlike the card view,
        // a gap of 0 falls into this branch too, giving 第0天 or 第1天.
        String firstIncluded = sharedPreferences.getString("diyitian", null);
        String memorydayTips = "距离纪念日:";
        if (daysDr <= 0) {
            memorydayTips += "第" + String.valueOf(firstIncluded != null ? Math.abs(daysDr) + 1 : Math.abs(daysDr)) + "天";
        } else {
            memorydayTips += String.valueOf(Math.abs(daysDr)) + "天后";
        }

        String memorydayDescription = "纪念日详情:" + memorydayDesc;
        String shareResult = memorydayTitle + "\n" + memorydayTargetString + "\n" + memorydayTips + "\n" + memorydayDescription + "\n";

        intent.putExtra(Intent.EXTRA_TEXT, shareResult); //分享的内容
        // FLAG_ACTIVITY_NEW_TASK is set on the share intent itself, which is then wrapped by the
        // chooser.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "分享到")); //目标应用选择对话框的标题
        oContext.firebaseAnalytics.logEvent("分享成功", BaseFinishActivity.params);
    }


    /**
     * bannerViewContainer is only filled by getBannerViewContainer, so until that has run the
     * views keep their visibility and only the window's fullscreen flag changes.
     */
    public void enterFullScreen(boolean enter) {
        if (enter) {
            // Entering hides the title bar, banner and dots only when all three exist; leaving
            // checks just the title bar and banner.
            if (titleBar != null && bannerViewContainer != null && mLinearLayout != null) {

                titleBar.setVisibility(View.GONE);
                bannerViewContainer.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.GONE);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (titleBar != null && bannerViewContainer != null) {
                titleBar.setVisibility(View.VISIBLE);
                bannerViewContainer.setVisibility(View.VISIBLE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    CustomProgressDialog dialog;

    /**
     * Hides the chrome and captures the whole window's drawing cache, then saves it off the main
     * thread while a progress dialog shows.
     */
    void imageShare() {
        enterFullScreen(true);
        try {
            View memoryView = getWindow().getDecorView();
            memoryView.setDrawingCacheEnabled(true);
            memoryView.buildDrawingCache();
            // If drawing runs out of memory, tempBitmap keeps its earlier value, which is null on
            // a first share, and saveBitmap then returns null.
            tempBitmap = memoryView.getDrawingCache();

        } catch (OutOfMemoryError ignored) {

        }

        // 子线程来保存图片
        saveImageAsyncTask = new SaveImageAsyncTask();
        // Starting the task before the dialog exists still works, because onPostExecute is posted
        // to the main thread, which is busy running this method until the dialog is shown and
        // stored.
        saveImageAsyncTask.execute(tempBitmap);


        dialog = new CustomProgressDialog(this, R.style.MyDialog);
        dialog.setTitle(getString(R.string.alert_prompt));
        dialog.setContent(getString(R.string.xx_operating_image));
        dialog.setIconID(R.drawable.logo);
        dialog.show();
    }


    /**
     * 保存图片到file
     * @param mBitmap bitmap图片
     * @return uri
     */
    public Uri saveBitmap(Bitmap mBitmap){
        // Runs on the AsyncTask's worker thread. It writes the bitmap as a PNG named after the
        // current millisecond in the app directory, adds it to the media store, and returns a URI
        // that other apps can read, or null.
        Uri imageUri = null;//返回值
        //当前app的目录
        String savePath = FileContants.getAppDir(this);

        // Without an app directory, or without a captured screen, there is no file, and the null
        // result makes onPostExecute skip the chooser.
        if(savePath==null || mBitmap==null) {
            return null;
        }

        //创建文件夹
        File filePic;
        try {
            // A millisecond timestamp as the name gives each share its own file.
            filePic = new File(savePath,System.currentTimeMillis() + ".png");
            //如果不存在，就创建目录
            if(!filePic.exists()){
                filePic.getParentFile().mkdirs();
                //创建文件
                filePic.createNewFile();
            }
            //输出流进行压缩
            FileOutputStream fos = new FileOutputStream(filePic);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            //相册中共享,file path name desc
            MediaStore.Images.Media.insertImage(
                getContentResolver(),
                    filePic.getAbsolutePath(),
                    savePath,
                    "countDays"
                    );

            //获取URI
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //7.0以上
                imageUri = FileProvider.getUriForFile(this, "com.coolApps.countDays.fileProvider", filePic);
            } else {
                //7.0以下
                imageUri = Uri.fromFile(filePic);

            }

            //发送广播更新相册
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));

        } catch (IOException e) {
            // A failed write, or a failed media store insert, gives null, and no share follows.
            imageUri = null;
        }
        return imageUri;
    }
    /**
     * 分享图片选择器
     * @param uri 地址
     */
    public void startChooser(Uri uri){
        // With a null URI this does nothing, and the caller restores the screen itself.
        if(uri!=null){
            Intent shareIntent = new Intent();
            //一些设置
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
            //分享行为
            shareIntent.setAction(Intent.ACTION_SEND);
            //uri
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            //图片的type
            shareIntent.setType("image/*");

            // The empty string gives the chooser a blank title.
            startActivity(Intent.createChooser(shareIntent, ""));
            //退出全屏
            enterFullScreen(false);
        }
    }

    /**
     * Saves the captured bitmap on a background thread, then closes the dialog and opens the share
     * chooser on the main thread. If the task is cancelled, AsyncTask calls onCancelled and not
     * onPostExecute, so neither happens.
     */
    private class SaveImageAsyncTask extends AsyncTask<Bitmap, Integer, Uri> {

        @Override
        protected Uri doInBackground(Bitmap... params) {
            // Only the first argument is used; imageShare always passes exactly one bitmap.
            Bitmap bm = params[0];//得到参数
            //保存Bitmap,得到保存后的URI地址
            return saveBitmap(bm);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);

            // Reaches the outer dialog field by name, because this inner class has no dialog field
            // of its own.
            if (MemorydayCardsActivity.this.dialog != null) {
                MemorydayCardsActivity.this.dialog.dismiss();
            }
            //退出全屏
            enterFullScreen(false);

            //已经保存了后，选择分享
            if (uri != null) {
                // enterFullScreen(false) has already run above, and startChooser runs it again
                // after opening the chooser.
                startChooser(uri);
            }
        }
    }

    /**
     * Kept so release can cancel a save that is still running when the screen closes.
     */
    private SaveImageAsyncTask saveImageAsyncTask;
    private Bitmap tempBitmap;
    @Override
    protected void onDestroy() {
        // Cancels any pending save and frees the captured bitmap before the base class tears down,
        // then unregisters from the skin manager and EventBus.
        release();
        super.onDestroy();
        SkinManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 释放资源
     */
    void release() {
        //回收异步task
        if (saveImageAsyncTask != null) {
            // cancel(true) interrupts the worker if it is still saving, and stops onPostExecute
            // from touching the closed screen.
            saveImageAsyncTask.cancel(true);
            saveImageAsyncTask = null;
        }

        // The recycled check keeps a second release from recycling twice, and clearing the field
        // stops later code from using a freed bitmap.
        if (tempBitmap!=null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
    }


    /**
     * Category whose days are shown; dataChangedEventBus compares incoming ids with it.
     */
    String categoryId;
    String targetTip;
    String  leftTip1;
    String  rightTip1;
    String  rightTip2;
    /**
     * Format code read in onCreate and passed to DateManager for both cards and text share.
     */
    int dateFormat;

    ImageView closeButton;
    ImageView shareButton;
    ImageView editButton;
    ImageView deleteButton;
    RelativeLayout titleBar;
    /**
     * Stays null until getBannerViewContainer first looks it up, and enterFullScreen and onResume
     * skip the banner while it is null.
     */
    ViewGroup bannerViewContainer;

    //数据源
    MemorydayModel selectedMemorydayModel;
    /**
     * Every index into this list also indexes mImageList and the dot row.
     */
    List<MemorydayModel> memorydayModelList;

    MyAdapter mAdapter;
    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looks the banner up once and reuses the result on later calls.
        if (bannerViewContainer == null) {
            bannerViewContainer = findViewById(R.id.banner);
        }
        return bannerViewContainer;
    }
    @Override
    public void onResume() {
        super.onResume();
        // A VIP state of 1 hides the banner, but only once the container has been looked up.
        if (VipUtilsNew.getVipState() == 1 && bannerViewContainer != null) {
            // vip用户不显示广告
            bannerViewContainer.setVisibility(View.GONE);
        }
    }
}
