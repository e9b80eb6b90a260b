/*
 * Inflates view_bottom_text and routes every control to a single activity callback, so the panel
 * keeps no text state of its own. The swatches come from DrawLayoutMenu.addColors, the tag of each
 * swatch carrying its colour. Fonts are listed from the asset folder when the panel is built, each
 * shown as a sample in its own face.
 */
package com.lanretro;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import editor.photovideo.vddda.witsh.R;

/**
 * Bottom panel of the text mode: colours, bold and italic, the fonts under assets/fonts (after
 * the default face, whose path is "") and Done. Each choice goes to the selected text box
 * through the activity.
 */
public class TextLayoutMenu {

	PhotoEditorActivity activity;
	LinearLayout llBottomInnerView;
	CheckBox cbBold, cbItalic;

	public TextLayoutMenu(PhotoEditorActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("InflateParams")
	public View getBottomDrawView() {
		View view = activity.getLayoutInflater().inflate(R.layout.view_bottom_text, null);
		llBottomInnerView = (LinearLayout) view.findViewById(R.id.ll_bottom_innerview);
		DrawLayoutMenu.addColors(view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onTextColorChange((Integer) v.getTag());
			}
		});
		// One listener serves both boxes and reads both each time, so the activity always receives
		// the complete bold and italic pair.
		CompoundButton.OnCheckedChangeListener style = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				activity.onTextStyleChange(cbBold.isChecked(), cbItalic.isChecked());
			}
		};
		cbBold = (CheckBox) view.findViewById(R.id.cb_bold);
		cbBold.setOnCheckedChangeListener(style);
		cbItalic = (CheckBox) view.findViewById(R.id.cb_italic);
		cbItalic.setOnCheckedChangeListener(style);

		LinearLayout llFonts = (LinearLayout) view.findViewById(R.id.ll_fonts);
		addFont(llFonts, Typeface.DEFAULT, "");
		// Any failure, whether listing the folder or loading a font, is printed and ends the loop.
		// Fonts added before it stay in the row.
		try {
			for (String name : activity.getAssets().list("fonts"))
				addFont(llFonts, Typeface.createFromAsset(activity.getAssets(), "fonts/" + name), "fonts/" + name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		view.findViewById(R.id.ivbtn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onTextDoneClick();
			}
		});
		return view;
	}

	void addFont(LinearLayout llFonts, final Typeface tf, final String path) {
		TextView tv = new TextView(activity);
		// Each entry shows the same sample, so only its face tells the fonts apart.
		tv.setText("Aa");
		// 20 is in sp, the default unit of this setTextSize.
		tv.setTextSize(20);
		tv.setTypeface(tf);
		tv.setPadding(24, 0, 24, 0);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the captured face and its asset path, which is "" for the default face.
				activity.onTextFontChange(tf, path);
			}
		});
		llFonts.addView(tv);
	}

	public void ShowInnerBottomView() {
		llBottomInnerView.setVisibility(View.VISIBLE);
	}

	public void HideInnerBottomView() {
		llBottomInnerView.setVisibility(View.GONE);
	}
}
