/*
 * Lets the user pick a skin background, either one of 33 built-in images or a custom image from
 * the gallery, and shows a full-size preview of the choice. The Context constructor restores the
 * saved choice from preferences into mImgPath, mSuffix and currentSelIndex, and onCreateView, the
 * adapter and onBgItemClick all read or change those fields. Picking a built-in item updates the
 * preview and the item borders, then reports a two-digit suffix to the listener. A custom image
 * takes three steps: the gallery and crop under request code 1, then setCutSkinBgImagePath hands
 * the cropped file to BlurActivity under code 2, then setBlurSkinBgImagePath shows the result and
 * reports its path.
 */
package com.example.renshaoyuan.memorialdayupgrade.skin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.category.Singleton;
import com.example.renshaoyuan.memorialdayupgrade.settings.ThisVipActivity;
import com.huawei.android.hms.agent.pay.vip.VipUtilsNew;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.zhy.changeskin.SkinManager;
import com.zhy.changeskin.utils.PrefUtils;

import java.util.HashMap;

public class SkinBGImgFragment extends Fragment{
    public static final String CUSTOM_BLUR_IMAGE_PATH_KEY = "CUSTOM_BLUR_IMAGE_PATH_KEY";
    public static final int CUSTOM_CUT_SKIN_BG_REQUEST_CODE = 1; // 裁剪回调code，来源图库
    public static final int CUSTOM_BLUR_SKIN_BG_REQUEST_CODE = 2; // 虚化回调code

    private TextView addBgTV;
    private ImageView previewContentV; // 预览图
    private RecyclerView bgChoiceRecycler;
    private HashMap<Integer, Bitmap> bgIcons = new HashMap<Integer, Bitmap>();
    private int screenWidth,screenHeight; // 屏幕宽高
    private Context context;

    /**
     * Path of the custom background file; null once a built-in item is picked. A value containing
     * '#' is handled the same as null, both for the preview and for the borders.
     */
    private String mImgPath;
    /**
     * Two-digit index of the built-in background, for example "05", used to build resource names
     * such as background_image_05.
     */
    private String mSuffix;
    private int mTime = 0;
    /**
     * Number of built-in backgrounds, so positions run 0 to 32 and resource suffixes run 00 to 32.
     */
    private final int totalCount = 33;

    private SkinBgImgChangedListener listener; // 更改监听
    /**
     * Position whose border is shown; onBindViewHolder compares it with each bound position.
     */
    private int currentSelIndex = 0;


    /**
     * May be null; every callback site checks before calling.
     */
    public void setListener(@Nullable SkinBgImgChangedListener listener) {
        this.listener = listener;
    }

    public SkinBGImgFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Recreated through the no-arg constructor: read the state as the Context constructor does.
        if (this.context == null) {
            // This temporary fragment is never attached; it is only used to run the preference
            // reads, and its fields are copied across.
            SkinBGImgFragment read = new SkinBGImgFragment(context);
            this.context = context;
            mImgPath = read.mImgPath;
            mTime = read.mTime;
            mSuffix = read.mSuffix;
            currentSelIndex = read.currentSelIndex;
        }
    }

    @SuppressLint("ValidFragment")
    public SkinBGImgFragment(Context context) {
        this.context = context;
        PrefUtils prefUtils = new PrefUtils(context);
        String imgPath = prefUtils.getImagePath();
        // A stored image path is kept only when SkinManager.checkOutContent accepts it; otherwise
        // mImgPath stays null.
        if(SkinManager.checkOutContent(imgPath)){
            currentSelIndex = -1;
            mImgPath = imgPath;
        }
        Singleton.getInstance();
        SharedPreferences preferences = context.getSharedPreferences("IntervalTime", Context.MODE_PRIVATE);
        String interTime = preferences.getString("Interval", "0");
        // parseInt throws NumberFormatException if the stored value is not a whole number.
        mTime = Integer.parseInt(interTime);
        // 获取后缀
        PrefUtils prefUtils1 = new PrefUtils(context);
        String tempSuffix = prefUtils1.getSuffix();
        // Falls back to "00", the first built-in background, when no usable suffix is stored.
        tempSuffix = SkinManager.checkOutContent(tempSuffix) ? tempSuffix : "00";
        mSuffix = tempSuffix;
        // The suffix also gives the selected position, for example "07" gives 7.
        currentSelIndex = Integer.parseInt(mSuffix);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.skin_fragment_bg_image, container, false);
        // 屏幕宽高
        WindowManager wm = ((Activity) context).getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        previewContentV = rootView.findViewById(R.id.skin_bg_image_yulan_content);
        // A stored custom file wins; otherwise the built-in image for mSuffix is shown. mSuffix is
        // already two digits, so %s is enough here.
        if(mImgPath != null && !mImgPath.contains("#")) {
            Drawable drawable = Drawable.createFromPath(mImgPath);
            previewContentV.setImageDrawable(drawable);
        } else {
            String bgImageName = String.format("background_image_%s", mSuffix);
            Drawable drawable = this.getDrawable(bgImageName);
            previewContentV.setImageDrawable(drawable);
        }

        // Span count 1 with horizontal orientation gives a single scrolling row of thumbnails.
        GridLayoutManager manager = new GridLayoutManager(context,1, GridLayoutManager.HORIZONTAL, false);
        bgChoiceRecycler = rootView.findViewById(R.id.skin_bg_image_recycler);
        bgChoiceRecycler.setLayoutManager(manager);
        bgChoiceRecycler.setAdapter(adapter);
        bgChoiceRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                // Items get 4dp on each inner side, so neighbours sit 8dp apart, the same as the
                // 8dp outer edges at the first and the last position.
                outRect.top = DensityUtil.dip2px(context, 4.0f);
                outRect.bottom = DensityUtil.dip2px(context, 4.0f);
                // The last-item check depends on totalCount matching getItemCount, so the two must
                // stay in step.
                if (itemPosition == 0) {
                    outRect.left = DensityUtil.dip2px(context, 8);
                    outRect.right = DensityUtil.dip2px(context, 4);
                } else if (itemPosition == totalCount - 1) {
                    outRect.right = DensityUtil.dip2px(context, 8);
                    outRect.left = DensityUtil.dip2px(context, 4);
                } else {
                    outRect.right = DensityUtil.dip2px(context, 4);
                    outRect.left = DensityUtil.dip2px(context, 4);
                }

            }
        });

        addBgTV = rootView.findViewById(R.id.skin_bg_add_img);
        addBgTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only VIP state 1 may add a custom image; any other state opens the VIP screen
                // instead.
                if(VipUtilsNew.getVipState() == 1){

                    // Picks exactly one image, no camera and no GIF, and forces a crop at the
                    // screen's aspect ratio without compression. The host must be a SkinActivity
                    // for this cast to work.
                    PictureSelector.create((SkinActivity) context)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .minSelectNum(1)
                            .withAspectRatio(screenWidth, screenHeight)
                            .imageSpanCount(3)
                            .selectionMode(PictureConfig.SINGLE)
                            .previewImage(true)
                            .isCamera(false)
                            .imageFormat(".JPEG")
                            .enableCrop(true)// 是否裁剪
                            .compress(false)// 是否压缩
                            .isGif(false)
                            .hideBottomControls(false)
                            .theme(R.style.picture_default_style)
                            .forResult(CUSTOM_CUT_SKIN_BG_REQUEST_CODE);
                }else {
                    Intent intent = new Intent(getActivity(), ThisVipActivity.class);
                    startActivity(intent);
                }
            }
        });

        return rootView;
    }

    /**
     * Last step: shows the blurred file, takes the border off the built-in items and reports it by
     * path. The view must already be created, because previewContentV is set in onCreateView.
     */
    public void setBlurSkinBgImagePath(String path){
        // A null path does nothing. Storing the path makes onBindViewHolder hide every border,
        // unless the path contains '#'.
        if(path != null) {
            Drawable blurImage = Drawable.createFromPath(path);
            previewContentV.setImageDrawable(blurImage);
            mImgPath = path;
            // A full refresh is used because every visible item's border may change, not just one
            // position.
            adapter.notifyDataSetChanged();
            if(listener != null) listener.onChangedWithPath(path);
        }
    }

    public void setCutSkinBgImagePath(String path){
        if(path != null) {
            // Request code 2 pairs this step with setBlurSkinBgImagePath, which receives the
            // blurred file.
            BlurActivity.present(context, path, CUSTOM_BLUR_SKIN_BG_REQUEST_CODE);
        }
    }

    private Drawable getDrawable(String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
        // Resources.NotFoundException.
        return resources.getDrawable(resources.getIdentifier(name, "drawable", context.getPackageName()));
    }

    private void onBgItemClick(int position) { // 改变操作
        // Positions 0 to 8 are free. Positions 9 and above need VIP state 1; otherwise the VIP
        // screen opens and the selection, preview and listener stay as they were.
        if(position > 8) {
            // vip check
            if(VipUtilsNew.getVipState() == 1) {
                String bgName = String.format("background_image_%02d", position);
                Drawable drawable = getDrawable(bgName);
                previewContentV.setImageDrawable(drawable);
                // The old index is saved before it is overwritten, so both the old and the new
                // item can be redrawn.
                int lastIndex = currentSelIndex;
                currentSelIndex = position;
                // Clearing the custom path lets the border show again on the chosen built-in item.
                mImgPath = null;
                // %02d pads the number, so position 3 gives "03" and position 12 gives "12".
                mSuffix = String.format("%02d", position);
                // Only the two affected items are rebound, not the whole list.
                adapter.notifyItemChanged(lastIndex);
                adapter.notifyItemChanged(currentSelIndex);
                if(listener != null) listener.onChangedWithSuffix(mSuffix);
            } else {
                Intent intent = new Intent(getActivity(), ThisVipActivity.class);
                startActivity(intent);
            }
        } else {
            String bgName = String.format("background_image_%02d", position);
            Drawable drawable = getDrawable(bgName);
            previewContentV.setImageDrawable(drawable);
            int lastIndex = currentSelIndex;
            currentSelIndex = position;
            mImgPath = null;
            mSuffix = String.format("%02d", position);

            adapter.notifyItemChanged(lastIndex);
            adapter.notifyItemChanged(currentSelIndex);
            if(listener != null) listener.onChangedWithSuffix(mSuffix);
        }
    }

    private RecyclerView.Adapter<SkinBgRecyclerViewHolder> adapter = new RecyclerView.Adapter<SkinBgRecyclerViewHolder>() {
        @Override
        public SkinBgRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_bg_item, parent, false);
            SkinBgRecyclerViewHolder holder = new SkinBgRecyclerViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(SkinBgRecyclerViewHolder holder, final int position) {
            // The click handler keeps the position from bind time and passes it to onBgItemClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBgItemClick(position);
                }
            });
            // A border shows only when no custom file is active and this item is the selected one.
            if(mImgPath == null || mImgPath.contains("#")) {
                if(currentSelIndex == position) {
                    holder.borderV.setVisibility(View.VISIBLE);
                } else {
                    holder.borderV.setVisibility(View.GONE);
                }
            } else {
                holder.borderV.setVisibility(View.GONE);
            }
            if(position > 8) {
                holder.lockV.setImageResource(R.drawable.icon_suo);
                holder.lockV.setVisibility(View.VISIBLE);
            } else {
                holder.lockV.setVisibility(View.GONE);
            }

            // VIP state 1 hides the lock on every item, overriding the check above.
            if (VipUtilsNew.getVipState() == 1){
                holder.lockV.setVisibility(View.GONE);

            }
            // Thumbnails use bg_icon_NN, while the preview uses background_image_NN for the same
            // index.
            String bgIconName = String.format("bg_icon_%02d", position);
            int imageId = context.getResources().getIdentifier(bgIconName, "drawable", context.getPackageName());
            Picasso.with(context).load(imageId).into(holder.contentV);

        }

        @Override
        public int getItemCount() {
            return totalCount;
        }
    };

    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   //获取drawable的宽
        int height = drawable.getIntrinsicHeight(); //获取drawable的高
        System.out.println("Drawable转Bitmap");
        // Drawables that report themselves as opaque use RGB_565, which needs 2 bytes per pixel;
        // all others keep alpha with ARGB_8888, which needs 4.
        Bitmap.Config config =  drawable.getOpacity() != PixelFormat.OPAQUE? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // The drawable needs a positive intrinsic width and height, because createBitmap rejects
        // sizes of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static class SkinBgRecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView borderV;
        RoundedImageView contentV;
        ImageView lockV;

        public SkinBgRecyclerViewHolder(View itemView) {
            super(itemView);
            borderV = itemView.findViewById(R.id.skin_bg_item_border);
            contentV = itemView.findViewById(R.id.skin_bg_item_content);
            // The 8dp corner radius is converted to pixels for the current screen density.
            contentV.setCornerRadius(DensityUtil.dip2px(itemView.getContext(), 8.0f));
            lockV = itemView.findViewById(R.id.skin_bg_item_lock);
        }
    }

    /**
     * Built-in choices are reported by two-digit suffix, and custom images by file path.
     */
    public static interface SkinBgImgChangedListener {
        void onChangedWithSuffix(String suffix);
        void onChangedWithPath(String path);
    }
}
