/*
 * Shows a list of online entries as tappable images. Each row's image address is a base string
 * resource plus the entry's packagename and ".jpg", loaded through the shared ImageLoader with
 * memory and disk caching. A tap passes that packagename to MainActivity.callIntent, so the
 * context given to the constructor has to be that activity.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.garledor.OnlineData;

import editor.photovideo.vddda.witsh.MainActivity;
import editor.photovideo.vddda.witsh.R;

import java.util.ArrayList;

public class OnlineAdImageRecyclerAdapter extends RecyclerView.Adapter<OnlineAdImageRecyclerAdapter.MyViewHolder> {

    /**
     * Kept by reference rather than copied, so its size at each call is what getItemCount reports.
     */
    private ArrayList<OnlineData> packArr;
    private Context ctx;

    public ImageLoader imgLoader;

    public OnlineAdImageRecyclerAdapter(Context ctx, ArrayList<OnlineData> packArr, ImageLoader imgLoader) {
        this.packArr = packArr;
        this.ctx = ctx;
        this.imgLoader = imgLoader;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_online_addlist, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The address is the resource string followed by packagename and ".jpg"; for packagename
        // "a.b" it ends in "a.b.jpg".
        String imgpath = ctx.getResources().getString(R.string.addUrl1banner) + packArr.get(position).packagename + ".jpg";

        // A resource id of 0 for the empty-address and failure cases sets no placeholder drawable.
        // Caching in memory and on disk means rows scrolled back into view are not fetched again,
        // and power-of-two sampling shrinks large images while decoding.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(0)
                .cacheInMemory(true)
                .showImageOnFail(0)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new SimpleBitmapDisplayer()).build();

        imgLoader.displayImage(imgpath, holder.iv_appimg, options);

        // The listener captures the position current at bind time, and each rebind installs a new
        // listener with the new position.
        holder.iv_appimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) ctx).callIntent(packArr.get(position).packagename);
            }
        });
    }

    @Override
    public int getItemCount() {
        return packArr.size();
    }

    /**
     * Looks up the row's ImageView once per inflated row so binding does not search the layout
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_appimg;

        public MyViewHolder(View view) {
            super(view);

            iv_appimg = (ImageView) view.findViewById(R.id.iv_appimg);
        }
    }
}
