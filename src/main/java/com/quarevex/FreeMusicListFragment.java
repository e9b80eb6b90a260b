/*
 * Fragment that lists music track names in a RecyclerView and downloads chosen tracks into a music
 * folder under external storage. onCreateView fills arrList from files already on disk, then
 * setupRecyclerFeed creates the adapter and, if online, starts a SOAP request that adds
 * server-side names to the same list. downloadMusic fetches one named file over HTTP into that
 * folder. After a successful download the folder is rescanned so new files appear. The adapter
 * receives both the shared arrList and this fragment.
 */
package com.quarevex;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.adapter.FreeAudioListAdapter;
import com.utils.Utils;

import editor.photovideo.vddda.witsh.R;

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

public class FreeMusicListFragment extends Fragment {

    Context mContext;
    RecyclerView rvAlubmPhotos;
    FreeAudioListAdapter freeAudioAdapter;
    /**
     * Names shown by the adapter: local files plus names from the server, kept free of duplicates
     * by contains checks before each add.
     */
    ArrayList<String> arrList;
    /**
     * Static so the download task can rebuild the path if the fragment view was never created; it
     * is set from the string resource in onCreateView.
     */
    private static String folderPath = "";
    /**
     * Names of files currently in the music folder, rebuilt from scratch on each scan, unlike
     * arrList, which only grows.
     */
    public static ArrayList<String> arrNameList;

    public FreeMusicListFragment(){

    }

    public FreeMusicListFragment(Context context) {
        this.mContext = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_music, container, false);
        // Must be set before getMediaFileName and any download, since both build paths from it.
        folderPath = Environment.getExternalStorageDirectory().getPath() +  "/" + getResources().getString(R.string.foldername);
        arrList = new ArrayList<>();
        getMediaFileName();
        setupRecyclerFeed(v);
        return v;
    }

    private void setupRecyclerFeed(View view){
        rvAlubmPhotos = (RecyclerView)view.findViewById(R.id.rvAlubmPhotos);
        // The extra 300 pixels make the layout manager lay out rows beyond the visible area ahead
        // of scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext){
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        rvAlubmPhotos.setLayoutManager(linearLayoutManager);
        freeAudioAdapter = new FreeAudioListAdapter(mContext,arrList,FreeMusicListFragment.this);
        rvAlubmPhotos.setAdapter(freeAudioAdapter);
        if(Utils.isInternetConnected(mContext)) {
            new load_media_from_url().execute();
        } else {
            Toast.makeText(mContext, "Please connect to Internet...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scans folderPath/music and records each entry except .nomedia; nothing is added if the
     * folder does not exist or is empty.
     */
    private void getMediaFileName() {
        if (folderPath == null || folderPath.equals("")) {
            folderPath = Environment.getExternalStorageDirectory().getPath() +  "/" + getResources().getString(R.string.foldername);
        }
        String StorePath = folderPath +"/"+"music";
        File mfile = new File(StorePath);
        arrNameList = new ArrayList<String>();
        if (mfile.exists()) {
            String[] files = mfile.list();
            if (files.length > 0) {
                for (String file : files) {
                    File f = new File(file);
                    String musicname = "" + f.getName();
                    if (!musicname.equals(".nomedia")) {
                        arrNameList.add(musicname);
                        // Skipping known names keeps a file that is both local and listed by the
                        // server from appearing twice.
                        if(!arrList.contains(musicname))
                            arrList.add(musicname);
                    }
                }
            }
        }
    }

    /**
     * Starts the download only when Utils reports a connection; otherwise it just shows a toast.
     */
    public void downloadMusic(String mname){
        if(Utils.isInternetConnected(mContext)) {
            new downloadMusicTask(mname).execute();
        } else {
            Toast.makeText(mContext, "Please Connect to Internet For Load More Music...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads one named track on a background thread while a non-cancelable horizontal progress
     * dialog is shown, and returns true only if the whole copy finished without an exception.
     */
    class downloadMusicTask extends AsyncTask<Void, Integer, Boolean> {
        String musicname = "";
        ProgressDialog mProgressDialog = null;
        public downloadMusicTask(String mname) {
            musicname = mname;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("Downloading Music..");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The track name is appended directly to the base URL and also used as the file name.
            String uri = "http://music.example/vm/lovesongs/"+musicname;
            if (folderPath == null || folderPath.equals(""))
                folderPath = Environment.getExternalStorageDirectory().getPath() +  "/" + getResources().getString(R.string.foldername);
            String StorePath = folderPath +"/"+"music/"+musicname;
            try {
                File musicDir = new File(folderPath + "/" + "music");
                File outFile = new File(StorePath);
                // Canonical paths resolve segments such as "..", so a name like "../x.mp3"
                // resolves outside the music folder and the task returns false before any network
                // access.
                if (!outFile.getCanonicalPath().startsWith(musicDir.getCanonicalPath() + File.separator)) {
                    return false;
                }
                URL url = new URL(uri);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // getContentLength returns -1 when the server sends no length, which is why
                // progress is guarded below.
                int lenghtOfFile = conexion.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(StorePath);
                byte data[] = new byte[1024];
                long total = 0;
                int count = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent done; for example 512 of 2048 bytes gives 25. Without a length
                    // (-1 or 0) the bar stays where it is.
                    if (lenghtOfFile > 0) publishProgress((int) (total * 100 / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if(mProgressDialog != null)
                mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (result) {
                // Rescans the folder so the new file is added to arrList and arrNameList before
                // the adapter refreshes.
                getMediaFileName();
                freeAudioAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(mContext, "File Download Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests the server's song list over SOAP behind a loading dialog; any transport, parse or
     * fault error makes the result false.
     */
    class load_media_from_url extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(mContext);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            SoapObject Result;
            final String SOAP_ACTIONname = "ns_songlist/get_videoapps_song";
            final String METHOD_NAMEname = "get_videoapps_song";
            final String NAMESPACE = "ns_songlist";
            final String URL = "http://music.example/vm/ws_songlist.asmx";

            // SOAP 1.1 call with one string parameter, appname, whose value is "love".
            SoapObject request = new SoapObject(NAMESPACE,
                    METHOD_NAMEname);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            PropertyInfo property = new PropertyInfo();
            property.setName("appname");
            property.setValue("love");
            property.setType(String.class);
            request.addProperty(property);

            envelope.setOutputSoapObject(request);
            // dotNet makes ksoap2 format the request the way .NET ASMX services expect.
            envelope.dotNet = true;
            int timeoutSocket = 5000;

            // The 5000 ms timeout applies to the HTTP call; a timeout is caught below and returns
            // false.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeoutSocket);

            try {
                androidHttpTransport.call(SOAP_ACTIONname, envelope);
            } catch (SocketTimeoutException e) {
                return false;
            } catch (IOException | XmlPullParserException e) {
                return false;
            } catch (Exception e) {
                return false;
            }
            try {
                Result = (SoapObject) envelope.getResponse();
                if(Result != null){
                    for (int i = 0; i < Result.getPropertyCount(); i++) {
                        // Each returned property is taken as a bare name, and ".mp3" is appended
                        // to match the file names used by the download URL.
                        String musicname = Result.getProperty(i).toString()+".mp3";
                        if(!arrList.contains(musicname))
                            arrList.add(musicname);
                    }
                    return true;
                } else {
                    return false;
                }
            } catch (SoapFault e) {
                return false;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (pd != null && pd.isShowing()) pd.dismiss();
            // Runs even when the request failed, so local names found earlier are still handed to
            // the adapter.
            freeAudioAdapter.addAll(arrList);
            if (!result) {
                Toast.makeText(mContext, "Error in Downloading File...", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
