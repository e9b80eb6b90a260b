/*
 * Tests the main screen, its gift app list and first-start copying of assets under Robolectric,
 * against a local HTTP server that serves a data folder the test writes. setUp writes apps.txt
 * with three dash-separated fields per line, starting with the package and the name shown, plus
 * one banner JPEG per package, and marks com.t.gamma as installed. It then routes HTTP through the
 * server via the http.proxyHost and http.proxyPort properties, which tearDown clears after
 * stopping the server. drainTasks waits for the AsyncTask serial executor and then runs the main
 * looper, so each check sees what network tasks posted.
 */
package editor.photovideo.vddda.witsh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Serves files from the data folder and keeps a click count per package.
     */
    ServiceStandIn server;

    @Before
    public void setUp() throws Exception {
        // TemporaryFolder removes this folder after each test.
        File data = tmp.newFolder("data");
        // Gamma sits between alpha and beta in the file. The gift list keeps file order, while the
        // banner list leaves out Gamma because it is installed.
        Files.write(new File(data, "apps.txt").toPath(), ("com.t.alpha-Alpha-First app\n"
                + "com.t.gamma-Gamma-Installed app\ncom.t.beta-Beta-Second app\n").getBytes());
        File banner = new File(data, "banner");
        banner.mkdir();
        writeJpg(new File(banner, "com.t.alpha.jpg"), Color.RED);
        writeJpg(new File(banner, "com.t.beta.jpg"), Color.BLUE);
        writeJpg(new File(banner, "com.t.gamma.jpg"), Color.GREEN);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.t.gamma";
        // Registering com.t.gamma with the shadow package manager makes the app see it as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // Starts each test with the ImageLoader singleton uninitialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        server = new ServiceStandIn(data);
        // Port 0 lets the server choose a free port. The JVM proxy properties send plain HTTP
        // connections through the server whatever host the app asks for.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * A solid 60x20 JPEG at quality 100, so the centre pixel stays near the given colour after
     * compression.
     */
    private static void writeJpg(File f, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** Waits until the AsyncTasks queued so far have run, then runs what they posted. */
    private static void drainTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown fires only after
        // every task queued before it. The 20-second bound fails the test instead of hanging on a
        // stuck task.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Advancing the looper by 100 ms delivers onPostExecute callbacks and short delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static MainActivity startMain() throws Exception {
        // Runs the activity to resumed, then lets the network tasks it started finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drainTasks();
        return main;
    }

    /**
     * Gives null when the action started nothing; the offline and no-store checks rely on that.
     */
    private static Intent clickMenu(MainActivity main, int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private static OnlineAppListActivity openGift(MainActivity main) throws Exception {
        Intent gift = clickMenu(main, R.id.action_gift);
        assertEquals(OnlineAppListActivity.class.getName(), gift.getComponent().getClassName());
        OnlineAppListActivity list = Robolectric.buildActivity(OnlineAppListActivity.class, gift).setup().get();
        drainTasks();
        return list;
    }

    /**
     * Null while the row has no view holder yet.
     */
    private static ImageView bannerImage(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : (ImageView) h.itemView.findViewById(R.id.iv_appimg);
    }

    private static int centerColor(ImageView iv) {
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void bannerListShowsServedImagesOfAppsNotInstalledAndCountsTap() throws Exception {
        MainActivity main = startMain();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recycler_view1);
        // Three apps are served but only two banners appear, alpha then beta, because com.t.gamma
        // is installed.
        assertEquals(2, rv.getAdapter().getItemCount());
        // Banner images load asynchronously. This loop polls up to 100 times, sleeping 50 ms and
        // advancing the looper 50 ms each round, until both rows have drawables.
        for (int i = 0; i < 100; i++) {
            ImageView last = bannerImage(rv, 1);
            if (last != null && last.getDrawable() != null && bannerImage(rv, 0).getDrawable() != null) {
                break;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        int alpha = centerColor(bannerImage(rv, 0));
        int beta = centerColor(bannerImage(rv, 1));
        // Thresholds leave room for JPEG colour error: alpha's banner must read as red and beta's
        // as blue.
        assertTrue(Color.red(alpha) > 200 && Color.blue(alpha) < 60);
        assertTrue(Color.blue(beta) > 200 && Color.red(beta) < 60);

        // Tapping beta opens its store page. After the background task drains, the server must
        // have counted one click for beta and none for alpha.
        bannerImage(rv, 1).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.t.beta", store.getDataString());
        drainTasks();
        assertEquals(1, server.clickCount("com.t.beta"));
        assertEquals(0, server.clickCount("com.t.alpha"));
    }

    @Test
    public void menuActionsOpenStoreShareAndMoreOnlyWhenOnline() throws Exception {
        MainActivity main = startMain();
        String pkg = main.getPackageName();
        // Rate-us views this app's own store page, tell-us wraps a send intent whose text ends
        // with the store link, and more opens the moreurl string.
        Intent rate = clickMenu(main, R.id.action_rateus);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + pkg, rate.getDataString());

        Intent chooser = clickMenu(main, R.id.action_tellus);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + pkg));

        Intent more = clickMenu(main, R.id.action_more);
        assertEquals(main.getString(R.string.moreurl), more.getDataString());

        // With checkActivities on, starting an intent that nothing resolves fails; with no store
        // app installed, rate-us must start nothing rather than throw.
        shadowOf(main.getApplication()).checkActivities(true);
        assertNull("no store app: rate-us opens nothing", clickMenu(main, R.id.action_rateus));
        shadowOf(main.getApplication()).checkActivities(false);

        // With no active network, every menu action starts nothing.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(clickMenu(main, R.id.action_rateus));
        assertNull(clickMenu(main, R.id.action_tellus));
        assertNull(clickMenu(main, R.id.action_more));
    }

    @Test
    public void giftListsVendorAppsByNameAndTapOpensStoreCountingClick() throws Exception {
        // The gift list shows all three apps, installed Gamma included, in file order.
        OnlineAppListActivity list = openGift(startMain());
        ListView lv = (ListView) list.findViewById(R.id.lv_apps);
        assertEquals(3, lv.getCount());
        assertArrayEquals(new Object[]{"Alpha", "Gamma", "Beta"},
                new Object[]{lv.getItemAtPosition(0), lv.getItemAtPosition(1), lv.getItemAtPosition(2)});

        // Position 2 is Beta; its click is counted once the click task drains.
        lv.performItemClick(null, 2, 2);
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.t.beta", store.getDataString());
        drainTasks();
        assertEquals(1, server.clickCount("com.t.beta"));
    }

    @Test
    public void offlineShowsToastAndNoLists() throws Exception {
        // Set before start so the activity's first network check already finds no network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        MainActivity main = startMain();
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
        // A null adapter shows that no banner list was built.
        assertNull(((RecyclerView) main.findViewById(R.id.recycler_view1)).getAdapter());

        // Cleared so the next check sees the gift screen's own toast, not the main screen's.
        ShadowToast.reset();
        OnlineAppListActivity list = openGift(main);
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) list.findViewById(R.id.lv_apps)).getCount());
    }

    @Test
    public void unreachableServiceLeavesBannerAndAppListEmpty() throws Exception {
        // Stopping the server first leaves the proxy pointing at a closed port, so every request
        // fails; both lists must stay empty.
        server.stop();
        MainActivity main = startMain();
        assertNull(((RecyclerView) main.findViewById(R.id.recycler_view1)).getAdapter());
        OnlineAppListActivity list = openGift(main);
        assertEquals(0, ((ListView) list.findViewById(R.id.lv_apps)).getCount());
    }

    @Test
    public void firstStartFillsAppFolderAndSecondStartDoesNotRefill() throws Exception {
        MainActivity main = startMain();
        File app = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.foldername));
        String[] music = new File(app, "music").list();
        Arrays.sort(music);
        // The music folder holds only the .nomedia marker and tone.mp3, whose length must match
        // the asset's byte length.
        assertArrayEquals(new String[]{".nomedia", "tone.mp3"}, music);
        assertEquals(main.getAssets().openFd("music/tone.mp3").getLength(),
                new File(app, "music/tone.mp3").length());
        String[] themes = main.getAssets().list("themes");
        assertTrue(themes.length > 0);
        assertTrue(new File(app, "Themes/.nomedia").exists());
        for (String t : themes) {
            assertTrue(t, new File(app, "Themes/" + t).isFile());
        }

        // Deleting one theme and starting again checks that a later start copies nothing back: the
        // deleted file stays gone and the music is still there.
        File deleted = new File(app, "Themes/" + themes[0]);
        assertTrue(deleted.delete());
        startMain();
        assertTrue(new File(app, "music/tone.mp3").isFile());
        assertFalse(deleted.exists());
    }
}
