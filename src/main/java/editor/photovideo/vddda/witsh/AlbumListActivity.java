/*
 * Queries every image's bucket and id, building one GallaryAlbum per bucket for the list and, at
 * the same index, one SelectBucketImage in Utils.imageUri with each image's content URI. Tapping
 * an album opens DisplayAlbumActivity with that index. On a successful return, the adapter row is
 * updated with the count from the same shared entry.
 */
package editor.photovideo.vddda.witsh;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.adapter.AlbumListAdapter;
import com.model.AlbumImageSelect;
import com.model.GallaryAlbum;
import com.model.SelectBucketImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.utils.Utils;

import java.util.ArrayList;

/**
 * Lists the device's image albums; album i here is entry i of Utils.imageUri.
 */
public class AlbumListActivity extends AppCompatActivity {

    private static final int REQUEST_BUCKET = 1;

    ArrayList<GallaryAlbum> albums = new ArrayList<>();
    AlbumListAdapter adapter;
    /**
     * Index of the album last opened, read back in onActivityResult.
     */
    int openBucket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A second init keeps the first configuration, so this only matters when nothing set it up.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        // Must run before the adapter is made, because the adapter gets this same albums list.
        loadAlbums();

        RecyclerView rvAlbum = (RecyclerView) findViewById(R.id.rvAlbum);
        rvAlbum.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlbumListAdapter(this, imageLoader, albums);
        rvAlbum.setAdapter(adapter);
    }

    // Groups the images by bucket in the order the cursor gives them.
    private void loadAlbums() {
        // Cleared so that Utils.imageUri indexes start again in step with this activity's new
        // albums list.
        Utils.imageUri.clear();
        String[] projection = {MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        while (cursor.moveToNext()) {
            String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            int imgId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imgId);

            int index = 0;
            // Linear search, which ends either on the matching bucket or at albums.size().
            while (index < albums.size() && !albums.get(index).bucketId.equals(bucketId)) {
                index++;
            }
            // A new bucket is appended to both lists together, keeping index valid for
            // Utils.imageUri below. For example, images from buckets A, B, A give indexes 0, 1 and
            // 0.
            if (index == albums.size()) {
                GallaryAlbum album = new GallaryAlbum();
                album.bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                album.bucketId = bucketId;
                // The album's thumbnail is the first of its images that the cursor returns.
                album.imgUri = uri;
                albums.add(album);
                SelectBucketImage bucket = new SelectBucketImage();
                bucket.bucketid = bucketId;
                bucket.imgUri = new ArrayList<>();
                Utils.imageUri.add(bucket);
            }
            AlbumImageSelect image = new AlbumImageSelect();
            image.imgId = imgId;
            image.imgUri = uri;
            Utils.imageUri.get(index).imgUri.add(image);
        }
        cursor.close();
    }

    public void callBucketDisplay(int position) {
        openBucket = position;
        Intent in = new Intent(this, DisplayAlbumActivity.class);
        // Sends the album's list index under "bucketid", not the bucket id string.
        in.putExtra("bucketid", position);
        startActivityForResult(in, REQUEST_BUCKET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BUCKET && resultCode == RESULT_OK) {
            // Reads count from the shared entry of the album that was opened.
            adapter.changeData(openBucket, Utils.imageUri.get(openBucket).count);
        }
    }
}
