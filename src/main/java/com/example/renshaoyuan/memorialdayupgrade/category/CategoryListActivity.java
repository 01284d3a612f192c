/*
 * Shows the categories from DataService in a swipe-menu RecyclerView. A tap checks one row, and
 * the save button returns the checked CategoryModel to the caller through setResult.
 * categoryModelList is the one list the adapter also holds, so swipe deletes, drags and both
 * EventBus subscribers change it and then notify the adapter. selectedIndex ties the check mark to
 * a row, and each of those paths shifts or recomputes it. When a drag ends, the order is stored by
 * renumbering every category; adding or renaming opens CategoryAddActivity, whose posted events
 * make this screen reload.
 */
package com.example.renshaoyuan.memorialdayupgrade.category;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.TrackUtil;
import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonDialog;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonInterface;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;
import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryListActivity extends BaseFinishActivity {

    FloatingActionButton floatAddButton;
    /**
     * Id from the "kCategoryId" extra. It is used only to find which row starts checked, on load
     * and on each reload event; null means row 0.
     */
    private String categoryId;
    /**
     * This is a position in categoryModelList, not an id. It is recomputed from categoryId on load
     * and after the two reload events; drags and deletes move it with the checked row.
     */
    private int selectedIndex = 0;
    private List<CategoryModel> categoryModelList;
    Context mContext;

    private SwipeMenuRecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    TextView navigationTitle;
    TextView categoryTipsTextView;
    ViewGroup bannerViewContainer;
    /**
     * From the "kIsEdit" extra: it picks the title and makes every row show the reorder icon
     * instead of a single check mark.
     */
    boolean isEdit;

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Keeps the context passed with each created view in mContext, then lets the superclass
        // create the view.
        mContext = context;
        return super.onCreateView(name,context,attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        //注册对皮肤更改的监听
        SkinManager.getInstance().register(this);

        categoryId = getIntent().getStringExtra("kCategoryId");
        isEdit = getIntent().getBooleanExtra("kIsEdit",false);
        ImageView closeImageView = findViewById(R.id.category_close_button);
        ImageView saveImageView = findViewById(R.id.category_save_button);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        saveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存
                TrackUtil.track(CategoryListActivity.this,"分类管理界面-保存");
                // The checked model is put into the launching intent as "CategoryModel" and
                // returned with RESULT_OK.
                CategoryModel categoryModel = categoryModelList.get(selectedIndex);
                Intent intent = getIntent();
                intent.putExtra("CategoryModel", categoryModel);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        floatAddButton = findViewById(R.id.category_add_imageView);
        floatAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opened without a model extra, so CategoryAddActivity works in add mode; the new
                // row appears when its "kCategoryModified" event reaches this screen.
                Intent intent = new Intent(CategoryListActivity.this, CategoryAddActivity.class);
                startActivity(intent);
                TrackUtil.track(CategoryListActivity.this,"分类管理界面-添加");
            }
        });
        mRecyclerView = findViewById(R.id.category_list_recyclerview);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //获取手机屏幕尺寸
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int deviceWidth =point.x;
        Resources res = this.getResources();
        //分割线
        DefaultItemDecoration mItemDecoration =
                new DefaultItemDecoration(res.getColor(R.color.pingColor), deviceWidth-20,1);
        // The divider is drawn in pingColor and built from the screen width less 20 and a size of
        // 1.
        mRecyclerView.addItemDecoration(mItemDecoration);

        categoryModelList = getCategoryModels();
        // The loop does not stop at the first match, so the last matching row wins; when none
        // matches, selectedIndex keeps its default 0.
        if(categoryId!=null) {
            for (int i = 0; i < categoryModelList.size(); i++) {
                CategoryModel categoryModel = categoryModelList.get(i);
                if (categoryModel.getCategoryId().equals(categoryId)) {
                    selectedIndex = i;
                }
            }
        } else {
            selectedIndex = 0;
        }
        // The adapter receives this same list object, so every later change to categoryModelList
        // is what it draws.
        mAdapter = new CategoryAdapter(categoryModelList);

        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);

        //监听拖拽，更新UI。
        mRecyclerView.setOnItemMoveListener(mItemMoveListener);
        mRecyclerView.setOnItemStateChangedListener(mStateChangedListener);
        // A long press starts a drag: mItemMoveListener swaps rows as the drag moves, and
        // mStateChangedListener stores the order when the touch goes idle.
        mRecyclerView.setLongPressDragEnabled(true);
        mRecyclerView.setAdapter(mAdapter);

        navigationTitle = findViewById(R.id.category_List_nav_title);
        if(isEdit){
            navigationTitle.setText(getString(R.string.category_manager));
        }else{
            navigationTitle.setText(getString(R.string.plz_pick));
        }

        categoryTipsTextView = findViewById(R.id.category_list_tips_textView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 向下滚动时隐藏添加按钮，向上滚动或静止时显示
                boolean visible = dy <= 0;
                floatAddButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });

        showBannerAd();
    }


    /* 右侧划出菜单创建者 -MARK- */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu,
                                 int viewType) {

            // Both actions are 70dp wide and full height. The order they are added sets
            // menuBridge.getPosition(): delete is 0 and rename is 1.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(CategoryListActivity.this)
                    .setBackgroundColorResource(R.color.swipe_left_delete)
                    .setImage(R.mipmap.category_delete)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);

            SwipeMenuItem renameItem = new SwipeMenuItem(CategoryListActivity.this)
                    .setBackgroundColorResource(R.color.swipe_left_rename)
                    .setImage(R.mipmap.category_rename)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(renameItem);

        }
    };
    /* 菜单点击监听 -MARK-*/
    SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();

            // The position and model are captured as finals so the dialog callbacks below act on
            // the row that was swiped.
            final int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();

            final CategoryModel tmpCategoryModel = categoryModelList.get(adapterPosition);
            if (menuPosition == 0) {//删除
                // A category with exactly this name cannot be deleted or renamed; both menu
                // actions only show the no_operation notice for it.
                if(tmpCategoryModel.getCategoryName().equals("事件")){
                    final CustomCommonDialog dialog = new CustomCommonDialog(CategoryListActivity.this,R.style.MyDialog);
                    dialog.setTitle(getString(R.string.alert_prompt));
                    dialog.setContent(getString(R.string.no_operation));
                    dialog.setCancelTextStr(getString(R.string.cancel));
                    dialog.setSureTextStr(getString(R.string.queding));
                    dialog.setHideCancel(false);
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
                    final CustomCommonDialog dialog = new CustomCommonDialog(CategoryListActivity.this,R.style.MyDialog);
                    dialog.setTitle(getString(R.string.alert_prompt));
                    dialog.setCancelTextStr(getString(R.string.cancel));
                    dialog.setSureTextStr(getString(R.string.queding));
                    dialog.setContent(getString(R.string.is_delete));
                    dialog.setHideCancel(false);
                    dialog.setIconID(R.drawable.logo);
                    dialog.setInterFsce(new CustomCommonInterface() {
                        @Override
                        public void clickSure() {
                            dialog.dismiss();
                            // The row leaves the database, the shared list and the adapter before
                            // selectedIndex is shifted. Example: with row 4 checked and row 2
                            // deleted, the check moves to 3; a check on row 0 or 1 stays put.
                            DataService.deleteCategory(tmpCategoryModel);
                            categoryModelList.remove(adapterPosition);
                            mAdapter.notifyItemRemoved(adapterPosition);
                            // The check follows its row; when the checked row itself goes, the first row is checked.
                            if (selectedIndex > adapterPosition) selectedIndex--;
                            else if (selectedIndex == adapterPosition) { selectedIndex = 0; mAdapter.notifyItemChanged(0); }
                        }

                        @Override
                        public void clickCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }else if (menuPosition == 1) {//跳转新页面修改
                if(tmpCategoryModel.getCategoryName().equals("事件")){
                    final CustomCommonDialog dialog = new CustomCommonDialog(CategoryListActivity.this,R.style.MyDialog);
                    dialog.setTitle(getString(R.string.alert_prompt));
                    dialog.setContent(getString(R.string.no_operation));
                    dialog.setHideCancel(false);
                    dialog.setCancelTextStr(getString(R.string.cancel));
                    dialog.setSureTextStr(getString(R.string.queding));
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
                    // Passing the model puts CategoryAddActivity in rename mode; its
                    // "kCategoryNameModified" event triggers the reload here.
                    Intent intent = new Intent(CategoryListActivity.this,CategoryAddActivity.class);
                    intent.putExtra("kCategoryModel", tmpCategoryModel);
                    startActivity(intent);
                }
            }

        }
    };

    /* 拖拽监听 -MARK- */
    OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Swapping in the shared list keeps the data in step with the moved row, and returning
            // true accepts the move.
            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();

            Collections.swap(categoryModelList, fromPosition, toPosition);
            // The check follows its row. Example: with row 2 checked, dragging row 2 to 3 moves
            // the check to 3, and dragging row 3 onto 2 also pushes the checked row to 3.
            if (selectedIndex == fromPosition) selectedIndex = toPosition;
            else if (selectedIndex == toPosition) selectedIndex = fromPosition;
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            srcHolder.getAdapterPosition();
        }
    };

    private OnItemStateChangedListener mStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Runs whenever the item touch state returns to idle, which includes the end of a
            // drag.
            if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {//手指松开
                Toast.makeText(CategoryListActivity.this,"手指松开",Toast.LENGTH_SHORT);
                //更改数据库的CategoryIndex
                for (int i = 0; i < categoryModelList.size(); i++) {
                    // Indexes are rewritten as 1-based positions, so a list of three gets 1, 2 and
                    // 3. Each model is saved one by one, so the stored order matches the screen.
                    CategoryModel categoryModel = categoryModelList.get(i);
                    categoryModel.setCategoryIndex(i + 1);
                    categoryModel.save();
                }
            }
        }
    };
    
    //更改分类的名称
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryNameChangedEventBus(Map<String, String> eventBusResult) {
        // EventBus hands every posted Map to both subscribers; each acts only on its own key, so a
        // rename and an add each cause one reload.
        String commandString = eventBusResult.get("kEventBus");
        if (commandString.equals("kCategoryNameModified")) {
            List<CategoryModel> categoryModels = getCategoryModels();
            // The contents are replaced in place rather than by assigning a new list, because the
            // adapter holds this same object. The check then returns to the row of the launch id,
            // or to row 0.
            categoryModelList.clear();
            categoryModelList.addAll(categoryModels);
            if(categoryId!=null) {
                for (int i = 0; i < categoryModelList.size(); i++) {
                    CategoryModel categoryModel = categoryModelList.get(i);
                    if (categoryModel.getCategoryId().equals(categoryId)) {
                        selectedIndex = i;
                    }
                }
            } else {
                selectedIndex = 0;
            }
            mAdapter.notifyDataSetChanged();

        }
    }

    //添加或删除分类
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryListChangedEventBus(Map<String, String> eventBusResult) {
        // Same reload as the rename handler, for the key that CategoryAddActivity posts after a
        // new category is saved.
        String commandString = eventBusResult.get("kEventBus");
        if (commandString.equals("kCategoryModified")) {
            List<CategoryModel> categoryModels = getCategoryModels();
            categoryModelList.clear();
            categoryModelList.addAll(categoryModels);
            if(categoryId!=null) {
                for (int i = 0; i < categoryModelList.size(); i++) {
                    CategoryModel categoryModel = categoryModelList.get(i);
                    if (categoryModel.getCategoryId().equals(categoryId)) {
                        selectedIndex = i;
                    }
                }
            } else {
                selectedIndex = 0;
            }
            mAdapter.notifyDataSetChanged();

        }
    }
    // 直接拿到所有的分类
    private List<CategoryModel> getCategoryModels() {

        // A null result from DataService becomes an empty list, so callers can call size() and
        // iterate without a null check.
        List<CategoryModel> categoryModels = DataService.getCategoryModels(null, false);
        if(categoryModels==null){
            categoryModels = new ArrayList<CategoryModel>();
        }
        return categoryModels;
    }

    @Override
    public ViewGroup getBannerView() {
        // Looked up on the first call and cached, so later calls return the same container.
        if(bannerViewContainer==null) {
           bannerViewContainer = findViewById(R.id.banner);
        }
        return bannerViewContainer;
    }

    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

        /**
         * The same object as categoryModelList, so the notify calls made after changing that list
         * match what is bound.
         */
        List<CategoryModel> innerCategoryModelList;

        class  ViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

            TextView categoryName;
            ImageView checkImageView;
            ConstraintLayout constraintLayout;

            public ViewHolder(View itemView) {
                super(itemView);

                categoryName = itemView.findViewById(R.id.textView_fenlei);
                checkImageView = itemView.findViewById(R.id.imageView_fenlei);
                constraintLayout = itemView.findViewById(R.id.list_item);
                // In edit mode the check image slot shows the reorder icon instead.
                if(isEdit){
                    checkImageView.setImageResource(R.mipmap.category_reorder);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        mRecyclerView.startDrag(this);
                        break;
                }
                return false;
            }

        }

        public CategoryAdapter(List<CategoryModel> categoryModelList) {

            innerCategoryModelList = categoryModelList;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lis_item_fenlei, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            CategoryModel categoryModel = innerCategoryModelList.get(position);
            holder.categoryName.setText(categoryModel.getCategoryName());
            // Outside edit mode only the row at selectedIndex shows its icon; in edit mode every
            // row shows it, so no single row stands out.
            if (selectedIndex == position) {
                holder.checkImageView.setVisibility(View.VISIBLE);
            } else {
                holder.checkImageView.setVisibility(View.INVISIBLE);
            }
            if (isEdit) {
                holder.checkImageView.setVisibility(View.VISIBLE);
            }
            holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's current position: a delete or a drag moves rows without rebinding
                    // them. notifyDataSetChanged rebinds all rows, so the check mark moves to the tapped row.
                    selectedIndex = holder.getAdapterPosition();
                    mAdapter.notifyDataSetChanged();

                }
            });
        }

        @Override
        public int getItemCount() {
            return innerCategoryModelList.size();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the SkinManager registration made in onCreate.
        SkinManager.getInstance().unregister(this);
    }
}
