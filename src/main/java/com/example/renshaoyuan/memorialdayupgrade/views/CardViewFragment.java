/*
 * Shows memorial days as cards in a RecyclerView. It loads them from DataService for the set
 * category, or for all days when no category is set, and redraws them when EventBus events report
 * changed data, card style, date format, first-day setting or sort order. onCreate reads the date
 * format and card style from SharedPreferences and registers with EventBus; onCreateView builds
 * the adapter over the shared memorydayModelList and attaches an ItemTouchHelper; onViewCreated
 * then fills the list. Dragging swaps cards and saves new sort indexes, swiping asks for
 * confirmation before deleting, and onDestroy unregisters from EventBus.
 */
package com.example.renshaoyuan.memorialdayupgrade.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.SpaceItemDecoration;
import com.example.renshaoyuan.memorialdayupgrade.TrackUtil;
import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;
import com.example.renshaoyuan.memorialdayupgrade.detail.MemorydayDetailActivity;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonDialog;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonInterface;
import com.example.renshaoyuan.memorialdayupgrade.utils.DateManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页卡片列表
 */

public class CardViewFragment extends Fragment {
    private static final String TAG = "CardViewFragment";

    /**
     * Hold the last view inflated for each card style. onCreateViewHolder writes one of them and
     * then picks one by cardViewStyle, so a holder gets the view inflated in that same call
     * whenever the view type matches the style.
     */
    View cardViewTypeOneInstance;
    View cardViewTypeTwoInstance;
    View cardViewTypeThreeInstance;

    /**
     * Opened in onCreate, and read again on every bind for the first-day key that decides whether
     * past day counts get one added.
     */
    SharedPreferences sharedPreferences;

    /**
     * CardStyleYuan, CardStyleFang and CardStyleYuanOther each choose a layout, and any other
     * value falls back to the CardStyleYuan layout. Set in onCreate and by
     * cardViewStyleChangedEventBus.
     */
    String cardViewStyle;
    /**
     * Labels loaded from string resources in onCreateView: targetTip prefixes the formatted date,
     * leftTip1 marks past days, rightTip1 today and rightTip2 days still ahead.
     */
    String targetTip;
    String leftTip1;
    String rightTip1;
    String rightTip2;
    /**
     * Format code passed to DateManager.formattedDateString; 6 is used when no stored or sent
     * value is present.
     */
    Integer dateFormat;

    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * The single list the adapter shows. The refresh methods clear and refill this same instance
     * instead of replacing it, so the adapter keeps seeing it, and move and swipe index into it by
     * adapter position.
     */
    List<MemorydayModel> memorydayModelList = new ArrayList<>();
    /**
     * Category whose days are listed; null lists all days. It only affects the first load if it is
     * set before onViewCreated.
     */
    CategoryModel mCategoryModel;
    ItemTouchHelper mItemTouchHelper;

    /**
     * 适配器
     */
    class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.CardViewHolder> {

        /**
         * List read by the adapter; the no-argument constructor binds it to the fragment's
         * memorydayModelList.
         */
        List<MemorydayModel> innerMemorydayModelList;

        public CardViewAdapter(List<MemorydayModel> memorydayModelList) {
            this.innerMemorydayModelList = memorydayModelList;
        }

        public CardViewAdapter() {
            innerMemorydayModelList = memorydayModelList;
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Only the layout whose CARD_STYLE ordinal matches viewType is inflated; the other
            // instance fields keep what they held before.
            if (viewType == CARD_STYLE.CARD_STYLE_YUAN.ordinal()) {
                cardViewTypeOneInstance = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mainpage_fragment_typeone, parent, false);
            }
            if (viewType == CARD_STYLE.CARD_STYLE_FANG.ordinal()) {
                cardViewTypeTwoInstance = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mainpage_fragment_typetwo, parent, false);
            }
            if (viewType == CARD_STYLE.CARD_STYLE_YUAN_ANOTHER.ordinal()) {
                cardViewTypeThreeInstance = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mainpage_fragment_typethree, parent, false);
            }

            // Picks the view for the current cardViewStyle. Because getItemViewType derives the
            // type from the same string, this is the view just inflated above.
            View view = null;
            if (cardViewStyle.equals("CardStyleYuan")) {
                view = cardViewTypeOneInstance;
            } else if (cardViewStyle.equals("CardStyleFang")) {
                view = cardViewTypeTwoInstance;
            } else if (cardViewStyle.equals("CardStyleYuanOther")) {
                view = cardViewTypeThreeInstance;
            } else {
                view = cardViewTypeOneInstance;
            }
            return new CardViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Every position gets the same type, taken from cardViewStyle, and unknown names map
            // to CARD_STYLE_YUAN. Changing the style and then calling notifyDataSetChanged makes
            // RecyclerView create holders of the new type.
            return cardViewStyle.equals("CardStyleYuan") ? CARD_STYLE.CARD_STYLE_YUAN.ordinal()
                    : cardViewStyle.equals("CardStyleFang") ? CARD_STYLE.CARD_STYLE_FANG.ordinal()
                    : cardViewStyle.equals("CardStyleYuanOther") ? CARD_STYLE.CARD_STYLE_YUAN_ANOTHER.ordinal():CARD_STYLE.CARD_STYLE_YUAN.ordinal();
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            final MemorydayModel memorydayModel = innerMemorydayModelList.get(position);
            Date targetDate = memorydayModel.getMemorydayDate();
            //是否是农历时间
            boolean isLunar = memorydayModel.isMemorydayLunar();
            // Formats the target date with the current dateFormat, as a lunar date when the day is
            // marked lunar, then prefixes targetTip (the target-day label followed by " : ").
            String targetString = DateManager.formattedDateString(targetDate, dateFormat, isLunar);
            targetString = targetTip + targetString;
            holder.memorydayTargetDateTextView.setText(targetString);
            holder.memorydayMaintitleTextView.setText(memorydayModel.getMemorydayMainTitle());
            // 分类名称-----

            String categoryId = memorydayModel.getMemorydayCategoryId();
            // The category is looked up on each bind. When none is found, the label is emptied and
            // made INVISIBLE, so it keeps its space in the layout.
            CategoryModel categoryModel = DataService.getCategoryModel(categoryId);
            holder.memorydayTypeTextView.setText(categoryModel != null ? categoryModel.getCategoryName() : "");
            if (categoryModel == null) {
                holder.memorydayTypeTextView.setVisibility(View.INVISIBLE);
            } else {
                holder.memorydayTypeTextView.setVisibility(View.VISIBLE);
            }
            //判断离今天的远近
            Date currentDate = new Date();
            // The gap between the target date and now picks the label: a negative gap shows
            // leftTip1, zero shows rightTip1, and a positive gap shows rightTip2.
            int daysDr = (int) DateManager.getGapDays(targetDate, currentDate);
            String leftTitle = null;
            String rightTitle = null;
            if (daysDr < 0) {
                leftTitle = leftTip1;
            } else if (daysDr == 0) {
                rightTitle = rightTip1;
            } else {
                rightTitle = rightTip2;
            }
            // 没有对应标题时隐藏left  right
            if (leftTitle == null) { holder.memorydayLeftTextView.setVisibility(View.INVISIBLE);
            } else {
                holder.memorydayLeftTextView.setVisibility(View.VISIBLE);
                holder.memorydayLeftTextView.setText(leftTitle);
            }

            if (rightTitle == null) {
                holder.memorydayRightTextView.setVisibility(View.INVISIBLE);
            } else {
                holder.memorydayRightTextView.setVisibility(View.VISIBLE);
                holder.memorydayRightTextView.setText(rightTitle);
            }
            //显示天数
            if (daysDr==0) {
                holder.memorydayDaycountTextView.setText("0");
            } else if (daysDr < 0) {
                Boolean isFirstDaySet= sharedPreferences.getString("diyitian",null) != null;
                holder.memorydayDaycountTextView.setText(String.valueOf(isFirstDaySet?Math.abs(daysDr) + 1:Math.abs(daysDr)));
            } else {
                holder.memorydayDaycountTextView.setText(String.valueOf(Math.abs(daysDr)));
            }

            // Without a stored URI the bundled b1 image is loaded. Otherwise the URI is parsed and
            // loaded through Picasso, with b1 shown as the placeholder.
            String bgImageUri = memorydayModel.getMemorydayBgImageURI();
            if (bgImageUri == null) {
                holder.memorydayBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(getContext()).load(R.mipmap.b1).placeholder(R.mipmap.b1).into(holder.memorydayBgImageView);
            } else {
                Uri uri = Uri.parse(bgImageUri);
                holder.memorydayBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(getContext()).load(uri).placeholder(R.mipmap.b1).into(holder.memorydayBgImageView);
            }


            //点击事件


            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail screen with the bound model passed as the kMemoryday extra,
                    // then records a tracking event.
                    Intent intent = new Intent(getContext(), MemorydayDetailActivity.class);
                    intent.putExtra("kMemoryday", memorydayModel);
                    startActivity(intent);

                    TrackUtil.track(getActivity(), "首页-纪念日");
                }
            });

            // Colours are set on every bind, so a recycled holder never keeps the previous card's
            // colour.
            autoFillTextColor(memorydayModel, holder);
        }

        private void autoFillTextColor(MemorydayModel memorydayModel, CardViewHolder holder) {
            // Falls back to white when the model has no colour; Color.parseColor throws
            // IllegalArgumentException for text it cannot parse.
            String color = memorydayModel.getMemoryTextColor();
            if (color == null) {
                color = "#FFFFFF";
            }
            holder.memorydayLeftTextView.setTextColor(Color.parseColor(color));
            holder.memorydayRightTextView.setTextColor(Color.parseColor(color));
            holder.memorydayDaycountTextView.setTextColor(Color.parseColor(color));
            holder.memorydayTypeTextView.setTextColor(Color.parseColor(color));
            holder.memorydayMaintitleTextView.setTextColor(Color.parseColor(color));
            holder.memorydayTargetDateTextView.setTextColor(Color.parseColor(color));
        }

        @Override
        public int getItemCount() {
            return innerMemorydayModelList.size();
        }

        /**
         * Finds the child views by id in the inflated card. Each card layout has to provide these
         * ids for onBindViewHolder to fill them.
         */
        class CardViewHolder extends RecyclerView.ViewHolder {

            ImageView lineImageView;
            RoundedImageView memorydayBgImageView;
            TextView memorydayTargetDateTextView;
            TextView memorydayMaintitleTextView;
            ConstraintLayout itemLayout;
            TextView memorydayTypeTextView;
            TextView memorydayRightTextView;
            TextView memorydayLeftTextView;
            TextView memorydayDaycountTextView;

            public CardViewHolder(View itemView) {
                super(itemView);

                lineImageView = itemView.findViewById(R.id.item_separate_imageView);
                memorydayBgImageView = itemView.findViewById(R.id.item_background_image);
                itemLayout = itemView.findViewById(R.id.item_layout);
                memorydayLeftTextView = itemView.findViewById(R.id.item_left_textView);
                memorydayRightTextView = itemView.findViewById(R.id.item_right_textView);
                memorydayDaycountTextView = itemView.findViewById(R.id.item_daysCount_textView);
                memorydayTypeTextView = itemView.findViewById(R.id.item_memoryType_textView);
                memorydayMaintitleTextView = itemView.findViewById(R.id.item_mainTitle_textView);
                memorydayTargetDateTextView = itemView.findViewById(R.id.item_targetDate_textView);

            }
        }
    }


    /**
     * Later calls take effect on the next refreshAllData or orderRefreshData.
     */
    public void setCategoryModel(CategoryModel categoryModel) {
        mCategoryModel = categoryModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取模式--日期格式---卡片样式
        sharedPreferences = getContext().getSharedPreferences("mima", Context.MODE_PRIVATE);
        // Read once per creation: format 6 and style CardStyleYuan when nothing is stored.
        dateFormat = sharedPreferences.getInt("kDateFormat", 6);
        // The EventBus registration below pairs with the unregister in onDestroy; the handlers
        // rely on mAdapter, which is created in onCreateView.
        cardViewStyle = sharedPreferences.getString("kCardViewStyle", "CardStyleYuan");
        //注册到eventBus
        EventBus.getDefault().register(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //主页的第一个界面
        View view = inflater.inflate(R.layout.mainpage_fragment, container, false);

        //列表
        mRecyclerView = view.findViewById(R.id.mainPage_recyclerView);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Labels are loaded here, before any bind, because getString needs the fragment to be
        // attached.
        targetTip = getString(R.string.target_day) + " : ";
        leftTip1 = getString(R.string.days_past);
        rightTip1 = getString(R.string.today);
        rightTip2 = getString(R.string.after_days);

        // The adapter shares memorydayModelList, which stays empty until onViewCreated calls
        // refreshAllData.
        mAdapter = new CardViewAdapter();
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(20,"mainPageFragment"));
        mRecyclerView.setAdapter(mAdapter);

        // Enables long-press dragging up and down and swiping left or right, both handled by
        // mItemTouchCallBack.
        mItemTouchHelper = new ItemTouchHelper(mItemTouchCallBack);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Data is loaded after onCreateView has run, so mAdapter exists when refreshAllData
        // notifies it.
        super.onViewCreated(view, savedInstanceState);

        //---添加数据
        refreshAllData();

    }

    /**
     * Dragging reorders through move and swiping deletes through swipe. Exceptions from either are
     * caught, so a failed step ends the handler quietly.
     */
    private ItemTouchHelper.Callback mItemTouchCallBack = new ItemTouchHelper.Callback() {

        /**
         * 设置拖动
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            //拖拽的方向
            final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            //左右是删除项
            final int swipeFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlag, swipeFlag);
        }


        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewholder, RecyclerView.ViewHolder target) {
            // ItemTouchHelper calls onMove each time the dragged card passes another, so a long
            // drag becomes a series of single swaps. Returning true tells it the move took place.
            int fromPosition = viewholder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            try {
                move(fromPosition, toPosition);
            } catch (Exception e) {
                return true;
            }
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            // A swipe does not delete at once; swipe opens a confirmation dialog for that
            // position.
            int adapterPosition = viewHolder.getAdapterPosition();
            try {
                swipe(adapterPosition);
            } catch (Exception e) {
                return;
            }

        }

        /**
         * 设置透明度
         */
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            // Fades the card with its horizontal offset: alpha is 1 at rest and 0 at a full item
            // width, e.g. dX of -270 on a 1080-pixel card gives 0.75. Vertical drags have dX 0, so
            // the card stays opaque.
            float alpha = 1 - (Math.abs(dX) / (float) viewHolder.itemView.getWidth());
            viewHolder.itemView.setAlpha(alpha);
        }

        /**
         * 长按是否能够拖动
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

    };

    /**
     * swipe
     */
    void swipe(final int adapterPosition) {
        // Passes the model and its position to the dialog, which needs the position to remove or
        // restore the row.
        if (memorydayModelList == null || mAdapter == null) {
            return;
        } else {
            final MemorydayModel memorydayModel = memorydayModelList.get(adapterPosition);
            showDeleteDialog(memorydayModel, adapterPosition);
        }
    }

    void move(int fromPosition, int toPosition) {
        if (memorydayModelList == null || mAdapter == null) {
            return;
        } else {
            // Both positions have to lie inside the list, since get throws otherwise; onMove
            // catches that.
            MemorydayModel sourceModel = memorydayModelList.get(fromPosition);
            MemorydayModel targetModel = memorydayModelList.get(toPosition);
            if (sourceModel == null || targetModel == null) {
                return;
            }

            // After the swap every card is saved with its adapter position as its sort index, so
            // the stored order matches what is shown even where cards shared an index (new days
            // are saved with 0), e.g. moving item 2 onto 3 gives them 3 and 2.
            Collections.swap(memorydayModelList, fromPosition, toPosition);
            for (int i = 0; i < memorydayModelList.size(); i++) {
                memorydayModelList.get(i).setMemorySortIndex(i);
                memorydayModelList.get(i).save();
            }
            // Only the moved pair is reported to the adapter; the other cards only had their
            // stored indexes rewritten.
            mAdapter.notifyItemMoved(fromPosition, toPosition);
        }


    }

    /**
     * 删除提醒
     */

    private void showDeleteDialog(final MemorydayModel memorydayModel, final int position) {
        final CustomCommonDialog dialog = new CustomCommonDialog(getActivity(), R.style.MyDialog);
        dialog.setTitle(getString(R.string.alert_prompt));
        dialog.setContent(getString(R.string.is_delete));
        dialog.setCancelTextColor("#000000");
        dialog.setSureTextColor("#ff0000");
        dialog.setCancelTextStr(getString(R.string.cancel));
        dialog.setSureTextStr(getString(R.string.queding));
        dialog.setIconID(R.drawable.logo);
        // Sure deletes the day from storage by its id, removes it from the list and animates the
        // row away. Cancel rebinds the row so the swiped-away card comes back.
        dialog.setInterFsce(new CustomCommonInterface() {
            @Override
            public void clickSure() {
                String memorydayId = memorydayModel.getMemorydayId();
                DataService.deleteMemorydayById(memorydayId);
                memorydayModelList.remove(position);
                mAdapter.notifyItemRemoved(position);
                dialog.dismiss();
            }

            @Override
            public void clickCancel() {
                mAdapter.notifyItemChanged(position);
                dialog.dismiss();
            }
        });

        dialog.show();
        // Rebinds the swiped row as soon as the dialog is shown, so the card is redrawn behind it
        // whichever button is later pressed.
        mAdapter.notifyItemChanged(position);
    }

    //--添加原始数据
    private List<MemorydayModel> getMemorydayModels() {
        List<MemorydayModel> memorydayModels;
        // A category with an id lists only its days. With no category, or one without an id,
        // DataService is asked for days with the true flag. A null result becomes an empty list,
        // so callers' addAll always gets a list.
        if (mCategoryModel != null) {
            if (mCategoryModel.getCategoryId() != null) {
                String categoryId = mCategoryModel.getCategoryId();
                memorydayModels = DataService.getMemorydays(categoryId);
            } else {
                memorydayModels = DataService.getMemorydays(true);
            }
        } else {
            memorydayModels = DataService.getMemorydays(true);
        }
        if (memorydayModels == null) {
            memorydayModels = new ArrayList<>();
        }
        return memorydayModels;
    }

    MemorydayModel addADItem() {
        // Builds a new model whose main title is set to null.
        MemorydayModel memorydayModel = new MemorydayModel();
        memorydayModel.setMemorydayMainTitle(null);
        return memorydayModel;
    }

    //--eventbus

    //纪念日数据变化更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataChangedEventBus(MemoryDataChangedEvent model) {
        // Any non-null change event reloads the whole list in DataService's default order, which
        // replaces a sort chosen through onSortEvent.
        if (model != null) {
            refreshAllData();
        }
    }

    void refreshAllData() {
        // Clears and refills the same list object, so the adapter, which holds a reference to it,
        // sees the new data.
        memorydayModelList.clear();
        List<MemorydayModel> tmpMemorydayModels = getMemorydayModels();
        memorydayModelList.addAll(tmpMemorydayModels);
        mAdapter.notifyDataSetChanged();
    }


    //卡片样式变化更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardViewStyleChangedEventBus(Map<String, String> map) {
        // All three Map handlers receive every Map event and filter on kEventBus. For
        // kCardViewStyle, a null or empty value falls back to CardStyleYuan, and
        // notifyDataSetChanged makes holders be rebuilt with the new layout.
        String kEventBus = map.get("kEventBus");
        if (kEventBus.equals("kCardViewStyle")) {
            String vEventBus = map.get("vEventBus");
            if (vEventBus == null || vEventBus.equals("")) {
                vEventBus = "CardStyleYuan";
            }
            cardViewStyle = vEventBus;
            mAdapter.notifyDataSetChanged();
        }
    }

    //日期格式变化更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dateFormatChangedEventBus(Map<String, String> map) {
        String kEventBus = map.get("kEventBus");
        // The value is parsed as a decimal integer, and null falls back to 6. Integer.valueOf
        // throws NumberFormatException for other text.
        if (kEventBus.equals("kDateFormat")) {
            String vEventBus = map.get("vEventBus");
            if (vEventBus == null) {
                vEventBus = String.valueOf(6);
            }
            dateFormat = Integer.valueOf(vEventBus);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void firstDaySetChangedEventBus(Map<String, String> map) {
        String kEventBus = map.get("kEventBus");
        // Nothing is stored here; rebinding makes onBindViewHolder read the first-day key again.
        if (kEventBus.equals("kFirstDaySet")) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 首页  主页排序
     *
     * @param sortEvent
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortEvent(SortEvent sortEvent) {
        if (sortEvent == null) {
            return;
        }
        // Only the three known modes reload the list; any other value leaves it as it is. The mode
        // is passed on to DataService.
        int sortMode = sortEvent.getSortMode();
        switch (sortMode) {
            case SortEvent.SORT_MEMORY_DATE:
                orderRefreshData(SortEvent.SORT_MEMORY_DATE);
                break;
            case SortEvent.SORT_MODIFY_DATE:
                orderRefreshData(SortEvent.SORT_MODIFY_DATE);
                break;
            case SortEvent.SORT_CREATE_DATE:
                orderRefreshData(SortEvent.SORT_CREATE_DATE);
                break;
            default:
                break;
        }
    }

    void refreshDeleteData() {
        // Replaces the shown list with deleted days. When there are none, whether null or empty, a
        // toast appears and the current list stays.
        List<MemorydayModel> deletedMemorydays = DataService.getDeletedMemorydays();
        if (deletedMemorydays == null) {
            Toast.makeText(getActivity(), "未找到删除的数据", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (deletedMemorydays.size() == 0) {
                Toast.makeText(getActivity(), "未找到删除的数据", Toast.LENGTH_SHORT).show();
                return;
            }
            memorydayModelList.clear();
            memorydayModelList.addAll(deletedMemorydays);
            mAdapter.notifyDataSetChanged();
        }
    }

    void orderRefreshData(int sortMode) {
        List<MemorydayModel> tmpMemorydayModels = null;
        // Null is passed as the category id when no category is set, and a null result becomes an
        // empty list.
        if (mCategoryModel == null) {
            tmpMemorydayModels = DataService.getMemorydays(null, sortMode);
        } else {
            tmpMemorydayModels = DataService.getMemorydays(mCategoryModel.getCategoryId(), sortMode);
        }
        if (tmpMemorydayModels == null) {
            tmpMemorydayModels = new ArrayList<>();
        }
        memorydayModelList.clear();
        memorydayModelList.addAll(tmpMemorydayModels);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops EventBus from delivering events to the destroyed fragment.
        super.onDestroy();
        //取消注册到eventBus
        EventBus.getDefault().unregister(this);
    }

//--card 样式
    enum CARD_STYLE
    {
        /**
         * The ordinals serve as RecyclerView view types, so reordering these constants changes the
         * type numbers.
         */
        CARD_STYLE_YUAN,
        CARD_STYLE_FANG,
        CARD_STYLE_YUAN_ANOTHER,
    }

}
