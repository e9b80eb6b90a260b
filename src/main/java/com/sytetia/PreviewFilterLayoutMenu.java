/*
 * Builds a list of filter previews for one image and reports the chosen filter back to the video
 * maker screen. getLayoutView inflates the menu and then fills its container through
 * addFilterThumb. addFilterThumb loads a fixed image file from external storage, shrinks it, and
 * adds one tappable thumbnail per effect name. A tap parses the thumbnail's tag into the shared
 * Utils.filterIndex and asks the activity to apply it. The context is cast to VideoMakerActivity
 * throughout, so it must be that activity.
 */
package com.sytetia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.filter.PhotoThumb;
import com.utils.Utils;

import editor.photovideo.vddda.witsh.R;
import editor.photovideo.vddda.witsh.VideoMakerActivity;

import java.io.File;

/**
 * <p/>
 * This View will allow user to select Preview Filters Menu
 */

public class PreviewFilterLayoutMenu {

    Context cContext;
    LayoutInflater inflater;

    /**
     * Receives the thumbnails; assigned in getLayoutView, which must run before addFilterThumb
     * uses it.
     */
    LinearLayout llhscontainer;

    public PreviewFilterLayoutMenu(Context context) {
        cContext = context;
        inflater = (LayoutInflater) cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressLint("InflateParams")
    public View getLayoutView() {
        View v = inflater.inflate(R.layout.view_preview_filter, null);
        llhscontainer = (LinearLayout) v.findViewById(R.id.ll_hs_container);
        addFilterThumb();
        return v;
    }

    private void addFilterThumb() {

        String path = Environment.getExternalStorageDirectory().getPath() + "/"
                + cContext.getResources().getString(R.string.foldername) + "/QyzxcTmp/0.jpg";
        File f = new File(path);
        // If the image file is absent, nothing is added and the returned container stays empty.
        if (f.exists()) {

            // extractThumbnail scales and centre-crops the decoded image to 100 by 100 pixels, so
            // every effect below works on that small copy.
            Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), 100, 100);

            final PhotoThumb mPhotoThumb = new PhotoThumb(cContext, thumbBitmap);

            final String[] thumbName = {"Original", "Grayscale", "Aamro", "Solarise", "Gradient", "Posterise", "Rescale", "Exposure", "Vignette"};

            ((VideoMakerActivity) cContext).runOnUiThread(new Runnable() {
                public void run() {
                    // Index i links the label thumbName[i], the effect number passed to
                    // ApplyEfffectToImg and the tag read back on tap; reordering the names would
                    // change which effect each label shows.
                    for (int i = 0; i < thumbName.length; i++) {

                        LinearLayout llContainer = new LinearLayout(cContext);
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        llContainer.setLayoutParams(params2);
                        llContainer.setGravity(Gravity.CENTER);
                        llContainer.setPadding(Utils.dpToPx(5), 0, 0, 0);

                        View mView = ((VideoMakerActivity) cContext).getLayoutInflater().inflate(R.layout.view_filter_thumb, null);


                        LinearLayout llFilterThumb = (LinearLayout) mView.findViewById(R.id.llThumb);
                        TextView tvFilterThumb = (TextView) mView.findViewById(R.id.tvTitle);
                        tvFilterThumb.setText(thumbName[i]);
                        ImageView ivFilterThumb = (ImageView) mView.findViewById(R.id.ivThumb);

                        Bitmap bmp = mPhotoThumb.ApplyEfffectToImg(i, true);
                        ivFilterThumb.setImageBitmap(bmp);
                        // Stored as a String so onClick can rebuild the int with Integer.parseInt;
                        // for example, tag "3" is the fourth entry, Solarise.
                        llFilterThumb.setTag("" + i);
                        llFilterThumb.setOnClickListener(onclickFilterView);

                        llContainer.addView(mView);

                        llhscontainer.addView(llContainer);
                    }
                }
            });
        }


    }

    View.OnClickListener onclickFilterView = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The index is written to shared static state before the activity is told, so it is
            // already set when applyFilterMenuUpdation runs.
            Utils.filterIndex = Integer.parseInt("" + v.getTag());

            ((VideoMakerActivity) cContext).applyFilterMenuUpdation();
        }
    };

}
