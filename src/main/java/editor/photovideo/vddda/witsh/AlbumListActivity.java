package editor.photovideo.vddda.witsh;

import android.support.v7.app.AppCompatActivity;

public class AlbumListActivity extends AppCompatActivity {
    public void callBucketDisplay(int position) {
    }
}
