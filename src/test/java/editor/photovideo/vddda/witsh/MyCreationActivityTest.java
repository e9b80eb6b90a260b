/*
 * Tests the My Creation screen against real MP4 files made with the ffmpeg command-line tool in
 * the PhotoVideoMaker folder on external storage. openWithThree writes three one-second videos
 * with set modification times, turns the network off, and reaches the screen through
 * MainActivity's button. row() forces a tall layout so every row has a view holder. The tests
 * cover newest-first order, play and share intents, delete confirmation, search filtering and an
 * empty folder.
 */
package editor.photovideo.vddda.witsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    File dir;
    MyCreationActivity activity;
    RecyclerView rv;

    @Before
    public void setUp() {
        dir = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker");
        dir.mkdirs();
    }

    /**
     * Needs ffmpeg on the PATH; it writes a one-second 64x64 red clip and must exit with 0. The
     * modification time is then set by hand, so ordering does not depend on how fast the files
     * were written.
     */
    private File video(String name, long modified) throws Exception {
        File out = new File(dir, name);
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                "color=c=red:s=64x64:d=1", "-pix_fmt", "yuv420p", out.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        out.setLastModified(modified);
        return out;
    }

    /** Makes old.mp4, mid.mp4, new.mp4 and opens My Creation as MainActivity's button does. */
    private File[] openWithThree() throws Exception {
        // The times are 10 seconds apart and the files are made out of order (new, old, mid), so
        // ordering by name or by creation would fail. f keeps creation order, so f[1] is old and
        // f[2] is mid.
        long t = 1_600_000_000_000L;
        File[] f = {video("new.mp4", t + 20000), video("old.mp4", t), video("mid.mp4", t + 10000)};
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_mycreation).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        open(started);
        return f;
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(MyCreationActivity.class, intent).setup().get();
        idle();
        rv = (RecyclerView) activity.findViewById(R.id.rvVideoList);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays out the list at 320x2000 on every call, so rows past a normal screen height still get
     * holders.
     */
    private RecyclerView.ViewHolder row(int i) {
        // tall enough for every row, so each one is laid out
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 2000);
        return rv.findViewHolderForAdapterPosition(i);
    }

    private List<String> titles() {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            t.add(((TextView) row(i).itemView.findViewById(R.id.tvVideoTitle)).getText().toString());
        }
        return t;
    }

    @Test
    public void listsNewestFirstPlaysAndShares() throws Exception {
        File[] f = openWithThree();
        // Titles drop the .mp4 extension and run newest first.
        assertEquals(List.of("new", "mid", "old"), titles());

        row(1).itemView.findViewById(R.id.ivVideoThumb).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(f[2]), view.getData());
        assertEquals("video/*", view.getType());

        row(0).itemView.findViewById(R.id.ivBtnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(f[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Opens the confirm dialog for row i, checks that its window's horizontalMargin is a small
     * positive fraction, then presses the given button.
     */
    private void delete(int i, int button) {
        row(i).itemView.findViewById(R.id.ivBtnDelete).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        float margin = d.getWindow().getAttributes().horizontalMargin;
        assertTrue("margin is a fraction of the width: " + margin, margin > 0 && margin < 0.1f);
        ((AlertDialog) d).getButton(button).performClick();
        idle();
    }

    @Test
    public void deleteCancelKeepsOkRemoves() throws Exception {
        File[] f = openWithThree();
        // Row 2 is old (f[1]), so cancelling must keep it. Row 1 is mid (f[2]), so OK must delete
        // that file and remove it from the list.
        delete(2, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(f[1].exists());
        assertEquals(List.of("new", "mid", "old"), titles());

        delete(1, DialogInterface.BUTTON_POSITIVE);
        assertFalse(f[2].exists());
        assertTrue(f[0].exists() && f[1].exists());
        assertEquals(List.of("new", "old"), titles());
    }

    @Test
    public void searchFiltersByNameAndClearShowsAll() throws Exception {
        openWithThree();
        // Text typed into the SearchView field filters titles as it changes: "mi" matches only
        // mid, and an empty query brings all three back.
        SearchView search = (SearchView) activity.findViewById(R.id.action_search);
        search.setIconified(false);
        TextView field = (TextView) search.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        field.setText("mi");
        idle();
        assertEquals(List.of("mid"), titles());
        field.setText("");
        idle();
        assertEquals(List.of("new", "mid", "old"), titles());
    }

    @Test
    public void emptyFolderShowsEmptyList() {
        // Removes every file in the folder so the screen opens on nothing.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        open(new Intent(RuntimeEnvironment.getApplication(), MyCreationActivity.class));
        assertEquals(0, rv.getAdapter().getItemCount());
        // Checks for zero child views as well as a zero item count, so no rows are laid out.
        assertEquals(0, rv.getChildCount());
    }
}
