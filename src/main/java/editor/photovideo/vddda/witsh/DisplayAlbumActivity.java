/*
 * Shows the photos of one album in a three-column grid. The album is picked by the "bucketid"
 * extra, an index into Utils.imageUri. On the done action it gathers the images with a
 * non-negative imgPos from every album into Utils.selectImageList. getSelection builds that list
 * off the UI thread and refills an AssetsDataBaseHelper table, then sortSelection orders it by
 * imgPos and opens SelectImageActivity. Leaving by back stores the current album's selected count
 * and finishes with RESULT_OK. The Universal Image Loader singleton is configured here and its
 * caches are cleared on leaving.
 */
package editor.photovideo.vddda.witsh;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adapter.DisplayAllListAdapter;
import com.dravevia.AssetsDataBaseHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.model.ImageSelect;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.utils.PreferenceManager;
import com.utils.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;

@SuppressWarnings("deprecation")
public class DisplayAlbumActivity extends AppCompatActivity {

    Context mContext;
    /**
     * Static so the static setTitle can reach it; it holds the toolbar of the most recently
     * created instance.
     */
    static Toolbar toolbar;
    /**
     * Index into Utils.imageUri for the album shown; 0 when the extra is absent.
     */
    int bucketid;
    int Numboftabs = 1;
    DisplayAllListAdapter allPhotoAdapter;
    private static final int ANIM_DURATION_ACTIVITY = 300;
    LinearLayout llParentView;
    /**
     * Only passed through to SelectImageActivity.
     */
    int instaidx = 0;

    /**
     * Runs the same recount-and-finish path as the back key.
     */
    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BackPressed();
        }
    };
    /**
     * Blocks a second collection while one is running; it is set back to true only when nothing
     * was selected.
     */
    Boolean isNext = true;
    RecyclerView rvAlubmPhotos;
    ImageLoader imageLoader;
    ProgressDialog pdSelection = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared again in onDestroy.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_display_album);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mContext = this;
        // Must come after the toolbar is assigned, since setTitle dereferences it.
        setTitle();
        Intent intent = getIntent();
        bucketid = intent.getIntExtra("bucketid", 0);
        instaidx = intent.getIntExtra("instaidx", 0);

        llParentView = (LinearLayout) findViewById(R.id.llParentView);

        // Order matters: llParentView must be found before the animation, and imageLoader must
        // exist before setupRecyclerFeed hands it to the adapter.
        startIntroAnimation();
        initImageLoader();
        setupRecyclerFeed();
    }

    public static void setTitle()
    {
        toolbar.setTitle("Photos (" + Utils.noOfPics + ")");
    }

    //set photo list on recycler
    private void setupRecyclerFeed() {
        rvAlubmPhotos = (RecyclerView) findViewById(R.id.rvAlubmPhotos);

        GridLayoutManager sglm = new GridLayoutManager(DisplayAlbumActivity.this, 3);
        rvAlubmPhotos.setLayoutManager(sglm);

        // An empty album gets no adapter, so the grid stays blank.
        if (Utils.imageUri.get(bucketid).imgUri.size() > 0) {
            allPhotoAdapter = new DisplayAllListAdapter(DisplayAlbumActivity.this,
                    imageLoader, bucketid);
            rvAlubmPhotos.setAdapter(allPhotoAdapter);
            allPhotoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // if the album data is gone, go back to the album list
        try {
            // The lookup throws once Utils.imageUri has been cleared after a successful selection,
            // which triggers the redirect in the catch. The local variable exists only to force
            // that lookup.
            String bucketid = Utils.imageUri.get(this.bucketid).bucketid;
            if (imageLoader == null) {
                initImageLoader();
            }
        } catch (Exception e) {
            Intent in = new Intent(mContext, AlbumListActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.process_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_done) {
            callNext();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a non-cancelable dialog, which stays up until one of the tasks dismisses it.
     */
    void callNext() {
        if (isNext) {
            pdSelection = new ProgressDialog(mContext);
            pdSelection.setMessage("Preparing...");
            pdSelection.setCancelable(false);
            pdSelection.show();

            new getSelection().execute();
            isNext = false;
        }
    }

    /**
     * Collects the selected images in three steps. onPreExecute empties the table on the UI
     * thread. doInBackground fills the list and the table. onPostExecute either starts
     * sortSelection or reports an empty selection.
     */
    private class getSelection extends AsyncTask<Void, Void, String> {
        AssetsDataBaseHelper db = null;

        /**
         * Runs on the UI thread before doInBackground, so the table is already emptied when the
         * background loop starts adding rows; if the helper throws IOException, db stays null and
         * the selection is made without storing it.
         */
        protected void onPreExecute() {
            try {
                db = new AssetsDataBaseHelper(mContext);
                db.deleteAll();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        /**
         * Walks every album, not just the shown one, so selections made in other albums are
         * included.
         */
        protected String doInBackground(Void[] params) {
            try {
                int length = Utils.imageUri.size();
                for (int i = 0; i < length; i++) {
                    int len = Utils.imageUri.get(i).imgUri.size();
                    for (int j = 0; j < len; j++) {
                        int imgPos = Utils.imageUri.get(i).imgUri.get(j).imgPos;
                        if (imgPos >= 0) {
                            ImageSelect selval = new ImageSelect();
                            // Each stored image takes the next value of a persisted counter. For
                            // example, a counter of 5 with three selected images gives indexIds 5,
                            // 6 and 7 and leaves the counter at 8.
                            int index = PreferenceManager.getIndexId();
                            selval.indexId = index;
                            PreferenceManager.setIndexId(index + 1);
                            selval.imgId = Utils.imageUri.get(i).imgUri.get(j).imgId;
                            selval.imgUri = Utils.imageUri.get(i).imgUri.get(j).imgUri.toString();
                            selval.cropIndex = -1;
                            selval.isFb = false;
                            selval.imgPos = imgPos;
                            selval.isDropBox = false;
                            if (db != null) db.addImageDetail(selval);
                            // The list is appended to, not cleared here, so entries already in it
                            // stay.
                            Utils.selectImageList.add(selval);
                        }
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            return null;
        }

        protected void onPostExecute(String result) {

            // Closing here, on the UI thread, happens after all background inserts have finished.
            if (db != null) {
                db.close();
            }
            if (Utils.selectImageList.size() > 0) {
                if (Utils.imageUri.size() > 0) {
                    // Drops every album's data. This is why onResume sends a returning user to
                    // AlbumListActivity.
                    Utils.imageUri.clear();
                }

                new sortSelection().execute();
            } else {
                // With nothing selected, the dialog closes and isNext allows another attempt.
                if (pdSelection != null && pdSelection.isShowing()) {
                    pdSelection.dismiss();
                }
                isNext = true;
                Toast.makeText(mContext, "Select At Least One Image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sorts the collected list off the UI thread, then dismisses the dialog and opens the next
     * screen.
     */
    class sortSelection extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            Comparator<ImageSelect> listComparator = new Comparator<ImageSelect>() {

                @Override
                public int compare(ImageSelect s1, ImageSelect s2) {

                    // Ascending by imgPos: positions 2, 0, 1 become 0, 1, 2. Collections.sort is
                    // stable, so equal positions keep their collection order.
                    return Integer.valueOf(s1.getImgPos()).compareTo(s2.getImgPos());
                }
            };
            Collections.sort(Utils.selectImageList, listComparator);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pdSelection != null && pdSelection.isShowing()) {
                pdSelection.dismiss();
            }


            // This activity is not finished here; CLEAR_TOP removes it only if SelectImageActivity
            // is already below it in the task.
            Intent in = new Intent(DisplayAlbumActivity.this, SelectImageActivity.class);
            in.putExtra("instaidx", instaidx);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        }

    }

    private void BackPressed() {

        // Counts images in this album with imgPos of 0 or more. For example, positions -1, 0 and 3
        // give a count of 2.
        int length = Utils.imageUri.get(bucketid).imgUri.size();
        int count = 0;
        for (int i = 0; i < length; i++) {
            int imgPos = Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
            if (imgPos >= 0) {
                count++;
            }
        }
        Utils.imageUri.get(bucketid).count = count;
        if (imageLoader != null) {
            // These caches belong to the shared loader singleton, so images cached by other
            // screens are cleared as well.
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
        // The caller receives RESULT_OK with no data and reads the new count from Utils.imageUri.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
            // Nulling the field only drops this activity's reference; the singleton itself lives
            // on.
            imageLoader = null;
        }
    }

    @Override
    public void onBackPressed() {
        BackPressed();
    }

    private void startIntroAnimation() {
        int screenWidth = Utils.getScreenWidth();
        // The layout starts one screen width to the left. It slides to its place over 300 ms after
        // a 300 ms delay. ViewPropertyAnimator starts on its own, without a start call.
        llParentView.setTranslationX(-screenWidth);


        llParentView.animate()
                .translationX(0)
                .setDuration(ANIM_DURATION_ACTIVITY)
                .setStartDelay(ANIM_DURATION_ACTIVITY);
    }




    private void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory in the grid at
        // the cost of alpha and colour depth.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();
        // WeakMemoryCache lets the garbage collector reclaim cached bitmaps under memory pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this.getApplicationContext())
                .memoryCache(
                        new WeakMemoryCache())
                .defaultDisplayImageOptions(options).build();
        // getInstance returns one process-wide loader, and this is the one the adapter receives.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

}
