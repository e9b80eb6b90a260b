/*
 * Exercises VideoMakerActivity under Robolectric with three solid 160x160 JPEG frames in the
 * QyzxcTmp folder, checking slide timing, filters, theme overlay, stickers, music and the finished
 * video. Static state in Utils, VideoMakerActivity.viewsList and PreferenceManager is reset before
 * each activity is built, because it outlives a test. Time moves only when the paused main looper
 * is advanced, and results from other screens are injected with receiveResult instead of running
 * those screens. The two video tests call the ffprobe and ffmpeg programs on the PATH to inspect
 * the output file.
 */
package editor.photovideo.vddda.witsh;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.filter.PhotoThumb;
import com.model.ImageSelect;
import com.utils.PreferenceManager;
import com.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoMakerActivityTest {

    /**
     * One colour per slide, in order; preview pixels are compared with near because JPEG shifts
     * exact values.
     */
    static final int[] FRAMES = {Color.RED, Color.GREEN, Color.BLUE};
    File folder;
    VideoMakerActivity activity;

    @Before
    public void setUp() throws Exception {
        // One default-constructed ImageSelect per frame; the pictures are the numbered files
        // written below.
        Utils.selectImageList.clear();
        Utils.filterIndex = 0;
        Utils.themeName = null;
        VideoMakerActivity.viewsList.clear();
        // With the counter at 0 the output is expected as Video_0.mp4.
        PreferenceManager.setVideoCounter(0);
        PreferenceManager.setisMusic(false);
        folder = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker");
        File tmp = new File(folder, "QyzxcTmp");
        tmp.mkdirs();
        for (int i = 0; i < FRAMES.length; i++) {
            Utils.selectImageList.add(new ImageSelect());
            save(FRAMES[i], new File(tmp, i + ".jpg"), Bitmap.CompressFormat.JPEG);
        }
        // Built last, so the activity sees the frames and the reset state from its first lifecycle
        // calls.
        activity = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        idle();
    }

    /**
     * The quality value of 95 affects JPEG only; PNG is lossless and ignores it.
     */
    static void save(int color, File f, Bitmap.CompressFormat format) throws Exception {
        Bitmap b = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(format, 95, out);
        }
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * idleFor moves the looper clock forward by ms and runs everything due in that span, so slide
     * timers fire without real waiting.
     */
    static void advance(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Each channel must differ by less than 50; e.g. pure red (255,0,0) against (230,20,10)
     * passes.
     */
    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 50 && Math.abs(Color.green(a) - Color.green(b)) < 50
                && Math.abs(Color.blue(a) - Color.blue(b)) < 50;
    }

    /**
     * Samples the point (10,10) of the drawable's bitmap, which must be a BitmapDrawable.
     */
    static int pixel(ImageView iv) {
        return ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(10, 10);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    int preview() {
        return pixel((ImageView) activity.findViewById(R.id.iv_preview));
    }

    @Test
    public void previewFollowsSlideTimeFilterAndTheme() throws Exception {
        assertTrue(near(preview(), Color.RED));
        click(R.id.tv_time);
        click(R.id.tv_sec_four);
        // With 4 s slides the first frame still shows at 3000 ms, and the second appears once 4000
        // ms have passed.
        advance(3000);
        assertTrue("still the first slide before 4 s", near(preview(), Color.RED));
        advance(1000);
        assertTrue(near(preview(), Color.GREEN));

        click(R.id.tv_filter);
        View strip = activity.findViewById(R.id.ll_hs_container);
        // Built only to read the names of effects 0 to 8 and compare them with the titles of the
        // strip items, which are found by tag.
        PhotoThumb thumb = new PhotoThumb(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 9; i++) {
            assertEquals("effect " + i, ((TextView) strip.findViewWithTag("" + i).findViewById(R.id.tvTitle)).getText(),
                    thumb.getName(i));
        }
        strip.findViewWithTag("1").performClick();
        int p = preview();
        // Effect 1 must give equal channels below 200, a grey darker than white, from the red
        // frame.
        assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p) && Color.green(p) < 200);

        File theme = new File(folder, "theme.png");
        save(Color.YELLOW, theme, Bitmap.CompressFormat.PNG);
        Utils.themeName = "file://" + theme.getPath();
        click(R.id.tv_theme);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeOnlineActivity.class.getName(), next.getComponent().getClassName());
        // The result intent is null, so the theme must come from Utils.themeName alone.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        ImageView ivTheme = (ImageView) activity.findViewById(R.id.iv_theme);
        assertEquals(Color.YELLOW, pixel(ivTheme));

        // a theme deselected in the list, then Back
        Utils.themeName = null;
        click(R.id.tv_theme);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled result with no theme set leaves a BitmapDrawable whose bitmap is null.
        assertNull(((BitmapDrawable) ivTheme.getDrawable()).getBitmap());
    }

    @Test
    public void customSlideTimeRejectsEmptyAndZero() {
        // Empty text and "." both count as no time, while "0" is refused as below the minimum; the
        // dialog stays open throughout.
        click(R.id.tv_sec_custom);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText ed = d.findViewById(R.id.edtTime);
        ed.setText("");
        d.findViewById(R.id.tvSave).performClick();
        assertEquals("Please Enter Slide Time.", ShadowToast.getTextOfLatestToast());
        ed.setText(".");
        d.findViewById(R.id.tvSave).performClick();
        assertEquals("Please Enter Slide Time.", ShadowToast.getTextOfLatestToast());
        ed.setText("0");
        d.findViewById(R.id.tvSave).performClick();
        assertEquals("Minimum value Exceed.", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        advance(2000);
        // Reaching green after 2000 ms shows that the refused entries left the timing unchanged.
        assertTrue("2 s per slide is kept", near(preview(), Color.GREEN));
    }

    ViewGroup pickSticker() {
        click(R.id.tv_sticker);
        // Each 100 ms advance runs short delayed work the dialog posts before its list is used.
        advance(100);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_done).performClick();
        // Done with nothing selected must leave the dialog open and add nothing.
        assertTrue("nothing chosen: nothing happens", d.isShowing());
        assertEquals(0, VideoMakerActivity.viewsList.size());
        RecyclerView rv = d.findViewById(R.id.rv_sticker);
        // Selects the first sticker, then refreshes the adapter so the selection is rebound.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select).performClick();
        rv.getAdapter().notifyDataSetChanged();
        advance(100);
        d.findViewById(R.id.tv_done).performClick();
        idle();
        assertFalse(d.isShowing());
        ViewGroup layer = (ViewGroup) activity.findViewById(R.id.fl_sticker);
        assertEquals(1, layer.getChildCount());
        // The view added to fl_sticker must be the same object held as the first viewsList entry's
        // singlefview.
        assertSame(layer.getChildAt(0), VideoMakerActivity.viewsList.get(0).singlefview);
        // Callers use the children by index: 0 the image, 1 the scaling handle, 2 the delete
        // button.
        return (ViewGroup) layer.getChildAt(0);
    }

    /**
     * A down, move and up sequence offset by (dx, dy) from (100,100); drag(v, 30, 20) ends at
     * (130,120).
     */
    static void drag(View v, int dx, int dy) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        idle();
    }

    @Test
    public void stickerIsAddedMovedScaledAndDeleted() {
        ViewGroup sticker = pickSticker();
        View img = sticker.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) img.getLayoutParams();
        // lp is the live LayoutParams object, so its fields show the drag without being read
        // again.
        int left = lp.leftMargin, top = lp.topMargin, width = lp.width;
        drag(img, 30, 20);
        assertEquals(left + 30, lp.leftMargin);
        assertEquals(top + 20, lp.topMargin);
        // Dragging child 1 by (20,20) must make the image wider.
        drag(sticker.getChildAt(1), 20, 20);
        assertTrue("push handle scales", lp.width > width);
        // Child 2 removes the sticker from both the layer and viewsList.
        sticker.getChildAt(2).performClick();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_sticker)).getChildCount());
        assertEquals(0, VideoMakerActivity.viewsList.size());
    }

    String pickMusic() throws Exception {
        File song = new File(folder, "tone.mp3");
        try (InputStream in = activity.getAssets().open("music/tone.mp3")) {
            Files.copy(in, song.toPath());
        }
        // ShadowMediaPlayer plays only sources it has been told about: this one lasts 3000 ms with
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(R.id.tv_music);
        click(R.id.ivbtn_preview_music_online);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioSelectActivity.class.getName(), next.getComponent().getClassName());
        // The picker must be asked for index 0, the free-music list.
        assertEquals(0, next.getIntExtra("index", -1));
        // The result is injected as AudioSelectActivity sends it: the path and the display name.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK,
                new Intent().putExtra("audiopath", song.getPath()).putExtra("audioname", "tone"));
        idle();
        return song.getPath();
    }

    @Test
    public void musicIsShownAndRemoved() throws Exception {
        pickMusic();
        assertEquals("tone", ((TextView) activity.findViewById(R.id.tv_music_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_music_view).getVisibility());
        // The seek bar's maximum equals the 3000 ms duration given to ShadowMediaPlayer.
        assertEquals(3000, ((SeekBar) activity.findViewById(R.id.seek_music)).getMax());
        assertTrue(PreferenceManager.getisMusic());
        // Removing music shows the music menu again, clears the isMusic preference and leaves mp
        // null.
        click(R.id.btn_remove_music);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_music_menu).getVisibility());
        assertFalse(PreferenceManager.getisMusic());
        assertNull(activity.mp);
    }

    /**
     * Taps Done, then checks up to 600 times at 100 ms, about a minute, for a started activity,
     * idling between checks. Any toast ends the wait early, and null means no activity started.
     */
    Intent create() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_done);
        for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
            idle();
        }
        return null;
    }

    /**
     * Runs a command with stderr merged into stdout. ISO-8859-1 maps each byte to one char, so
     * getBytes("ISO-8859-1") returns the raw bytes exactly.
     */
    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        p.waitFor();
        return new String(out, "ISO-8859-1");
    }

    @Test
    public void createMakesTheVideo() throws Exception {
        // 3 frames at 4 s each give 3 x 4 = 12 s, the duration asserted below.
        click(R.id.tv_sec_four);
        ViewGroup sticker = pickSticker();
        int color = pixel((ImageView) sticker.getChildAt(0));
        pickMusic();
        Intent next = create();
        assertEquals(MyCreationActivity.class.getName(), next.getComponent().getClassName());
        String video = new File(folder, "Video_0.mp4").getPath();
        String probe = run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type", "-of", "csv=p=0", video);
        assertTrue(probe, probe.contains("audio"));
        // The regex keeps the last number in the output, taken as the format duration; it must be
        // 12 s within 0.1 s.
        assertEquals(12.0, Double.parseDouble(probe.replaceAll("(?s).*?([0-9.]+)\\s*$", "$1")), 0.1);
        // the sticker sits at the centre of the preview, so at the centre of each 160 px frame
        byte[] px = run("ffmpeg", "-v", "error", "-ss", "1", "-i", video, "-frames:v", "1",
                "-vf", "crop=2:2:79:79", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").getBytes("ISO-8859-1");
        // The frame is taken 1 s in. rgb24 gives 3 bytes per pixel, and only the first pixel is
        // compared; & 255 undoes Java's signed bytes, so -1 becomes 255.
        assertTrue(near(color, Color.rgb(px[0] & 255, px[1] & 255, px[2] & 255)));
    }

    @Test
    public void ffmpegFailureShowsToast() throws Exception {
        // A directory stands where Video_0.mp4 would be written, so ffmpeg is expected to fail.
        new File(folder, "Video_0.mp4").mkdirs();
        // create returns null because the failure toast ends its wait before any activity starts.
        assertNull(create());
        assertEquals("Video creation failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
