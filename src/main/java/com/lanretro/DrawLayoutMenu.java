/*
 * Builds the draw panel from view_bottom_draw, and each control writes straight into the
 * DrawingView's shared Paint, so a change only affects strokes started later. The static addColors
 * is also used by TextLayoutMenu for its swatches.
 */
package com.lanretro;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import editor.photovideo.vddda.witsh.R;

/**
 * Bottom panel of the draw mode: pen colours, a stroke width bar and Done, which hands the
 * drawing layer's strokes to the activity.
 */
public class DrawLayoutMenu {

	/**
	 * The swatches are added in this order, left to right.
	 */
	static final int[] COLORS = { Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK };

	PhotoEditorActivity activity;
	DrawingView drawView;
	LinearLayout llBottomInnerView;

	public DrawLayoutMenu(PhotoEditorActivity activity, DrawingView drawView, int position) {
		this.activity = activity;
		this.drawView = drawView;
	}

	/** Adds one plain swatch per colour to ll_colors; each swatch's tag is its colour. */
	static void addColors(View view, View.OnClickListener listener) {
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_colors);
		for (int color : COLORS) {
			View swatch = new View(view.getContext());
			swatch.setBackgroundColor(color);
			swatch.setTag(color);
			swatch.setOnClickListener(listener);
			// Zero width with weight 1 gives every swatch an equal share of the row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			// These margins are raw pixels, not dp.
			lp.setMargins(4, 4, 4, 4);
			ll.addView(swatch, lp);
		}
	}

	@SuppressLint("InflateParams")
	public View getBottomDrawView() {
		View view = activity.getLayoutInflater().inflate(R.layout.view_bottom_draw, null);
		llBottomInnerView = (LinearLayout) view.findViewById(R.id.ll_bottom_innerview);
		addColors(view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the Integer boxed from the swatch's int colour.
				drawView.getPaint().setColor((Integer) v.getTag());
			}
		});
		SeekBar seekbar = (SeekBar) view.findViewById(R.id.seekbar_stroke);
		seekbar.setMax(40);
		// Starts the bar at the pen's current width, truncated to an int within the 0 to 40 range.
		seekbar.setProgress((int) drawView.getPaint().getStrokeWidth());
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 0 is clamped to a 1-pixel stroke.
				drawView.getPaint().setStrokeWidth(Math.max(1, progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		view.findViewById(R.id.ivbtn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands over the layer's own list, not a copy.
				activity.onDrawDoneClick(drawView.getPathArr());
			}
		});
		return view;
	}

	public void ShowInnerBottomView() {
		llBottomInnerView.setVisibility(View.VISIBLE);
	}

	public void HideInnerBottomView() {
		// GONE removes the inner row from layout as well as from view.
		llBottomInnerView.setVisibility(View.GONE);
	}
}
