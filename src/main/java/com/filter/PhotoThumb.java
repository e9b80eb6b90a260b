/*
 * Produces filtered variants of one source bitmap, indexed by effect number, with getName giving
 * the label for each index. ApplyEfffectToImg starts from a mutable ARGB_8888 copy of the source.
 * Most effects go through an int-pixel round trip with a jhlabs filter. The gradient and vignette
 * effects draw on the copy with a Canvas instead. All effects size their work by the width and
 * height read once from the source in the constructor, so bitmaps passed to the public drawing
 * methods are assumed to match those dimensions.
 */
package com.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import com.jabistudio.androidjhlabs.filter.Curve;
import com.jabistudio.androidjhlabs.filter.CurvesFilter;
import com.jabistudio.androidjhlabs.filter.ExposureFilter;
import com.jabistudio.androidjhlabs.filter.GrayscaleFilter;
import com.jabistudio.androidjhlabs.filter.NoiseFilter;
import com.jabistudio.androidjhlabs.filter.PosterizeFilter;
import com.jabistudio.androidjhlabs.filter.RescaleFilter;
import com.jabistudio.androidjhlabs.filter.SolarizeFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class PhotoThumb {
	Bitmap bmpOriginal =null ;
	Context context;
	
	int width;
	int height;
	
	/**
	 * Caches the source dimensions; every effect, including the drawing helpers that receive
	 * another bitmap, uses these instead of the bitmap's own size.
	 */
	public PhotoThumb(Context context,Bitmap bmp){
        this.context=context;
        this.bmpOriginal=bmp;
        width = bmpOriginal.getWidth();
    	height = bmpOriginal.getHeight();
	}
	/**
	 * Names the effect that ApplyEfffectToImg applies at the same index. Only positions 0 to 9
	 * exist; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public String getName(int pos){
		String[]thumbName={"Original","Grayscale","Aamro","Solarise",					
						 	"Gradient","Posterise","Rescale","Exposure",
						 	"Vignette","Noisy"};
		return thumbName[pos];
	}
	/**
	 * Picks the effect by index i: 0 returns the source object itself rather than a copy, 1 to 9
	 * apply an effect, and 10, 11 or any other value return the untouched copy; thumb does not
	 * affect the result.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) public Bitmap ApplyEfffectToImg(int i,boolean thumb){
		
		// The copy must be mutable because cases 4 and 8 wrap it in a Canvas and draw on it in
		// place.
		Bitmap tempBitmap = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
		
		int[] src = new int[width * height];
		switch(i){
		case 0:
			tempBitmap=bmpOriginal;
			break;
		case 1:
			GrayscaleFilter grayfilter=new GrayscaleFilter();
			// Pixel-filter cases share one pattern: read the copy into an int array, filter it at
			// the cached width and height, then build a fresh bitmap from the result, which
			// replaces the copy.
			src=AndroidUtils.bitmapToIntArray(tempBitmap);
			src=grayfilter.filter(src, width, height);
			tempBitmap = Bitmap.createBitmap(src, width, height, Bitmap.Config.ARGB_8888);
			break;
		case 2:
			CurvesFilter colorfilter=getCurvesFilter();
				src=AndroidUtils.bitmapToIntArray(tempBitmap);
				src=colorfilter.filter(src, width, height);
				tempBitmap = Bitmap.createBitmap(src, width, height, Bitmap.Config.ARGB_8888);
			break;
		case 3:
			SolarizeFilter solarizefilter=new SolarizeFilter();
			src=AndroidUtils.bitmapToIntArray(tempBitmap);
			src=solarizefilter.filter(src, width, height);
			tempBitmap = Bitmap.createBitmap(src, width, height, Bitmap.Config.ARGB_8888);
			break;
		case 4:
			tempBitmap=setPopArtGradient(tempBitmap);
			break;
		case 5:
			PosterizeFilter posterizeFilter = new PosterizeFilter();
			// Five levels per channel.
			posterizeFilter.setNumLevels(5);
			src=AndroidUtils.bitmapToIntArray(tempBitmap);
			src=posterizeFilter.filter(src, width, height);
			tempBitmap = Bitmap.createBitmap(src, width, height, Bitmap.Config.ARGB_8888);
			break;
		case 6:
			RescaleFilter rescalefilter=new RescaleFilter();
			// getValue(150) gives 1.5, so the rescale factor is 1.5.
			rescalefilter.setScale(getValue(150));
			src=AndroidUtils.bitmapToIntArray(tempBitmap);
			src=rescalefilter.filter(src, width, height);
			tempBitmap = Bitmap.createBitmap(src, width, height, Bitmap.Config.ARGB_8888);
			break;
		case 7:
			ExposureFilter exposefilter= new ExposureFilter();
			exposefilter.setExposure(5.000000f);
			src=AndroidUtils.bitmapToIntArray(tempBitmap);
			src=exposefilter.filter(src, width, height);
			tempBitmap = Bitmap.createBitmap(src, width, height, Bitmap.Config.ARGB_8888);
			break;
		case 8:
			tempBitmap=vignette(tempBitmap);
			break;
		case 9:
			NoiseFilter noisefilter=new NoiseFilter();
			src=AndroidUtils.bitmapToIntArray(tempBitmap);
			src=noisefilter.filter(src, width, height);
			tempBitmap = Bitmap.createBitmap(src, width, height, Bitmap.Config.ARGB_8888);
			break;
		case 10:
			break;
		case 11:
			break;
		}
		
		return tempBitmap;
		
	}
	/**
	 * Turns a percentage into a factor, for example 150 to 1.5; integer inputs map to hundredths.
	 */
	private float getValue(int value){
		return (float)value/100;
	}
	/**
	 * Draws a radial gradient that goes from transparent at the centre to black at the radius,
	 * then draws the bitmap back onto itself with SRC_IN, and returns the same bitmap it was
	 * given.
	 */
	public Bitmap vignette(Bitmap bitmap) {

		// For a 600-pixel-wide image the radius is 500, so the darkening reaches full black only
		// past the corners of narrower-than-tall areas.
		float radius=(float)(width/1.2);
		RadialGradient radialGradient = new RadialGradient(width / 2, height / 2,
				radius, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
		Canvas canvas = new Canvas(bitmap);
		// Uses the default SRC_OVER mode with alpha 1, so it barely changes the pixels.
		canvas.drawARGB(1, 0, 0, 0);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setShader(radialGradient);
		Rect rect = new Rect(0, 0, width, height);
		RectF rectF = new RectF(rect);
		canvas.drawRect(rectF, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return bitmap;
	}
	/**
	 * Darkens the four edges with linear gradients that run from black at the border to
	 * transparent inward, and returns the same bitmap it was given.
	 */
	public Bitmap shaderVigentee(Bitmap bitmap)
    {
		 Canvas canvas = new Canvas(bitmap);

	        //Fifth of width or height
	        int fifthWidth = width / 5;
	        // With integer division a 500-pixel width gives fifthWidth 100; the left gradient
	        // reaches transparent at 50, and CLAMP keeps the rest of its 100-pixel strip
	        // transparent.
	        int fifthHeight = height / 5;

	        //Left gradient
	        Shader shaderLeft = new LinearGradient(0, height / 2, fifthWidth / 2, height / 2, Color.BLACK,
	                                               Color.TRANSPARENT, Shader.TileMode.CLAMP);
	        //Top gradient
	        Shader shaderTop = new LinearGradient(width / 2, 0, width / 2, fifthHeight, Color.BLACK,
	                                              Color.TRANSPARENT, Shader.TileMode.CLAMP);
	        //Right gradient
	        Shader shaderRight = new LinearGradient(width, height / 2, width - fifthWidth, height / 2, Color.BLACK,
	                                                Color.TRANSPARENT, Shader.TileMode.CLAMP);
	        //Bottom gradient
	        Shader shaderBottom = new LinearGradient(width / 2, height, width / 2, height - fifthHeight, Color.BLACK,
	                                                 Color.TRANSPARENT, Shader.TileMode.CLAMP);


	        Paint paint = new Paint();
	        paint.setShader(shaderLeft);
	        paint.setAntiAlias(true);
	        paint.setDither(true);
	        // The alpha of 125 stays on the shared paint, so all four strips draw at about half
	        // strength.
	        paint.setAlpha(125);
	        Rect rect = new Rect(0, 0, fifthWidth, height);
	        RectF rectF = new RectF(rect);
	        canvas.drawRect(rectF, paint);

	        paint.setShader(shaderTop);
	        Rect rect2 = new Rect(0, 0, width, fifthHeight);
	        RectF rectF2 = new RectF(rect2);
	        canvas.drawRect(rectF2, paint);

	        paint.setShader(shaderRight);
	        Rect rect3 = new Rect(width, 0, width-fifthWidth, height);
	        RectF rectF3 = new RectF(rect3);
	        canvas.drawRect(rectF3, paint);


	        paint.setShader(shaderBottom);
	        Rect rect4 = new Rect(0, height-fifthHeight, width, height);
	        RectF rectF4 = new RectF(rect4);
	        canvas.drawRect(rectF4, paint);

	        return bitmap;
    }
	/**
	 * Tints the whole bitmap in place with a vertical five-colour gradient and returns the same
	 * bitmap.
	 */
	public Bitmap setPopArtGradient(Bitmap bitmap){
		int[] colors = {Color.parseColor("#FFD900"),Color.parseColor("#FF5300"),Color.parseColor("#FF0D00"),Color.parseColor("#AD009F"),Color.parseColor("#1924B1")};
		// The stop positions start at 0.2, so CLAMP paints the top fifth in the first colour and
		// spreads the rest evenly down to the bottom edge.
		float[] colorPositions = { 0.2f, .4f, 0.6f, .8f, 1.0f };
										  
		Canvas canvas = new Canvas(bitmap);
		// The gradient runs from y = 0 to the canvas height, so it stretches over any bitmap size.
		LinearGradient grad = new LinearGradient(0.0f, 0.0f, 0.0f, (float) canvas.getHeight(), colors, colorPositions, Shader.TileMode.CLAMP);
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		// The paint alpha scales the shader output, so the gradient covers at 110 of 255, about 43
		// percent, and the image shows through.
		p.setAlpha(110);
		p.setShader(grad);
		canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), p);
		return bitmap;
	}
	@SuppressWarnings("unused")
	private void addTheme(boolean thumb){
		
	}
	/**
	 * Builds a CurvesFilter from three hand-set 13-point curves in 0–255 units, converted to the
	 * 0–1 range; the array order is red, green, blue.
	 */
	private CurvesFilter getCurvesFilter(){
		CurvesFilter curvesFilter=new CurvesFilter();
		
		Curve[] curves = new Curve[3];
		Curve rCurve = new Curve();
		Curve gCurve = new Curve();
		Curve bCurve = new Curve();
		
		curves[0] = rCurve;
		curves[1] = gCurve;
		curves[2] = bCurve;
		rCurve.y = new float[] { 26f, 43f, 64f, 114f, 148f, 177f, 193f, 202f,
				208f, 218f, 229f, 241f, 251f };//y1

		rCurve.x = new float[] { 0f, 15f, 32f, 65f, 83f, 109f, 127f, 146f,
				170f, 195f, 215f, 234f, 255f };//x1
		// x*100/255/100 equals x/255; for example 255 becomes 1.0 and 127 becomes about 0.498. The
		// loop runs over x's length, so each y array must have at least as many points.
		for(int i=0;i<rCurve.x.length;i++){
			rCurve.x[i] = rCurve.x[i]*100/255 / 100;
			rCurve.y[i] = rCurve.y[i]*100/255 / 100;
		}
		
		gCurve.y = new float[] { 0f, 32f, 72f, 123f, 147f, 188f, 205f, 210f,
				222f, 224f, 235f, 246f, 255f };//y2

		gCurve.x = new float[] { 0f, 26f, 49f, 72f, 89f, 115f, 147f, 160f,
				177f, 189f, 215f, 234f, 255f };//x2
		

		for(int i=0;i<gCurve.x.length;i++){
			gCurve.x[i] = gCurve.x[i]*100/255 / 100;
			gCurve.y[i] = gCurve.y[i]*100/255 / 100;
		}

		
		bCurve.y = new float[] { 29f, 72f, 124f, 147f, 162f, 175f, 184f, 189f,
				195f, 203f, 216f, 237f, 247f };//y3

		bCurve.x = new float[] { 1f, 30f, 57f, 74f, 87f, 108f, 130f, 152f,
				172f, 187f, 215f, 239f, 255f };//x3

		for(int i=0;i<bCurve.x.length;i++){
			bCurve.x[i] = bCurve.x[i]*100/255 / 100;
			bCurve.y[i] = bCurve.y[i]*100/255 / 100;
		}		
		  
		// setCurves receives the array that holds all three curves.
		curvesFilter.setCurves(curves);
		
		return curvesFilter;
	}
	

}
