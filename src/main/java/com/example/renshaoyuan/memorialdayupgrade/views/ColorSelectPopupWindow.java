/*
 * Shows a full-width popup where the user picks a colour, either from a horizontal strip of preset
 * swatches or from red, green and blue sliders, and reports each pick as a "#rrggbb" string
 * through SkinBgColorChangedListener. The constructor loads the presets, sets popup behaviour and
 * wires the views found in the content view. The strip's first item opens the slider panel, and
 * the back button swaps the panel for the strip again. mColor holds the last picked colour and
 * seeds the sliders, while currentSelIndex marks which strip item shows its border.
 */
package com.example.renshaoyuan.memorialdayupgrade.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.example.renshaoyuan.memorialdayupgrade.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类  名 : ColorSelectPopupWindow
 * 功  能 : 修改颜色（卡片选择颜色）时候显示个颜色选择的窗口，让用户设置颜色
 */


public class ColorSelectPopupWindow extends PopupWindow  implements SeekBar.OnSeekBarChangeListener {

    /**
     * While null, slider moves leave mColor as it was and swatch taps report nothing.
     */
    SkinBgColorChangedListener listener;
    RecyclerView colorRecycler;
    SeekBar redSeekbar;
    SeekBar greenSeekbar;
    SeekBar blueSeekbar;
    LinearLayout customColorContainer;
    ImageView hiddenCustomColorBtn;
    /**
     * Preset colours; strip position p shows entry p-1, because position 0 is the custom-colour
     * item.
     */
    List<String> mColors = new ArrayList<>();
    /**
     * Last picked colour, starting as white; its hex pairs place the sliders when the custom panel
     * opens.
     */
    String mColor = "#FFFFFF";
    Context mContext;
    int currentSelIndex = 0;

    /**
     * Leaves the views and context unset; only the three-argument constructor wires the popup.
     */
    public ColorSelectPopupWindow() {
    }

    /**
     * mContext must be set before the strip's layout manager is built. The adapter field is
     * already assigned here, because field initializers run before the constructor body.
     */
    public ColorSelectPopupWindow(View contentView, Context context, int height) {
        super(contentView, WindowManager.LayoutParams.MATCH_PARENT, height);
        mContext = context;
        getmColors();
        init(contentView);
        initSelectColorView(contentView);
    }

    public void setListener(SkinBgColorChangedListener listener) {
        this.listener=listener;
    }

    /**
     * 注册弹窗相关属性与行为
     */
    void init(View view) {
        // A transparent background (colour 0) is set together with outside touch, so a touch
        // outside the popup can dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        initSelectColorView(view);
    }

    /**
     * 初始化颜色选择相关的view
     */
    void initSelectColorView(View view){
        // Each slider runs from 0 to 255, one byte of the colour, and reports to this popup's
        // onProgressChanged.
        redSeekbar = view.findViewById(R.id.custom_color_red_seekbar);
        redSeekbar.setMax(255);
        redSeekbar.setOnSeekBarChangeListener(this);

        greenSeekbar = view.findViewById(R.id.custom_color_green_seekbar);
        greenSeekbar.setMax(255);
        greenSeekbar.setOnSeekBarChangeListener(this);

        blueSeekbar = view.findViewById(R.id.custom_color_blue_seekbar);
        blueSeekbar.setMax(255);
        blueSeekbar.setOnSeekBarChangeListener(this);

        hiddenCustomColorBtn = view.findViewById(R.id.custom_color_back );
        // customColorContainer is read only on click, by which time the lookup below has assigned
        // it.
        hiddenCustomColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customColorContainer.setVisibility(View.GONE);
                colorRecycler.setVisibility(View.VISIBLE);
            }
        });

        customColorContainer = view.findViewById(R.id.ll_rgb_layout);
        colorRecycler = view.findViewById(R.id.skin_bg_color_recycler);
        colorRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setAdapter(adapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            // Rebuilds the colour from all three sliders, not only the one moved, so red 255,
            // green 128 and blue 0 give "#ff8000". Slider changes made from code when the panel
            // opens can also land here.
            mColor = toHex(redSeekbar.getProgress(), greenSeekbar.getProgress(), blueSeekbar.getProgress());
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
     * 颜色改变的监听接口
     */
    public interface SkinBgColorChangedListener {
        void onColorChanged(String color);
    }

    /**
     * recycler view 的 viewholder
     */
    public static class SkinColorRecyclerViewHolder extends  RecyclerView.ViewHolder{
        RoundedImageView contentView;
        View borderView;
        public SkinColorRecyclerViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.card_text_color_item_content);
            borderView = itemView.findViewById(R.id.card_text_color_item_border);
        }
    }

    /**
     * 获取一组预制的颜色
     */
    public List<String> getmColors() {
        // The eleven presets are added only while the list is empty, so repeated calls never add
        // duplicates.
        if (mColors.size() > 0) {
            return mColors;
        }
        else{
            mColors.add("#FFFFFF");
            mColors.add("#000000");
            mColors.add("#a4c7fd");
            mColors.add("#283240");
            mColors.add("#bae0fb");
            mColors.add("#cccccc");
            mColors.add("#131f43");
            mColors.add("#cd5622");
            mColors.add("#f26039");
            mColors.add("#f46877");
            mColors.add("#f4557d");
            return mColors;
        }
    }

    /**
     * Recycler 数据适配器
     */
    private RecyclerView.Adapter<SkinColorRecyclerViewHolder> adapter = new RecyclerView.Adapter<SkinColorRecyclerViewHolder>() {
        @Override
        public SkinColorRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_text_color_item, parent, false);
            SkinColorRecyclerViewHolder holder = new SkinColorRecyclerViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final SkinColorRecyclerViewHolder holder, final int position) {
            if(currentSelIndex == position){
                holder.borderView.setVisibility(View.VISIBLE);
            }else{
                holder.borderView.setVisibility(View.GONE);
            }
            // With 11 presets, positions 1 to 11 show entries 0 to 10 as solid drawables.
            if (position == 0) {
                //自定义颜色
                holder.contentView.setImageResource(R.drawable.zidingyi_icon);
            } else {
                String sColor = mColors.get(position -1);
                holder.contentView.setImageDrawable(new ColorDrawable(Color.parseColor(sColor)));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mColor is split into bytes to place the sliders, so "#a4c7fd" gives 164, 199
                    // and 253. Then the strip is hidden behind the panel, and the selection border
                    // stays where it was.
                    if (position == 0) {
                        int[] color = toRGB(mColor);
                        redSeekbar.setProgress(color[0]);
                        greenSeekbar.setProgress(color[1]);
                        blueSeekbar.setProgress(color[2]);

                        colorRecycler.setVisibility(View.GONE);
                        customColorContainer.setVisibility(View.VISIBLE);
                    } else {
                        try {
                            mColor = mColors.get(position - 1);

                        } catch (Exception e) {
                            // Used when the lookup throws.
                            mColor = "#FFFFFF";
                        }
                        if (listener != null) {
                            listener.onColorChanged(mColor);
                            // Both the old and the new position are rebound, so the border leaves
                            // one item and appears on the other.
                            int lastSelIndex = currentSelIndex;
                            currentSelIndex = position;
                            adapter.notifyItemChanged(lastSelIndex);
                            adapter.notifyItemChanged(currentSelIndex);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One more than the preset count, for the custom item at position 0.
            return mColors.size() + 1;
        }
    };

    /** rgb 数值转 Hex 颜色数值
     * @param red : red
     * @param green : green
     * @param blue : blue
     * @return :返回 #rrggbb 格式的颜色字符串
     */
    private String toHex(int red, int green, int blue) {
        // "%02x" writes each value as two lowercase hex digits, so 10, 0 and 255 give "#0a00ff".
        return String.format("#%02x%02x%02x", red, green, blue);
    }

    /**
     * Hex 颜色数值转 rgb 数值
     * @param color : #ffffff格式的颜色
     * @return : 返回色数组
     */
    private int[] toRGB(String color) {
        // Skips one leading character when the string contains '#', then reads three two-digit hex
        // pairs; fewer than six characters after that make substring throw.
        int i = 0;
        if (color.contains("#")) {
            i = 1;
        }
        String red = color.substring(i, i + 2);
        i += 2;
        String green = color.substring(i, i + 2);
        i += 2;
        String blue = color.substring(i, i + 2);
        int r = Integer.parseInt(red, 16);
        int g = Integer.parseInt(green, 16);
        int b = Integer.parseInt(blue, 16);

        int[] colors = {r, g, b};
        return colors;

    }
}
