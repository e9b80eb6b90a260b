package editor.photovideo.vddda.witsh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.adapter.VideoListAdapterData;
import com.model.MyVideo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MyCreationActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView rvVideoList;
    VideoListAdapterData mAdapter;
    ImageLoader imageLoader;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        rvVideoList = (RecyclerView) findViewById(R.id.rvVideoList);
        rvVideoList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new VideoListAdapterData(this, imageLoader);
        rvVideoList.setAdapter(mAdapter);
        loadVideos();
    }

    /**
     * Lists the .mp4 files of the app folder, newest first; a missing or empty folder gives an
     * empty list.
     */
    private void loadVideos() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername));
        ArrayList<MyVideo> videoArr = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(".mp4")) {
                    videoArr.add(new MyVideo(f.getName(), f.getAbsolutePath(), Uri.fromFile(f), false));
                }
            }
        }
        mAdapter.changeCursor(videoArr);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_creation_menu, menu);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mAdapter.filter(newText);
                return true;
            }
        });
        return true;
    }

    public void callIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        startActivity(intent);
    }

    public void openBottomSheetShare(String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        startActivity(Intent.createChooser(share, "Share Video"));
    }

    /**
     * The adapter has deleted the file at this position; the folder is listed again, so the row
     * leaves both the shown list and the unfiltered copy, and the search text is applied again.
     */
    public void refreshCursor(int position) {
        loadVideos();
        if (searchView != null) {
            mAdapter.filter(searchView.getQuery().toString());
        }
    }
}
