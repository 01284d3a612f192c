/*
 * Shows the DEST records whose fenleiStr is "工作" as a vertical list that the user can reorder by
 * long-press dragging, and opens XiangQingActivity when a row is tapped. onCreateView registers a
 * receiver for the "guangbo" action, loads the records through initData, stores itself in the
 * static instance field, and then sets up the adapter, the scroll, click and drag handlers. Two
 * parallel lists are kept in the same order: mDestList holds the database records and list holds
 * the RecycleItemMessage rows built from them, so every reload and every drag swap changes both.
 * The receiver, shuaxin and qiehuanyangshi let other code refresh the list after creation.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.renshaoyuan.memorialdayupgrade.db.DEST;
import com.example.renshaoyuan.memorialdayupgrade.fenlei.Singleton;
import com.example.renshaoyuan.memorialdayupgrade.xiangqing.XiangQingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FourthFragment extends Fragment {
    /**
     * Holds the fragment whose view was created most recently; it stays null until onCreateView
     * first runs.
     */
    public static FourthFragment instance = null;//当前实例的静态引用

    List<RecycleItemMessage> list;//用来接受数据库中的数据
    List<DEST> mDestList;//与list同序的记录
    RecyclerView recyclerView;//创建Recyclerview实例
    RecycleViewAdapter recycleViewAdapter;//创建自定义适配器实例

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment4, container, false);//加载布局文件，得到view对象

        // This pairs with the unregister in onDestroyView, so each view creation registers the
        // receiver once and each view destruction removes it.
        registerBoradcastReceiver();//第一步：注册广播接收器

        initData();//第二步：从数据库中得到所需数据

        // The returned value is discarded; the click handler below writes Singleton's static
        // fields directly.
        Singleton.getInstance();//获取Singleton实例
        FourthFragment.instance = this;//保存当前实例

        //第三步：配置Recyclerview必须的一些东西
        recyclerView = view.findViewById(R.id.fouth_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));//第一步：创建一个线性布局管理器

        recycleViewAdapter = new RecycleViewAdapter(list);//第二步：创建适配器
        recyclerView.addItemDecoration(new SpaceItemDecoration(13, "recycle1"));//设置间距
        recyclerView.setAdapter(recycleViewAdapter);//第三步：为recyclerview设置上适配器

        //给recyclerview制定滑动监听器
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the vertical scroll change since the last callback. A positive value calls
                // hidebtn; zero or negative calls xianshibtn, including the 0 that RecyclerView
                // reports after a layout pass.
                if (dy > 0) {
                    //向上滑动时隐藏按钮
                    MainActivity.instance.hidebtn();
                } else {
                    //下滑时显示按钮
                    MainActivity.instance.xianshibtn();
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes list, so tapping the third row logs 2 and the title of
                // list.get(2).
                System.out.println("点击了第" + position + "个item，它的主标题是" + list.get(position).getMainName());
                // Because list and mDestList share order, this index also selects the matching
                // record in the copy stored just below.
                Singleton.CurrentItem = position;//记录下点击的是哪一个item
                //根据点击事件的具体方位启动详情活动，用singleton类存储数据到“工作”列表中
                Singleton.mDestList= new ArrayList<>();
                Singleton.mDestList.addAll(mDestList);
                // Records which category the copied list came from; SecondFragment stores "事件" in
                // the same field.
                Singleton.whosefragment = "工作";
                //启动详情activity
                Intent intent = new Intent(getContext(), XiangQingActivity.class);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        //为recyclerview配置拖动排序的Helper
        initHelper();
        return view;//返回布局
    }

    //注册广播接收器
    public void registerBoradcastReceiver() {
        // Only intents carrying the action "guangbo" reach mBroadcastReceiver.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("guangbo");
        //注册广播
        getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    //广播接收器
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 当有广播通知时，刷新列表数据。
            if (intent.getAction().equals("guangbo")) {
                //如果收到广播
                System.out.println("收到广播");
                // list is cleared in place instead of replaced, so the adapter keeps the same
                // object and only needs a notify to show the new rows.
                list.clear();
                // mDestList is replaced by a fresh query result, so any order made by dragging is
                // dropped and the rows come back in the order find returns them.
                mDestList = DataSupport.where("fenleiStr = ?", "工作").find(DEST.class);//从数据库中得到该分类的所有记录
                for (int i = 0; i < mDestList.size(); i++) {
                    String mainName = mDestList.get(i).getMingchengStr();
                    String day = mDestList.get(i).getDay();
                    String moth = mDestList.get(i).getMoth();
                    String year = mDestList.get(i).getYear();
                    String wday = mDestList.get(i).getWday();
                    // The pieces are joined with dashes exactly as stored, with no padding: year
                    // "a", moth "b", day "c" give "a-b-c".
                    String mubiaori = year + "-" + moth + "-" + day;
                    String classify = mDestList.get(i).getFenleiStr();
                    String backImgId = mDestList.get(i).getBackImgUritoStr();
                    String nlm = mDestList.get(i).getNonglimoth();
                    String nld = mDestList.get(i).getNongliday();
                    // Rows are appended in record order, so index i in list and index i in
                    // mDestList always describe the same record.
                    list.add(new RecycleItemMessage(mainName, mubiaori, classify, backImgId, year, moth, day, wday, nlm, nld));

                }
            }
            //调用适配器， 刷新列表
            recycleViewAdapter.notifyDataSetChanged();
        }
    };

    //第二步：从数据库中得到所需的数据
    private void initData() {
        // A new list object is made on each view creation, before onCreateView builds the adapter
        // around it; the other reload paths clear this object rather than replacing it.
        list = new ArrayList<>();
        mDestList = DataSupport.where("fenleiStr = ?", "工作").find(DEST.class);//从数据库中得到该分类的所有记录
        for (int i = 0; i < mDestList.size(); i++) {
            String mainName = mDestList.get(i).getMingchengStr();
            String day = mDestList.get(i).getDay();
            String moth = mDestList.get(i).getMoth();
            String year = mDestList.get(i).getYear();
            String wday = mDestList.get(i).getWday();
            String mubiaori = year + "-" + moth + "-" + day;
            String classify = mDestList.get(i).getFenleiStr();
            String backImgId = mDestList.get(i).getBackImgUritoStr();
            String nlm = mDestList.get(i).getNonglimoth();
            String nld = mDestList.get(i).getNongliday();
            list.add(new RecycleItemMessage(mainName, mubiaori, classify, backImgId, year, moth, day, wday, nlm, nld));
        }
    }

    //为Recyclerview配置上下拖动排序
    private void initHelper() {
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only up and down drags are allowed. The swipe flags passed are 0, so no swipe
                // gesture starts and onSwiped is not reached.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Both lists are swapped with the same pair of positions to keep them in step;
                // dragging row 3 onto row 2 swaps indexes 3 and 2 in each.
                Collections.swap(list, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                Collections.swap(mDestList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                //调用notifyItemMoved对移动进行同步
                recycleViewAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            // A long press on any row starts a drag with the flags from getMovementFlags.
            @Override
            public boolean isLongPressDragEnabled() {
                //长按即可启动拖动
                return true;
            }
        });
        // Attaching adds the helper's touch handling to this RecyclerView, next to the click
        // listener registered earlier.
        helper.attachToRecyclerView(recyclerView);
    }

    //销毁时注销广播
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same getContext() as registerBoradcastReceiver, undoing that registration so
        // later "guangbo" broadcasts no longer reach this fragment once its view is gone.
        getContext().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Only notifies the adapter and does not query the database, so it shows whatever list already
     * holds.
     */
    public void shuaxin() {
        System.out.println("列表刷新");
        recycleViewAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the "工作" records the same way the receiver does, then builds a new
     * RecycleViewAdapter over the refilled list and sets it on recyclerView, so every row is bound
     * again by a new adapter instead of being notified.
     */
    public void qiehuanyangshi() {
        //从数据库中得到信息
        list.clear();
        mDestList = DataSupport.where("fenleiStr = ?", "工作").find(DEST.class);//从数据库中得到该分类的所有记录
        for (int i = 0; i < mDestList.size(); i++) {
            String mainName = mDestList.get(i).getMingchengStr();
            String day = mDestList.get(i).getDay();
            String moth = mDestList.get(i).getMoth();
            String year = mDestList.get(i).getYear();
            String wday = mDestList.get(i).getWday();
            String mubiaori = year + "-" + moth + "-" + day;
            String classify = mDestList.get(i).getFenleiStr();
            String backImgId = mDestList.get(i).getBackImgUritoStr();
            String nlm = mDestList.get(i).getNonglimoth();
            String nld = mDestList.get(i).getNongliday();
            list.add(new RecycleItemMessage(mainName, mubiaori, classify, backImgId, year, moth, day, wday, nlm, nld));
        }


        if (recycleViewAdapter != null) {
            recycleViewAdapter = null;
        }

        //重新生成新的适配器
        recycleViewAdapter = new RecycleViewAdapter(list);
        //调整样式
        recyclerView.setAdapter(recycleViewAdapter);
    }
}
