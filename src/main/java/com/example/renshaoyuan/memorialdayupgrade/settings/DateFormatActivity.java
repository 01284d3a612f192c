/*
 * Lets the user pick one of six date formats and saves the choice. Each row of the list shows the
 * current date rendered by DateManager with format codes 1 through 6. Clicking a row only changes
 * the pending code in dateFormat and moves the check mark. Tapping the save icon commits the code
 * under "kDateFormat" in the "mima" preferences, posts a map on the default EventBus announcing
 * the change, and closes the screen. The close icon leaves without writing anything.
 */
package com.example.renshaoyuan.memorialdayupgrade.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.category.FenleiListAdapter;
import com.example.renshaoyuan.memorialdayupgrade.category.Singleton;
import com.example.renshaoyuan.memorialdayupgrade.utils.DateManager;
import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DateFormatActivity extends BaseFinishActivity {

    ImageView closeImageView;
    ImageView saveImageView;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    private ListView dateFormatListView;
    private FenleiListAdapter mAdapter;
    private List<String> dateFormatExampleList;

    /**
     * Pending format code in the range 1 to 6. onCreate loads it from preferences, using 6 when
     * nothing has been saved yet, and row clicks overwrite it until save persists it.
     */
    Integer dateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riqigeshi);
        SkinManager.getInstance().register(this);
        Singleton.getInstance();

        // The save listener uses editor and dateFormat, which are assigned only a few lines below.
        // This order works because no click can be delivered before onCreate has returned.
        initGuanbiAndBaoCun();
        initListAndDate();

        //下面写用于存储的sharPreferences和与之相关的一些东西
        sharedPreferences = getSharedPreferences("mima", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        //下面是已存的日期格式，默认6
        dateFormat = sharedPreferences.getInt("kDateFormat", 6);

        showBannerAd();
    }

    private void initGuanbiAndBaoCun() {
        closeImageView = findViewById(R.id.imageView_dateFormat_close);
        saveImageView = findViewById(R.id.imageView_dateFormat_save);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is stored as an int, and commit writes it synchronously before the
                // event is posted and the screen closes.
                editor.putInt("kDateFormat", dateFormat);
                editor.commit();
                //发送EventBus消息
                Map<String, String> eventBusMap = new HashMap<>();
                eventBusMap.put("kEventBus", "kDateFormat");
                eventBusMap.put("vEventBus", String.valueOf(dateFormat));
                EventBus.getDefault().post(eventBusMap);

                finish();
            }
        });
    }


    private void initListAndDate() {
        //存储数据
        dateFormatExampleList = new ArrayList<>();
        Date currentDate = new Date();
        // Code 0 is skipped, so list position p shows format code p + 1. Position 0 shows code 1
        // and position 5 shows code 6, six rows in all.
        for (int i = 1; i < 7; i++) {//不要第0种
            String dateFormatExample = DateManager.formattedDateString(currentDate, i, false);
            dateFormatExampleList.add(dateFormatExample);
        }
        //展示列表
        dateFormatListView = findViewById(R.id.listView_dateFormat);
        // Opaque white divider, one pixel high, between the rows.
        dateFormatListView.setDivider(new ColorDrawable(0xFFFFFFFF));
        dateFormatListView.setDividerHeight(1);
        mAdapter = new FenleiListAdapter(this, dateFormatExampleList);
        dateFormatListView.setAdapter(mAdapter);
        //给列表添加监听事件
        dateFormatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Maps the clicked position to its code, p + 1, matching how the rows were built
                // above. Any position outside 0 to 5 falls back to 6, the same default used when
                // loading.
                switch (position) {
                    case (0):
                        dateFormat = 1;
                        break;
                    case (1):
                        dateFormat = 2;
                        break;
                    case (2):
                        dateFormat = 3;
                        break;
                    case (3):
                        dateFormat = 4;
                        break;
                    case (4):
                        dateFormat = 5;
                        break;
                    case (5):
                        dateFormat = 6;
                        break;
                    default:
                        dateFormat = 6;
                        break;
                }
                // The ListView's children are only the rows currently attached, so child index i
                // is adapter position getFirstVisiblePosition() + i. For example, if the first
                // visible position is 2 and position 4 is clicked, the row at i = 2 gets the
                // visible check mark and every other attached row is set invisible.
                for (int i = 0; i < adapterView.getChildCount(); i++) {
                    ListView listView = (ListView) adapterView;
                    ImageView view_Choice = listView.getChildAt(i).findViewById(R.id.imageView_fenlei);
                    if (position == listView.getFirstVisiblePosition() + i) {
                        view_Choice.setVisibility(View.VISIBLE);
                    } else {
                        view_Choice.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });
    }


    @Override
    public ViewGroup getBannerView() {
        // The banner container is looked up once and cached in the inherited bannerViewContainer
        // field, so later calls return the same view.
        if (bannerViewContainer == null) {
            bannerViewContainer = this.findViewById(R.id.banner);
        }
        return bannerViewContainer;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from SkinManager, pairing with the register call in onCreate.
        super.onDestroy();
        SkinManager.getInstance().unregister(this);
    }


}
