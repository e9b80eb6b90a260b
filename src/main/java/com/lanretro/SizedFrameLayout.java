/*
 * A FrameLayout that only passes through the XML constructor and adds no behaviour.
 */
package com.lanretro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SizedFrameLayout extends FrameLayout {

	public SizedFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
