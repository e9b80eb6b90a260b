/*
 * Drives the photo-picking flow under Robolectric, from albums to the editor and on to video
 * making. The Media provider, registered under the "media" authority, serves three fixed rows plus
 * JPEGs written into external storage DCIM. AlbumListActivity groups them into albums,
 * DisplayAlbumActivity toggles picks, and the done menu hands off to SelectImageActivity and then
 * VideoMakerActivity. setUp clears the static selection state in Utils and the counters in
 * PreferenceManager before each test, because that state outlives any one activity. The helpers
 * click cells, pump the main looper and poll for background work, so the tests can check pick
 * order, the rows stored in imgdata.sqlite and the square frames left in the temp folder.
 */
package editor.photovideo.vddda.witsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretro.PhotoEditorActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.PreferenceManager;
import com.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AlbumSelectionTest {

    /** Device images in cursor order: id, bucket id, bucket name; bucket b1 is split by b2. */
    static final Object[][] ROWS = {{11, "b1", "Camera"}, {21, "b2", "Downloads"}, {12, "b1", "Camera"}};
    /**
     * Static so the provider, which Robolectric builds itself, can read it in openFile.
     */
    static File dir;

    /**
     * Answers every query with all of ROWS, ignoring projection, selection and sort order, so the
     * app sees the same three images whatever it asks. openFile maps the id at the end of the URI
     * to <id>.jpg in dir; for example, a URI ending in /12 opens 12.jpg read-only.
     */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "bucket_id", "bucket_display_name"});
            for (Object[] row : ROWS) c.addRow(row);
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(dir, ContentUris.parseId(uri) + ".jpg"), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are no-ops; the flow under test only reads media.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // These statics hold picks and counters across activities, so without clearing them one
        // test's picks would leak into the next test's counts and order.
        Utils.imageUri.clear();
        Utils.selectImageList.clear();
        Utils.noOfPics = 0;
        PreferenceManager.setCounter(0);
        PreferenceManager.setIndexId(0);
        // Destroys an initialised ImageLoader so each test starts with the singleton
        // uninitialised.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        // The provider resolves every image URI to a file in this folder.
        dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        // 11: red|green|blue stripes, 12: red square, 21: blue portrait
        jpeg(11, 96, 32, Color.RED, Color.GREEN, Color.BLUE);
        jpeg(12, 20, 20, Color.RED);
        jpeg(21, 30, 40, Color.BLUE);
        // Registers Media under "media", the authority that
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI uses, so the app's MediaStore queries reach
        // it.
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /**
     * Paints n equal vertical stripes from left to right, then saves the result as JPEG at quality
     * 95. With integer division, stripe i spans x from w*i/n to w*(i+1)/n. For image 11 (w=96,
     * n=3) that gives red 0–32, green 32–64 and blue 64–96.
     */
    static void jpeg(int id, int w, int h, int... stripes) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        for (int i = 0; i < stripes.length; i++) {
            p.setColor(stripes[i]);
            c.drawRect(w * i / stripes.length, 0, w * (i + 1) / stripes.length, h, p);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, id + ".jpg"))) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /**
     * The content URI string the app stores for a pick; it is compared against both
     * Utils.selectImageList and the database rows.
     */
    static Uri uri(int id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * Runs everything posted to the main looper so far, including layout passes and results posted
     * from other threads.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times at 20 ms intervals, about six seconds in all, idling the looper each
     * round so work posted from background threads is delivered. It returns without failing on
     * timeout, so the caller's next check reports the failure.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Idles first so the RecyclerView has laid out its rows; findViewHolderForAdapterPosition
     * gives null for a row not laid out, and this line would then throw.
     */
    static View cell(Activity a, int rvId, int pos) {
        idle();
        return ((RecyclerView) a.findViewById(rvId)).findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(Activity a, int pos, int id) {
        return ((TextView) cell(a, R.id.rvAlbum, pos).findViewById(id)).getText().toString();
    }

    /** Opens album pos from the list, taps the given photos and returns the album screen. */
    static DisplayAlbumActivity openAlbum(AlbumListActivity list, int pos, int... taps) {
        // The row's llGridCell starts the album screen, and the bucketid extra must equal the list
        // position, not the provider's bucket string.
        cell(list, R.id.rvAlbum, pos).findViewById(R.id.llGridCell).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(pos, started.getIntExtra("bucketid", -1));
        // Each tap clicks the ivSelection of the photo at that position, so repeating a position
        // undoes the earlier pick.
        DisplayAlbumActivity album = Robolectric.buildActivity(DisplayAlbumActivity.class, started).setup().get();
        for (int tap : taps) {
            cell(album, R.id.rvAlubmPhotos, tap).findViewById(R.id.ivSelection).performClick();
        }
        return album;
    }

    /**
     * Back makes the album screen set its result. Because the two activities were built
     * separately, that result is passed to the list by hand with receiveResult; the list's count
     * text is checked afterwards.
     */
    static void back(AlbumListActivity list, DisplayAlbumActivity album) {
        album.onBackPressed();
        shadowOf(list).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    /**
     * Waits instead of reading the started intent at once, because the hand-off may come after
     * work off the main thread.
     */
    static Intent done(Activity a) throws InterruptedException {
        shadowOf(a).clickMenuItem(R.id.action_done);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void selectionFlowsFromAlbumsToFrames() throws Exception {
        AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        // Three rows give two albums, Camera first, because both b1 rows fall into one album even
        // though the b2 row sits between them.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rvAlbum)).getAdapter().getItemCount());
        assertEquals("Camera", text(list, 0, R.id.tvAlbumName));
        assertEquals("Downloads", text(list, 1, R.id.tvAlbumName));

        // Camera holds 11, 12: select 11, deselect it, then 12 and 11 again
        DisplayAlbumActivity album = openAlbum(list, 0, 0, 0, 1, 0);
        // Taps 0, 0, 1, 0 run as 11 on, 11 off, 12 on, 11 on, which leaves two picks in the title,
        // with 12 picked before 11.
        assertEquals("Photos (2)", ((Toolbar) album.findViewById(R.id.toolbar)).getTitle().toString());
        back(list, album);
        // The Camera row shows its two picks; picking photo 0 of Downloads (21) then gives that
        // row a count of 1.
        assertEquals("2", text(list, 0, R.id.tvCount));
        back(list, openAlbum(list, 1, 0));
        assertEquals("1", text(list, 1, R.id.tvCount));

        // Reopens Camera without tapping and presses done; picks made on earlier album screens are
        // kept in the static lists.
        Intent next = done(openAlbum(list, 0));
        assertEquals(SelectImageActivity.class.getName(), next.getComponent().getClassName());
        // Expected order is tap order across albums: 12, then 11, then 21. Both the in-memory list
        // and the imagedetail table sorted by imgpos must match it.
        List<String> order = Arrays.asList(uri(12).toString(), uri(11).toString(), uri(21).toString());
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < Utils.selectImageList.size(); i++) listed.add(Utils.selectImageList.get(i).imgUri);
        assertEquals(order, listed);
        List<String> stored = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(list.getDatabasePath("imgdata.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT imguri FROM imagedetail ORDER BY imgpos", null)) {
            while (c.moveToNext()) stored.add(c.getString(0));
        }
        db.close();
        assertEquals(order, stored);

        SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class, next).setup().get();
        // Clicking frame 1 must open the editor with position 1 and viewsave 1, and the temp
        // folder must exist by then for the editor's output.
        cell(select, R.id.rvPhotos, 1).performClick();
        Intent edit = shadowOf(select).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("position", -1));
        assertEquals(1, edit.getIntExtra("viewsave", 0));
        File tmp = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker/QyzxcTmp");
        assertTrue(tmp.isDirectory());

        // frame 0 as if saved by the editor: shown once the editor returns, and kept as it is
        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, new FileOutputStream(new File(tmp, "0.jpg")));
        // Delivers the editor's OK result; cell 0 must then show the 10-pixel bitmap from 0.jpg,
        // polled because it may load asynchronously.
        shadowOf(select).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("position", 1));
        BooleanSupplier frameShown = () -> ((ImageView) cell(select, R.id.rvPhotos, 0)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) cell(select, R.id.rvPhotos, 0)).getDrawable()).getBitmap().getWidth() == 10;
        await(frameShown);
        assertTrue(frameShown.getAsBoolean());
        // Done on the frame screen starts VideoMakerActivity. 0.jpg must keep its 10-pixel width,
        // while frames 1 and 2 are written as squares whose side is the screen width.
        assertEquals(VideoMakerActivity.class.getName(), done(select).getComponent().getClassName());
        int w = Utils.getScreenWidth();
        assertEquals(10, BitmapFactory.decodeFile(new File(tmp, "0.jpg").getPath()).getWidth());
        for (int i = 1; i < 3; i++) {
            Bitmap frame = BitmapFactory.decodeFile(new File(tmp, i + ".jpg").getPath());
            assertEquals(w, frame.getWidth());
            assertEquals(w, frame.getHeight());
        }
        // the stripes' middle third fills the square
        Bitmap striped = BitmapFactory.decodeFile(new File(tmp, "1.jpg").getPath());
        // Samples x at a quarter, half and three quarters of the width on the middle row; the
        // thresholds leave room for JPEG colour error around pure green.
        for (int x : new int[]{w / 4, w / 2, w * 3 / 4}) {
            int px = striped.getPixel(x, w / 2);
            assertTrue(Color.green(px) > 200 && Color.red(px) < 60 && Color.blue(px) < 60);
        }
    }

    @Test
    public void doneWithNothingSelectedToastsAndStays() throws Exception {
        AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        // Camera with nothing picked: done must show a toast and start nothing.
        DisplayAlbumActivity album = openAlbum(list, 0);
        shadowOf(album).clickMenuItem(R.id.action_done);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Select At Least One Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(album).getNextStartedActivity());

        // After picking photo 1 (12), the same done menu moves on to SelectImageActivity.
        cell(album, R.id.rvAlubmPhotos, 1).findViewById(R.id.ivSelection).performClick();
        assertEquals(SelectImageActivity.class.getName(), done(album).getComponent().getClassName());
    }
}
