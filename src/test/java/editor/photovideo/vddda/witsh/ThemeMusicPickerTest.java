/*
 * Drives the themes list and the audio picker under Robolectric against a local ServiceStandIn
 * server that serves files from a temp folder. It checks which rows show as local or online, that
 * downloads copy bytes unchanged into the app's Themes and music folders, what result each screen
 * returns, and how missing files or an unreachable server are reported. setUp rebuilds both the
 * served folder and the on-device folders for each test. Activities are opened through openThemes
 * or openMusic so their AsyncTasks and main-looper work finish before any assertion. Rows are read
 * after laying out the RecyclerView at a fixed size.
 */
package editor.photovideo.vddda.witsh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.model.ThemeListObject;
import com.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.ServiceStandIn;

/** The themes screen and the music picker, opened as VideoMakerActivity opens them. */
@RunWith(RobolectricTestRunner.class)
public class ThemeMusicPickerTest {
    /**
     * Read by a path relative to the working directory, so the tests must run from the module
     * root. Every served and local song is a copy of this one file, which is why downloaded bytes
     * are compared against it.
     */
    static final File TONE = new File("src/main/assets/music/tone.mp3");
    ServiceStandIn server;
    /**
     * data is the folder the server serves; themes and music are the folders on Robolectric's
     * external storage where the activities find local files and write downloads.
     */
    File data, themes, music;
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new temp folder on each run, so a file deleted by one test is present again in the
        // next.
        data = Files.createTempDirectory("standin").toFile();
        // Served layout: an online theme needs both n_thumb_<name>.png and n_<name>.png under
        // lovethemes, and deleting both makes its download fail.
        new File(data, "lovethemes").mkdirs();
        new File(data, "lovesongs").mkdirs();
        for (String t : new String[]{"love_roses", "love_stars"}) {
            png(new File(data, "lovethemes/n_thumb_" + t + ".png"));
            png(new File(data, "lovethemes/n_" + t + ".png"));
        }
        // Two served songs, both copies of TONE, so a downloaded song must equal TONE byte for
        // byte.
        Files.copy(TONE.toPath(), new File(data, "lovesongs/calm.mp3").toPath());
        Files.copy(TONE.toPath(), new File(data, "lovesongs/happy.mp3").toPath());
        server = new ServiceStandIn(data);
        // Requests that honour the JDK's http.proxyHost and http.proxyPort properties go to the
        // local server whatever host they name; these must be set before any activity opens a
        // connection.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port is the value returned by start.
        System.setProperty("http.proxyPort", "" + server.start(0));

        // The local folders sit on external storage under the folder named by the foldername
        // string resource; both must exist before the activities list them.
        File app = new File(Environment.getExternalStorageDirectory(), ctx.getString(R.string.foldername));
        themes = new File(app, "Themes");
        music = new File(app, "music");
        themes.mkdirs();
        music.mkdirs();
        // No .nomedia entry appears in any expected list, so these files check that the activities
        // leave them out.
        new File(themes, ".nomedia").createNewFile();
        new File(music, ".nomedia").createNewFile();
        // Every asset theme becomes a local theme; the expected lists rely on these being
        // Birthday_party.png and Love_hearts.png.
        for (String f : new File("src/main/assets/themes").list()) {
            Files.copy(new File("src/main/assets/themes", f).toPath(), new File(themes, f).toPath());
        }
        // tone.mp3 is the only local song, so it needs no download button.
        Files.copy(TONE.toPath(), new File(music, "tone.mp3").toPath());
        // themeName is static and outlives a test, and a chosen theme is marked in the list, so
        // each test starts with nothing chosen.
        Utils.themeName = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void themesListDownloadChooseAndClear() throws Exception {
        ThemeOnlineActivity a = openThemes();
        // themeRows sorts the names, so list order doesn't matter here; served themes carry "
        // online" until downloaded.
        assertEquals("[Birthday_party.png, Love_hearts.png, Love_roses online, Love_stars online]", themeRows().toString());

        // pos is found once and reused after the download, so the row must keep its index in
        // themeArr.
        int pos = themePos("Love_roses");
        // Tapping a row that is not yet local starts a download behind a progress dialog instead
        // of choosing the theme.
        row(a.recyclerView, pos).findViewById(R.id.ivCard).performClick();
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(pd.isShowing());
        // thumbnail, then full image; the last step marks the row local
        await(() -> !ThemeOnlineActivity.themeArr.get(pos).isDownload);
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        // Both the thumbnail and the full image must match the served bytes exactly.
        for (String f : new String[]{"n_thumb_love_roses.png", "n_love_roses.png"}) {
            assertArrayEquals(Files.readAllBytes(new File(data, "lovethemes/" + f).toPath()),
                    Files.readAllBytes(new File(themes, f).toPath()));
        }
        // Fetched again, since the row is rebound after the download; a local row hides llBtnCard.
        View row = row(a.recyclerView, pos);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.llBtnCard).getVisibility());

        row.findViewById(R.id.ivCard).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("file://" + new File(themes, "n_love_roses.png").getPath(), Utils.themeName);

        // opened again, the chosen theme is marked; tapping it clears the choice
        a = openThemes();
        // The position is looked up afresh in the list the new activity built.
        row = row(a.recyclerView, themePos("Love_roses"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivSelection).getVisibility());
        row.findViewById(R.id.ivCard).performClick();
        assertNull(Utils.themeName);
        assertEquals(View.GONE, row.findViewById(R.id.ivSelection).getVisibility());
        // Clearing a choice keeps the screen open, unlike choosing one.
        assertFalse(a.isFinishing());
    }

    @Test
    public void themeTheServiceLacksShowsErrorAndWritesNothing() throws Exception {
        ThemeOnlineActivity a = openThemes();
        // Deleted after the list has loaded, so Love_stars still shows as online but the server
        // has nothing for it.
        new File(data, "lovethemes/n_thumb_love_stars.png").delete();
        new File(data, "lovethemes/n_love_stars.png").delete();
        row(a.recyclerView, themePos("Love_stars")).findViewById(R.id.ivCard).performClick();
        // await polls, because the failed download is reported from background work through a
        // toast.
        await(() -> "File Download Error".equals(ShadowToast.getTextOfLatestToast()));
        // Neither file may be left behind, not even a thumbnail.
        assertFalse(new File(themes, "n_thumb_love_stars.png").exists());
        assertFalse(new File(themes, "n_love_stars.png").exists());
    }

    @Test
    public void freeMusicListDownloadAndChoose() throws Exception {
        // index 0 selects the free-music list; index 1 selects the device's MediaStore audio.
        Activity a = openMusic(0);
        RecyclerView rv = a.findViewById(R.id.rvAlubmPhotos);
        // The local song comes first, then the two served ones.
        assertEquals("[tone.mp3, calm.mp3, happy.mp3]", texts(rv).toString());
        assertEquals(View.GONE, rowWithText(rv, "tone.mp3").findViewById(R.id.ivBtnDownload).getVisibility());
        View btn = rowWithText(rv, "calm.mp3").findViewById(R.id.ivBtnDownload);
        assertEquals(View.VISIBLE, btn.getVisibility());

        // pd is captured right after the click, so its closing marks the end of this download.
        btn.performClick();
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        await(() -> !pd.isShowing());
        File calm = new File(music, "calm.mp3");
        assertArrayEquals(Files.readAllBytes(TONE.toPath()), Files.readAllBytes(calm.toPath()));
        // Looked up again after rebinding; a downloaded song loses its download button.
        View row = rowWithText(rv, "calm.mp3");
        assertEquals(View.GONE, row.findViewById(R.id.ivBtnDownload).getVisibility());

        // Tapping a local song's cell returns its path and its name without the .mp3 extension.
        row.findViewById(R.id.rlGridCell).performClick();
        assertResult(a, calm.getPath(), "calm");
    }

    @Test
    public void songTheServiceLacksShowsErrorAndWritesNothing() throws Exception {
        Activity a = openMusic(0);
        RecyclerView rv = a.findViewById(R.id.rvAlubmPhotos);
        // Removed after the list loaded, so happy.mp3 is still offered for download but cannot be
        // fetched.
        new File(data, "lovesongs/happy.mp3").delete();
        rowWithText(rv, "happy.mp3").findViewById(R.id.ivBtnDownload).performClick();
        await(() -> "File Download Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(music, "happy.mp3").exists());
    }

    @Test
    public void serviceUnreachableStillShowsLocalThemesAndSongs() throws Exception {
        // With the server down before either screen opens, the themes list silently keeps only
        // local themes, while the music screen shows a toast and lists only the local song.
        server.stop();
        openThemes();
        assertEquals("[Birthday_party.png, Love_hearts.png]", themeRows().toString());

        Activity a = openMusic(0);
        assertEquals("Error in Downloading File...", ShadowToast.getTextOfLatestToast());
        assertEquals("[tone.mp3]", texts((RecyclerView) a.findViewById(R.id.rvAlubmPhotos)).toString());
    }

    @Test
    public void deviceMusicListsMediaStoreAudioAndReturnsTapped() throws Exception {
        // Registered under the authority "media", the one MediaStore URIs use, so the activity's
        // audio query is answered by Media.
        Robolectric.buildContentProvider(Media.class).create("media");
        Activity a = openMusic(1);
        RecyclerView rv = a.findViewById(R.id.rvAlubmPhotos);
        // Titles appear in SONGS order.
        assertEquals("[Alpha, Beta]", texts(rv).toString());
        rowWithText(rv, "Beta").findViewById(R.id.rlGridCell).performClick();
        // The result carries the _data path and the title of the tapped row.
        assertResult(a, "/storage/Music/b.mp3", "Beta");
    }

    /** MediaStore's audio table, answering in the order of the asked projection. */
    public static class Media extends ContentProvider {
        /**
         * Each inner array follows COLS: id, path, title, display name.
         */
        static final String[][] SONGS = {{"1", "/storage/Music/a.mp3", "Alpha", "a.mp3"}, {"2", "/storage/Music/b.mp3", "Beta", "b.mp3"}};
        static final List<String> COLS = java.util.Arrays.asList("_id", "_data", "title", "_display_name");

        @Override
        public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            // The cursor has exactly the asked columns, so column indices match the caller's
            // order. Selection, arguments and sort order are ignored, so every query returns both
            // songs.
            MatrixCursor c = new MatrixCursor(proj);
            for (String[] s : SONGS) {
                Object[] r = new Object[proj.length];
                // A column outside COLS is null. For example, projection {title, _data} gives the
                // Beta row as {"Beta", "/storage/Music/b.mp3"}.
                for (int i = 0; i < proj.length; i++) r[i] = COLS.contains(proj[i]) ? s[COLS.indexOf(proj[i])] : null;
                c.addRow(r);
            }
            return c;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the other operations change
         * nothing and return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * setup runs the activity through create, start and resume. idle runs posted main-thread work,
     * then drainTasks waits for the queued AsyncTasks and delivers their results, so the list is
     * filled on return.
     */
    ThemeOnlineActivity openThemes() throws Exception {
        ThemeOnlineActivity a = Robolectric.buildActivity(ThemeOnlineActivity.class,
                new Intent(ctx, ThemeOnlineActivity.class)).setup().get();
        idle();
        drainTasks();
        return a;
    }

    /**
     * The index extra picks the song source.
     */
    Activity openMusic(int index) throws InterruptedException {
        Activity a = Robolectric.buildActivity(AudioSelectActivity.class,
                new Intent(ctx, AudioSelectActivity.class).putExtra("index", index)).setup().get();
        drainTasks();
        return a;
    }

    /**
     * Entries flagged isAdd are skipped. Any other entry becomes its name, plus " online" while
     * isDownload is true, e.g. "Love_roses online".
     */
    static List<String> themeRows() {
        List<String> rows = new ArrayList<>();
        for (ThemeListObject o : ThemeOnlineActivity.themeArr) {
            if (!o.isAdd) rows.add(o.themeName + (o.isDownload ? " online" : ""));
        }
        Collections.sort(rows);
        return rows;
    }

    /**
     * Compares names with ".png" removed, since local names keep it and served ones don't;
     * "Love_roses" matches both "Love_roses" and "Love_roses.png". The index in themeArr is used
     * as the adapter position, and an unknown name fails with AssertionError.
     */
    static int themePos(String name) {
        for (int i = 0; i < ThemeOnlineActivity.themeArr.size(); i++) {
            ThemeListObject o = ThemeOnlineActivity.themeArr.get(i);
            if (!o.isAdd && o.themeName.replace(".png", "").equals(name)) return i;
        }
        throw new AssertionError(name);
    }

    /**
     * The picker must finish with RESULT_OK, the path under audiopath and the display name under
     * audioname.
     */
    static void assertResult(Activity a, String path, String name) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(path, shadowOf(a).getResultIntent().getStringExtra("audiopath"));
        assertEquals(name, shadowOf(a).getResultIntent().getStringExtra("audioname"));
    }

    /**
     * scrollToPosition only records the target; the layout pass that follows binds the row,
     * without which findViewHolderForAdapterPosition returns null for an off-screen row.
     */
    static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Only rows laid out in the 480x800 window are searched, so a row off screen is not found and
     * fails with AssertionError.
     */
    static View rowWithText(RecyclerView rv, String text) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            if (text.equals(((TextView) c.findViewById(R.id.tvDisplayName)).getText().toString())) return c;
        }
        throw new AssertionError(text);
    }

    /**
     * Reads only laid-out rows in child order, so every asserted list must fit in the 480x800
     * window.
     */
    static List<String> texts(RecyclerView rv) {
        layout(rv);
        List<String> t = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            t.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvDisplayName)).getText().toString());
        }
        return t;
    }

    /**
     * An exact 480x800 measure and layout pass makes the RecyclerView create and bind the rows
     * that fit.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the AsyncTasks queued so far, then runs their results on the main looper. */
    static void drainTasks() throws InterruptedException {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so the latch task runs only after
        // every task queued before it. The 10 s limit turns a hang into a failed assertion, and
        // idle then delivers the results those tasks posted.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        idle();
    }

    /**
     * Up to 200 checks 50 ms apart, about 10 s, idling the main looper between them so results
     * posted from worker threads are handled; the final check fails the test if the condition
     * still doesn't hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a real, decodable 8x8 single-colour PNG for each served theme file.
     */
    static void png(File f) throws Exception {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
