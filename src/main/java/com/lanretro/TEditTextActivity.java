package com.lanretro;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import editor.photovideo.vddda.witsh.R;

/**
 * Edits the text of a text box. Done returns "stringtext" and "rectstring", the text's measured
 * bounds (Rect.flattenToString), with which the box is sized.
 */
public class TEditTextActivity extends AppCompatActivity {

	EditText etText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tedit_text);
		etText = (EditText) findViewById(R.id.et_text);
		// A missing extra leaves the field empty.
		etText.setText(getIntent().getStringExtra("stringtext"));
		findViewById(R.id.ivbtn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etText.getText().toString();
				Rect rect = new Rect();
				// Measured with the edit field's own paint, so the bounds follow its size and
				// face. Empty text gives an empty rect, which SetTextString ignores.
				etText.getPaint().getTextBounds(text, 0, text.length(), rect);
				Intent data = new Intent();
				data.putExtra("stringtext", text);
				data.putExtra("rectstring", rect.flattenToString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
