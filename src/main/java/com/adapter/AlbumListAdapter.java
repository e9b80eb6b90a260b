/*
 * Shows a list of photo albums: each row has a round cover image, the album name, an optional
 * count badge and, on some rows, a native ad. The constructor copies the albums and fills the
 * shared Utils.addViewPosition list with the rows that get an ad. bindDefaultFeedItem later reads
 * that list, and Utils.imageUri, while it fills each row. Tapping a row reads the position stored
 * in the row's tag and passes it to AlbumListActivity.callBucketDisplay.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.model.GallaryAlbum;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.utils.Utils;

import editor.photovideo.vddda.witsh.AlbumListActivity;
import editor.photovideo.vddda.witsh.R;

import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;


    /**
     * Used for inflating, ad views and resources. onClick casts it to AlbumListActivity, so any
     * other Context type fails there with a ClassCastException.
     */
    private Context aContext;
    ImageLoader imageLoader;
    /**
     * A private copy of the list given to the constructor, so changes to the caller's list do not
     * show here until a new adapter is built.
     */
    ArrayList<GallaryAlbum> data = new ArrayList<GallaryAlbum>() ;

    public AlbumListAdapter(Context context, ImageLoader imageloader, ArrayList<GallaryAlbum> album) {

        aContext = context;
        imageLoader = imageloader;
        data.addAll(album);

        // Ad rows every 10 items, starting at row 1
        Utils.addViewPosition.clear();
        // Worked example with 25 albums: i=1 adds 1, i=2 adds 11, i=3 adds 21, and i=4 adds 31 and
        // then breaks because 31 > 25. With 0 or 1 albums the loop never runs, so no row gets an
        // ad. The list is static and is cleared first, so the newest adapter's positions replace
        // any earlier ones.
        for (int i = 1, j = 1; i < data.size(); i++, j = j+10) {
            Utils.addViewPosition.add(j);
            if (j > data.size()) {
                break;
            }
        }
    }
    /**
     * Sets the count on the album object and redraws every row. Only rows 0 and 1 read this field
     * when bound; other rows take their count from Utils.imageUri.
     */
    public void changeData(int position,int imagecount){
        data.get(position).count = imagecount;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // getItemViewType only ever returns VIEW_TYPE_DEFAULT, so every row goes to
        // bindDefaultFeedItem.
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, holder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(holder);
        }

    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(1000))
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The options are built again on each bind. RoundedBitmapDisplayer(1000) uses a corner
        // radius big enough to make the cover round, and RGB_565 uses less memory per bitmap than
        // ARGB_8888.
        imageLoader.displayImage(data.get(position).imgUri.toString(), holder.ivAlbumPhoto,imgoptions);
        holder.tvAlbumName.setText("" + data.get(position).bucketName);
        // The ad container is hidden first because holders are recycled. Without this, a row that
        // is not in addViewPosition could still show an ad left from an earlier row.
        holder.lladdview.setVisibility(View.GONE);
        holder.llGridCell.setTag("" + position);


        // Even and odd rows get two slightly different greys, so that neighbouring rows can be
        // told apart.
        if (position % 2 == 0) {
            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
        } else {
            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
        }

        int wPx = Utils.getScreenWidth();

        // Without a connection no ad is built, and the container stays hidden from the step above.
        if (Utils.isInternetConnected(aContext)) {
            if (Utils.addViewPosition.contains(position)) {
                holder.lladdview.setVisibility(View.VISIBLE);
                NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(aContext);
                // The ad is as wide as the screen, converted from pixels to dp, and 88 dp tall.
                mNativeExpressAdView.setAdSize(new AdSize(Utils.pxToDp(wPx), 88));
                mNativeExpressAdView.setAdUnitId(aContext.getResources().getString(R.string.nativelistcolor));
                AdRequest adRequestBuilder = new AdRequest.Builder().build();
                // The old ad view is removed before the new one is added, so a recycled holder
                // never holds two ads.
                holder.lladdview.removeAllViews();
                holder.lladdview.addView(mNativeExpressAdView);
                mNativeExpressAdView.loadAd(adRequestBuilder);
            }
        }

        // Rows 0 and 1 show the count kept on the album itself. Every other row looks up its count
        // by bucket id in Utils.imageUri.
        if(position!=0 && position!=1){
            int i=0,len = Utils.imageUri.size();
            holder.tvCount.setText("" );
            holder.flCount.setBackgroundColor(Color.TRANSPARENT);
            if(len>0){
                for(i=0;i<len;i++){
                    // All entries are scanned with no break, so if several entries share the
                    // bucket id, the last match sets the badge. With no match, the badge stays
                    // blank from the reset above.
                    if(Utils.imageUri.get(i).bucketid.equals(data.get(position).bucketId)){
                        if(Utils.imageUri.get(i).count==0){
                            holder.tvCount.setText("" );
                            holder.flCount.setBackgroundColor(Color.TRANSPARENT);
                        }else {
                            holder.tvCount.setText("" + Utils.imageUri.get(i).count);
                        }
                    }
                }
            }

        }else{
            if(data.get(position).count==0){
                holder.tvCount.setText("" );
                holder.flCount.setBackgroundColor(Color.TRANSPARENT);
            }else {
                holder.tvCount.setText("" + data.get(position).count);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CellFeedViewHolder cellFeedViewHolder = null;

        if (viewType == VIEW_TYPE_DEFAULT) {

            View view = LayoutInflater.from(aContext).inflate(R.layout.row_album_list, parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);

            cellFeedViewHolder.llGridParentCell = (LinearLayout) view.findViewById(R.id.llGridParentCell);
            cellFeedViewHolder.llGridCell = (LinearLayout) view.findViewById(R.id.llGridCell);
            cellFeedViewHolder.llGridCell.setOnClickListener(this);
            cellFeedViewHolder.ivAlbumPhoto = (ImageView) view.findViewById(R.id.ivAlbumPhoto);
            cellFeedViewHolder.tvAlbumName = (TextView) view.findViewById(R.id.tvAlbumName);
            cellFeedViewHolder.flCount = (FrameLayout) view.findViewById(R.id.flCount);
            cellFeedViewHolder.tvCount = (TextView) view.findViewById(R.id.tvCount);

            cellFeedViewHolder.lladdview = (LinearLayout) view.findViewById(R.id.lladdview);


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
        LinearLayout llGridParentCell;
        LinearLayout llGridCell;
        ImageView ivAlbumPhoto;
        FrameLayout flCount;
        TextView tvAlbumName, tvCount;
        LinearLayout lladdview;

        public CellFeedViewHolder(View view) {
            super(view);


        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llGridCell) {
            // The tag is the position string set in bindDefaultFeedItem, so the index matches the
            // list order at the time the row was bound.
            int position = Integer.parseInt("" + view.getTag());
            ((AlbumListActivity)aContext).callBucketDisplay(position);
        }
    }
}
