/*
 * Edits the name of one category. It creates a new CategoryModel, or renames one passed in through
 * the "kCategoryModel" intent extra. onCreate fills the text box and wires both image buttons to
 * onClick, which hands off to close() or save(). save() rejects an empty name or one that
 * stringLength counts above 8, then writes through DataService or CategoryModel.save(). It then
 * posts a map to the default EventBus so a subscriber can reload categories. The skin registration
 * made in onCreate is undone in onDestroy.
 */
package com.example.renshaoyuan.memorialdayupgrade.category;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.TrackUtil;
import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonDialog;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonInterface;
import com.zhy.changeskin.SkinManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CategoryAddActivity extends BaseFinishActivity implements View.OnClickListener{

    private EditText categoryNameEditText;
    private ImageView closeImageView;
    private ImageView saveImageView;
    /**
     * Null in add mode. In rename mode it holds the category being renamed; in add mode it is set
     * to the new model just before the activity finishes.
     */
    private CategoryModel categoryModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_add);
        //注册对皮肤更改的监听
        SkinManager.getInstance().register(this);
        categoryNameEditText = findViewById(R.id.category_add_editText);
        categoryNameEditText.setFocusable(true);
        categoryNameEditText.setFocusableInTouchMode(true);
        categoryNameEditText.requestFocus();
        // Posted to run on a later pass of the UI thread's queue, after the text box has requested
        // focus, so the keyboard is asked to stay visible once the screen is up.
        categoryNameEditText.post(new Runnable() {
            @Override
            public void run() {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        closeImageView = findViewById(R.id.category_close_button);
        saveImageView = findViewById(R.id.category_save_button);

        //从上个页面传来的数据
        categoryModel = (CategoryModel) getIntent().getSerializableExtra("kCategoryModel");

        // Rename mode: the box is prefilled with the current name so the user edits it rather than
        // retyping it.
        if(categoryModel != null ){
            categoryNameEditText.setText(categoryModel.getCategoryName());
        }
        //事件点击
        closeImageView.setOnClickListener(this);
        saveImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_close_button:
                // Any exception thrown by close() or save() is caught and dropped here, so the
                // screen stays open; the tracking call after save() runs only when save() returned
                // normally.
                try {
                    //关闭按钮
                    close();
                } catch (Exception e) {
                }

                break;
            case R.id.category_save_button:
                try {
                    //保存按钮
                    save();
                    TrackUtil.track(this,"分类添加界面-保存");
                } catch (Exception e) {

                }
                break;

            default:
                break;
        }
    }

    //保存方法
    private void save(){
        String categoryName = categoryNameEditText.getText().toString();
        if(categoryName!= null&&!categoryName.isEmpty()&&!categoryName.equals("")){
            //计算内容编辑框的有效字数(英文字计1，汉字计2)
            if(stringLength(categoryName)>8){
                // Over the limit, so nothing is saved. Example: "ab中国" counts 1+1+2+2 = 6 and
                // passes; five Chinese characters count 10 and nine Latin letters count 9, and
                // both reach this dialog.
                Log.d("CategoryAddActivity", "字符长度为：" + String.valueOf(stringLength(categoryName)));
                final CustomCommonDialog dialog = new CustomCommonDialog(CategoryAddActivity.this, R.style.MyDialog);
                dialog.setTitle(getString(R.string.alert_prompt));
                dialog.setContent(getString(R.string.length_limit_four));
                dialog.setHideCancel(true);
                dialog.setSureTextStr(getString(R.string.queding));
                dialog.setCancelTextStr(getString(R.string.cancel));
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
            }else{
                // Rename path: DataService updates the stored model, then the key
                // "kCategoryNameModified" is posted so a subscriber can reload the names.
                if(categoryModel != null){
                    DataService.modifyCategory(categoryModel, categoryName);

                    Map<String, String> categoryMap = new HashMap<String, String>();
                    categoryMap.put("kEventBus","kCategoryNameModified");
                    EventBus.getDefault().post(categoryMap);
                }else{
                    // Add path: the id comes from DataService.getUniqueIdentifier() and the
                    // position from DataService.getCurrentCategoryIndex(); status and type are
                    // both 1 and the key is null before the row is saved.
                    categoryModel = new CategoryModel();
                    categoryModel.setCategoryId(DataService.getUniqueIdentifier());
                    categoryModel.setCategoryName(categoryName);
                    categoryModel.setCategoryIndex(DataService.getCurrentCategoryIndex());
                    categoryModel.setCategoryKey(null);
                    categoryModel.setCategoryStatus(1);
                    categoryModel.setCategoryType(1);
                    boolean success = categoryModel.save();
                    // The toast reports the outcome, and the reload event is posted only on
                    // success; finish() below runs either way.
                    Toast.makeText(this,success?getString(R.string.save_successed):getString(R.string.save_failed),Toast.LENGTH_SHORT).show();
                    if(success) {
                        if (success) {
                            Map<String, String> categoryMap = new HashMap<String, String>();
                            categoryMap.put("kEventBus", "kCategoryModified");
                            EventBus.getDefault().post(categoryMap);
                        }
                    }
                }
                finish();
            }
        }else{
            // Empty name: only a prompt is shown, and the activity stays open for another try.
            final CustomCommonDialog dialog = new CustomCommonDialog(CategoryAddActivity.this, R.style.MyDialog);
            dialog.setTitle(getString(R.string.alert_prompt));
            dialog.setContent(getString(R.string.common_edit_empty));
            dialog.setHideCancel(true);
            dialog.setSureTextStr(getString(R.string.queding));
            dialog.setCancelTextStr(getString(R.string.cancel));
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
    }

    //关闭方法
    private void close(){
        // Asks before leaving. Only the sure button finishes the activity; cancel just closes the
        // dialog, and nothing typed is saved.
        final CustomCommonDialog dialog = new CustomCommonDialog(CategoryAddActivity.this, R.style.MyDialog);
        dialog.setTitle(getString(R.string.alert_prompt));
        dialog.setContent(getString(R.string.exit_edit));
        dialog.setHideCancel(false);
        dialog.setSureTextStr(getString(R.string.queding));
        dialog.setCancelTextStr(getString(R.string.cancel));
        dialog.setIconID(R.drawable.logo);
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

    //英文字符和中文汉字的统一计算
    public static int stringLength(String value) {
        // Each UTF-16 unit is measured on its own; any character whose UTF-8 form is longer than
        // one byte counts 2. Accented Latin letters such as "é" therefore count 2 as well, and an
        // empty string returns 0.
        int valueLength = 0;
/* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (int i = 0; i < value.length(); i++) {
            /* 获取一个字符 */
            String temp = value.substring(i, i + 1);
            try {
                /* 按统一编码Unicode(utf-8)计算长度，一个中文为3个字节，1个字符 */
                int byteCount = temp.getBytes("utf-8").length;
                if (byteCount == 1) {
                    valueLength += 1;
                } else if (byteCount > 1) {
                    valueLength += 2;
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected; if it
                // ran, the loop would stop and the count so far would be returned.
                e.printStackTrace();
                break;
            }
        }
        return valueLength;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the SkinManager registration made in onCreate.
        SkinManager.getInstance().unregister(this);
    }
}
