/*
 * Shows every saved DEST record, with no category filter, as a vertical list that can be reordered
 * by dragging. LitePal loads the records into mDestList, and each one becomes a RecycleItemMessage
 * in list at the same index. A click on a row hands a copy of mDestList and the row position to
 * the detail page. A "guangbo" broadcast and qiehuanyangshi rebuild the list from the database,
 * and shuaxin only redraws it. The static MoveToPosition helper scrolls any RecyclerView and does
 * not touch this fragment's state.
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

/**
 * 这是第一个页面的展示页，也就是fragment。页面是RecycleView。
 */

public class FirstFragment extends Fragment {
    /**
     * Set in onCreateView and kept after the view is destroyed. It is null only before the first
     * view is created.
     */
    public static FirstFragment instance=null;
    RecyclerView recyclerView;
    RecycleViewAdapter recycleViewAdapter;
    List<RecycleItemMessage> list;
    /**
     * Reloads replace this list with a new query result rather than editing it, so copies handed
     * out earlier keep their old order.
     */
    List<DEST> mDestList;//与list同序的记录
    //广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Refills list in place so the adapter, which was built over that same object, sees the
        // new rows.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 当受到广播时，执行以下操作。
            if (intent.getAction().equals("guangbo")){
                System.out.println("收到广播");
                list.clear();      //清除全部
                // findAll takes no filter, so this list mixes records from every category, unlike
                // the category-filtered fragment.
                mDestList=DataSupport.findAll(DEST.class);
                for (int i=0;i<mDestList.size();i++){
                    String mainName=mDestList.get(i).getMingchengStr();
                    String day=mDestList.get(i).getDay();
                    String moth=mDestList.get(i).getMoth();
                    String year=mDestList.get(i).getYear();
                    String wday=mDestList.get(i).getWday();
                    // No padding is added, so each part appears exactly as stored, separated by
                    // hyphens.
                    String mubiaori=year+"-"+moth+"-"+day;
                    String classify=mDestList.get(i).getFenleiStr();
                    String backImgId=mDestList.get(i).getBackImgUritoStr();
                    String nlm=mDestList.get(i).getNonglimoth();
                    String nld=mDestList.get(i).getNongliday();

                    RecycleItemMessage item=new RecycleItemMessage(mainName,mubiaori,classify,backImgId,year,moth,day,wday,nlm,nld);
                    list.add(item);
                }
            }
            // 刷新列表
            recycleViewAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Registration and initData come before adapter creation, so the adapter wraps a list that is
     * already filled.
     */
    @Nullable
    @Override
    //生成View，对界面布局
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment1,container,false);
        registerBoradcastReceiver();//注册广播
        initData();// 初始化数据
        Singleton.getInstance();
        instance=this;
        recyclerView=view.findViewById(R.id.first_recycle);//找控件
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());//设置线性布局管理器
        recyclerView.setLayoutManager(layoutManager);//设置布局
        // The adapter keeps a reference to list, so later clear-and-refill reloads show up after a
        // notify call.
        recycleViewAdapter=new RecycleViewAdapter(list);
        recyclerView.addItemDecoration(new SpaceItemDecoration(13,"recycle1"));
        recyclerView.setAdapter(recycleViewAdapter);//适配器装配进recycleview中
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView,
                // 点击监听
                new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 响应条目点击，打开详情页
                System.out.println("点击了第"+position+"个item，它的主标题是"+list.get(position).getMainName());
                // position indexes mDestList, which drag swaps keep in the shown order. The detail
                // page gets a copy of it.
                Singleton.CurrentItem=position;
                Singleton.mDestList=new ArrayList<DEST>();
                Singleton.mDestList.addAll(mDestList);
                // Marks the detail page as opened from the all-records list, matching the
                // unfiltered query used here.
                Singleton.whosefragment="全部";
                Intent intent=new Intent(getContext(),XiangQingActivity.class);
                startActivity(intent);

            }

            @Override
            public void onItemLongClick(View view, int position) {
                // 长时间按压


            }
        }));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 滑动监听
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of zero takes the else branch, so the buttons are shown even when no
                // vertical movement happened.
                if (dy>0){
                    //列表向上走，则隐藏悬浮控制按钮
                    MainActivity.instance.hidebtn();
                }else {
                    //否则为向下走，显示控制按钮
                    MainActivity.instance.xianshibtn();
                }

            }
        });

        initHelper();//拖动监听
        return view;
    }


    /**
     * Creates list and fills it from every DEST record in query order.
     */
    private void initData(){
        //加载数据
        list=new ArrayList<RecycleItemMessage>();
        // One query for all records. An empty table leaves both lists empty and shows no rows.
        mDestList= DataSupport.findAll(DEST.class);
        for (int i=0;i<mDestList.size();i++){
            String mainName=mDestList.get(i).getMingchengStr();
            String day=mDestList.get(i).getDay();
            String moth=mDestList.get(i).getMoth();
            String year=mDestList.get(i).getYear();
            String wday=mDestList.get(i).getWday();
            String mubiaori=year+"-"+moth+"-"+day;
            String nlm=mDestList.get(i).getNonglimoth();
            String nld=mDestList.get(i).getNongliday();
            String classify=mDestList.get(i).getFenleiStr();
            String backImgId=mDestList.get(i).getBackImgUritoStr();
            list.add(new RecycleItemMessage(mainName,mubiaori,classify,backImgId,year,moth,day,wday,nlm,nld));
        }

    }

    private void initHelper(){
        // 拖动监听
        ItemTouchHelper.Callback callback=new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // 设置拖动方向
                int dragflags=ItemTouchHelper.UP|ItemTouchHelper.DOWN;//上下拖动
                // Drag is allowed vertically only. Zero swipe flags turn swiping off.
                return makeMovementFlags(dragflags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // 滑动监听方法，滑动一定距离触发，重复回调
                // 入参是source，被拖的对象；target，拖动对象的目标

                // 数据执行交换操作
                Collections.swap(list,source.getAdapterPosition(),target.getAdapterPosition());
                // The same swap on mDestList keeps click positions pointing at the record shown in
                // that row.
                Collections.swap(mDestList,source.getAdapterPosition(),target.getAdapterPosition());
                // Both positions are still the pre-move indices here, because the adapter has not
                // been notified yet.
                recycleViewAdapter.notifyItemMoved(source.getAdapterPosition(),target.getAdapterPosition());
                // With false, ItemTouchHelper does not follow up with onMoved, since the data and
                // the animation are already updated above.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // 侧滑消失时触发
            }

            // Lets a long press on any row start the drag.
            @Override
            public boolean isLongPressDragEnabled() {
                // 是否可拖拽
                return true;
            }
        };

        ItemTouchHelper helper=new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
    }

    // 注册广播。
    public void registerBoradcastReceiver() {
        // Only the "guangbo" action is accepted, so the receiver's rebuild runs only for that
        // action.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("guangbo");
        // 注册广播
        getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    // 逆注册
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from onCreateView, so a receiver is added for each view created
        // and removed for each view destroyed.
        getContext().unregisterReceiver(mBroadcastReceiver);
    }

    // 刷新列表。
    public void shuaxin(){
        System.out.println("列表刷新");
        recycleViewAdapter.notifyDataSetChanged();
    }
    // 切换样式时执行，重新加载列表
    public void qiehuanyangshi(){
        // Clears and refills list with every record, like the broadcast receiver does.
        list.clear();      //清除全部
        mDestList= DataSupport.findAll(DEST.class);
        for (int i=0;i<mDestList.size();i++){
            String mainName=mDestList.get(i).getMingchengStr();
            String day=mDestList.get(i).getDay();
            String moth=mDestList.get(i).getMoth();
            String year=mDestList.get(i).getYear();
            String wday=mDestList.get(i).getWday();
            String mubiaori=year+"-"+moth+"-"+day;
            String classify=mDestList.get(i).getFenleiStr();
            String backImgId=mDestList.get(i).getBackImgUritoStr();
            String nlm=mDestList.get(i).getNonglimoth();
            String nld=mDestList.get(i).getNongliday();

            RecycleItemMessage item=new RecycleItemMessage(mainName,mubiaori,classify,backImgId,year,moth,day,wday,nlm,nld);
            list.add(item);
        }
        if (recycleViewAdapter!=null){
            recycleViewAdapter=null;
        }
        // Replacing the adapter makes RecyclerView throw away its current row views and inflate
        // new ones, instead of rebinding the old rows.
        recycleViewAdapter=new RecycleViewAdapter(list);
        recyclerView.setAdapter(recycleViewAdapter);//刷新列表
    }

    /**
     * Works only from the manager's visible range, measured before any scrolling. If position n
     * lies outside that range, scrollToPosition brings it into view. If n is already on screen,
     * the list is scrolled by that row's offset from the top.
     */
    public static void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        //获取第一个可见view的位置
        int firstItem = manager.findFirstVisibleItemPosition();
        //获取最后一个可见view的位置
        int lastItem = manager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem){
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.scrollToPosition(n);
        }else if ( n <= lastItem ){
            //当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            // The child index is n minus firstItem because child views are counted from the first
            // visible row. For example, with firstItem 4, lastItem 9 and n 6, child 2 is used, and
            // if its top is 300 the list scrolls up by 300 so that row meets the top edge.
            mRecyclerView.scrollBy(0, top);
        }else{
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.scrollToPosition(n);
        }
    }
}
