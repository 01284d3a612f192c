/*
 * Lets the user pick a background color, either from a horizontal strip of ten preset swatches or
 * from three red, green and blue seek bars, and shows it in a preview view. The strip's adapter
 * puts a custom-color tile at position 0 and preset i at position i+1, so every lookup subtracts
 * one and the item count is the preset count plus one. Tapping a preset or moving a seek bar
 * updates mColor and the preview, and passes the hex string to the registered listener. Tapping
 * the custom tile swaps the strip for the seek-bar panel, and the back button swaps them back. The
 * starting color and the selected tile come from the saved skin image path, read in the Context
 * constructor or, after recreation, in onAttach, which must run before onCreateView.
 */
package com.example.renshaoyuan.memorialdayupgrade.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.renshaoyuan.memorialdayupgrade.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.changeskin.SkinManager;
import com.zhy.changeskin.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SkinBGColorFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    private Context context;
    private ImageView colorPreviewContentV;
    private RecyclerView colorRecycler;
    private ConstraintLayout customColorContainer;
    /**
     * Cache of swatch bitmaps keyed by hex string, so each preset is drawn once and reused
     * whenever its item is rebound.
     */
    private HashMap<String, Bitmap> colorIcons = new HashMap<>();
    /**
     * Current color as a '#'-prefixed hex string; preset taps and every seek-bar change replace
     * it.
     */
    private String mColor;
    private List<String> colors;
    private ImageView hiddenCustomColorBtn;
    private SeekBar redSeekbar;
    private SeekBar greenSeekbar;
    private SeekBar blueSeekbar;
    /**
     * Adapter position of the tile that shows the border: 0 is the custom tile and n is preset
     * n-1.
     */
    private int currentSelIndex = 0;

    /**
     * Reads colors, currentSelIndex and colorIcons from the fragment, so colors must be set before
     * the recycler asks for items.
     */
    private RecyclerView.Adapter<SkinColorRecyclerViewHolder> adapter = new RecyclerView.Adapter<SkinColorRecyclerViewHolder>() {
        @Override
        public SkinColorRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_color_item, parent, false);
            SkinColorRecyclerViewHolder holder = new SkinColorRecyclerViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(SkinColorRecyclerViewHolder holder, final int position) {

            // The listener captures this position, so onColorItemClick receives the tapped tile's
            // adapter position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onColorItemClick(position);
                }
            });

            // 显示边框
            if (currentSelIndex == position) {
                holder.borderV.setVisibility(View.VISIBLE);
            } else {
                holder.borderV.setVisibility(View.GONE);
            }

            // The custom tile shows a fixed icon instead of a color swatch.
            if (position == 0) {
                holder.colorContentV.setImageResource(R.drawable.zidingyi_icon);
            } else {
                // Presets are shifted by one, so position 3 shows colors.get(2), "#139e72".
                String colorStr = colors.get(position - 1);
                Bitmap bitmap = colorIcons.get(colorStr);
                // On a cache miss, a square bitmap 80dp on a side is filled with the color and
                // stored. RGB_565 uses two bytes per pixel, and a solid swatch needs no alpha.
                if (bitmap == null) {
                    int side = DensityUtil.dip2px(context, 80);
                    bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.RGB_565);
                    bitmap.eraseColor(Color.parseColor(colorStr));
                    colorIcons.put(colorStr, bitmap);
                }

                holder.colorContentV.setImageBitmap(bitmap);
            }

        }

        @Override
        public int getItemCount() {
            // One extra item for the custom tile; with ten presets this returns 11.
            return colors.size() + 1;
        }
    };

    /**
     * Receives each applied color; while it is null, changes only update the preview.
     */
    private SkinBgColorChangedListener listener;

    public void setListener(@Nullable SkinBgColorChangedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.skin_fragment_bg_color, container, false);

        colorPreviewContentV = view.findViewById(R.id.skin_bg_color_yulan_content);
        // Requires mColor, which the Context constructor or onAttach sets.
        colorPreviewContentV.setBackgroundColor(Color.parseColor(mColor));

        redSeekbar = view.findViewById(R.id.custom_color_red_seekbar);
        // Each channel runs from 0 to 255, the range that toHex writes as exactly two hex digits.
        redSeekbar.setMax(255);
        redSeekbar.setOnSeekBarChangeListener(this);
        greenSeekbar = view.findViewById(R.id.custom_color_green_seekbar);
        greenSeekbar.setMax(255);
        greenSeekbar.setOnSeekBarChangeListener(this);
        blueSeekbar = view.findViewById(R.id.custom_color_blue_seekbar);
        blueSeekbar.setMax(255);
        blueSeekbar.setOnSeekBarChangeListener(this);

        hiddenCustomColorBtn = view.findViewById(R.id.custom_color_back);
        // The back button leaves the seek-bar panel. customColorContainer is assigned just below,
        // before any click can arrive.
        hiddenCustomColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customColorContainer.setVisibility(View.GONE);
                colorRecycler.setVisibility(View.VISIBLE);
            }
        });
        customColorContainer = view.findViewById(R.id.skin_bg_color_custom_container);
        colorRecycler = view.findViewById(R.id.skin_bg_color_recycler);
        // A horizontal grid with a single span lays the tiles out in one scrolling row.
        colorRecycler.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        colorRecycler.setAdapter(adapter);
        colorRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                // 4dp above and below every item and 4dp on each side, widened to 8dp on the outer
                // side of the first and the last position.
                outRect.top = DensityUtil.dip2px(context, 4);
                outRect.bottom = DensityUtil.dip2px(context, 4);
                if (position == 0) {
                    outRect.left = DensityUtil.dip2px(context, 8);
                    outRect.right = DensityUtil.dip2px(context, 4);
                } else if (position == colors.size()) {
                    // colors.size() is the last adapter position because the custom tile shifts
                    // every preset by one.
                    outRect.right = DensityUtil.dip2px(context, 8);
                    outRect.left = DensityUtil.dip2px(context, 4);
                } else {
                    outRect.right = DensityUtil.dip2px(context, 4);
                    outRect.left = DensityUtil.dip2px(context, 4);
                }
            }
        });

        return view;
    }

    public SkinBGColorFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Recreated through the no-arg constructor: read the state as the Context constructor does.
        if (this.context == null) {
            // A throwaway instance runs the Context constructor's preference lookup. Only its
            // fields are copied; the instance itself is never attached.
            SkinBGColorFragment read = new SkinBGColorFragment(context);
            this.context = context;
            colors = read.colors;
            mColor = read.mColor;
            currentSelIndex = read.currentSelIndex;
        }
    }

    /**
     * The framework recreates fragments through the no-arg constructor, which leaves context,
     * colors and mColor null until onAttach.
     */
    @SuppressLint("ValidFragment")
    public SkinBGColorFragment(Context context) {
        this.context = context;
        // The preset list is built first because every branch below indexes into it.
        colors = getColors();

        PrefUtils prefUtils = new PrefUtils(context);
        String imgPath = prefUtils.getImagePath();
        // 判断是否是颜色
        if (SkinManager.checkOutContent(imgPath)) {
            // The color is the last path segment, so a path ending in "/#139e72" gives mColor
            // "#139e72".
            String[] component = imgPath.split("/");
            String fileName = component[component.length - 1];
            if (fileName.contains("#")) {
                mColor = fileName;
                // For a color outside the presets, indexOf returns -1, which makes the index 0, so
                // the custom tile gets the border. "#139e72" gives 2 + 1 = 3.
                currentSelIndex = colors.indexOf(mColor) + 1;
            } else {
                // The first preset is the current color, so its item carries the border.
                mColor = colors.get(0);
                currentSelIndex = 1;
            }
        } else {
            // A path that is not a color falls back to the first preset.
            mColor = colors.get(0);
            currentSelIndex = 1;
        }
    }

    /**
     * Holds one tile's swatch image, with its corners rounded to 8dp, and the border view that
     * marks the selection.
     */
    public static class SkinColorRecyclerViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView colorContentV;
        ImageView borderV;

        public SkinColorRecyclerViewHolder(View itemView) {
            super(itemView);
            colorContentV = itemView.findViewById(R.id.skin_color_item_content);
            colorContentV.setCornerRadius(DensityUtil.dip2px(itemView.getContext(), 8));
            borderV = itemView.findViewById(R.id.skin_color_item_border);

        }
    }

    /**
     * Builds a new list of the ten presets, in display order, on each call.
     */
    public static List<String> getColors() {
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

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Recomposes the color from all three bars rather than from progress alone, so a move on
        // any bar yields a full "#rrggbb". fromUser is ignored, so setProgress calls made in code
        // also land here and notify the listener.
        mColor = SkinBGColorFragment.toHex(redSeekbar.getProgress(), greenSeekbar.getProgress(), blueSeekbar.getProgress());
        colorPreviewContentV.setBackgroundColor(Color.parseColor(mColor));

        if (listener != null) listener.onColorChanged(mColor);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void onColorItemClick(int position) {
        if (position == 0) {
            // The channels are read from mColor before any setProgress, because a progress change
            // fires onProgressChanged, which rewrites mColor. For example, "#0d2990" gives 13, 41
            // and 144.
            int[] color = SkinBGColorFragment.toRGB(mColor);
            redSeekbar.setProgress(color[0]);
            greenSeekbar.setProgress(color[1]);
            blueSeekbar.setProgress(color[2]);
            // The strip and the panel take turns: showing one hides the other.
            colorRecycler.setVisibility(View.GONE);
            customColorContainer.setVisibility(View.VISIBLE);
        } else {
            // A preset tap applies its color at once, with no confirm step.
            String color = colors.get(position - 1);
            colorPreviewContentV.setBackgroundColor(Color.parseColor(color));
            mColor = color;
            if (listener != null) listener.onColorChanged(mColor);
        }

        // Rebinding both the old and the new position redraws only those two borders. Tapping the
        // already selected tile rebinds it twice.
        int lastSelIndex = currentSelIndex;
        currentSelIndex = position;
        adapter.notifyItemChanged(lastSelIndex);
        adapter.notifyItemChanged(currentSelIndex);
    }

    /**
     * Converts RGB to Hex
     *
     * @param r red
     * @param g green
     * @param b blue
     * @return string containing hex-code
     **/
    public static String toHex(int r, int g, int b) {
        // %02x pads each channel to two lowercase hex digits, so toHex(13, 41, 144) gives
        // "#0d2990". Values above 255 produce more than two digits.
        return String.format("#%02x%02x%02x", r, g, b);
    }

    /**
     * Converts Hex to RGB
     *
     * @return array with 3 elements. index0 = R; index1 = G; index2 = B.
     **/
    public static int[] toRGB(String col) {

        int intR, intB, intG;

        String subR;
        int index = 0;
        // When a '#' is present, a one-character offset skips it, so "0d2990" and "#0d2990" both
        // parse the same way.
        if (col.contains("#")) {
            index++;
        }
        // index += 2 inside each substring call moves the cursor on, so with a '#' the pairs are
        // characters 1-2, 3-4 and 5-6.
        subR = col.substring(index, index += 2);
        String subG = col.substring(index, index += 2);
        String subB = col.substring(index, index += 2);

        intR = Integer.parseInt(subR, 16);
        intG = Integer.parseInt(subG, 16);
        intB = Integer.parseInt(subB, 16);

        int[] rgbVal = {intR, intG, intB};

        return rgbVal;
    }

    /**
     * Receives every color the fragment applies, from a preset or from the seek bars, as a
     * '#'-prefixed hex string.
     */
    public interface SkinBgColorChangedListener {
        void onColorChanged(String hexColor);
    }


}
