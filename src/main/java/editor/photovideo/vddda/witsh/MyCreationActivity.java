package editor.photovideo.vddda.witsh;

import android.support.v7.app.AppCompatActivity;

public class MyCreationActivity extends AppCompatActivity {
    public void callIntent(String path) {
    }

    public void openBottomSheetShare(String path) {
    }

    public void refreshCursor(int position) {
    }
}
