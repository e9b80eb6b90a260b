/*
 * Shows a list of theme thumbnails to choose from: first those already saved in the app folder's
 * Themes directory, then, when online, names fetched from a SOAP web service. getThemeName
 * rebuilds the shared static themeArr from disk, shows it, and starts load_theme_from_url, which
 * appends remote entries through getThemeList on a background thread and then replaces the
 * adapter. downloadTheme runs downloadThemeTask twice in a row, with noOfImg selecting the
 * thumbnail and then the full image, and afterwards points the matching entries at the local
 * thumbnail. callEditIntent stores the chosen name in Utils.themeName and finishes with RESULT_OK.
 */
package editor.photovideo.vddda.witsh;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.adapter.ThemesListAdapter;
import com.model.ThemeListObject;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeOnlineActivity extends AppCompatActivity {
    /**
     * Filename prefix for theme images, set to "n" in onCreate; local thumbnails are recognised by
     * the name prefix + "_thumb".
     */
    static String prefixstr = "";
    ImageLoader imageLoader;
    Toolbar mToolBar;
    ArrayList<String> themeNameArr;

    /**
     * Replaced with a new adapter on every list rebuild; downloadThemeTask reaches the current one
     * through this static field.
     */
    public static ThemesListAdapter themeListAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Counts real theme entries across the local scan and the remote fetch, not the extra isAdd
     * copies; it is matched against Utils.addViewPosition to decide where those copies go.
     */
    int themeCount = 0;
    RecyclerView recyclerView;
    ArrayList<String> themeFilter;
    /**
     * External storage path plus the app folder name; it is rebuilt lazily wherever it is found
     * null.
     */
    private static String folderPath = null;
    /**
     * Shared list behind the adapter; getThemeName recreates it and getThemeList appends to it.
     */
    public static ArrayList<ThemeListObject> themeArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A new activity instance starts with a null loader, so the shared ImageLoader is
        // configured on each creation.
        if (imageLoader == null) {
            initImageLoader();
        }

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // FindByID posts the first load, which runs after onCreate returns, so prefixstr and
        // folderPath are both set by the time getThemeName reads them.
        prefixstr = "n";
        FindByID();
        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);
    }

    private void FindByID() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getThemeName();

            }
        });


        int color = getResources().getColor(R.color.colorPrimary);
        swipeRefreshLayout.setColorSchemeColors(color, color, color, color);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        setupRecyclerFeed();

        // Posting defers the first load until the view is attached, so the refresh indicator set
        // here is actually drawn.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getThemeName();
            }
        });
    }

    private void setupRecyclerFeed() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false) {

            // Lays out 300 pixels beyond the visible area so upcoming rows are prepared before
            // they scroll in.
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initImageLoader() {
        // RGB_565 stores two bytes per pixel instead of four; images fade in over 400 ms and are
        // cached in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();

        // A weak-reference memory cache lets the garbage collector reclaim bitmaps under memory
        // pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    public void onBackPressed() {
        // Leaving by back or the toolbar arrow reports RESULT_CANCELED, so no theme is chosen.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void getThemeName() {
        swipeRefreshLayout.setRefreshing(true);

        // All lists start over; themeFilter always begins with the "Select Theme" placeholder
        // before categories are added.
        themeNameArr = new ArrayList<>();
        themeFilter = new ArrayList<>();
        themeFilter.add("Select Theme");
        themeArr = new ArrayList<>();
        if (folderPath == null || folderPath.equals("")) {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);
        }

        // Builds the insertion positions 0, 10, 20, 30, 40, 50, 60: after adding 60, j exceeds 50
        // and the loop breaks, so the bound of 40 is never reached.
        int j = 0;
        Utils.addViewPosition.clear();
        for (int i = 0; i < 40; i++) {
            Utils.addViewPosition.add(j);

            if (j > 50) {
                break;
            }
            j += 10;
        }
        themeCount = 0;
        String StorePath = folderPath + "/Themes";
        File mfile = new File(StorePath);

        // With no Themes directory the list stays empty and only the remote fetch can fill it.
        if (mfile.exists()) {
            String[] files = mfile.list();

            if (files.length > 0) {
                for (String file : files) {
                    File f = new File(file);
                    String tempName = "" + f.getName();

                    // Example: "n_thumb_love_rose.png" stores "n_thumb_love_rose" in themeNameArr,
                    // leaves theme_name "love_rose.png", filter category "love" and display name
                    // "Love_rose.png".
                    if (!tempName.equals(".nomedia") && tempName.startsWith(prefixstr + "_thumb")) {
                        themeNameArr.add(tempName.replace(".png", ""));
                        ThemeListObject obj = new ThemeListObject();
                        String theme_name = tempName.replace(prefixstr + "_thumb_", "");
                        // The part after the prefix must contain an underscore; the text before it
                        // becomes the filter category.
                        int idx = theme_name.indexOf("_");
                        String filtername = theme_name.substring(0, idx);
                        if (!themeFilter.contains(filtername)) {
                            themeFilter.add(filtername);
                        }
                        obj.themeName = "" + theme_name.substring(0, 1).toUpperCase() + theme_name.substring(1);
                        obj.themeUrl = "file://" + StorePath + "/" + tempName ;
                        obj.isDownload = false;
                        themeArr.add(obj);
                        // When online and the running count is one of the positions, for example
                        // the very first theme at count 0, a copy flagged isAdd is inserted right
                        // after the entry.
                        if (Utils.isInternetConnected(ThemeOnlineActivity.this) && Utils.addViewPosition.contains(themeCount)) {
                            ThemeListObject obj1 = new ThemeListObject();
                            obj1.themeName = "" + theme_name.substring(0, 1).toUpperCase() + theme_name.substring(1);
                            obj1.themeUrl = "file://" + StorePath + "/" + tempName;
                            obj1.isDownload = false;
                            obj1.isAdd = true;
                            themeArr.add(obj1);
                        }
                        themeCount++;
                    }
                }
            }
        }
        // Local themes are shown at once; the remote task later swaps in a new adapter over the
        // same grown list.
        swipeRefreshLayout.setRefreshing(false);
        themeListAdapter = new ThemesListAdapter(ThemeOnlineActivity.this, themeArr, imageLoader);
        recyclerView.setAdapter(themeListAdapter);
        if (Utils.isInternetConnected(ThemeOnlineActivity.this)) new load_theme_from_url().execute();
    }

    /**
     * Runs on the background thread and appends to themeArr, themeNameArr, themeFilter and
     * themeCount; returns true only when a non-null response was parsed.
     */
    boolean getThemeList() {

        String URL = "http://www.themeserver.example/vm/ws_songlist.asmx";
        String NAMESPACE = "ns_songlist";
        String METHOD_NAMEname = "get_videoappsthemeslist";
        String SOAP_ACTIONname = "ns_songlist" + "/" + "get_videoappsthemeslist";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        PropertyInfo p = new PropertyInfo();
        p.setName("name");
        // The request carries a single string parameter "name" with the value "love".
        p.setValue("love");
        p.setType(String.class);
        request.addProperty(p);
        envelope.setOutputSoapObject(request);
        // Sets the envelope to the .NET SOAP encoding before the call.
        envelope.dotNet = true;

        // Five seconds; a timeout lands in the SocketTimeoutException branch and yields false.
        int timeoutSocket = 5000;
        HttpTransportSE se = new HttpTransportSE(URL, timeoutSocket);
        boolean val = false;
        try {
            se.call(SOAP_ACTIONname, envelope);
            SoapObject result = (SoapObject) envelope.getResponse();

            if (result != null) {
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    String themename = "" + result.getProperty(i).toString();

                    // Deduplicates against lowercased names; local entries were stored as the
                    // thumbnail file name without ".png", so a remote name equal to an existing
                    // local thumbnail base name is skipped.
                    if (!themeNameArr.contains(themename.toLowerCase())) {
                        themeNameArr.add("" + themename.toLowerCase());
                        ThemeListObject obj = new ThemeListObject();
                        String theme_name = themename.replace(prefixstr + "_thumb_", "");
                        int idx = theme_name.indexOf("_");
                        String filtername = theme_name.substring(0, idx);
                        if (!themeFilter.contains(filtername)) {
                            themeFilter.add(filtername);
                        }
                        obj.themeName = "" + theme_name.substring(0, 1).toUpperCase() + theme_name.substring(1);
                        // Remote entries point at the server image and are flagged isDownload so
                        // the adapter can offer a download.
                        obj.themeUrl = "http://www.themeserver.example/vm/lovethemes/" + themename + ".png";
                        obj.isDownload = true;
                        themeArr.add(obj);
                        if (Utils.isInternetConnected(ThemeOnlineActivity.this) && Utils.addViewPosition.contains(themeCount)) {
                            ThemeListObject obj1 = new ThemeListObject();
                            obj1.themeName = "" + theme_name.substring(0, 1).toUpperCase() + theme_name.substring(1);
                            obj1.themeUrl = "http://www.themeserver.example/vm/birthdaythemes/" + themename + ".png";
                            obj1.isDownload = true;
                            obj1.isAdd = true;
                            themeArr.add(obj1);
                        }

                        // Continues the count from the local scan, so insertion positions run
                        // across both sources.
                        themeCount++;
                    }
                }
                val = true;
            }
        } catch (SocketTimeoutException e) {
            return false;
        } catch (IOException e) {
            return false;
        } catch (XmlPullParserException e) {
            return false;
        } catch (SoapFault e) {
            return false;
        } catch (Exception e) {
            return false;
        }
        return val;
    }

    /**
     * Resets the step counter so the chain always starts with the thumbnail, and creates the
     * Themes directory before the task writes into it.
     */
    public void downloadTheme(String themename, int position, ArrayList<ThemeListObject> data) {
        if (Utils.isInternetConnected(ThemeOnlineActivity.this)) {
            noOfImg = 0;
            if (folderPath == null) {
                folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);
            }
            String FolderName = folderPath + "/Themes";

            File themefile1 = new File(FolderName);
            if (!themefile1.exists()) {
                themefile1.mkdirs();
            }
            new downloadThemeTask(themename, position, data).execute();
        } else {
            // Offline, nothing is started and only a short message is shown.
            Toast.makeText(ThemeOnlineActivity.this, "Contect Internet for more Themes", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared step counter for downloadThemeTask: 0 fetches the thumbnail, 1 the full image.
     */
    int noOfImg = 0;

    /**
     * Canonical paths resolve ".." and links; appending the separator keeps "/x/Themes2/a.png"
     * from counting as inside "/x/Themes".
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Each instance downloads one file; onPostExecute starts a second instance for the full image.
     */
    class downloadThemeTask extends AsyncTask<Void, Integer, Boolean> {
        String themename;
        int position;
        ProgressDialog mProgressDialog = null;
        /**
         * A new list is filled with the caller's elements, so changes to an element's fields are
         * seen through both lists.
         */
        ArrayList<ThemeListObject> data = new ArrayList<>();

        public downloadThemeTask(String tmname, int pos, ArrayList<ThemeListObject> data) {
            // The lowercased name is used in both the download URL and the stored file name.
            themename = tmname.toLowerCase();
            position = pos;
            this.data.addAll(data);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ThemeOnlineActivity.this);
            mProgressDialog.setMessage("Downloading Themes..");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String uri = "", StorePath = "";
            // first pass fetches the thumbnail, second pass the full theme image
            switch (noOfImg) {
                case 0:
                    uri = "http://www.themeserver.example/vm/lovethemes/" + prefixstr + "_thumb_" + themename + ".png";
                    StorePath = folderPath + "/Themes/" + prefixstr + "_thumb_" + themename + ".png";
                    break;
                case 1:
                    uri = "http://www.themeserver.example/vm/lovethemes/" + prefixstr + "_" + themename + ".png";
                    StorePath = folderPath + "/Themes/" + prefixstr + "_" + themename + ".png";
                    break;
            }

            try {
                // A theme name that would resolve outside the Themes directory makes the task
                // fail, which shows the download error message.
                if (!isInsideFolder(new File(folderPath + "/Themes"), new File(StorePath))) {
                    return false;
                }
                URL url = new URL(uri);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // May be -1 when the server sends no length; then no progress is published.
                // Example: 2048 of 4096 bytes gives 50.
                int lenghtOfFile = conexion.getContentLength();

                // The first connection only supplied the length; the bytes are read through a new
                // stream opened from the URL.
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(StorePath);

                byte buffer[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(buffer)) != -1) {
                    total += count;
                    if (lenghtOfFile > 0) publishProgress((int) ((total * 100) / lenghtOfFile));
                    output.write(buffer, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            if (mProgressDialog != null) {
                // The horizontal bar's progress is set to the latest percentage published from the
                // background thread.
                mProgressDialog.setProgress(values[0]);
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // After the full image (step 1) the counter resets and the entry is pointed at the
                // local thumbnail; after the thumbnail (step 0) the counter advances and a second
                // task with its own dialog fetches the full image.
                if (noOfImg >= 1) {
                    noOfImg = 0;
                    String storePath = Uri.parse("file://" + folderPath + "/Themes/" + prefixstr+ "_thumb_" + themename + ".png").toString();
                    data.get(position).isDownload = false;
                    data.get(position).themeUrl = storePath;
                    int length=themeArr.size();
                    // Every themeArr entry with the same display name is updated too, which
                    // includes an isAdd copy of that theme.
                    for(int i=0;i<length;i++){
                        if(data.get(position).themeName.equals(themeArr.get(i).themeName)){
                            themeArr.get(i).isDownload=false;
                            themeArr.get(i).themeUrl=storePath;
                        }
                    }
                    if (themeListAdapter != null) {
                        // The adapter receives the task's copy of the list with the updated entry.
                        themeListAdapter.addAll(data);
                    }
                } else {
                    noOfImg++;
                    new downloadThemeTask(themename, position, data).execute();
                }
            } else {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A failure in either step ends the chain; the thumbnail may already be on disk
                // when the full image fails.
                Toast.makeText(ThemeOnlineActivity.this, "File Download Error", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Background loader that appends the web service list to the entries already read from disk.
     */
    class load_theme_from_url extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return getThemeList();
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The spinner stops either way, and the adapter is rebuilt even on failure so the
            // local entries stay visible.
            swipeRefreshLayout.setRefreshing(false);
            if (!result) {
                Toast.makeText(ThemeOnlineActivity.this, "Please connect to internet for more Themes...", Toast.LENGTH_SHORT).show();
            }
            themeListAdapter = new ThemesListAdapter(ThemeOnlineActivity.this, themeArr, imageLoader);
            recyclerView.setAdapter(themeListAdapter);
        }
    }

    /**
     * The caller reads the chosen theme from Utils.themeName after receiving RESULT_OK.
     */
    public void callEditIntent(String string) {
        Utils.themeName = string;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        // Clearing both caches means thumbnails are loaded again the next time the list is opened.
        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
            imageLoader = null;
        }
    }
}
