/*
 * Launch screen that prepares the app's folder on external storage and opens album selection or
 * saved creations. onCreate wires the buttons and list, starts a network fetch of promoted
 * packages when online, then runs file cleanup on the UI thread before an AsyncTask copies bundled
 * music and theme assets into the folder. The shared folderPath field is filled lazily by
 * whichever method needs it first. onResume clears static selection state in Utils and
 * PreferenceManager each time the screen returns. Options menu items open store, share or web
 * targets.
 */
package editor.photovideo.vddda.witsh;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.adapter.OnlineAdImageRecyclerAdapter;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.garledor.AppStatusBanner;
import com.garledor.ConstantsBanner;
import com.garledor.OnlineData;
import com.garledor.Request_clickcounter;
import com.garledor.URLsearchBanner;
import com.garledor.UtilsOnline;
import com.utils.PreferenceManager;
import com.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity {

    Button btn_start, btn_mycreation;

    RecyclerView myRecycleView;
    ImageLoader imageLoader;
    OnlineAdImageRecyclerAdapter mAdapter;
    ProgressDialog pd;

    /**
     * Stays null until onResume or a helper fills it; onCreate's file work runs before onResume,
     * so every helper that reads it first checks for null and builds the same path.
     */
    String folderPath = null;
    private Toolbar toolbar;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewId();

        // initImageLoader must come before the fetch task, because that task's onPostExecute hands
        // imageLoader to the adapter. Any exception from either step is swallowed, which leaves
        // the promotion list without an adapter.
        if (AppStatusBanner.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            try {
                initImageLoader(getApplicationContext());
                new GetImagebenner().execute();
            } catch (Exception ignored) {
            }
        } else {
            Toast.makeText(this.getApplicationContext(), "Please connect to Internet", Toast.LENGTH_SHORT).show();
        }

        // run() is called directly, so this work runs synchronously on the main thread in the
        // order shown. createimagesdir fills folderPath and makes the folder before the asset task
        // is started.
        new Runnable() {
            public void run() {
                createimagesdir();
                removeFrameImage();
                deleteTmpFile();
                deleteTempFile();
                new loadFromAssetTask().execute();
            }
        }.run();
    }

    /**
     * Sets up the shared ImageLoader singleton for the promotion list. Lowered thread priority
     * keeps image loading behind UI work, LIFO order serves the most recently requested images
     * first, and disk cache files get MD5-derived names.
     */
    public void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Initialize ImageLoader with configuration.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }


    void findViewId() {

        btn_start = (Button) findViewById(R.id.btn_start);
        btn_mycreation = (Button) findViewById(R.id.btn_mycreation);

        btn_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), AlbumListActivity.class);
                startActivity(in);

            }
        });

        btn_mycreation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), MyCreationActivity.class);
                startActivity(in);

            }
        });

        // The list gets its layout manager here, but its adapter is attached only when
        // GetImagebenner finds at least one entry.
        myRecycleView = (RecyclerView) findViewById(R.id.recycler_view1);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        myRecycleView.setLayoutManager(llm);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume, so the value is current even when the first lazy fill ran
        // earlier.
        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);
        // Resets the picture count, empties the shared image lists and zeroes the stored counters,
        // so selections from an earlier pass do not carry into the next start.
        Utils.noOfPics = 0;

        if (Utils.imageUri.size() > 0) {
            Utils.imageUri.clear();
        }

        if (Utils.selectImageList.size() > 0) {
            Utils.selectImageList.clear();
        }

        if (Utils.editImageList.size() > 0) {
            Utils.editImageList.clear();
        }

        PreferenceManager.setCounter(0);
        PreferenceManager.setIndexId(0);
        PreferenceManager.setisMusic(false);

    }

    /**
     * Runs both asset copies off the main thread, music first and then themes; the returned value
     * is not used by onPostExecute.
     */
    private class loadFromAssetTask extends AsyncTask<Void, Void, Boolean> {

        protected void onPreExecute() {

        }

        protected Boolean doInBackground(Void... params) {
            loadFromAsstes();
            loadThemeFromAsstes();

            return null;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

        }
    }

    private void loadFromAsstes() {

        // Copying happens only when checkMusicExist reports the music folder as incomplete; that
        // check also creates the folder and its .nomedia file when missing.
        if (!checkMusicExist()) {

            if (folderPath == null) {
                folderPath = Environment.getExternalStorageDirectory().getPath() + "/"
                        + getResources().getString(R.string.foldername);
            }

            String StorePath = folderPath + "/music";

            String[] files = null;
            try {
                files = getAssets().list("music");
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // Each entry under the music asset directory is written into StorePath under the same
            // file name.
            for (String file : files) {
                createFileFromInputStream(file, StorePath);
            }
        }
    }

    /**
     * Copies one music asset to storepath in 1024-byte chunks. Any IOException ends the copy
     * silently.
     */
    private void createFileFromInputStream(String str, String storepath) {
        try {
            AssetManager am = getAssets();
            InputStream inputStream = am.open("music/" + str);
            File f = new File(storepath + "/" + str);
            // An existing file with this name is kept as is, so a partly written copy from an
            // earlier run is never replaced.
            if (!f.exists()) {
                OutputStream outputStream = new FileOutputStream(storepath + "/" + str);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, so the > 0 test stops the loop there.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.close();
            }
            inputStream.close();
        } catch (IOException ignored) {

        }
    }

    /**
     * Mirrors loadFromAsstes for the themes asset directory. It first ensures a .nomedia file in
     * the Themes folder so the media scanner skips it. That folder already exists here because
     * checkThemeExist creates it when missing.
     */
    private void loadThemeFromAsstes() {
        if (!checkThemeExist()) {

            if (folderPath == null) {
                folderPath = Environment.getExternalStorageDirectory().getPath() + "/"
                        + getResources().getString(R.string.foldername);
            }

            String FolderPath = folderPath + "/Themes";

            File themefile = new File(FolderPath);
            File noMediafile = new File(themefile, ".nomedia");
            try {
                if (!noMediafile.exists()) {
                    noMediafile.createNewFile();
                }

            } catch (IOException e1) {
                e1.printStackTrace();
            }

            String[] files = null;
            try {
                files = getAssets().list("themes");
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            for (String file : files) {
                createThemeFileFromInputStream(file, FolderPath);
            }
        }

    }

    /**
     * Same chunked copy as createFileFromInputStream, reading from the themes asset directory; an
     * existing target file is left untouched.
     */
    private void createThemeFileFromInputStream(String str, String storepath) {

        try {
            AssetManager am = getAssets();
            InputStream inputStream = am.open("themes/" + str);
            File f = new File(storepath + "/" + str);
            if (!f.exists()) {
                OutputStream outputStream = new FileOutputStream(storepath + "/" + str);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.close();
            }
            inputStream.close();
        } catch (IOException ignored)

        {
        }

    }

    /**
     * Returns false and creates the folder with a .nomedia file when the music folder is missing.
     * Otherwise it returns true only for exactly two entries. For example, .nomedia plus one track
     * gives 2 and skips copying; .nomedia plus three tracks gives 4, so the copy runs again and
     * skips the files already present.
     */
    private Boolean checkMusicExist() {
        if (folderPath == null) {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);
        }

        String FolderPath = folderPath + "/music";

        Boolean b;

        File musicfile = new File(FolderPath);

        if (!musicfile.exists()) {
            musicfile.mkdirs();
            File f = new File(musicfile, ".nomedia");
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            b = false;
        } else {
            String[] files = musicfile.list();

            if (files.length == 2) {
                b = true;
            } else {
                b = false;
            }
        }

        return b;
    }

    /**
     * Unlike the music check, any entry at all makes this true, the .nomedia file included. A
     * missing folder is created with .nomedia and reported as false.
     */
    private Boolean checkThemeExist() {
        if (folderPath == null) {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);
        }

        String FolderPath = folderPath + "/Themes";

        Boolean b;

        File themefile = new File(FolderPath);

        if (!themefile.exists()) {
            themefile.mkdirs();
            File f = new File(themefile, ".nomedia");
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            b = false;
        } else {
            String[] files = themefile.list();

            if (files.length > 0) {
                b = true;
            } else {
                b = false;
            }
        }
        return b;

    }

    /**
     * Recursively removes the QyzxcTmp subfolder of the app folder; the boolean result is ignored.
     */
    private void deleteTmpFile() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername) + "/QyzxcTmp";
        File f = new File(path);
        MainActivity.deleteTmpDir(f);
    }

    /**
     * Depth-first delete that removes the children before the directory itself. It stops and
     * returns false at the first child that cannot be deleted. A path that does not exist is not a
     * directory, so it falls through to delete(), which returns false.
     */
    public static boolean deleteTmpDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteTmpDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Same depth-first, stop-on-first-failure deletion as deleteTmpDir.
     */
    public static boolean deleteThemeDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteThemeDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Removes only the direct entries of the temp folder at the root of external storage, then the
     * folder. A subfolder that still holds files cannot be deleted this way, so the folder itself
     * then stays.
     */
    private void deleteTempFile(){
        java.io.File tempDir = new java.io.File(Environment
                .getExternalStorageDirectory() + "/temp");
        if (tempDir.exists()) {
            java.io.File[] files = tempDir
                    .listFiles();
            if (files != null) {
                for (java.io.File f : files) {
                    f.delete();
                }
            }
            tempDir.delete();
        }
    }

    /**
     * Deletes .jpg and .png files at the top level of the app folder only. The suffix match is
     * case-sensitive, so a file named a.JPG is kept.
     */
    private void removeFrameImage() {
        String imgpath = Environment.getExternalStorageDirectory().getPath()
                + "/" + getResources().getString(R.string.foldername);
        File appimages = new File(imgpath);
        if (appimages.exists()) {
            File[] files = appimages.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith(".jpg")
                            || file.getName().endsWith(".png")) {
                        // We delete the file.
                        file.delete();

                    }
                }
            }
        }
    }

    /**
     * Creates the app folder when it is missing; otherwise it deletes the top-level .jpg files
     * already in it.
     */
    private void createimagesdir() {
        if (folderPath == null) {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + this.getResources().getString(R.string.foldername);
        }
        File folderfile = new File(folderPath);
        if (!folderfile.exists()) {
            folderfile.mkdirs();
        } else {
            if (folderfile.exists()) {
                String jpgPattern = ".jpg";
                File[] files = folderfile.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.getName().endsWith(jpgPattern)) {
                            f.delete();
                        }
                    }
                }
            }
        }
    }


    /**
     * Fetches a list of promoted packages and shows those not installed on the device. The work
     * happens in doInBackground; the list is attached on the UI thread in onPostExecute.
     */
    class GetImagebenner extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the static package name is set
            // before the fetch reads shared constants.
            ConstantsBanner.PACKAGE_NAME = "example.photo.slideshow.withmusic";
        }

        @Override
        public Boolean doInBackground(Void... args) {
            URLsearchBanner ourlsearch = new URLsearchBanner();
            ConstantsBanner.apppackagtenamelistbenner = ourlsearch.get_app_packagename_listbanner();

            // A fresh list replaces UtilsOnline.appData on every run, so entries from an earlier
            // fetch are dropped.
            UtilsOnline.appData = new ArrayList<>();

            if (ConstantsBanner.apppackagtenamelistbenner != null) {
                for (int i = 0; i < ConstantsBanner.apppackagtenamelistbenner.length; i++) {
                    // Each entry is split on "-". For example, "a.b.c-X-Y" gives "a.b.c" as the
                    // package checked against installed apps, and "X" and "Y" go to OnlineData as
                    // its second and third arguments.
                    String pkgdata[] = (ConstantsBanner.apppackagtenamelistbenner[i].split("-"));
                    if (!checkPackageExist(pkgdata[0])) {
                        UtilsOnline.appData.add(new OnlineData(pkgdata[0],
                                pkgdata[1], pkgdata[2]));
                    }
                }

                // True only when at least one listed package is not installed; a null list also
                // yields false.
                if (UtilsOnline.appData.size() > 0) {
                    return true;
                } else {
                    return false;
                }

            } else {
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The flag is published even when false, so other screens can tell that the fetch
            // produced nothing.
            UtilsOnline.packageisLoad = result;

            if (result) {
                mAdapter = new OnlineAdImageRecyclerAdapter(MainActivity.this,
                        UtilsOnline.appData, imageLoader);
                myRecycleView.setAdapter(mAdapter);
            }
        }

    }

    /**
     * Opens the store details page for packagename in a new task. Any exception, such as no app
     * handling market links, is swallowed.
     */
    public void callIntent(String packagename) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id="
                    + packagename));
            // Launched before startActivity, so a failure to open the store does not stop this
            // request from being started.
            new Request_clickcounter(packagename, getApplicationContext()
                    .getPackageName(), "banner").execute();

            startActivity(intent);
        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * getPackageInfo throws when the package is not installed, which leaves installed false; any
     * other exception has the same effect.
     */
    private boolean checkPackageExist(String packagename) {
        boolean installed = false;

        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packagename,
                    PackageManager.GET_META_DATA);
            installed = true;
        } catch (Exception ignored) {

        }

        return installed;
    }

    /**
     * Every item except the gift entry checks connectivity first and does nothing when offline.
     * The rate entry opens this app's own store page and ignores the case where no app can handle
     * the link.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_gift) {
            Intent in = new Intent(getApplicationContext(), OnlineAppListActivity.class);
            startActivity(in);

        } else if (id == R.id.action_rateus) {
            if (Utils.isInternetConnected(this)) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException ignored) {

                }
            }
        } else if (id == R.id.action_tellus) {
            if (Utils.isInternetConnected(this)) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT,
                            getResources().getString(R.string.app_name));
                    String link = " Download App from "
                            + "https://play.google.com/store/apps/details?id="
                            + getPackageName();
                    i.putExtra(Intent.EXTRA_TEXT, link);
                    // The chooser lets the user pick any app that accepts plain text; its subject
                    // is the app name and its body is a store link built from this package name.
                    startActivity(Intent.createChooser(i, "Share Application"));

                } catch (Exception ignored) {

                }
            }
        } else if (id == R.id.action_more) {
            if (Utils.isInternetConnected(this)) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.moreurl)));
                startActivity(browserIntent);

            }

        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }
}
