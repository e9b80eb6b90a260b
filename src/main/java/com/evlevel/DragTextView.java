/*
 * Every size change goes through layout params passed back to the listener, and the text size is
 * recomputed from the height each time params are applied, while rotation is set on the view
 * directly. Both touch handlers copy the params at press and build each new set from that copy, so
 * moves never compound. intializeview adds the box and icons and sets iconSize, which all later
 * size arithmetic relies on.
 */
package com.evlevel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A movable text box: a bordered frame holding the text, a delete icon at its top left and a
 * zoom icon at its bottom right. Dragging the text moves the box and dragging the zoom icon
 * scales and turns it about its centre; both only report new layout params to the listener,
 * which applies them through setLayoutParmasExistView. The text size follows the box height.
 */
public class DragTextView extends FrameLayout {

    /** Text size as a share of the height inside the icon margins. */
    static final float TEXT_SHARE = 0.6f;

    /**
     * The constructor casts the context, so a context that does not implement TextManagerListener
     * fails with ClassCastException.
     */
    TextManagerListener listener;
    FrameLayout box;
    TextView tv;
    ImageView ivZoom, ivDelete;
    /**
     * Icon width and height in pixels. It is also the total inset per axis, because the box is
     * inset by half of it on each side.
     */
    int iconSize;
    Typeface face;
    /**
     * Style bits kept here, so a font change keeps bold and italic and a style change keeps the
     * font.
     */
    int style;
    String font = "";

    public DragTextView(Context context, String text) {
        super(context);
        listener = (TextManagerListener) context;
        box = new FrameLayout(context);
        tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        // Single line, so the width measured in intializeview matches the drawn text.
        tv.setSingleLine(true);
        tv.setPadding(0, 0, 0, 0);
        box.addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ivDelete = new ImageView(context);
        ivZoom = new ImageView(context);
        final int slop = ViewConfiguration.get(context).getScaledTouchSlop();

        tv.setOnTouchListener(new OnTouchListener() {
            float x, y;
            boolean moved;
            LayoutParams start;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Computed before DOWN resets x and y; on DOWN these values go unused.
                float dx = e.getRawX() - x, dy = e.getRawY() - y;
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        x = e.getRawX();
                        y = e.getRawY();
                        moved = false;
                        // A copy of the current params; each move offsets this copy, not the
                        // previous move's result.
                        start = getTextParams();
                        listener.onTapListener(v);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The Manhattan distance is compared with the touch slop. For example, dx
                        // 5 and dy 4 exceed a slop of 8. The |= keeps it true for the rest of the
                        // gesture.
                        moved |= Math.abs(dx) + Math.abs(dy) > slop;
                        if (moved) {
                            LayoutParams p = new LayoutParams(start);
                            // Compound assignment onto the int margins truncates the float offset.
                            p.leftMargin += dx;
                            p.topMargin += dy;
                            listener.onLayoutParamsTvModified(p);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Counts as a tap only when the drag never passed the slop.
                        if (!moved) listener.onSingleTapOnTextView();
                        break;
                }
                return true;
            }
        });

        ivZoom.setOnTouchListener(new OnTouchListener() {
            float cx, cy, dist, angle, rot;
            LayoutParams start;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    int[] l = new int[2];
                    ((View) getParent()).getLocationOnScreen(l);
                    start = getTextParams();
                    cx = l[0] + start.leftMargin + start.width / 2f;
                    cy = l[1] + start.topMargin + start.height / 2f;
                    dist = (float) Math.hypot(e.getRawX() - cx, e.getRawY() - cy);
                    angle = (float) Math.atan2(e.getRawY() - cy, e.getRawX() - cx);
                    rot = getRotation();
                } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && dist > 0) {
                    float x = e.getRawX() - cx, y = e.getRawY() - cy;
                    setRotation(rot + (float) Math.toDegrees(Math.atan2(y, x) - angle));
                    float s = (float) Math.hypot(x, y) / dist;
                    LayoutParams p = new LayoutParams(start);
                    p.width = (int) (start.width * s);
                    p.height = (int) (start.height * s);
                    // Shrinking stops once the listener says the text is small enough.
                    if (p.height < getLayoutParams().height && listener.onSizeLessExceed(true)) return true;
                    // Half the size change goes to the margins so the centre stays put. For
                    // example, width 200 scaled by 1.5 becomes 300 and the left margin drops by
                    // 50.
                    p.leftMargin += (start.width - p.width) / 2;
                    p.topMargin += (start.height - p.height) / 2;
                    listener.onLayoutParamsTvModified(p);
                }
                return true;
            }
        });
        ivDelete.setClickable(true);
        ivDelete.setOnTouchListener(new DListener(listener));
    }

    public void intializeview(int zoomRes, int deleteRes, int borderRes, int textSizePx) {
        iconSize = textSizePx;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With half-icon insets, the corner icons' centres fall on the box's corners.
        lp.setMargins(iconSize / 2, iconSize / 2, iconSize / 2, iconSize / 2);
        addView(box, lp);
        ivDelete.setImageResource(deleteRes);
        addView(ivDelete, new LayoutParams(iconSize, iconSize, Gravity.TOP | Gravity.LEFT));
        ivZoom.setImageResource(zoomRes);
        addView(ivZoom, new LayoutParams(iconSize, iconSize, Gravity.BOTTOM | Gravity.RIGHT));
        ShowBorderView(borderRes);
        // Set here only for the measurement on the next lines; setLayoutParmasExistView then sets
        // the size again from the height.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        int h = (int) (textSizePx / TEXT_SHARE);
        // For example, textSizePx 30 gives h = 50 and a height of 80 with a 30-pixel icon, which
        // maps back to (80 - 30) * 0.6 = 30. The width is the measured text plus h/2 and the icon
        // size.
        LayoutParams p = new LayoutParams((int) tv.getPaint().measureText(tv.getText().toString()) + h / 2 + iconSize, h + iconSize);
        p.leftMargin = p.topMargin = iconSize;
        setLayoutParmasExistView(p);
    }

    public void SetTextString(String text) {
        tv.setText(text);
    }

    /** Keeps the box height (and so the text size) and takes the width from the text's bounds. */
    public void SetTextString(String text, String rectString) {
        tv.setText(text);
        Rect r = Rect.unflattenFromString(rectString);
        // Leaves the size unchanged when the string cannot be parsed or the bounds have no height,
        // for example for empty text.
        if (r != null && r.height() > 0) {
            LayoutParams p = getTextParams();
            // Scales the inner height by the bounds' aspect ratio, multiplying before the integer
            // divide. For example, height 80, icon 30 and bounds 200x40 give 50 * 200 / 40 + 30 =
            // 280.
            p.width = (p.height - iconSize) * r.width() / r.height() + iconSize;
            setLayoutParmasExistView(p);
        }
    }

    public void SetTextColor(int color) {
        tv.setTextColor(color);
    }

    public void SetTextFontStyle(Typeface typeface, String fontPath) {
        face = typeface;
        font = fontPath;
        tv.setTypeface(face, style);
    }

    public void SetTextStyle(boolean bold, boolean italic) {
        // Both flags together give BOLD_ITALIC.
        style = (bold ? Typeface.BOLD : Typeface.NORMAL) | (italic ? Typeface.ITALIC : Typeface.NORMAL);
        tv.setTypeface(face, style);
    }

    public void SetTextUnderline(boolean underline) {
        // Sets or clears only the underline bit and keeps the other paint flags.
        tv.setPaintFlags(underline ? tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG : tv.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setLayoutParmasExistView(LayoutParams params) {
        setLayoutParams(params);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (params.height - iconSize) * TEXT_SHARE);
    }

    public void setLayoutParmasExistView(LayoutParams params, float rotation) {
        setLayoutParmasExistView(params);
        setRotation(rotation);
    }

    public void ShowBorderView(int borderRes) {
        box.setBackgroundResource(borderRes);
        ivZoom.setVisibility(VISIBLE);
        ivDelete.setVisibility(VISIBLE);
    }

    public void HideBorderView() {
        box.setBackground(null);
        // INVISIBLE rather than GONE, so the icons keep their corners and the layout does not
        // change.
        ivZoom.setVisibility(INVISIBLE);
        ivDelete.setVisibility(INVISIBLE);
    }

    public LayoutParams getTextParams() {
        // Returns a copy, so callers can edit it without changing this view's params.
        return new LayoutParams((LayoutParams) getLayoutParams());
    }

    public float getTextRotation() {
        return getRotation();
    }

    public int getTextColor() {
        return tv.getCurrentTextColor();
    }

    public String getTextString() {
        return tv.getText().toString();
    }

    public String getTextFontStyle() {
        return font;
    }

    public float getTextSize() {
        // The size is in pixels.
        return tv.getTextSize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so adding the view again reports it again.
        listener.onAddViewListener(this);
    }
}
