/*
 * Builds a bottom adjustment panel in which one shared seek bar edits brightness, contrast or
 * saturation, chosen by three tab buttons. getBottomDrawView must run first, since it looks up the
 * views that the tab handlers and setProgresVal use. progessSelection records the open tab (0, 1
 * or 2) and sends each user drag into bProgress, cProgress or sProgress. Every drag rebuilds one
 * ColorMatrix from all three values and passes it to the hosting PhotoEditorActivity, and the done
 * button hands the three values to that same activity. The context must be a PhotoEditorActivity,
 * or these casts fail.
 */
package com.lanretro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.utils.Utils;

import editor.photovideo.vddda.witsh.R;

@SuppressLint("NewApi")
public class AdjustmentLayoutMenu implements SeekBar.OnSeekBarChangeListener{

	Context cContext;
	LayoutInflater inflater;
	
	ImageButton ivbtnBrightness,ivbtnContrast,ivbtnSaturation;
	View viewBrightness,viewContrast,viewSaturation;
	LinearLayout llBottomInnerView;
	SeekBar seekbarStroke;
	
	int bMax = 100;
	int bProgress = 0;
	int cMax=100;
	int cProgress=0;
	/**
	 * Saturation runs from 0 to 512 and starts at 256, which setSaturation maps to 1.0, leaving
	 * colours unchanged.
	 */
	int sMax=512;
	int sProgress=256;
	int progessSelection=0;
	public AdjustmentLayoutMenu(Context context) {
		
		cContext=context;
		inflater = (LayoutInflater) cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	void setProgresVal(int bprogress,int cprogrss,int sprogress)
	{
		bProgress=bprogress;
		cProgress=cprogrss;
		sProgress=sprogress;
		
		if(seekbarStroke!=null)
		{	
			// A reload returns to the brightness tab, so the bar shows and edits brightness
			// whichever tab was last open.
			unselecttaboption();
			viewBrightness.setVisibility(View.VISIBLE);
			progessSelection=0;
			seekbarStroke.setProgress(bProgress);
			seekbarStroke.setMax(bMax);

			int drawableleft = seekbarStroke.getThumb().getBounds().left;
		}
	}
	@SuppressLint("InflateParams")
	public View getBottomDrawView() {
	
		View view = inflater.inflate(R.layout.view_bottom_adjustment, null);
		
		ivbtnBrightness = (ImageButton) view.findViewById(R.id.ivbtn_brightness);
		ivbtnBrightness.setOnClickListener(onclickBrightness);
		ivbtnContrast=(ImageButton) view.findViewById(R.id.ivbtn_contrast);
		ivbtnContrast.setOnClickListener(onclickContrast);
		ivbtnSaturation=(ImageButton) view.findViewById(R.id.ivbtn_saturation);
		ivbtnSaturation.setOnClickListener(onclickSaturation);
		
		viewBrightness=(View) view.findViewById(R.id.view_brightness);
		viewContrast=(View) view.findViewById(R.id.view_contrast);
		viewSaturation=(View) view.findViewById(R.id.view_saturation);
		llBottomInnerView=(LinearLayout) view.findViewById(R.id.ll_bottom_innerview);

		seekbarStroke = (SeekBar) view.findViewById(R.id.seekbar_stroke);
		seekbarStroke.setOnSeekBarChangeListener(this);
		seekbarStroke.setProgress(bProgress);
		seekbarStroke.setMax(bMax);
		int drawableleft = seekbarStroke.getThumb().getBounds().left;
		
		unselecttaboption();
		ivbtnBrightness.setBackgroundResource(R.drawable.ic_photo_brigtnessblack);
		viewBrightness.setVisibility(View.VISIBLE);
		
		ImageButton ivdone=(ImageButton) view.findViewById(R.id.ivbtn_done);
		ivdone.setOnClickListener(onclickDone);
		
		return view;
	}
	private void unselecttaboption()
	{
		ivbtnBrightness.setBackgroundResource(R.drawable.ic_photo_brigtnessblack);
		ivbtnContrast.setBackgroundResource(R.drawable.ic_photo_contrastblack);
		ivbtnSaturation.setBackgroundResource(R.drawable.ic_photo_saturationblack);
		
		viewBrightness.setVisibility(View.GONE);
		viewContrast.setVisibility(View.GONE);
		viewSaturation.setVisibility(View.GONE);
	}
	@SuppressLint("NewApi")
	void FadeInAnimation() {
		llBottomInnerView.setAlpha(0.0f);
		// Fades the inner panel from transparent to opaque over 400 ms. Clearing the listener
		// stops any listener left on the view's reused animator from firing.
		llBottomInnerView.animate().alpha(1.0f).setDuration(400).setListener(null);
	}
	public void ShowInnerBottomView()
	{
		llBottomInnerView.setVisibility(View.VISIBLE);
	}
	public void HideInnerBottomView()
	{
		llBottomInnerView.setVisibility(View.GONE);
	}
	View.OnClickListener onclickBrightness=new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			unselecttaboption();
			
			ivbtnBrightness.setBackgroundResource(R.drawable.ic_photo_brigtnessblack);
			viewBrightness.setVisibility(View.VISIBLE);
			
			
			seekbarStroke.setMax(bMax);
			seekbarStroke.setProgress(bProgress);
			int drawableleft = seekbarStroke.getThumb().getBounds().left + Utils.dpToPx(16);
			
			FadeInAnimation();
			progessSelection= 0;
			
		}
	};
	View.OnClickListener onclickContrast=new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			unselecttaboption();
			ivbtnContrast.setBackgroundResource(R.drawable.ic_photo_contrastblack);
			viewContrast.setVisibility(View.VISIBLE);
			
			seekbarStroke.setMax(cMax);
			seekbarStroke.setProgress(cProgress);
			int drawableleft = seekbarStroke.getThumb().getBounds().left;
			
			
			FadeInAnimation();
			progessSelection= 1;
		}
	};	
	View.OnClickListener onclickSaturation=new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{

			unselecttaboption();
			ivbtnSaturation.setBackgroundResource(R.drawable.ic_photo_saturationblack);
			viewSaturation.setVisibility(View.VISIBLE);
			
			
			// The maximum is set before the progress because the bar clamps progress to its
			// current maximum. When switching from contrast (max 100), an sProgress of 256 would
			// otherwise be cut to 100.
			seekbarStroke.setMax(sMax);
			seekbarStroke.setProgress(sProgress);
			int drawableleft = seekbarStroke.getThumb().getBounds().left;
			
			
			FadeInAnimation();
			progessSelection= 2;
		}
	};	

	View.OnClickListener onclickDone = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((PhotoEditorActivity) cContext).onAdjustmentDoneClick(bProgress,cProgress,sProgress);
		}
	};
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		// Only drags by the user change values. The setProgress calls made when switching tabs or
		// reloading therefore neither overwrite another tab's value nor re-send the matrix.
		if(fromUser)
		{
			int drawableleft = seekBar.getThumb().getBounds().left;
			 drawableleft+=Utils.dpToPx( 20);
			if(progessSelection==0)
				bProgress=progress;
			else if(progessSelection==1)
				cProgress=progress;
			else if(progessSelection==2)
				sProgress=progress;
			
			ColorMatrix bitColor=new ColorMatrix();
			
			// postConcat applies each new matrix after those already added, so brightness is
			// applied first, then contrast, then saturation.
			bitColor.postConcat(setBrightness(bProgress));
			// Integer division: a contrast progress of 45 becomes 2, while 0 to 19 becomes 0,
			// which leaves contrast unchanged.
			bitColor.postConcat(setContrast(cProgress/20));
			bitColor.postConcat(setSaturation(sProgress));

			((PhotoEditorActivity) cContext).onColorAdjustmentChange(bitColor);
			
		}		
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	public ColorMatrix setBrightness(int Number) {

        // Adds Number to the red, green and blue channels on the 0 to 255 scale, so 100 brightens
        // each by 100; alpha is untouched.
        float b = 1 * Number;

        return new ColorMatrix(
                new float[] { 
                        1, 0, 0, 0, b,
                        0, 1, 0, 0, b,
                        0, 0, 1, 0, b,
                        0, 0, 0, 1, 0,
                        });

    }

	
	public ColorMatrix setContrast(int contrast) {

        // Scales around mid-grey. For contrast 2, scale is 3 and translate is (-1.5 + 0.5) × 255 =
        // -255, so a channel of 128 becomes 128 × 3 - 255 = 129 while other values move away from
        // it.
        float scale = contrast + 1.f;
        float translate = (-.5f * scale + .5f) * 255.f;

        return new ColorMatrix(new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0
                });

    }
    public ColorMatrix setSaturation(int progress) {

        // 256 maps to 1.0 (unchanged), 0 maps to 0.0 (greyscale) and 512 maps to 2.0 (twice the
        // saturation).
        float normalizedValue = progress / 256f;
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(normalizedValue);

        return cm;

      }
}
