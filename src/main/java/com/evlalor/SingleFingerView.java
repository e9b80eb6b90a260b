/*
 * Keeps an image and two handle views as children of one FrameLayout, all placed by margins, so
 * the image's layout params are the only record of its position and size. Dragging the push handle
 * resizes and rotates the image about its centre and then moves both handles back onto its rotated
 * corners. On press, the start size and angle are written to static fields of ViewOnTouchListener,
 * which that listener shares. The delete handle detaches this view and drops its entry from
 * VideoMakerActivity.viewsList, and drawSticker repeats the same placement on another canvas.
 */
package com.evlalor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.utils.Utils;

import editor.photovideo.vddda.witsh.R;
import editor.photovideo.vddda.witsh.VideoMakerActivity;

/**
 * One sticker: the image, a push handle at its lower right corner that scales and rotates it, and
 * a delete handle at its upper left corner. All three are placed by FrameLayout margins.
 */
public class SingleFingerView extends FrameLayout {

    ImageView mView, mPushView, mDeleteView;
    /**
     * Handle width and height in pixels. Half of it is subtracted when placing a handle, so that
     * the handle's centre sits on the target point.
     */
    int handleSize = Utils.dpToPx(24);
    // image centre and push handle press, in raw coordinates
    float cx, cy, downDist, downAngle;

    public SingleFingerView(Context context, Bitmap bmp, int pos, int left, int top, int size) {
        super(context);
        mView = new ImageView(context);
        mView.setScaleType(ImageView.ScaleType.FIT_XY);
        mView.setImageBitmap(bmp);
        mView.setTag("" + pos);
        // clickable, so the image takes the whole gesture after ViewOnTouchListener sees the press
        mView.setClickable(true);
        mPushView = handle(R.drawable.ic_photo_tview_zoom);
        mDeleteView = handle(R.drawable.ic_photo_tview_delete);
        LayoutParams lp = new LayoutParams(size, size);
        lp.leftMargin = left;
        lp.topMargin = top;
        // The handles were added first, so inserting the image at index 0 puts it below them: the
        // handles draw on top and get touches first.
        addView(mView, 0, lp);
        // Angle 0 puts the handles on the unrotated corners. For example, a 100-pixel image at
        // margins (10, 20) has its centre at (60, 70), so the push handle is centred at (110,
        // 120).
        placeHandles(lp, 0);
        mView.setOnTouchListener(new ViewOnTouchListener(mPushView, mDeleteView));
        mPushView.setOnTouchListener(onPushTouch);
        mDeleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(SingleFingerView.this);
                // The entry is matched by identity, and the loop stops at the first match, so at
                // most one entry is removed.
                for (int i = 0; i < VideoMakerActivity.viewsList.size(); i++) {
                    if (VideoMakerActivity.viewsList.get(i).singlefview == SingleFingerView.this) {
                        VideoMakerActivity.viewsList.remove(i);
                        break;
                    }
                }
            }
        });
    }

    private ImageView handle(int res) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(res);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // These params carry only the size; placeHandles fills in the margins afterwards.
        addView(iv, new LayoutParams(handleSize, handleSize));
        return iv;
    }

    /**
     * Puts the handles on the image's rotated corners; the handle params are updated in place,
     * because ViewOnTouchListener keeps them.
     */
    void placeHandles(LayoutParams lp, float angle) {
        double a = Math.toRadians(angle);
        float dx = lp.width / 2f, dy = lp.height / 2f;
        // (rx, ry) is the half-diagonal (dx, dy) rotated by the angle, which gives the lower right
        // corner's offset from the centre. For example, a 100x60 image at angle 90 gives (-30,
        // 50).
        float rx = (float) (dx * Math.cos(a) - dy * Math.sin(a));
        float ry = (float) (dx * Math.sin(a) + dy * Math.cos(a));
        float mx = lp.leftMargin + dx, my = lp.topMargin + dy;
        moveTo(mPushView, mx + rx, my + ry);
        // The upper left corner is the mirror of the lower right through the centre. In the 100x60
        // example at margin 0, the centre is (50, 30), so push goes to (20, 80) and delete to (80,
        // -20).
        moveTo(mDeleteView, mx - rx, my - ry);
    }

    private void moveTo(View v, float x, float y) {
        LayoutParams p = (LayoutParams) v.getLayoutParams();
        // The (int) cast truncates the point before half the handle is subtracted.
        p.leftMargin = (int) x - handleSize / 2;
        p.topMargin = (int) y - handleSize / 2;
        v.setLayoutParams(p);
    }

    OnTouchListener onPushTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            LayoutParams lp = (LayoutParams) mView.getLayoutParams();
            LayoutParams pp = (LayoutParams) v.getLayoutParams();
            float x = e.getRawX(), y = e.getRawY();
            switch (e.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    ViewOnTouchListener.lastImgWidth = lp.width;
                    ViewOnTouchListener.lastImgHeight = lp.height;
                    // Start size and rotation are stored here, so every move scales from the press
                    // state instead of compounding. The rotation is truncated to whole degrees.
                    ViewOnTouchListener.lastImgAngle = (int) mView.getRotation();
                    // Subtracts the handle centre's offset from the image centre, measured in
                    // layout coordinates, from the raw press point. This places (cx, cy) at the
                    // image centre in raw coordinates, taking the press as if it were at the
                    // handle's centre.
                    cx = x - (pp.leftMargin + handleSize / 2f - lp.leftMargin - lp.width / 2f);
                    cy = y - (pp.topMargin + handleSize / 2f - lp.topMargin - lp.height / 2f);
                    downDist = (float) Math.hypot(x - cx, y - cy);
                    downAngle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Ratio of the pointer's current distance from the centre to its distance at
                    // press. For example, 75 over 50 gives 1.5, so a 100-pixel start width becomes
                    // 150.
                    float scale = (float) Math.hypot(x - cx, y - cy) / downDist;
                    // The new rotation is the start rotation plus how far the pointer has turned
                    // about the centre since the press.
                    float angle = ViewOnTouchListener.lastImgAngle
                            + (float) Math.toDegrees(Math.atan2(y - cy, x - cx)) - downAngle;
                    // The centre is read before the size changes, so the resize keeps it fixed.
                    // For example, centre 60 with new width 150 gives a left margin of -15.
                    float mx = lp.leftMargin + lp.width / 2f, my = lp.topMargin + lp.height / 2f;
                    lp.width = (int) (ViewOnTouchListener.lastImgWidth * scale);
                    lp.height = (int) (ViewOnTouchListener.lastImgHeight * scale);
                    lp.leftMargin = (int) (mx - lp.width / 2f);
                    lp.topMargin = (int) (my - lp.height / 2f);
                    mView.setLayoutParams(lp);
                    mView.setRotation(angle);
                    placeHandles(lp, angle);
                    break;
            }
            // Returning true for every action keeps the MOVE events coming to this handle.
            return true;
        }
    };

    public void hidePushView() {
        // GONE takes both handles out of layout and drawing; the image itself stays.
        mPushView.setVisibility(View.GONE);
        mDeleteView.setVisibility(View.GONE);
    }

    /**
     * Draws the sticker as it sits on the sticker layer, scaled by sx and sy to another canvas.
     */
    public void drawSticker(Canvas c, float sx, float sy) {
        LayoutParams lp = (LayoutParams) mView.getLayoutParams();
        float w = lp.width / 2f, h = lp.height / 2f;
        c.save();
        // Scaling is applied first, so the layer coordinates used below map onto the target
        // canvas. For example, with sx = 2 a margin of 10 lands at 20.
        c.scale(sx, sy);
        c.translate(lp.leftMargin + w, lp.topMargin + h);
        // Rotating about the translated origin matches the view's rotation about its centre, which
        // is the default pivot.
        c.rotate(mView.getRotation());
        // setImageBitmap in the constructor set a BitmapDrawable, so the cast holds. The bitmap is
        // drawn into a rectangle centred on the origin.
        c.drawBitmap(((BitmapDrawable) mView.getDrawable()).getBitmap(), null, new RectF(-w, -h, w, h), null);
        c.restore();
    }
}
