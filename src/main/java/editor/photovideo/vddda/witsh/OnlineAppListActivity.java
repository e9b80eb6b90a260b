package editor.photovideo.vddda.witsh;

import android.support.v7.app.AppCompatActivity;

public class OnlineAppListActivity extends AppCompatActivity {

}
