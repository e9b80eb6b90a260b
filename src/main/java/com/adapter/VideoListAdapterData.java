/*
 * Shows saved videos as a list of cards, each with a thumbnail, a title without ".mp4", and share
 * and delete buttons, and can narrow the list by a name search. changeCursor loads the list and
 * keeps a full copy, filter rebuilds the shown list from that copy, and each bind reads the shown
 * list by position. Rows flagged isAdd show a native ad in the same card layout, but only while
 * the device is online. The adapter is the click listener for every row's buttons: onClick reads
 * the row index from the view's string tag and hands play and share to MyCreationActivity. Delete
 * first asks for confirmation. Thumbnails scale in with an animation until the last row has been
 * bound once.
 */
package com.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.model.MyVideo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.utils.Utils;

import editor.photovideo.vddda.witsh.MyCreationActivity;
import editor.photovideo.vddda.witsh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class VideoListAdapterData extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public static final int DELETE_DIALOG=1;
    ImageLoader imageLoader;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private boolean lockedAnimations = false;
    private int lastAnimatedItem = 0;
    private Context aContext;
    Dialog dialog;
    /**
     * data is the list the rows show. After changeCursor it is the caller's own list object, so
     * filter clears and refills that object. videoList is the separate full copy that filter draws
     * from.
     */
    ArrayList<MyVideo> data = new ArrayList<>();
    ArrayList<MyVideo> videoList = new ArrayList<>();
    /**
     * Set only in changeCursor, not in filter; animatePhoto compares it with lastAnimatedItem to
     * decide when to stop animating.
     */
    int itemCount=0;

    public VideoListAdapterData(Context con,ImageLoader imageLoader) {
        this.aContext=con;
        this.imageLoader=imageLoader;
    } // standard constructor

    /**
     * Must run before filter: until then videoList is empty and any filter call leaves no rows.
     * The item count is taken after data is replaced, so it matches the new list.
     */
    public void changeCursor(ArrayList<MyVideo> arr) {
        this.data = arr;
        this.videoList = new ArrayList<>(arr);
        this.itemCount=getItemCount();
        notifyDataSetChanged();
    } // changeCursor


    /**
     * Matches a case-insensitive substring of the name in the default locale. For example, "trip"
     * keeps "My Trip.mp4". An empty string restores every video from videoList.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        data.clear();
        if (charText.length() == 0) {
            data.addAll(videoList);
        } else {
            for (MyVideo video : videoList) {
                if (video.name.toLowerCase(Locale.getDefault()).contains(charText)) {
                    data.add(video);
                }
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // Only one view type exists; ad rows use the same layout and switch between ll_contentView
        // and ll_addView.
        return 0;
    }



    @Override
    public int getItemCount() {
        return data.size();
    } // getItemCount

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(aContext).inflate(R.layout.row_cardvideo_list, parent, false);
        CellFeedViewHolder cellFeedViewHolder = new CellFeedViewHolder(v);
        cellFeedViewHolder.cardView = (CardView) v.findViewById(R.id.card_view);
        FrameLayout.LayoutParams rparams = new FrameLayout.LayoutParams(Utils.dpToPx(320),FrameLayout.LayoutParams.WRAP_CONTENT);

        // Centres the fixed-width card. For example, on a 1080 px screen where 320dp comes to 840
        // px, each side gets (1080 - 840) / 2 = 120 px. On screens narrower than 320dp this comes
        // out negative.
        int sidepadding=(Utils.getScreenWidth()-Utils.dpToPx(320))/2;
        rparams.gravity=Gravity.CENTER_VERTICAL;
        rparams.setMargins(sidepadding,Utils.dpToPx(8),sidepadding,Utils.dpToPx(8));
        cellFeedViewHolder.cardView.setLayoutParams(rparams);

        cellFeedViewHolder.ivVideoThumb = (ImageView) v.findViewById(R.id.ivVideoThumb);
        // The adapter itself listens to thumb, delete and share. onClick tells them apart by view
        // id and finds the row from the tag that bindDefaultFeedItem sets.
        cellFeedViewHolder.ivVideoThumb.setOnClickListener(this);
        cellFeedViewHolder.tvVideoTitle = (TextView) v.findViewById(R.id.tvVideoTitle);
        cellFeedViewHolder.ll_addView = (LinearLayout) v.findViewById(R.id.ll_addView);
        cellFeedViewHolder.ll_contentView = (LinearLayout) v.findViewById(R.id.ll_contentView);
        cellFeedViewHolder.ivBtnDelete = (ImageButton) v.findViewById(R.id.ivBtnDelete);
        cellFeedViewHolder.ivBtnDelete.setOnClickListener(this);
        cellFeedViewHolder.ivBtnShare = (ImageButton) v.findViewById(R.id.ivBtnShare);
        cellFeedViewHolder.ivBtnShare.setOnClickListener(this);
        return cellFeedViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        bindDefaultFeedItem(position, cellFeedViewHolder);
    } // onBindViewHolder

    private void bindDefaultFeedItem(final int position, final CellFeedViewHolder cellFeedViewHolder) {

        Uri videoUri=data.get(position).videoUri;

        DisplayImageOptions options;
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.color.trans).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer());
        options = builder.build();
        int px320=Utils.dpToPx(320);
        int px280=Utils.dpToPx(280);

        // The thumbnail is decoded for a 320x280dp target. IN_SAMPLE_POWER_OF_2 lets the loader
        // shrink the source by halving steps toward that size.
        ImageSize targetSize = new ImageSize(px320, px280);
        // A NonViewAware target means the loader is not tied to the ImageView, so a recycled
        // holder can receive a bitmap from an earlier bind; the listener sets it on the view
        // itself only while the holder is still tagged with this position.
        ImageAware imageAware = new NonViewAware(targetSize, ViewScaleType.CROP);
        imageLoader.displayImage(videoUri.toString(),imageAware,options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Tags hold the position as a string. If the holder has since been rebound
                        // to position 7 (tag "7"), a bitmap that finishes for position 2 is
                        // dropped.
                        if (!("" + position).equals(cellFeedViewHolder.ivVideoThumb.getTag())) return;
                        cellFeedViewHolder.ivVideoThumb.setImageBitmap(loadedImage);

                            cellFeedViewHolder.ivVideoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                }
        );

        String fileName = data.get(position).name;
        // Holders are recycled, so both panels are reset here. A holder that last showed an ad
        // would otherwise keep hiding the video card.
        cellFeedViewHolder.ll_contentView.setVisibility(View.VISIBLE);
        cellFeedViewHolder.ll_addView.setVisibility(View.GONE);
        // rows flagged as ads show a native ad instead of the video card
        if (Utils.isInternetConnected(aContext)) {
        if(data.get(position).isAdd){
            cellFeedViewHolder.ll_contentView.setVisibility(View.GONE);
            cellFeedViewHolder.ll_addView.setVisibility(View.VISIBLE);
            NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(aContext);
            mNativeExpressAdView.setAdSize(new AdSize(320, 320));
            mNativeExpressAdView.setAdUnitId(aContext.getResources().getString(R.string.nativebox));
            AdRequest adRequest = new AdRequest.Builder().build();
            // Clears any ad view left from an earlier bind of this holder, so ads do not pile up
            // in the container.
            cellFeedViewHolder.ll_addView.removeAllViews();
            cellFeedViewHolder.ll_addView.addView(mNativeExpressAdView);
            mNativeExpressAdView.loadAd(adRequest);
        }}



        // replace drops every ".mp4" in the name, not only a trailing one.
        cellFeedViewHolder.tvVideoTitle.setText(""+fileName.replace(".mp4", ""));

        // These three tags are what onClick and the image listener read back as the row index.
        cellFeedViewHolder.ivVideoThumb.setTag(""+position);

        cellFeedViewHolder.ivBtnDelete.setTag(""+position);

        cellFeedViewHolder.ivBtnShare.setTag(""+position);

        animatePhoto(cellFeedViewHolder);
        // lastAnimatedItem only grows, so scrolling back up does not lower it.
        if (lastAnimatedItem < position) {
            lastAnimatedItem = position;
        }
    } // bindDefaultFeedItem

    private void animatePhoto(CellFeedViewHolder viewHolder) {
        if (!lockedAnimations) {
            // For example, with 5 items the lock is set on the first bind after position 4 has
            // been bound. That bind still animates, and later binds do not. With a single item,
            // the starting value 0 already equals itemCount - 1, so only the first bind animates.
            if (lastAnimatedItem == itemCount - 1) {
                setLockedAnimations(true);
            } // if
            viewHolder.ivVideoThumb.setScaleY(0);
            viewHolder.ivVideoThumb.setScaleX(0);
            viewHolder.ivVideoThumb.animate()
                    .scaleY(1)
                    .scaleX(1)
                    .setDuration(200)
                    .setInterpolator(INTERPOLATOR)
                    .setStartDelay(500)
                    .start();
        } // if
    } // animatePhoto

    public void setLockedAnimations(boolean lockedAnimations) {
        this.lockedAnimations = lockedAnimations;
    } // setLockedAnimations

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView ivVideoThumb;
        TextView tvVideoTitle;
        ImageButton ivBtnDelete;
        ImageButton ivBtnShare;
        LinearLayout ll_contentView,ll_addView;


        public CellFeedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the string position set in bindDefaultFeedItem and is parsed back to an index
        // into data.
        int pos = Integer.parseInt(""+v.getTag());
        switch (v.getId()) {
            case R.id.ivVideoThumb:
                // aContext must be a MyCreationActivity here and in the share and delete branches,
                // or the cast throws ClassCastException.
                String videopath=data.get(pos).videoPath;
                ((MyCreationActivity)aContext).callIntent(videopath);
                break;
            case R.id.ivBtnShare:
                String vpath=data.get(pos).videoPath;
                ((MyCreationActivity)aContext).openBottomSheetShare(vpath);
                break;
            case R.id.ivBtnDelete: if (aContext != null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
                builder.setMessage("Are you sure to delete this video?");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // pos is the index captured when the button was tapped; the row is read
                        // from data again when OK is pressed.
                        String videopath=data.get(pos).videoPath;
                        Uri videoUri=data.get(pos).videoUri;
                        File videoFile=new File(videopath);
                        // The file and its content-provider entry are removed only if the file
                        // still exists. Errors from the resolver are printed and ignored.
                        // refreshCursor is called with pos whether or not anything was deleted.
                        if(videoFile.exists())
                        {
                            videoFile.delete();
                            try{
                                aContext.getContentResolver().delete(videoUri, null, null);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        ((MyCreationActivity)aContext).refreshCursor(pos);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                Dialog alertDialog = builder.create();
                alertDialog.show();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(alertDialog.getWindow().getAttributes());
                // Wide screens get a fixed 320dp dialog width; narrower ones fill the width with an
                // 8dp margin, given as a fraction of the screen width. The attributes are copied
                // after show() so that the window already exists.
                if (Utils.getScreenWidth() >= 720) {
                    lp.width =Utils.dpToPx(320);
                } else {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    // The margin is a fraction of the screen width. For example, 16 px on a 480 px
                    // screen gives 16 / 480 ≈ 0.033.
                    lp.horizontalMargin = Utils.dpToPx(8) / (float) Utils.getScreenWidth();
                }
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                alertDialog.getWindow().setAttributes(lp);
            }
                break;
            default: break;
        }
    } // onClick
}
