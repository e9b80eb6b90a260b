package editor.photovideo.vddda.witsh;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.garledor.AppStatusBanner;
import com.garledor.Request_clickcounter;
import com.garledor.URLsearchBanner;

/**
 * Lists the vendor's apps by name; tapping one counts an "icon" click and opens its store page.
 */
public class OnlineAppListActivity extends AppCompatActivity {

    ListView lv_apps;
    String[] packages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_applist);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        lv_apps = (ListView) findViewById(R.id.lv_apps);
        lv_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packages[position]));
                    new Request_clickcounter(packages[position], getApplicationContext()
                            .getPackageName(), "icon").execute();
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        });

        if (AppStatusBanner.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            new GetAppList().execute();
        } else {
            Toast.makeText(this.getApplicationContext(), "Please connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    class GetAppList extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... args) {
            URLsearchBanner ourlsearch = new URLsearchBanner();
            packages = ourlsearch.get_app_packagename_listbanner_icon();
            return ourlsearch.get_app_name_listbanner_icon();
        }

        @Override
        protected void onPostExecute(String[] names) {
            // Without both lists the screen stays empty.
            if (packages != null && names != null) {
                lv_apps.setAdapter(new ArrayAdapter<>(OnlineAppListActivity.this,
                        android.R.layout.simple_list_item_1, names));
            }
        }
    }
}
