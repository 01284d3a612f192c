/*
 * Lets the user pick a skin background from 42 preset images, from ten preset colours, from RGB
 * sliders or from a gallery picture, and reports each choice through SkinChangedListener. The
 * starting state comes from the image path and suffix saved in PrefUtils. The Context constructor
 * reads them, and after recreation through the no-arg constructor onAttach copies them in. init
 * wires two tabs to two horizontal RecyclerViews: bgAdapter, whose position 0 opens the gallery
 * and whose positions above 9 need VIP state 1, and colorAdapter, whose position 0 opens the RGB
 * sliders. setCutSkinBgImagePath forwards a cropped picture to BlurActivity, and
 * setBlurSkinBgImagePath previews and reports the final file.
 */
package com.example.renshaoyuan.memorialdayupgrade.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.TrackUtil;
import com.example.renshaoyuan.memorialdayupgrade.settings.ThisVipActivity;
import com.cysano.paycommon.old.agent.pay.vip.VipUtilsNew;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;
import com.zhy.changeskin.SkinManager;
import com.zhy.changeskin.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own listener for the three RGB seekbars and for the two tab buttons.
 */
public class SkinBGFragment extends Fragment implements SeekBar.OnSeekBarChangeListener,View.OnClickListener {

    static final String TAG = "SkinBGFragment";
    /**
     * Request codes of the two-step custom image flow: 1 for the PictureSelector crop, whose
     * result goes to the hosting SkinActivity, and 2 for BlurActivity.
     */
    static final int CUSTOM_BLUR_SKIN_BG_REQUEST_CODE = 2;
    static final int CUSTOM_CUT_SKIN_BG_REQUEST_CODE = 1;
    static final String CUSTOM_BLUR_IMAGE_PATH_KEY = "CUSTOM_BLUR_IMAGE_PATH_KEY";

    /**
     * Set by the Context constructor or by onAttach; the adapters, getDrawable and the item
     * decoration all read it, and the constructor needs it before any view exists.
     */
    Context context;

    ImageView previewContentV;
    ViewAnimator viewAnimator;
    TextView tv_skin_bg_add_color;
    TextView tv_skin_bg_add_img;
    RecyclerView bgChoiceRecycler;//横向
    RecyclerView colorRecycler;//横向
    ConstraintLayout bg_color_custom_container;
    ImageView hiddenCustomColorBtn;

    SeekBar redSeekbar;
    SeekBar greenSeekbar;
    SeekBar blueSeekbar;

    int screenWidth;
    int screenHeight;

    /**
     * Number of preset backgrounds; bgAdapter adds one for the gallery item at position 0, giving
     * 43 items whose thumbnails are bg_icon_00 to bg_icon_41.
     */
    final int  totalCount = 42;
    /**
     * Adapter positions, not preset numbers: preset suffix 05 sits at position 6, and position 0
     * is the custom item in each list.
     */
    int         currentBGSelIndex = 0;//用于计算切换bgItem的选中状态
    int currentColorSelIndex = 0;//用于计算切换colorItem的选中状态

    /**
     * mSuffix is the two-digit preset number. mImgPath is a saved file path, and when it is set
     * without '#' a custom picture is in use. mColor is a '#rrggbb' string that also seeds the RGB
     * sliders.
     */
    String mSuffix;
    String mImgPath;
    String mColor;

    List<String>        colors;
    /**
     * Cache of solid-colour thumbnails keyed by colour string, so each preset colour's bitmap is
     * built once and reused on every rebind.
     */
    HashMap<String, Bitmap>    colorIcons = new HashMap<>();
    SkinChangedListener listener;

    private RecyclerView.Adapter<SkinBgRecyclerViewHolder> bgAdapter = new RecyclerView.Adapter<SkinBgRecyclerViewHolder>() {
        @Override
        public SkinBgRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_bg_item, parent, false);
            SkinBgRecyclerViewHolder holder = new SkinBgRecyclerViewHolder(inflate);
            return holder;
        }

        @Override
        public void onBindViewHolder(SkinBgRecyclerViewHolder holder, final int position) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBgItemClick(position);
                }
            });

            // A custom picture (a path without '#') hides every border, so no preset looks
            // selected; otherwise only the item at currentBGSelIndex gets one.
            if (mImgPath != null && !mImgPath.contains("#")) {
                holder.borderV.setVisibility(View.GONE);
            } else if (currentBGSelIndex == position) {
                holder.borderV.setVisibility(View.VISIBLE);
            } else {
                holder.borderV.setVisibility(View.GONE);
            }

            // Positions 1 to 9 are free presets and positions from 10 on are locked; position p
            // shows bg_icon_(p-1), so position 10 shows bg_icon_09 with the lock.
            if (position > 9) {//超过9个就上锁
                holder.lockV.setImageResource(R.drawable.icon_suo);
                holder.lockV.setVisibility(View.VISIBLE);
                String format = String.format("bg_icon_%02d", position - 1);
                int resId = context.getResources().getIdentifier(format, "drawable", context.getPackageName());
                Picasso.with(context).load(resId).into(holder.contentV);
            } else if (position == 0) {
                Picasso.with(context).load(R.drawable.beijing_jia_suo).into(holder.contentV);
            } else {
                holder.lockV.setVisibility(View.GONE);
                String format = String.format("bg_icon_%02d", position - 1);
                int resId = context.getResources().getIdentifier(format, "drawable", context.getPackageName());
                Picasso.with(context).load(resId).into(holder.contentV);
            }

            // VIP state 1 removes the lock icon from any item, matching the same check made in
            // onBgItemClick.
            if(VipUtilsNew.getVipState() == 1){
                holder.lockV.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return totalCount+1;
        }
    };


    private RecyclerView.Adapter<SkinColorRecyclerViewHolder> colorAdapter = new RecyclerView.Adapter<SkinColorRecyclerViewHolder>() {
        @Override
        public SkinColorRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_color_item, parent , false);
            SkinColorRecyclerViewHolder holder = new SkinColorRecyclerViewHolder(inflate);
            return holder;
        }

        @Override
        public void onBindViewHolder(SkinColorRecyclerViewHolder holder,final int position) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onColorItemClick(position);
                }
            });

            // Position 0 can hold the border too, once the custom RGB item has been tapped.
            if (currentColorSelIndex == position) {
                holder.borderV.setVisibility(View.VISIBLE);
            } else {
                holder.borderV.setVisibility(View.GONE);
            }

            if (position == 0) {
                holder.colorContentV.setImageResource(R.drawable.zidingyi_icon);
            } else {
                // Shifted by one for the custom item: position 3 binds colors[2], which is
                // '#139e72'.
                String colorString = colors.get(position-1);
                Bitmap colorIcon = colorIcons.get(colorString);
                // Built lazily as an 80dp square in RGB_565, filled with the parsed colour and
                // stored in colorIcons.
                if (colorIcon == null) {
                    int dp = DensityUtil.dip2px(context, 80);
                    colorIcon = Bitmap.createBitmap(dp , dp , Bitmap.Config.RGB_565);
                    colorIcon.eraseColor(Color.parseColor(colorString));
                    colorIcons.put(colorString , colorIcon);
                }
                holder.colorContentV.setImageBitmap(colorIcon);
            }

        }

        @Override
        public int getItemCount() {
            return colors.size()+1;
        }
    };

    /**
     * Used by the framework on recreation; onAttach then fills in the state.
     */
    public SkinBGFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Recreated through the no-arg constructor: read the state as the Context constructor does.
        if (this.context == null) {
            // A throwaway instance runs the Context constructor's preference parsing, and its
            // results are copied onto this instance.
            SkinBGFragment read = new SkinBGFragment(context);
            this.context = context;
            colors = read.colors;
            mColor = read.mColor;
            mImgPath = read.mImgPath;
            mSuffix = read.mSuffix;
            currentBGSelIndex = read.currentBGSelIndex;
            currentColorSelIndex = read.currentColorSelIndex;
        }
    }

    public void setListener(@Nullable SkinChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Derives the starting selection from PrefUtils. A saved path whose last segment holds '#' is
     * a colour: '#139e72' selects colour position 3, and a colour missing from the list gives
     * indexOf -1 plus one, which is the custom item. Otherwise the saved suffix picks the preset,
     * so '05' selects background position 6.
     */
    @SuppressLint("ValidFragment")
    public SkinBGFragment(Context context) {
        this.context = context;

        colors = getColors();
        PrefUtils prefUtils = new PrefUtils(context);
        String imgPath = prefUtils.getImagePath();
        // Without a path that passes checkOutContent, only the suffix is used and mImgPath stays
        // null, so init previews a preset.
        if(SkinManager.checkOutContent(imgPath)){
            String[] paths = imgPath.split("/");
            String lastNode = paths[paths.length - 1];
            if(lastNode.contains("#")){
                mColor = lastNode;
                mImgPath = imgPath;
                currentColorSelIndex = colors.indexOf(mColor)+1;//第0项是自定义颜色 要加一
            }else{
                mColor = colors.get(0);
                mImgPath = imgPath;
                mSuffix = prefUtils.getSuffix();
                if(!"".equals(mSuffix)){
                    currentBGSelIndex =  Integer.parseInt(mSuffix)+1;//第0项是自定义背景图 要加一
                }
                // A suffix that fails checkOutContent falls back to '00', the first preset; an
                // empty suffix leaves currentBGSelIndex at 0.
                if(SkinManager.checkOutContent(mSuffix)){
                }else{
                    mSuffix = "00";
                }
            }
        }else{
            mColor = colors.get(0);
            mSuffix = prefUtils.getSuffix();
            if(!"".equals(mSuffix)){
                currentBGSelIndex =  Integer.parseInt(mSuffix)+1;//第0项是自定义背景图 要加一
            }
            if(SkinManager.checkOutContent(mSuffix)){
            }else{
                mSuffix = "00";
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.skin_fragment_bg_image, container ,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }



    private void init(View view) {
        //获取屏幕宽容高.
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // The screen size becomes the crop aspect ratio in onBgItemClick, so a custom picture is
        // cut to the screen's shape.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        tv_skin_bg_add_color = view.findViewById(R.id.skin_bg_add_color);
        tv_skin_bg_add_img = view.findViewById(R.id.skin_bg_add_img);

        tv_skin_bg_add_color.setOnClickListener(this);
        tv_skin_bg_add_img.setOnClickListener(this);
        hiddenCustomColorBtn = view.findViewById(R.id.custom_color_back);
        hiddenCustomColorBtn.setOnClickListener(this);

        viewAnimator = view.findViewById(R.id.va_layout);
        viewAnimator.setDisplayedChild(0);//默认显示颜色选择

        previewContentV = view.findViewById(R.id.skin_bg_image_yulan_content);

        // A saved picture or colour file is previewed from its path, otherwise the preset of mSuffix.
        if(mImgPath != null){
            Drawable drawable = Drawable.createFromPath(mImgPath);
            previewContentV.setImageDrawable(drawable);
        }else{
            // An mSuffix of '03' loads the drawable background_image_03.
            String format = String.format("background_image_%s", mSuffix );
            if("b25_bg".equals(format)){
                format = "b24_bg";
            }
            Drawable drawable = getDrawable(format);
            previewContentV.setImageDrawable(drawable);
        }

        // One-row horizontal grids; the same SpaceItemDecoration instance serves both recyclers.
        GridLayoutManager bgLayoutManager = new GridLayoutManager(context, 1 , GridLayoutManager.HORIZONTAL, false);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration();

        bg_color_custom_container = view.findViewById(R.id.skin_bg_color_custom_container);
        bgChoiceRecycler = view.findViewById(R.id.skin_bg_image_recycler);
        bgChoiceRecycler.setLayoutManager(bgLayoutManager);
        bgChoiceRecycler.setAdapter(bgAdapter);

        bgChoiceRecycler.addItemDecoration(itemDecoration);


        // A View keeps one click listener, so this replaces the one set on the button above: back
        // now hides the RGB panel and restores the colour list instead of going through onClick.
        hiddenCustomColorBtn = view.findViewById(R.id.custom_color_back);
        hiddenCustomColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bg_color_custom_container.setVisibility(View.GONE);
                colorRecycler.setVisibility(View.VISIBLE);
            }
        });

        GridLayoutManager colorLayoutManager = new GridLayoutManager(context, 1 , GridLayoutManager.HORIZONTAL, false);
        colorRecycler = view.findViewById(R.id.skin_bg_color_recycler);
        colorRecycler.setLayoutManager(colorLayoutManager);
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.addItemDecoration(itemDecoration);


        //颜色拖动条
        redSeekbar = view.findViewById(R.id.custom_color_red_seekbar);
        // 255 is the top of one colour channel, so each bar's progress is the channel value that
        // toHex formats.
        redSeekbar.setMax(255);
        redSeekbar.setOnSeekBarChangeListener(this);
        greenSeekbar = view.findViewById(R.id.custom_color_green_seekbar);
        greenSeekbar.setMax(255);
        greenSeekbar.setOnSeekBarChangeListener(this);
        blueSeekbar = view.findViewById(R.id.custom_color_blue_seekbar);
        blueSeekbar.setMax(255);
        blueSeekbar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The tabs swap ViewAnimator children: child 1 holds the image list and child 0 the
        // colours. Switching to images also closes the RGB panel.
        if (id == R.id.skin_bg_add_img) {
            tv_skin_bg_add_img.setBackgroundResource(R.drawable.add_bg_img_corner_border);
            tv_skin_bg_add_color.setBackgroundResource(R.color.color_clear);
            viewAnimator.setDisplayedChild(1);

            bg_color_custom_container.setVisibility(View.GONE);
        } else if (id == R.id.skin_bg_add_color) {
            tv_skin_bg_add_color.setBackgroundResource(R.drawable.add_bg_img_corner_border);
            tv_skin_bg_add_img.setBackgroundResource(R.color.color_clear);
            viewAnimator.setDisplayedChild(0);
        }else if(id == R.id.custom_color_back){
            viewAnimator.setDisplayedChild(0);
        }
    }

    /**
     * Position 0 opens the gallery for VIP users and sends others to ThisVipActivity. Positions
     * above 9 make the same VIP check before applying a preset, and positions 1 to 9 apply
     * directly.
     */
    private void onBgItemClick(int position) {
        if (position == 0) {
            TrackUtil.track(getActivity(), "换肤界面-使用图片-本地");
            if(VipUtilsNew.getVipState() == 1){
                // Casts context to SkinActivity, so the fragment must be hosted there; the crop
                // result comes back to that activity under request code 1.
                PictureSelector.create((SkinActivity) context)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .minSelectNum(1)// 最小选择数量
                        .withAspectRatio(screenWidth, screenHeight)
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.SINGLE)// 单选
                        .previewImage(true)// 是否可预览图片
                        .isCamera(false)// 是否显示拍照按钮
                        .imageFormat(".JPEG")
                        .enableCrop(true)// 是否裁剪
                        .compress(false)// 是否压缩
                        .isGif(false)// 是否显示gif图片
                        .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                        .theme(R.style.picture_default_style)//黑色主题
                        .forResult(CUSTOM_CUT_SKIN_BG_REQUEST_CODE);//结果回调onActivityResult code;;

            }else{
                startActivity(new Intent(getActivity() , ThisVipActivity.class));
            }
        } else if (position > 9) {
            if (VipUtilsNew.getVipState() == 1) {
                String format = String.format("background_image_%02d", position - 1);
                Drawable drawable = getDrawable(format);
                previewContentV.setImageDrawable(drawable);


                // The old position is kept so that both it and the new one can be rebound, which
                // moves the border without refreshing the whole list.
                int preSelIndex = currentBGSelIndex;
                currentBGSelIndex = position;

                // Clearing mImgPath makes the border visible again and makes init preview the
                // preset on the next view creation. Position 12 yields suffix '11' and
                // background_image_11.
                mImgPath = null;
                mSuffix = String.format("%02d", position - 1);

                bgAdapter.notifyItemChanged(preSelIndex);
                bgAdapter.notifyItemChanged(currentBGSelIndex);

                if(listener != null){
                    listener.onChangedWithSuffix(mSuffix);
                }
            } else {
                Intent intent = new Intent(getActivity(), ThisVipActivity.class);
                startActivity(intent);
            }
        } else {//默认的9张背景
            String format = String.format("background_image_%02d", position - 1);
            Drawable drawable = getDrawable(format);
            previewContentV.setImageDrawable(drawable);


            int preSelIndex = currentBGSelIndex;
            currentBGSelIndex = position;

            mImgPath = null;
            mSuffix = String.format("%02d", position - 1);

            bgAdapter.notifyItemChanged(preSelIndex);
            bgAdapter.notifyItemChanged(currentBGSelIndex);

            if(listener != null){
                listener.onChangedWithSuffix(mSuffix);
            }
        }
    }

    /**
     * Position 0 swaps the colour list for the RGB panel and sets the bars from mColor, so
     * '#139e72' becomes 19, 158, 114. Each setProgress that changes a bar fires onProgressChanged,
     * which rebuilds mColor from all three bars and reports it.
     */
    private void onColorItemClick(int position) {
        if (position == 0) {
            colorRecycler.setVisibility(View.GONE);
            bg_color_custom_container.setVisibility(View.VISIBLE);
            int[] rgb = toRGB(mColor);
            redSeekbar.setProgress(rgb[0]);
            greenSeekbar.setProgress(rgb[1]);
            blueSeekbar.setProgress(rgb[2]);
        } else {
            // A preset colour is previewed as a flat drawable and reported through onColorChanged;
            // mImgPath is left unchanged.
            String colorStr = colors.get(position - 1);
            previewContentV.setImageDrawable(new ColorDrawable(Color.parseColor(colorStr)));

            mColor = colorStr;

            if(listener != null){
                listener.onColorChanged(mColor);
            }
        }

        // Runs for both branches, so the custom item also takes the border when it is opened.
        int preSelIndex = currentColorSelIndex;
        currentColorSelIndex = position;


        colorAdapter.notifyItemChanged(preSelIndex);
        colorAdapter.notifyItemChanged(currentColorSelIndex);
    }



    /**
     * Last step of the custom image flow: previews the file, takes the border off the presets and
     * reports its path. A null path is ignored.
     */
    public void setBlurSkinBgImagePath(String path) {
        if (path != null) {
            Drawable drawable = Drawable.createFromPath(path);
            previewContentV.setImageDrawable(drawable);
            mImgPath = path;
            // Refreshes the whole list because a path without '#' takes the border off every
            // preset, not just one.
            bgAdapter.notifyDataSetChanged();

            if(listener != null){
                listener.onChangedWithPath(path);
            }
        }
    }

    /**
     * First step after cropping: the cut picture goes to BlurActivity under request code 2,
     * CUSTOM_BLUR_SKIN_BG_REQUEST_CODE. A null path does nothing.
     */
    public void setCutSkinBgImagePath(String path) {
        if (path != null) {
            BlurActivity.present(context, path, CUSTOM_BLUR_SKIN_BG_REQUEST_CODE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads all three bars whichever one moved, and changes made through setProgress count as
        // well as drags. Progress 255, 128, 0 gives '#ff8000'.
        mColor = toHex(redSeekbar.getProgress(), greenSeekbar.getProgress(), blueSeekbar.getProgress());//进度 转 十六进制颜色字符串
        previewContentV.setImageDrawable(new ColorDrawable(Color.parseColor(mColor)));


        if(listener != null){
            listener.onColorChanged(mColor);
        }
    }




    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Looks a drawable up by name. getIdentifier returns 0 for a missing name and
     * Resources.getDrawable then throws NotFoundException, so every name passed in must exist.
     */
    private Drawable getDrawable(String format) {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier(format, "drawable", context.getPackageName());
        Drawable drawable = resources.getDrawable(identifier);
        return drawable;
    }

    /**
     * Order matters: entry 0 is the default mColor, and each entry sits one position after its
     * index in colorAdapter.
     */
    public List<String> getColors() {
        List<String> colors = new ArrayList<>();
        colors.add("#0d2990");
        colors.add("#1a2333");
        colors.add("#139e72");
        colors.add("#a224dc");
        colors.add("#d3486c");
        colors.add("#aca122");
        colors.add("#ce8721");
        colors.add("#cd5622");
        colors.add("#664646");
        colors.add("#574666");
        return colors;
    }


    /**
     * Writes each channel as two lowercase hex digits and expects values from 0 to 255: (13, 41,
     * 144) gives '#0d2990'.
     */
    public static String toHex(int r, int g, int b) {
        return String.format("#%02x%02x%02x", r, g, b);
    }

    /**
     * Reverses toHex: when the string contains '#' it starts reading after the first character,
     * then takes three two-digit hex pairs as red, green and blue. It needs six hex digits there,
     * otherwise substring or parseInt throws.
     */
    public static int[] toRGB(String hex) {
        int index = 0;
        index = index + (hex.contains("#") ? 1 : 0);
        String r_str = hex.substring(index, index + 2);
        index += 2;
        String g_str = hex.substring(index, index + 2);
        index += 2;
        String b_str = hex.substring(index, index + 2);
        int r = Integer.parseInt(r_str, 16);
        int g = Integer.parseInt(g_str, 16);
        int b = Integer.parseInt(b_str, 16);
        int[] rgb = {r, g, b};
        return rgb;
    }


    /**
     * An inner class, so it can read the fragment's context for dp conversion.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            // Shared by both recyclers. Every item gets 4dp, widened to 8dp on the left of
            // position 0 and on the right of the last position. An item with no adapter position
            // gets the 4dp default.
            outRect.top = DensityUtil.dip2px(context , 4);
            outRect.bottom = DensityUtil.dip2px(context , 4);
            // With a single item, the position 0 branch wins, so that item's right edge gets 4dp,
            // not 8dp.
            if(childAdapterPosition == 0){
                outRect.left = DensityUtil.dip2px(context , 8);
                outRect.right = DensityUtil.dip2px(context , 4);
            }else if(childAdapterPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.right = DensityUtil.dip2px(context , 8);
                outRect.left = DensityUtil.dip2px(context , 4);
            }else{
                outRect.right = DensityUtil.dip2px(context , 4);
                outRect.left = DensityUtil.dip2px(context , 4);
            }
        }
    }


    /**
     * Holds the selection border, rounded thumbnail and lock icon of one background item; its
     * corners are 8dp converted to pixels.
     */
    static class SkinBgRecyclerViewHolder extends RecyclerView.ViewHolder{
        ImageView borderV;
        RoundedImageView contentV;
        ImageView lockV;

        public SkinBgRecyclerViewHolder(View itemView) {
            super(itemView);
            borderV = itemView.findViewById(R.id.skin_bg_item_border);
            contentV = itemView.findViewById(R.id.skin_bg_item_content);
            contentV.setCornerRadius(DensityUtil.dip2px(itemView.getContext(), 8));
            lockV = itemView.findViewById(R.id.skin_bg_item_lock);
        }
    }

    /**
     * Holds the rounded swatch and selection border of one colour item, using the same 8dp corner
     * radius.
     */
    static class SkinColorRecyclerViewHolder extends RecyclerView.ViewHolder{
        RoundedImageView colorContentV;
        ImageView       borderV;

        public SkinColorRecyclerViewHolder(View itemView) {
            super(itemView);

            colorContentV = itemView.findViewById(R.id.skin_color_item_content);
            colorContentV.setCornerRadius(DensityUtil.dip2px(itemView.getContext(), 8));
            borderV = itemView.findViewById(R.id.skin_color_item_border);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // TCAgent's page start here and page end in onPause bracket the time this fragment is
        // visible.
        TCAgent.onPageStart (context, "SkinBGFragment");
    }


    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd (context, "SkinBGFragment");
    }


    /**
     * Host callback: onChangedWithSuffix for a preset background, onChangedWithPath for a custom
     * picture, and onColorChanged for preset colours and for every slider change.
     */
    public interface SkinChangedListener {


        void    onChangedWithSuffix(String suffix);

        void    onChangedWithPath(String path);

        void    onColorChanged(String color);

    }



}
