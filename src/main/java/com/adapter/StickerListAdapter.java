/*
 * Fills a grid of square sticker cells, each holding an image and a selection overlay, and keeps
 * one selection. addAll replaces the contents and binding loads each sticker through the shared
 * ImageLoader. The overlay's click listener and the bind step share selected_pos and selected_iv:
 * a tap clears the previously highlighted overlay and marks the tapped one, and a bind re-marks
 * the row whose position matches. getSelectedItem returns the chosen entry's string, or "" while
 * nothing is chosen.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.Utils;

import editor.photovideo.vddda.witsh.R;

import java.util.ArrayList;

public class StickerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static int count = 0;
    CellFeedViewHolder cellFeedViewHolder = null;

    private Context aContext;
    ImageLoader imageLoader;
    ArrayList<String> listSticker = new ArrayList<>();
    /**
     * selected_iv is the overlay currently showing the highlight, which the next tap clears.
     * selected_pos is the chosen index, or -1 when nothing is chosen.
     */
    ImageView selected_iv = null;
    int selected_pos = -1;

    public StickerListAdapter(Context aContext, ImageLoader imageloader) {
        this.aContext = aContext;
        imageLoader = imageloader;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not reach it.
     * selected_pos is left unchanged by the replacement.
     */
    public void addAll(ArrayList<String> data) {
        listSticker.clear();
        listSticker.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listSticker.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row layout, so every position reports the same type.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CellFeedViewHolder viewHolder = (CellFeedViewHolder) holder;
        bindDefaultFeedItem(position, viewHolder);
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {

        // The loading placeholder is transparent, and EXIF orientation is applied. RGB_565 stores
        // 2 bytes per pixel instead of 4, at the cost of alpha.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageLoader.displayImage(listSticker.get(position), holder.ivSticker, imgoptions);

        // A rebind keeps the selection: only the chosen row shows the highlight, and its overlay
        // becomes the one that the next tap clears.
        if (position == selected_pos) {
            holder.ivSelect.setImageResource(R.drawable.select_sticker);
            selected_iv = holder.ivSelect;
        } else {
            holder.ivSelect.setImageResource(0);
        }

        // These tags carry the row index to the overlay's click listener. That listener is set
        // once per holder in onCreateViewHolder, so it has to read the current position from the
        // view.
        holder.ivSticker.setTag(position);
        holder.ivSelect.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        cellFeedViewHolder = null;

        View view = LayoutInflater.from(aContext).inflate(R.layout.row_sticker, parent, false);
        cellFeedViewHolder = new CellFeedViewHolder(view);

        cellFeedViewHolder.ivSticker = (ImageView) view.findViewById(R.id.iv_sticker);
        cellFeedViewHolder.ivSticker.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cellFeedViewHolder.ivSelect = (ImageView) view.findViewById(R.id.iv_select);
        cellFeedViewHolder.ivSelect.setImageResource(0);
        cellFeedViewHolder.fl_layout = (FrameLayout) view.findViewById(R.id.fl_layout);

        // FIT_XY stretches the highlight drawable over the whole cell, whatever its aspect.
        cellFeedViewHolder.ivSelect.setScaleType(ImageView.ScaleType.FIT_XY);

        // Square cells that fill a third of the screen width with their 5 px margin on each side,
        // for example 1080 px → 350×350.
        int width = Utils.getScreenWidth() / 3 - 10;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(5, 5, 5, 5);
        cellFeedViewHolder.fl_layout.setLayoutParams(params);

        // Because it is attached once per holder and reads the position from the tag at click
        // time, the listener stays correct after the holder is rebound to another row.
        cellFeedViewHolder.ivSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (selected_iv != null) {
                    selected_iv.setImageResource(0);
                }
                ImageView iv_select = ((ImageView) view);
                iv_select.setImageResource(R.drawable.select_sticker);

                // The tag is an Integer. Joining it to "" gives its text, which parseInt turns
                // back into a number: tag 4 becomes "4", then 4.
                selected_pos = Integer.parseInt("" + view.getTag());
                selected_iv = iv_select;
            }
        });

        return cellFeedViewHolder;
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        ImageView ivSticker, ivSelect;
        FrameLayout fl_layout;

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Relies on the -1 sentinel; any other value is used directly as an index into listSticker.
     */
    public String getSelectedItem() {
        if (selected_pos != -1) {
            return listSticker.get(selected_pos);
        }

        return "";
    }
}
