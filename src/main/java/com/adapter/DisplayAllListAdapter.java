/*
 * Shows the photos of one album, chosen by bucketPos among the entries of Utils.imageUri, as a
 * grid of cells. Each cell plays a scale-in animation until the last cell has been bound. A tap
 * toggles selection on a photo: its imgPos holds its selection order, taken from a counter kept in
 * PreferenceManager, or -1 when it is not selected. Each toggle updates the static count and
 * Utils.noOfPics, then calls DisplayAlbumActivity.setTitle.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.PreferenceManager;
import com.utils.Utils;

import editor.photovideo.vddda.witsh.DisplayAlbumActivity;
import editor.photovideo.vddda.witsh.R;

public class DisplayAllListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Once this is true, binds no longer animate. This adapter only ever sets it to true.
     */
    private boolean lockedAnimations = false;
    /**
     * The highest position bound so far. animatePhoto compares it with itemCount to decide when to
     * lock animations.
     */
    private int lastAnimatedItem = 0;
    /**
     * Static, so it is shared by every instance and keeps its value across adapters. It goes up on
     * each select and down on each deselect.
     */
    public static int count = 0;
    int itemCount = 0, bucketPos = 0;

    private Context aContext;
    ImageLoader imageLoader;


    public DisplayAllListAdapter(Context context, ImageLoader imageloader, int pos) {

        aContext = context;
        imageLoader = imageloader;
        bucketPos = pos;
        // The item count is saved once here, so the animation lock uses the album size at
        // construction time.
        itemCount = getItemCount();

    }

    @Override
    public int getItemCount() {
        // Returns 0 when Utils.imageUri is empty. Otherwise bucketPos must be a valid index into
        // it.
        return Utils.imageUri.size() > 0 ? Utils.imageUri.get(bucketPos).imgUri.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, holder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(holder);
        }

    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        imageLoader.displayImage(Utils.imageUri.get(bucketPos).imgUri.get(position).imgUri.toString(), holder.ivPhoto, imgoptions);
        holder.ivSelection.setTag(holder);
        // animatePhoto runs before lastAnimatedItem is updated below, so the lock check sees the
        // highest position from earlier binds.
        animatePhoto(holder);

        if (lastAnimatedItem < position) lastAnimatedItem = position;

        // An imgPos of 0 or more marks a selected photo. The check mark and dark overlay are set
        // or cleared on every bind, because holders are recycled.
        if (Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos >= 0) {
            holder.ivSelectionIcon.setImageResource(R.drawable.ic_done);
            holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));
        } else {
            holder.ivSelectionIcon.setImageBitmap(null);
            holder.ivSelection.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CellFeedViewHolder cellFeedViewHolder = null;

        if (viewType == VIEW_TYPE_DEFAULT) {

            View view = LayoutInflater.from(aContext).inflate(R.layout.row_photo_list, parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);
            cellFeedViewHolder.flGridCell = (FrameLayout) view.findViewById(R.id.flGridCell);
            cellFeedViewHolder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
            // One LayoutParams object is given to both the photo and the selection overlay, so the
            // overlay covers the photo exactly. Cell height is a third of the screen width.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth() / 3);
            cellFeedViewHolder.ivPhoto.setLayoutParams(params);
            cellFeedViewHolder.ivSelection = (ImageView) view.findViewById(R.id.ivSelection);
            cellFeedViewHolder.ivSelection.setOnClickListener(this);
            cellFeedViewHolder.ivSelection.setLayoutParams(params);
            cellFeedViewHolder.ivSelectionIcon = (ImageView) view.findViewById(R.id.ivSelectionIcon);
        }

        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {

        return VIEW_TYPE_DEFAULT;

    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flGridCell;
        ImageView ivSelection, ivPhoto;
        ImageView ivSelectionIcon;

        public CellFeedViewHolder(View view) {
            super(view);


        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivSelection) {
            // The tag holds the holder, set at bind, so its current adapter position is used
            // instead of a position saved at bind time.
            CellFeedViewHolder holder = (CellFeedViewHolder) view.getTag();
            int position = Utils.imageUri.get(bucketPos).imgUri.get(holder.getPosition()).imgPos;

            if (position >= 0) {
                // Deselecting sets imgPos to -1 and does not lower the persisted counter. Numbers
                // already given to other photos stay the same, and later picks keep rising.
                Utils.imageUri.get(bucketPos).imgUri.get(holder.getPosition()).imgPos = -1;
                count--;

                holder.ivSelectionIcon.setImageBitmap(null);
                holder.ivSelection.setBackgroundColor(Color.TRANSPARENT);
                Utils.noOfPics--;
                DisplayAlbumActivity.setTitle();

            } else {
                // Selection order comes from a persisted counter
                position = PreferenceManager.getCounter();
                Utils.imageUri.get(bucketPos).imgUri.get(holder.getPosition()).imgPos = position;
                PreferenceManager.setCounter(position + 1);
                count++;


                holder.ivSelectionIcon.setImageResource(R.drawable.ic_done);
                holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));
                Utils.noOfPics++;

                DisplayAlbumActivity.setTitle();
            }
        }
    }

    private void animatePhoto(CellFeedViewHolder viewHolder) {
        if (!lockedAnimations) {
            // Once the last cell has been bound, later binds (such as scrolling back) no longer
            // animate.
            if (lastAnimatedItem == itemCount - 1) {
                setLockedAnimations(true);
            }

            // The cell starts at scale 0, then grows to full size in 200 ms after a 500 ms delay,
            // slowing down as it ends.
            viewHolder.flGridCell.setScaleY(0);
            viewHolder.flGridCell.setScaleX(0);

            viewHolder.flGridCell.animate()
                    .scaleY(1)
                    .scaleX(1)
                    .setDuration(200)
                    .setInterpolator(INTERPOLATOR)
                    .setStartDelay(500)
                    .start();
        }
    }

    public void setLockedAnimations(boolean lockedAnimations) {
        this.lockedAnimations = lockedAnimations;
    }
}
