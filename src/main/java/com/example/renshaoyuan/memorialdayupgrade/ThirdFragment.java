/*
 * Shows the DEST records whose fenleiStr equals "生活" as a vertical RecyclerView list, and keeps
 * that list in step with the database. initData, the broadcast receiver and qiehuanyangshi run the
 * same query and fill two parallel lists: mDestList holds the records and list holds the display
 * items built from them, so index i means the same record in both. The adapter is given list by
 * reference, so initData must run before the adapter is created, and later reloads refill that
 * same list object. Tapping a row hands a copy of mDestList and the tapped index to Singleton and
 * opens XiangQingActivity. A long press drags a row, and the drag swaps both lists together.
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

public class ThirdFragment extends Fragment {
    /**
     * Set to this in onCreateView, so code outside the fragment can call shuaxin or qiehuanyangshi
     * on the fragment that created the view most recently.
     */
    public static ThirdFragment instance = null;
    RecyclerView recyclerView;
    /**
     * Display items, one per record in mDestList. This same object is the adapter's data, so
     * reloads clear and refill it rather than replacing it.
     */
    List<RecycleItemMessage> list;
    List<DEST> mDestList;//与list同序的记录
    RecycleViewAdapter recycleViewAdapter;


    /**
     * Rebuilds the list from the database when the "guangbo" broadcast arrives. It is registered
     * in onCreateView and unregistered in onDestroyView.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("guangbo")) {
                System.out.println("收到广播");
                // Clearing in place keeps the adapter's reference to list valid, so
                // notifyDataSetChanged below shows the new rows.
                list.clear();
                // Replacing mDestList with a fresh query result throws away any order made by
                // dragging.
                mDestList = DataSupport.where("fenleiStr = ?", "生活").find(DEST.class);
                for (int i = 0; i < mDestList.size(); i++) {
                    String mainName = mDestList.get(i).getMingchengStr();
                    String day = mDestList.get(i).getDay();
                    String moth = mDestList.get(i).getMoth();
                    String year = mDestList.get(i).getYear();
                    String wday = mDestList.get(i).getWday();
                    // Parts are joined with hyphens and get no padding, e.g. year "1", moth "2",
                    // day "3" gives "1-2-3".
                    String mubiaori = year + "-" + moth + "-" + day;
                    String classify = mDestList.get(i).getFenleiStr();
                    String backImgId = mDestList.get(i).getBackImgUritoStr();
                    String nlm = mDestList.get(i).getNonglimoth();
                    String nld = mDestList.get(i).getNongliday();
                    list.add(new RecycleItemMessage(mainName, mubiaori, classify, backImgId, year, moth, day, wday, nlm, nld));
                }
            }
            recycleViewAdapter.notifyDataSetChanged();
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment3, container, false);
        // Registers the receiver with the fragment's context. Each created view registers once,
        // matched by the unregister in onDestroyView.
        registerBoradcastReceiver();

        initData();

        Singleton.getInstance();
        instance = this;

        recyclerView = view.findViewById(R.id.third_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleViewAdapter = new RecycleViewAdapter(list);
        recyclerView.addItemDecoration(new SpaceItemDecoration(13, "recycle1"));//间距使用
        recyclerView.setAdapter(recycleViewAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moved up, so MainActivity's button is hidden.
                // Zero or negative dy shows it. MainActivity.instance must already be set.
                if (dy > 0) {
                    //上滑，隐藏
                    MainActivity.instance.hidebtn();

                } else {
                    //下滑，显示
                    MainActivity.instance.xianshibtn();
                }
            }
        });
//  ---------------------------添加监听器
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is the adapter position, which indexes list directly.
                System.out.println("点击了第" + position + "个item，它的主标题是" + list.get(position).getMainName());
                // position indexes list, and CurrentItem is used as an index into
                // Singleton.mDestList, a copy of mDestList that drag swaps keep in the same order.
                Singleton.CurrentItem = position;


                // A new ArrayList, so drag swaps made on mDestList after this tap do not reorder
                // the list the detail screen reads. The DEST objects themselves are shared, not
                // copied.
                Singleton.mDestList = new ArrayList<>();
                Singleton.mDestList.addAll(mDestList);
                // Uses the same category literal as the query, so the detail screen knows which
                // list it came from.
                Singleton.whosefragment = "生活";


                Intent intent = new Intent(getContext(), XiangQingActivity.class);
                startActivity(intent);
            }

            // Left empty. A long press is taken by the ItemTouchHelper set up in initHelper to
            // start a drag.
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
//  ---------------------------

        initHelper();

        return view;
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("guangbo");
        //注册广播
        getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Creates a new list object and fills it in query order. For each record, mubiaori is built
     * the same way as in the receiver.
     */
    private void initData() {
        list = new ArrayList<>();
        mDestList = DataSupport.where("fenleiStr = ?", "生活").find(DEST.class);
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

    private void initHelper() {
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            //dragFlags       允许上下拖动
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only vertical drag is allowed. The swipe flags are 0, so onSwiped is not
                // triggered.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }


            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Only the in-memory lists are reordered, not the database. initData, qiehuanyangshi
                // or a broadcast reload brings back query order.
                Collections.swap(list, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                // Uses the same two positions as the swap on list, so index i still means the same
                // record in both lists.
                Collections.swap(mDestList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                recycleViewAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                // A long press on any row starts a drag without a separate drag handle.
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(mBroadcastReceiver);
    }

    //刷新列表
    public void shuaxin() {
        System.out.println("列表刷新");
        recycleViewAdapter.notifyDataSetChanged();
    }

    //重新加载数据并重建适配器
    public void qiehuanyangshi() {
        // Unlike the receiver, this also installs a new adapter over the same list, so every row
        // is created and bound again.
        list.clear();
        mDestList = DataSupport.where("fenleiStr = ?", "生活").find(DEST.class);
        for (int i = 0; i < mDestList.size(); i++) {
            String mainName = mDestList.get(i).getMingchengStr();
            String day = mDestList.get(i).getDay();
            String moth = mDestList.get(i).getMoth();
            String year = mDestList.get(i).getYear();
            String wday = mDestList.get(i).getWday();
            String nlm = mDestList.get(i).getNonglimoth();
            String nld = mDestList.get(i).getNongliday();
            String mubiaori = year + "-" + moth + "-" + day;
            String classify = mDestList.get(i).getFenleiStr();
            String backImgId = mDestList.get(i).getBackImgUritoStr();
            list.add(new RecycleItemMessage(mainName, mubiaori, classify, backImgId, year, moth, day, wday, nlm, nld));
        }

        if (recycleViewAdapter != null) {
            recycleViewAdapter = null;
        }
        recycleViewAdapter = new RecycleViewAdapter(list);
        recyclerView.setAdapter(recycleViewAdapter);

    }


}
