/*
 * Lets the user pick a skin on two pages, background and text/card style, held in a ViewPager that
 * is tied to a MagicIndicator tab bar. The choice lives in mColor, mImgPath, mSuffix and
 * finalSelStatus. onCreate seeds them from the saved skin, callbacks from SkinBGFragment update
 * them, and the save button applies them. A colour choice is drawn into a screen-sized bitmap,
 * saved as a PNG named after its hex string and applied as a background-only skin. An image choice
 * goes to SkinManager as a path or a suffix. The card style is then stored and broadcast.
 * onActivityResult forwards crop and blur results to the background fragment.
 */
package com.example.renshaoyuan.memorialdayupgrade.skin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.TrackUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.changeskin.SkinManager;
import com.zhy.changeskin.utils.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class SkinActivity extends BaseFinishActivity implements View.OnClickListener {

    /**
     * IN_PATH is appended to the app's internal files directory; SD_PATH is used instead when
     * external storage is mounted.
     */
    private static final String IN_PATH = "/MemorialDay/Skin/";
    private static final String SD_PATH = "/sdcard/MemorialDay/Skin/";
    static final String TAG = "SkinActivity";

    ImageView backBtn, setupBtn;
    ViewPager contentPager;
    MagicIndicator titleIndicator;
    List<Fragment> fragmentList = new ArrayList<>();

    // fragment
    SkinBGFragment bgFragment;
    SkinTextStyleFragment textStyleFragment;

    // 屏幕宽高
    int screenWidth, screenHeight;

    // 最终选择的颜色，存的是hex字符串
    String mColor;
    // 最终选择的图片path
    String mImgPath;
    // 最终选择的suffix
    String mSuffix;

    static final int FINAL_SEL_COLOR = 0x01, FINAL_SEL_IMAGE = 0x02;
    /**
     * This decides which branch the save button takes: the colour branch builds a bitmap, while
     * the image branch hands a path or suffix to SkinManager.
     */
    int finalSelStatus = FINAL_SEL_IMAGE;

    /**
     * onActivityResult matches these codes: 1 brings a picker result whose cut path is used, 2
     * brings a blurred image path.
     */
    static final int CUSTOM_CUT_SKIN_BG_REQUEST_CODE = 1, CUSTOM_BLUR_SKIN_BG_REQUEST_CODE = 2;

    /**
     * Extra key under which the blur result intent carries its image path.
     */
    static final String CUSTOM_BLUR_IMAGE_PATH_KEY = "CUSTOM_BLUR_IMAGE_PATH_KEY";

    /*
     * 用于存在ImageView卡片上
     */
    SharedPreferences sharedPreferences;
    // 存储器
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored: the pager takes the ones built below, which carry this
        // screen's listener, and every choice is read again from the saved skin.
        super.onCreate(null);
        setContentView(R.layout.activity_skin);
        // Records in the "is_viewed" preferences that the skin screen has been opened; commit
        // writes synchronously.
        getSharedPreferences("is_viewed", Context.MODE_PRIVATE).edit().putBoolean("is_view_skin", true).commit();
        SkinManager.getInstance().register(this);

        // The "mima" preferences receive the card style under "kCardViewStyle" in
        // saveCardViewStyle.
        sharedPreferences = getSharedPreferences("mima", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // These pixel sizes become the size of the bitmap generated for a colour skin.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        PrefUtils prefUtils = new PrefUtils(this);
        String imgPath = prefUtils.getImagePath();
        if (SkinManager.checkOutContent(imgPath)) {
            // A saved colour skin is a file named after its hex string (see imgName in onClick),
            // so a last path segment containing "#" marks a colour. For example,
            // ".../Skin/#FF8800" restores mColor "#FF8800" with the colour status.
            String[] temp = imgPath.split("/");
            String name = temp[temp.length - 1];
            mImgPath = imgPath;
            if (name.contains("#")) {
                mColor = name;
                finalSelStatus = FINAL_SEL_COLOR;
            } else {
                // An image skin keeps mImgPath, so saving without changes reapplies the same
                // background.
                finalSelStatus = FINAL_SEL_IMAGE;
            }
        } else {
            // With no saved image, the default colour is the first in SkinBGColorFragment's list
            // and the suffix comes from preferences, but the image status stays, so a save applies
            // the suffix.
            mColor = SkinBGColorFragment.getColors().get(0);
            mSuffix = prefUtils.getSuffix();
            finalSelStatus = FINAL_SEL_IMAGE;
        }

        textStyleFragment = new SkinTextStyleFragment();
        bgFragment = new SkinBGFragment(this);
        // A suffix choice clears mImgPath because the save branch checks the path before the
        // suffix. A path choice leaves mSuffix alone, but the path still wins.
        bgFragment.setListener(new SkinBGFragment.SkinChangedListener() {
            @Override
            public void onChangedWithSuffix(String suffix) {
                mSuffix = suffix;
                mImgPath = null;
                finalSelStatus = FINAL_SEL_IMAGE;
            }

            @Override
            public void onChangedWithPath(String path) {
                mImgPath = path;
                finalSelStatus = FINAL_SEL_IMAGE;
            }

            @Override
            public void onColorChanged(String color) {
                mColor = color;
                finalSelStatus = FINAL_SEL_COLOR;
            }
        });
        fragmentList.add(bgFragment);
        fragmentList.add(textStyleFragment);

        backBtn = findViewById(R.id.skin_back);
        backBtn.setOnClickListener(this);
        setupBtn = findViewById(R.id.skin_setup);
        setupBtn.setOnClickListener(this);
        titleIndicator = findViewById(R.id.skin_category_indicator);

        contentPager = findViewById(R.id.skin_change_pager);
        contentPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The adapter returns the prebuilt instances in list order, which matches the title order
        // below.
        FragmentPagerAdapter contentAdapter = new FragmentPagerAdapter(supportFragmentManager) {
            @Override
            public Fragment getItem(int i) {
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        contentPager.setAdapter(contentAdapter);

        // Index i here must name page i in fragmentList, since a title click jumps to that index.
        final List<String> mTitleDataList = new ArrayList<>();
        mTitleDataList.add(getString(R.string.background_style));
        mTitleDataList.add(getString(R.string.text_style));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.viewPagerIndicatorNorColor));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.viewPagerIndicatorSelColor));
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentPager.setCurrentItem(index);
                    }
                });
                // in sp
                colorTransitionPagerTitleView.setTextSize(15f);
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                FixedPagerIndicator indicator = new FixedPagerIndicator(context);
                return indicator;
            }
        });
        titleIndicator.setNavigator(commonNavigator);

        // Binding forwards pager scroll and selection events to the indicator, so tabs and pages
        // stay in sync.
        ViewPagerHelper.bind(titleIndicator, contentPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skin_back:
                finish();
                break;
            case R.id.skin_setup:
                TrackUtil.track(this, "换肤界面-保存");
                Bitmap bitmap = null;
                String imgName = null;
                if (finalSelStatus == FINAL_SEL_COLOR) {
                    // Only the colour branch creates a bitmap, so the file-writing block below
                    // runs only for colour choices.
                    bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
                    bitmap.eraseColor(Color.parseColor(mColor));
                    imgName = mColor;
                } else {
                    // The path takes priority over the suffix; if both are null the current skin
                    // is left unchanged.
                    if (mImgPath != null) {
                        SkinManager.getInstance().changeOnlyBgSkin(mImgPath);
                    } else if (mSuffix != null) {
                        SkinManager.getInstance().changeSkin(mSuffix);
                    }
                }
                if (bitmap != null) {
                    try {
                        File file = saveBitmap(this, bitmap, imgName);
                        // saveBitmap returns null after an IOException. The break then skips
                        // saving the card style and finishing, so the screen stays open.
                        if (file == null) {
                            Toast.makeText(this, "创建文件失败", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        PrefUtils prefUtils = new PrefUtils(this);
                        String lastPath = prefUtils.getImagePath();
                        // Removes the previous skin file when the new one differs, so for example
                        // "#FF0000" is deleted when "#00FF00" is saved and only the latest colour
                        // file remains.
                        if (!lastPath.equals(file.getPath())) {
                            File lastFile = new File(lastPath);
                            if (lastFile.exists()) {
                                lastFile.delete();
                            }
                        }

                        Toast.makeText(this, file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                        SkinManager.getInstance().changeOnlyBgSkin(file.getPath());
                    } catch (Exception e) {
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }

                //保存卡片风格
                saveCardViewStyle();

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop result is read without checking resultCode; only the first selected item's cut
        // path is used, and an empty list leaves the background as it was.
        if (requestCode == CUSTOM_CUT_SKIN_BG_REQUEST_CODE) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                LocalMedia localMedia = selectList.get(0);
                String path = localMedia.getCutPath();
                bgFragment.setCutSkinBgImagePath(path);
            }
        } else if (requestCode == CUSTOM_BLUR_SKIN_BG_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data == null) {
                Toast.makeText(this, "返回模糊图片失败", Toast.LENGTH_SHORT).show();
            } else {
                String path = data.getStringExtra(CUSTOM_BLUR_IMAGE_PATH_KEY);
                bgFragment.setBlurSkinBgImagePath(path);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().unregister(this);
    }

    /*
     * 存储卡片风格
     */
    public void saveCardViewStyle() {
        // Persists the text-style fragment's current cardViewStyle value; commit writes
        // synchronously before the event is posted.
        editor.putString("kCardViewStyle", textStyleFragment.cardViewStyle);
        editor.commit();

        //发送消息（发送事件更新卡片风格）
        Map<String, String> map = new HashMap<>();
        // "kEventBus" names the setting that changed and "vEventBus" carries its new value; the
        // map is posted on the default EventBus to any Map subscriber.
        map.put("kEventBus", "kCardViewStyle");
        map.put("vEventBus", textStyleFragment.cardViewStyle);
        EventBus.getDefault().post(map);
    }

    /**
     * Writes the bitmap as PNG under a directory chosen by storage state, with fileName appended
     * directly, for example SD_PATH + "#FF8800". It returns the file, or null when an IOException
     * occurs.
     */
    public static File saveBitmap(Context context, Bitmap mBitmap, String fileName) {
        String filePth;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePth = SD_PATH;
        } else {
            filePth = context.getApplicationContext().getFilesDir().getAbsolutePath() + IN_PATH;
        }

        File file = null;
        FileOutputStream fos = null;
        try {
            file = new File(filePth + fileName);
            file.deleteOnExit();
            if (file.exists()) {
                file.deleteOnExit();
            }
            if (!file.exists()) {
                // Missing parent directories are created first, so createNewFile can succeed the
                // first time a skin is saved.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Log.e(TAG, "EEEEEEEEEEEEEEEE");
            // On failure the method returns null and closes the stream if it was opened; errors
            // from closing are ignored.
            file = null;
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException closeFailed) {
                }
            }
        }
        return file;
    }
}
