package com.lanretro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evlevel.DragTextView;
import com.model.ImageSelect;
import com.utils.Utils;

import editor.photovideo.vddda.witsh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {

    static final int SRC = Color.rgb(100, 60, 40);
    File tmp;
    PhotoEditorActivity act;

    @Before
    public void start() throws Exception {
        File app = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.foldername));
        tmp = new File(app, "QyzxcTmp");
        tmp.mkdirs();
        Utils.selectImageList.clear();
        Utils.editImageList.clear();
        // Fresh names each time: the image loader's memory cache outlives a test.
        addPhoto(app, 40, 20, SRC);
        addPhoto(app, 20, 20, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("viewsave", 1);
        act = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        waitPhoto(null);
    }

    void addPhoto(File dir, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(dir, System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageSelect s = new ImageSelect();
        s.imgUri = f.getPath();
        s.isDropBox = true;
        Utils.selectImageList.add(s);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    void waitPhoto(Drawable old) throws Exception {
        for (int i = 0; i < 200 && act.ivMatrix.getDrawable() == old; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotSame(old, act.ivMatrix.getDrawable());
    }

    void switchPhoto(int id) throws Exception {
        Drawable old = act.ivMatrix.getDrawable();
        click(id);
        waitPhoto(old);
    }

    void click(int id) {
        act.findViewById(id).performClick();
        idle();
    }

    /** Sends touches in the view's own coordinates through the window. */
    void touch(View v, long down, int action, float x, float y) {
        int[] l = new int[2];
        v.getLocationInWindow(l);
        act.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, down, action, l[0] + x, l[1] + y, 0));
    }

    void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, 0, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(v, 20, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, 30, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    void tap(View v, float x, float y) {
        touch(v, 0, MotionEvent.ACTION_DOWN, x, y);
        touch(v, 0, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    @Test
    public void photoIsCentreCroppedAndDragMovesIt() {
        int w = Utils.getScreenWidth();
        RectF r = new RectF(0, 0, 40, 20);
        act.iEditInfo.matrix.mapRect(r);
        assertEquals(w, r.height(), 1);
        assertEquals(0, r.top, 1);
        assertEquals(w / 2f, r.centerX(), 1);

        drag(act.ivMatrix, 100, 100, 130, 110);
        RectF moved = new RectF(0, 0, 40, 20);
        act.iEditInfo.matrix.mapRect(moved);
        assertEquals(r.left + 30, moved.left, 1);
        assertEquals(r.top + 10, moved.top, 1);
    }

    @Test
    public void strokeIsKeptAfterDoneAndAcrossPhotos() throws Exception {
        click(R.id.ivbtn_draw);
        // A vertical fling on the bottom view hides, then shows, the menu's inner panel.
        View inner = act.findViewById(R.id.ll_bottom_innerview);
        View count = act.findViewById(R.id.tv_no_photos);
        drag(count, 5, 2, 5, 40);
        assertEquals(View.GONE, inner.getVisibility());
        drag(count, 5, 40, 5, 2);
        assertEquals(View.VISIBLE, inner.getVisibility());

        drag(act.drawView, 50, 50, 150, 80);
        click(R.id.ivbtn_done);
        assertEquals(1, act.iEditInfo.patharr.size());
        IPathInfo stroke = act.iEditInfo.patharr.get(0);
        assertEquals(View.VISIBLE, act.llEditMenu.getVisibility());

        switchPhoto(R.id.ivbtn_next_photo);
        assertTrue(act.drawView.getPathArr().isEmpty());
        switchPhoto(R.id.ivbtn_previous_photo);
        assertEquals(1, act.drawView.getPathArr().size());
        assertSame(stroke, act.drawView.getPathArr().get(0));
    }

    DragTextView addTextAndEdit(String text) {
        click(R.id.ivbtn_text);
        DragTextView box = (DragTextView) act.flTextManager.getChildAt(0);
        View tv = ((ViewGroup) box.getChildAt(0)).getChildAt(0);
        tap(tv, tv.getWidth() / 2f, tv.getHeight() / 2f);
        ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(TEditTextActivity.class.getName(), asked.intent.getComponent().getClassName());
        TEditTextActivity edit = Robolectric.buildActivity(TEditTextActivity.class, asked.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_text)).setText(text);
        edit.findViewById(R.id.ivbtn_done).performClick();
        shadowOf(act).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
        return box;
    }

    @Test
    public void textIsEditedStyledAndRestored() throws Exception {
        DragTextView box = addTextAndEdit("Hello");
        int width = box.getTextParams().width;
        ((ViewGroup) act.findViewById(R.id.ll_colors)).getChildAt(0).performClick();
        // the font row: the default, then the bundled font
        ((ViewGroup) act.findViewById(R.id.ll_fonts)).getChildAt(1).performClick();
        click(R.id.cb_bold);
        assertTrue(((TextView) ((ViewGroup) box.getChildAt(0)).getChildAt(0)).getTypeface().isBold());
        click(R.id.ivbtn_done);

        switchPhoto(R.id.ivbtn_next_photo);
        assertEquals(0, act.flTextManager.getChildCount());
        switchPhoto(R.id.ivbtn_previous_photo);
        assertEquals(1, act.flTextManager.getChildCount());
        DragTextView back = (DragTextView) act.flTextManager.getChildAt(0);
        assertEquals("Hello", back.getTextString());
        assertEquals(Color.RED, back.getTextColor());
        assertEquals("fonts/Arvo-Regular.ttf", back.getTextFontStyle());
        assertEquals(width, back.getTextParams().width);
    }

    @Test
    public void emptyTextRemovesTheBox() {
        addTextAndEdit("");
        assertEquals(0, act.flTextManager.getChildCount());
        assertEquals(View.VISIBLE, act.llEditMenu.getVisibility());
    }

    @Test
    public void adjustmentsAreStoredAndSaved() throws Exception {
        click(R.id.ivbtn_adjustment);
        View bar = act.findViewById(R.id.seekbar_stroke);
        tap(bar, bar.getWidth() * 0.6f, bar.getHeight() / 2f);
        click(R.id.ivbtn_contrast);
        tap(bar, bar.getWidth() * 0.3f, bar.getHeight() / 2f);
        click(R.id.ivbtn_saturation);
        tap(bar, bar.getWidth() * 0.1f, bar.getHeight() / 2f);
        click(R.id.ivbtn_done);
        click(R.id.ivBtnNext);

        assertTrue(act.isFinishing());
        IEditImageInfo info = Utils.editImageList.get(0);
        assertTrue(info.brightness > 40 && info.contrast >= 20 && info.saturation < 100);
        Bitmap saved = BitmapFactory.decodeFile(new File(tmp, "0.jpg").getPath());
        int px = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);

        ColorMatrix cm = new ColorMatrix();
        cm.postConcat(act.setBrightness(info.brightness));
        cm.postConcat(act.setContrast(info.contrast / 20));
        cm.postConcat(act.setSaturation(info.saturation));
        float[] a = cm.getArray();
        int[] in = { Color.red(SRC), Color.green(SRC), Color.blue(SRC) };
        int[] out = { Color.red(px), Color.green(px), Color.blue(px) };
        for (int c = 0; c < 3; c++) {
            float v = a[c * 5] * in[0] + a[c * 5 + 1] * in[1] + a[c * 5 + 2] * in[2] + a[c * 5 + 3] * 255 + a[c * 5 + 4];
            assertEquals(Math.max(0, Math.min(255, v)), out[c], 14);
        }
    }

    @Test
    public void editTextReturnsTextAndItsBounds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TEditTextActivity.class);
        intent.putExtra("stringtext", "Hi");
        TEditTextActivity edit = Robolectric.buildActivity(TEditTextActivity.class, intent).setup().get();
        EditText et = (EditText) edit.findViewById(R.id.et_text);
        assertEquals("Hi", et.getText().toString());
        et.setText("Hi there");
        edit.findViewById(R.id.ivbtn_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Intent data = shadowOf(edit).getResultIntent();
        assertEquals("Hi there", data.getStringExtra("stringtext"));
        Rect expected = new Rect();
        et.getPaint().getTextBounds("Hi there", 0, 8, expected);
        assertFalse(expected.isEmpty());
        assertEquals(expected, Rect.unflattenFromString(data.getStringExtra("rectstring")));
        assertTrue(edit.isFinishing());
    }
}
