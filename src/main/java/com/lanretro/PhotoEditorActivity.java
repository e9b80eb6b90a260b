/*
 * Lets the user edit each selected image in turn: pan, zoom and rotate it by touch, draw paths
 * over it, adjust brightness, contrast and saturation, and place draggable text. Each image's
 * edits live in Utils.editImageList at the same index as its entry in Utils.selectImageList.
 * setIEditInfo copies one entry into the working iEditInfo, and setImageMetaDataInfo writes it
 * back before another image is loaded or the editor closes. The draw, adjustment and text panels
 * open one at a time in llInflateView, and onBackPressed closes the open one before it finishes
 * the activity. When viewsave is nonzero, the square preview is drawn to a JPEG before each move
 * or exit, and the work field picks what follows the save.
 */
package com.lanretro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evlevel.DragTextView;
import com.evlevel.TextManagerListener;
import com.utils.PreferenceManager;
import com.utils.Utils;

import editor.photovideo.vddda.witsh.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class PhotoEditorActivity extends AppCompatActivity implements View.OnTouchListener,TextManagerListener
{
	/**
	 * Request code passed to startActivityForResult in onSingleTapOnTextView and matched in
	 * onActivityResult.
	 */
	public static final int RESULT_FROM_EDIT_TEXT = 12;

	/**
	 * Gesture modes for onTouch: NONE between gestures, DRAG for a one-finger pan, ZOOM for
	 * two-finger scale and rotate.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private ImageLoader imageLoader;
	ArrayList<Matrix>  matrixList = new ArrayList<Matrix>();
	/**
	 * position indexes both shared lists; viewsave nonzero makes navigation and done save a
	 * snapshot first; imgarrLength caps nextImages; layoutwidth and layoutheight are the preview
	 * size in pixels.
	 */
	int position = 0,viewsave=0,imgarrLength,layoutwidth,layoutheight;

	/**
	 * Working copy of the shown image's edits; panels change it, and only setImageMetaDataInfo
	 * copies it into Utils.editImageList.
	 */
	IEditImageInfo iEditInfo;
	DrawingView drawView;

	ImageView ivMatrix;

	//HeaderView
	RelativeLayout mToolbar;
	TextView toolbarTitle;
	ImageButton ivBtnBack;
	ImageButton ivBtnNext;

	/**
	 * Preview frame; the draw overlay and text layer are added into it, and getBitampFrameLayout
	 * draws it into the saved snapshot.
	 */
	SizedFrameLayout flView;
	FrameLayout flTextManager;

	ImageButton ivbtnPrevPhoto,ivbtnNextPhot;
	TextView tvNoofPhotos;

	/**
	 * llInflateView hosts the single open panel's view; each remove method clears all of its
	 * children.
	 */
	LinearLayout llBottomView,llInflateView;

	//Edit Menu
	LinearLayout llEditMenu;
	ImageButton ivbtnText;
	ImageButton ivbtnDraw;
	ImageButton ivBtnAdjustment;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_editor);

		if(getIntent().getExtras()!=null)
		{
			// Both extras default to 0, so a missing position opens the first image and a missing
			// viewsave skips snapshot saving.
			position= getIntent().getIntExtra("position", 0);
			viewsave=getIntent().getIntExtra("viewsave",0);
		}
		// The loader must exist before initImageViewer calls SetImage, and FindByID must run
		// before the preview setup because it creates drawView and flTextManager, which
		// setDrawPreviewInfo and setTextPreviewInfo fill.
		initImageLoader();
		FindByID();

		imgarrLength = Utils.selectImageList.size();


		// An empty edit list is filled here, before the preview is set up. It stays empty only
		// with no selected images, and then the preview setup is skipped.
		if(Utils.editImageList.size()<=0) prepareEditData();
		if(Utils.editImageList.size()>0)
		{
			// Must come before initImageViewer, since ImageLoaderCallBack reads iEditInfo.matrix
			// to decide between the stored framing and a centre-crop.
			setIEditInfo(position);
			initImageViewer();
			setDrawPreviewInfo();
			setAdjustPreviewInfo();
			setTextPreviewInfo();
		}

		SetPhotoNoText();

	}


	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Rebuilds the list with default entries when it is null or empty, discarding no stored
		// edits because there are none.
		if(Utils.editImageList==null || Utils.editImageList.size()<=0)
		{
			prepareEditData();		
		}
		
	}


	/**
	 * Replaces iEditInfo with a copy of the stored entry at the given index. Path and text lists
	 * become new lists holding the same element objects, so adding or removing entries here leaves
	 * the stored lists alone; null lists stay null.
	 */
	void setIEditInfo(int position)
	{
		iEditInfo=new IEditImageInfo();

		// A stored null matrix stays null (new Matrix(null) would be the identity), so the image is
		// centre-cropped on display.
		if(Utils.editImageList.get(position).matrix!=null) iEditInfo.matrix= new Matrix(Utils.editImageList.get(position).matrix);
		iEditInfo.brightness = Utils.editImageList.get(position).brightness;
		iEditInfo.contrast = Utils.editImageList.get(position).contrast;
		iEditInfo.saturation = Utils.editImageList.get(position).saturation;
		if(Utils.editImageList.get(position).patharr!=null)
		{
			iEditInfo.patharr=new ArrayList<IPathInfo>();
			iEditInfo.patharr.addAll(Utils.editImageList.get(position).patharr);
		}
		if(Utils.editImageList.get(position).textarr!=null)
		{
			iEditInfo.textarr=new ArrayList<ITextInfo>();
			iEditInfo.textarr.addAll(Utils.editImageList.get(position).textarr);
		}
	}

	void FindByID()
	{
		mToolbar = (RelativeLayout)findViewById(R.id.ll_title_bar);
		toolbarTitle =(TextView)findViewById(R.id.toolbar_title);
		setHeaderText();

		ivBtnBack = (ImageButton)findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);

		ivBtnNext = (ImageButton)findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickNext);
		ivBtnNext.setImageResource(R.drawable.ic_done);

		//Main Frame
		int gridmargin=32;
		flView=(SizedFrameLayout)findViewById(R.id.fl_view);
		IGridLines gridlines=(IGridLines)findViewById(R.id.gridlines);
		ivMatrix=(ImageView)findViewById(R.id.iv_matrix);
		ivMatrix.setOnTouchListener(this);

		ivbtnPrevPhoto=(ImageButton)findViewById(R.id.ivbtn_previous_photo);
		ivbtnPrevPhoto.setOnClickListener(onclickPrevImage);

		ivbtnNextPhot=(ImageButton)findViewById(R.id.ivbtn_next_photo);
		ivbtnNextPhot.setOnClickListener(onclickNextImage);

		tvNoofPhotos=(TextView)findViewById(R.id.tv_no_photos);

		// Both sides take the screen width, so the preview is square; decoding and centre-crop
		// fitting use these two values.
		this.layoutwidth= Utils.getScreenWidth();
		this.layoutheight= Utils.getScreenWidth();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutwidth,layoutheight,Gravity.CENTER);
		flView.setLayoutParams(params);
		gridlines.setLayoutParams(params);
		gridlines.onPreviewAreaChanged(new RectF(params.leftMargin - gridmargin ,params.topMargin - gridmargin, params.width + gridmargin, params.height + gridmargin));

		// The draw overlay is added before the text layer, so the text views sit above the drawing
		// in flView and in the snapshot.
		addDrawView(params.width,params.height);

		//Edit View
		addTextManagerView(params.width,params.height);

		llBottomView=(LinearLayout)findViewById(R.id.ll_bottom_view);
		// A vertical fling on the bottom view hides (downwards) or shows (upwards) the open panel.
		final GestureDetector swipe=new GestureDetector(this,new GestureDetector.SimpleOnGestureListener()
		{
			// Returning true for the down event lets the detector receive the rest of the gesture,
			// which onFling needs.
			@Override
			public boolean onDown(MotionEvent e) { return true; }

			@Override
			public boolean onFling(MotionEvent e1,MotionEvent e2,float vx,float vy)
			{
				// Only a fling faster vertically than horizontally counts; equal speeds count as
				// horizontal. A positive vy is a downward swipe because screen y grows downwards.
				if(Math.abs(vy)<=Math.abs(vx)) return false;
				if(vy>0) swipeTopToBottom(); else swipeBottomToTop();
				return true;
			}
		});
		llBottomView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v,MotionEvent event) { return swipe.onTouchEvent(event); }
		});
		llEditMenu=(LinearLayout)findViewById(R.id.ll_edit_menu);
		llInflateView=(LinearLayout)findViewById(R.id.ll_inflate_view);

		ivbtnText=(ImageButton)findViewById(R.id.ivbtn_text);
		ivbtnText.setOnClickListener(onclickText);

		ivbtnDraw=(ImageButton)findViewById(R.id.ivbtn_draw);
		ivbtnDraw.setOnClickListener(onclickDraw);

		ivBtnAdjustment=(ImageButton)findViewById(R.id.ivbtn_adjustment);
		ivBtnAdjustment.setOnClickListener(onclickAdjustment);
	}


	void initImageViewer()
	{
		String url;
		if(Utils.selectImageList.get(position).isDropBox)
		{
			url = ("file://"+Utils.selectImageList.get(position).imgUri);
		}
		else
		{
			url = (""+Utils.selectImageList.get(position).imgUri);
		}
		SetImage(url);
	}

	//headerview
	public void setHeaderText()
	{
		toolbarTitle.setText("Edit Photo");
	}

	/**
	 * Loads the image asynchronously; every outcome reaches ImageLoaderCallBack, with null on
	 * failure or cancel so that it falls back to decoding the image itself.
	 */
	void SetImage(final String url)
	{
		imageLoader.loadImage(url, new ImageLoadingListener() 
		{
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ImageLoaderCallBack(null,url);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
			{
				ImageLoaderCallBack(loadedImage,url);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) 
			{
				ImageLoaderCallBack(null,url);
			}
		});
	}

	/**
	 * With a null bitmap, decodes the source directly in two passes: bounds only, then a
	 * subsampled decode sized for the preview. It reads position at callback time, not at request
	 * time.
	 */
	void ImageLoaderCallBack(Bitmap bitmap,String url)
	{
		if(bitmap==null)
		{
			if(Utils.selectImageList.get(position).isDropBox)
			{
				String imgUri= Utils.selectImageList.get(position).imgUri;
				BitmapFactory.Options options = new BitmapFactory.Options( );
				options.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(imgUri, options);
				// Example: a 4000x3000 file into a 1080 square gives inSampleSize 2, so a bitmap
				// of about 2000x1500 is decoded.
				options.inSampleSize = calculateInSampleSize(options,layoutwidth,layoutheight);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(imgUri, options);
			}
			else
			{
				String imgUri= Utils.selectImageList.get(position).imgUri;
				BitmapFactory.Options options = new BitmapFactory.Options( );
				options.inJustDecodeBounds = true;
				try
				{
					BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imgUri)),null, options);
				}
				catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

				options.inSampleSize = calculateInSampleSize(options,layoutwidth,layoutheight);
				options.inJustDecodeBounds = false;
				try {
					bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imgUri)),null, options);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

			}
		}
		ivMatrix.setImageBitmap(bitmap);

		// No stored framing: scale by the larger of the two ratios so the image covers the square,
		// then centre it. Example: 4000x3000 into 1080 gives ratios 0.27 and 0.36, factor 0.36, a
		// 1440x1080 image, dx = 540 - 720 = -180 and dy = 0.
		if(iEditInfo.matrix==null)
		{
			int width=ivMatrix.getDrawable().getIntrinsicWidth();
			int height=ivMatrix.getDrawable().getIntrinsicHeight();

			float x=layoutwidth/(float)width;
			float y=layoutheight/(float)height;

			float factor=(x>=y)?x:y;
			Matrix m=new Matrix();
			m.postScale(factor,factor);

			int dx=(int)(layoutwidth/2-width*factor/2);
			int dy=(int)(layoutheight/2-height*factor/2);

			m.postTranslate(dx,dy);
			iEditInfo.matrix = new Matrix(m);

			// The gesture matrix gets its own copy, so touch edits never change iEditInfo.matrix
			// in place; onTouch stores a fresh copy after each event.
			matrix=new Matrix(iEditInfo.matrix);
			ivMatrix.setImageMatrix(matrix);
		}
		else
		{
			matrix=new Matrix(iEditInfo.matrix);
			ivMatrix.setImageMatrix(matrix);
		}
	}

	void SetPhotoNoText()
	{
		// Shows the 1-based index; position 2 of 5 images reads "3 of 5".
		tvNoofPhotos.setText((position+1)+" of "+imgarrLength);
	}

	/**
	 * Posted by getBitampFrameLayout to write the snapshot, then run the step chosen by work.
	 */
	class SaveTask implements Runnable
	{
		Bitmap bmp;
		// The index of the image the snapshot shows, taken when the snapshot is drawn.
		int pos=position;
		SaveTask(Bitmap bmp)
		{
			this.bmp=bmp;
		}
		@Override
		public void run()
		{
			// Drops any still-pending post of this same task before saving on the handler's
			// thread.
			handler.removeCallbacks(this);
			saveImage(pos,bmp);
		}
	}

	View.OnClickListener onclickNext=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Without snapshots, the edits are stored at once and onBackPressed finishes the
			// activity; otherwise work 0 makes saveImage store and finish after the file is
			// written.
			if(viewsave==0)
			{
				setImageMetaDataInfo(position);
				onBackPressed();
			}
			else
			{
				work=0;
				getBitampFrameLayout();
			}

		}
	};

	View.OnClickListener onclickBack=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			onBackPressed();
		}
	};

	View.OnClickListener onclickText=new View.OnClickListener() 
	{		
		@Override
		public void onClick(View v) 
		{
			// Each panel opener hides the toolbar and edit menu; onBackPressed shows them again
			// when it closes the panel.
			mToolbar.setVisibility(View.GONE);
			llEditMenu.setVisibility(View.GONE);
			addTextLayoutView();

			addText();
		}
	};

	View.OnClickListener onclickDraw=new View.OnClickListener() 
	{		
		@Override
		public void onClick(View v) 
		{
			mToolbar.setVisibility(View.GONE);
			llEditMenu.setVisibility(View.GONE);
			addDrawLayoutView();
		}
	};


	View.OnClickListener onclickAdjustment=new View.OnClickListener() 
	{		
		@Override
		public void onClick(View v) 
		{
			mToolbar.setVisibility(View.GONE);
			llEditMenu.setVisibility(View.GONE);
			addAdjustmentLayoutView();
		}
	};

	/**
	 * Writes the snapshot as a JPEG at quality 70, named after the image index, into a QyzxcTmp
	 * folder under the app folder on external storage; an existing file of that name is
	 * overwritten, and the folder has to exist already. The follow-up step runs whether or not the
	 * write succeeded.
	 */
	void saveImage(int pos,Bitmap bmp)
	{
		try
		{
			String dirPath = Environment.getExternalStorageDirectory().getPath()+"/" + getResources().getString(R.string.foldername)+ "/QyzxcTmp";
			File file = new File(dirPath, pos+".jpg");

			try 
			{
				FileOutputStream fos =  new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
				fos.flush();
				fos.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}		
		}
		catch(Exception e)
		{

		}

		// work 1 goes back one image, 2 goes forward one; any other value stores the edits and
		// leaves.
		if(work==1)
			prevImages();
		else if(work==2)
			nextImages();
		else
		{
			setImageMetaDataInfo(position);
			onBackPressed();
		}

	}

	/**
	 * Chosen by the button that requested the snapshot; saveImage reads it after the delayed save.
	 */
	int work=0;
	Handler handler=new Handler();
	/**
	 * Draws the whole preview frame on the calling thread into an ARGB_8888 bitmap (1080x1080
	 * takes 4,665,600 bytes) and saves it 100 ms later.
	 */
	void getBitampFrameLayout()
	{
		Bitmap bitmap = Bitmap.createBitmap(layoutwidth, layoutheight,Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		flView.draw(c);
		handler.postDelayed(new SaveTask(bitmap), 100);

	}

	//Prev Photo Click Lister
	View.OnClickListener onclickPrevImage = new View.OnClickListener() 
	{		
		@Override
		public void onClick(View v) 
		{
			// With snapshots on, the move is deferred until saveImage has written the current
			// image.
			if(viewsave==0)
				prevImages();
			else
			{
				work=1;
				getBitampFrameLayout();	
			}
		}
	};

	View.OnClickListener onclickNextImage = new View.OnClickListener() 
	{		
		@Override
		public void onClick(View v) 
		{
			if(viewsave==0)
				nextImages();
			else
			{
				work=2;
				getBitampFrameLayout();	
			}
		}
	};

	/**
	 * Decrements first and then checks bounds; at the first image position drops to -1 and is
	 * reset to 0 with nothing stored or reloaded. Otherwise the image being left is stored before
	 * the new one is loaded.
	 */
	void prevImages()
	{
		position--;
		if(position>=0)
		{
			setImageMetaDataInfo(position+1);
			// Loading order matters: iEditInfo must hold the new image's edits before the image
			// and the three previews read it.
			setIEditInfo(position);

			String url;
			if(Utils.selectImageList.get(position).isDropBox)
			{
				url = ("file://"+Utils.selectImageList.get(position).imgUri);
			}
			else
			{
				url = (""+Utils.selectImageList.get(position).imgUri);
			}
			SetImage(url);
			SetPhotoNoText();
			setDrawPreviewInfo();
			setAdjustPreviewInfo();
			setTextPreviewInfo();
		}
		else
			position=0;
	}

	/**
	 * Mirror of prevImages; with 5 images at position 4, position becomes 5, fails the check and
	 * returns to 4.
	 */
	void nextImages()
	{
		position++;
		if(position<imgarrLength)
		{
			setImageMetaDataInfo(position-1);
			setIEditInfo(position);

			String url;
			if(Utils.selectImageList.get(position).isDropBox)
			{
				url = ("file://"+Utils.selectImageList.get(position).imgUri);
			}
			else
			{
				url = (""+Utils.selectImageList.get(position).imgUri);
			}

			SetImage(url);
			SetPhotoNoText();
			setDrawPreviewInfo();

			setAdjustPreviewInfo();
			setTextPreviewInfo();
		}
		else
			position=imgarrLength-1;
	}

	/**
	 * Clears the overlay and hands it the current path list, which may be null.
	 */
	private void setDrawPreviewInfo()
	{
		if(drawView!=null)
		{
			drawView.resetCanvas();
			drawView.setPathArr(iEditInfo.patharr);
		}
	}

	//SetadjustPreviewInfo
	private void setAdjustPreviewInfo()
	{
		ColorMatrix colorFilterMatrix = new ColorMatrix();
		colorFilterMatrix.postConcat(setBrightness(iEditInfo.brightness));
		colorFilterMatrix.postConcat(setContrast(iEditInfo.contrast/20));
		colorFilterMatrix.postConcat(setSaturation(iEditInfo.saturation));
		ivMatrix.setColorFilter(new ColorMatrixColorFilter(colorFilterMatrix));
	}

	//Rebuild the text views from the stored text info
	private void setTextPreviewInfo()
	{
		if(flTextManager!=null)
		{
			flTextManager.removeAllViews();

			if(iEditInfo.textarr!=null)
			{
				int length=iEditInfo.textarr.size();
				for(int i=0;i<length;i++)
				{
					selectview=null;
					DragTextView tview=new DragTextView(this,"Some Text Here...");
					tview.intializeview(R.drawable.ic_photo_tview_zoom,R.drawable.ic_photo_tview_delete,R.drawable.border_textview,Utils.dpToPx(24));
					tview.SetTextString(iEditInfo.textarr.get(i).usertext);
					tview.SetTextColor(iEditInfo.textarr.get(i).usercolor);

					String fontstring=iEditInfo.textarr.get(i).userfont;
					if(!fontstring.equals(""))
					{
						try
						{
							Typeface tf= Typeface.createFromAsset(getAssets(), fontstring);
							tview.SetTextFontStyle(tf,fontstring);
						}
						catch(Exception e)
						{

						}
					}
					tview.setLayoutParmasExistView(iEditInfo.textarr.get(i).params,iEditInfo.textarr.get(i).paramsRotation);
					flTextManager.addView(tview);
					selectview=null;
					tview.HideBorderView();
				}
			}
		}
	}

	//Store the current edit info for the image at the given position
	private void setImageMetaDataInfo(int position)
	{
		Utils.editImageList.get(position).matrix= new Matrix(iEditInfo.matrix);
		if(iEditInfo.patharr!=null)
		{	
			Utils.editImageList.get(position).patharr= new ArrayList<IPathInfo>();
			Utils.editImageList.get(position).patharr.addAll(iEditInfo.patharr);
		}

		Utils.editImageList.get(position).brightness=iEditInfo.brightness;
		Utils.editImageList.get(position).contrast=iEditInfo.contrast;
		Utils.editImageList.get(position).saturation =iEditInfo.saturation;


		if(flTextManager!=null)
		{
			int length=flTextManager.getChildCount();
			Utils.editImageList.get(position).textarr=new ArrayList<ITextInfo>();
			for(int i=0;i<length;i++)
			{
				// Within this class only addText and setTextPreviewInfo add children to
				// flTextManager, both of them DragTextView instances.
				DragTextView tview=(DragTextView)flTextManager.getChildAt(i);
				ITextInfo tobj=new ITextInfo();
				tobj.params=tview.getTextParams();
				tobj.paramsRotation=tview.getTextRotation();
				tobj.usercolor=tview.getTextColor();
				tobj.usertext=tview.getTextString();
				tobj.userfont=""+tview.getTextFontStyle();
				Utils.editImageList.get(position).textarr.add(tobj);

			}
		}
	}


	//Called when color adjustment values change in adjustment layout menu
	public void onColorAdjustmentChange(ColorMatrix colormatrix)
	{
		ivMatrix.setColorFilter(new ColorMatrixColorFilter(colormatrix));
	}

	//Called from Draw Layout Menu when done button is clicked
	public void onDrawDoneClick(ArrayList<IPathInfo> pathArr)
	{
		if(pathArr!=null)
		{
			iEditInfo.patharr= new ArrayList<IPathInfo>();
			iEditInfo.patharr.addAll(pathArr);
		}
		onBackPressed();
	}

	//Called from Adjustment Layout Menu when done button is clicked
	public void onAdjustmentDoneClick(int bprogress,int cprogress,int sprogress)
	{
		iEditInfo.brightness=bprogress;
		iEditInfo.contrast=cprogress;
		iEditInfo.saturation=sprogress;
		onBackPressed();
	}

	//Called from Text Layout Menu when done button is clicked
	public void onTextDoneClick()
	{
		if(flTextManager!=null)
		{
			int length=flTextManager.getChildCount();
			iEditInfo.textarr=new ArrayList<ITextInfo>();
			for(int i=0;i<length;i++)
			{
				DragTextView tview=(DragTextView)flTextManager.getChildAt(i);
				ITextInfo tobj=new ITextInfo();
				tobj.params=tview.getTextParams();
				tobj.paramsRotation=tview.getTextRotation();
				tobj.usercolor=tview.getTextColor();
				tobj.usertext=tview.getTextString();
				tobj.userfont=""+tview.getTextFontStyle();
				iEditInfo.textarr.add(tobj);
			}
		}
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK 
				&& requestCode==RESULT_FROM_EDIT_TEXT
				&&selectview!=null) 
		{
			selectview.SetTextString(""+data.getStringExtra("stringtext"),""+data.getStringExtra("rectstring"));

			//If the text is empty then back pressed
			if(selectview.getTextString().equals("")){ onBackPressed(); }

		}
	}

	/**
	 * Acts on the first open panel in the order text, draw, adjustment; with none open it hides
	 * the edit menu. swipeBottomToTop follows the same order to show them.
	 */
	public void swipeTopToBottom()
	{
		if(textlayoutmenu!=null) { textlayoutmenu.HideInnerBottomView();	}
		else if(drawlayoutmenu!=null) {	drawlayoutmenu.HideInnerBottomView(); }
		else if(adjustmentlayoutmenu!=null)	{ adjustmentlayoutmenu.HideInnerBottomView(); }
		else	{ llEditMenu.setVisibility(View.GONE); }			
	}

	public void swipeBottomToTop()
	{
		if(textlayoutmenu!=null) { textlayoutmenu.ShowInnerBottomView();	}
		else if(drawlayoutmenu!=null) {	drawlayoutmenu.ShowInnerBottomView(); }
		else if(adjustmentlayoutmenu!=null)	{ adjustmentlayoutmenu.ShowInnerBottomView(); }
		else	{ llEditMenu.setVisibility(View.VISIBLE); }
	}
	//Add Different Layout view like Text,Draw,Adjustment

	//Add Drawing Layout menu
	DrawLayoutMenu drawlayoutmenu=null;
	/**
	 * Keeps the overlay in state 1 while the panel is open; addDrawView and removeDrawLayoutView
	 * set state 0.
	 */
	void addDrawLayoutView()
	{
		setDrawViewState(1);
		drawlayoutmenu=new DrawLayoutMenu(this, drawView,position);
		llInflateView.addView(drawlayoutmenu.getBottomDrawView());
		llInflateView.setVisibility(View.VISIBLE);
	}

	//Remove  Drawing Layout menu already inflated
	void removeDrawLayoutView()
	{
		setDrawViewState(0);
		llInflateView.removeAllViews();
		drawlayoutmenu=null;
	}

	//Add Adjustment Layout
	AdjustmentLayoutMenu adjustmentlayoutmenu=null;
	void addAdjustmentLayoutView()
	{
		adjustmentlayoutmenu=new AdjustmentLayoutMenu(this);	
		// Seeds the sliders with the current values, so they start from the image's present
		// adjustment.
		adjustmentlayoutmenu.setProgresVal(iEditInfo.brightness,iEditInfo.contrast ,iEditInfo.saturation);
		llInflateView.addView(adjustmentlayoutmenu.getBottomDrawView());
		llInflateView.setVisibility(View.VISIBLE);
	}
	
	//Remove Adjustment Layout
	void removeAdjustmentLayoutView()
	{
		llInflateView.removeAllViews();
		adjustmentlayoutmenu=null;
	}

	//Add Text Layout
	TextLayoutMenu textlayoutmenu=null;
	 void addTextLayoutView()
	{
		 textlayoutmenu= new TextLayoutMenu(this);	
		 llInflateView.addView(textlayoutmenu.getBottomDrawView());
		llInflateView.setVisibility(View.VISIBLE);
	}
	
	//Remove Text Layout
	 void removeTextLayoutView()
	{
		llInflateView.removeAllViews();
		textlayoutmenu=null;
	 }
	
	/**
	 * Closes the open panel first, checked in the order draw, adjustment, text, and restores the
	 * toolbar and edit menu. Only with no panel open does it finish, returning the current
	 * position. A selected text view with empty text is removed; any other is deselected.
	 */
	public void onBackPressed()
	{
		if(drawlayoutmenu!=null)
		{
			mToolbar.setVisibility(View.VISIBLE);
			removeDrawLayoutView();
			llEditMenu.setVisibility(View.VISIBLE);
			setDrawPreviewInfo();
		}
		else if(adjustmentlayoutmenu!=null)
		{
			mToolbar.setVisibility(View.VISIBLE);
			removeAdjustmentLayoutView();
			llEditMenu.setVisibility(View.VISIBLE);
			setAdjustPreviewInfo();
		}
		else if(textlayoutmenu!=null)
		{
			mToolbar.setVisibility(View.VISIBLE);
			if(selectview!=null)
			{
				if(selectview.getTextString().equals(""))
				{
					flTextManager.removeView(selectview);
					selectview=null;
				}
				else
				{
					selectview.HideBorderView();
					selectview=null;
				}
			}
			removeTextLayoutView();
			llEditMenu.setVisibility(View.VISIBLE);
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	//Multitouch state
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * oldDist and startRotation are the finger spacing and angle at the second touch; lastEvent is
	 * non-null only during a two-finger gesture and gates rotation.
	 */
	private float oldDist = 1f;
	private float startRotation = 0f;
	private float newRot = 0f;
	private float[] lastEvent = null;

	
	//Add Draw View
	private void addDrawView(int width,int height)
	{
		drawView = new DrawingView(this,0,width,height);
		drawView.setDrawingCacheEnabled(true);
		flView.addView(drawView);
		setDrawViewState(0);
	}

	//Set Drawing View State
	private void setDrawViewState(int viewstate)
	{
		if(drawView!=null)
		{
			drawView.setViewState(viewstate);
		}
	}

	//Calculate InSample Size
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) 
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight  && (halfWidth / inSampleSize) > reqWidth) 
			{
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	//MultiTouch Listeners
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		ImageView view=(ImageView)v;
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			lastEvent = null;
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Closer than 10 px the mode stays DRAG, so the gesture keeps panning while the angle
			// is still recorded.
			if (oldDist > 10f) 
			{
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			lastEvent = new float[4];
			lastEvent[0] = event.getX(0);
			lastEvent[1] = event.getX(1);
			lastEvent[2] = event.getY(0);
			lastEvent[3] = event.getY(1);
			startRotation = rotation(event);

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the gesture; the remaining finger does nothing until a
			// new down event.
			mode = NONE;
			lastEvent = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if(mode==DRAG)
			{
				matrix.set(savedMatrix);
				float dx = event.getX() - start.x;
				float dy = event.getY() - start.y;
				matrix.postTranslate(dx, dy);
			}
			else if (mode == ZOOM)
			{
				float newDist = spacing(event);

				if (newDist > 10f) 
				{
					matrix.set(savedMatrix);
					// Example: fingers 200 px apart at the second touch and 300 px now give a
					// scale of 1.5 on the saved matrix.
					float scale = (newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
				if (lastEvent != null && event.getPointerCount() == 2)
				{
					newRot = rotation(event);
					// The pivot is the matrix translation plus half the view size times the x
					// scale; a 1080 px view at scale 0.5 puts it 270 px right of the translation.
					float r = newRot - startRotation;
					float[] values = new float[9];
					matrix.getValues(values);
					float tx = values[Matrix.MTRANS_X];
					float ty = values[Matrix.MTRANS_Y];
					float sx = values[Matrix.MSCALE_X];
					float xc = (view.getWidth() / 2) * sx;
					float yc = (view.getHeight() / 2) * sx;
					matrix.postRotate(r, tx + xc, ty + yc);
				}
			}
			break;
		}
		view.setImageMatrix(matrix);
		iEditInfo.matrix= new Matrix(matrix);
		return true; 
	}

	//Spaceing between Fingers
	private float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	//Midpoint between two figures
	private void midPoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	//RoatationAngle
	private float rotation(MotionEvent event) 
	{
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	//calculateFrameLayoutAspectRatio
	@SuppressWarnings("deprecation")
	void calculateFrameLayoutAspectRatio()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenwidth,screenheight;
		if(PreferenceManager.getImageMode().equals("square"))
		{
			screenwidth=metrics.widthPixels;
			screenheight=metrics.widthPixels;
		}
		else
		{
			screenwidth=metrics.widthPixels;
			screenheight=metrics.heightPixels;
		}
		int currentwidth=flView.getWidth();
		int currentheight=flView.getHeight();
		float aspectratio=screenheight/(float)screenwidth;
		do
		{
			int newheight,newwidth;
			newwidth=currentwidth;
			newheight=(int)(newwidth*aspectratio);
			if(newheight>currentheight)
			{
				currentwidth=currentwidth-10;
				continue;
			}
			else
			{
				break;
			}
		}
		while(true);
		int width=flView.getWidth();
		int height=flView.getHeight();
	}


	//Set Brightness
	public ColorMatrix setBrightness(int Number) 
	{
		float[] mat = new float[]
		{
				1, 0, 0, 0, Number*1, 
				0, 1, 0, 0, Number*1,
				0, 0, 1, 0, Number*1, 
				0, 0, 0, 1, 0
		};
		return new ColorMatrix(mat);
	}  

	//Set Contrast
	public ColorMatrix setContrast(int Number)
	{
		float contrast = 1+Number;
		float offset = (-.5f * contrast + .5f)*255.0f;

		float[] mat = new float[]
		{
				contrast, 0, 0, 0, offset, 
				0, contrast, 0, 0, offset,
				0, 0, contrast, 0, offset, 
				0, 0, 0, 1, 0
		};
		return new ColorMatrix(mat);
	}

	//Set Saturation
	public ColorMatrix setSaturation(int progress)
	{
		// 256 maps to 1.0, the unchanged image; 0 gives greyscale and 512 doubles saturation.
		float val = progress / 256f;
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(val);
		return cm;
	}

	//Initlize Image Loader
	private void initImageLoader()
	{
		// Configures the shared ImageLoader with memory and disk caching, RGB_565 bitmaps and a
		// weakly held memory cache; the guard checks only this activity's field.
		if(imageLoader==null)
		{
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(400))
			.build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.memoryCache(new WeakMemoryCache())
			.defaultDisplayImageOptions(defaultOptions)
			.build();

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
	}


	//addTextManagerView
	private void addTextManagerView(int width,int height)
	{

		// Sized like the preview and added into flView, so placed text appears in the snapshot.
		flTextManager= new FrameLayout(this);
		flTextManager.setLayoutParams(new FrameLayout.LayoutParams(width,height));
		flView.addView(flTextManager);
	}

	private void addText()
	{
		// New views start with placeholder text; the drawables set the zoom handle, delete handle
		// and selected border, with a size of 24 dp in pixels.
		DragTextView tview=new DragTextView(this,"Some Text Here...");
		tview.intializeview(R.drawable.ic_photo_tview_zoom,R.drawable.ic_photo_tview_delete,R.drawable.border_textview,Utils.dpToPx(24));
		flTextManager.addView(tview);
	}

	//onTextColorChange
	public void onTextColorChange(int color)
	{
		// The colour, style and font callbacks change only the selected view and are ignored when
		// none is selected.
		if(selectview!=null)
		{
			selectview.SetTextColor(color);
		}
	}
	public void onTextStyleChange(boolean isbold,boolean isitalic)
	{
		if(selectview!=null)
		{
			selectview.SetTextStyle(isbold,isitalic);
			// Underline follows the bold flag too, so only bold toggles underline.
			selectview.SetTextUnderline(isbold);
		}
	}

	public void onTextFontChange(Typeface tf,String typeface)
	{
		if(selectview!=null)
		{
			selectview.SetTextFontStyle(tf,typeface);	
		}
	}

	/**
	 * The text view that panel edits apply to, or null; cleared when the panel closes or the view
	 * is deleted.
	 */
	DragTextView selectview=null;
	@Override
	public void onTapListener(View view) 
	{
		// Taps are ignored while the draw or adjustment panel is open. The tapped child's
		// grandparent is the DragTextView, which gets the border while every other text view loses
		// it; the runnable is called directly, so this happens at once on this thread.
		if(drawlayoutmenu==null && adjustmentlayoutmenu==null)
		{
			DragTextView tview=(DragTextView)view.getParent().getParent();
			if(tview!=selectview)
			{
				selectview=tview;
				selectview.ShowBorderView(R.drawable.border_textview);

				new Runnable() 
				{
					@Override
					public void run()
					{
						int length=flTextManager.getChildCount();
						for(int i=0;i<length;i++)
						{
							DragTextView tcview=(DragTextView)flTextManager.getChildAt(i);
							if(tcview!=selectview)
							{
								tcview.HideBorderView();
							}
						}
					}
				}.run();

			}
			
			if(textlayoutmenu==null)
			{
				llEditMenu.setVisibility(View.GONE);
				addTextLayoutView();
			}
		}
	}

	@Override
	public void onTextDeleteTapListener() 
	{
		// Removes the selected view; if the text panel is open, it is closed and the edit menu
		// shown again.
		if(selectview!=null)
		{
			flTextManager.removeView(selectview);
			selectview=null;


			if(textlayoutmenu!=null)
			{
				llEditMenu.setVisibility(View.VISIBLE);
				removeTextLayoutView();
			}
		}
	}

	@Override
	public void onSingleTapOnTextView()
	{
		// Opens the text editor with the selected view's text, or an empty string when none is
		// selected; onActivityResult applies the result.
		Intent intent=new Intent(this,TEditTextActivity.class);
		String text="";
		if(selectview!=null)
			text=selectview.getTextString();

		intent.putExtra("stringtext",text);
		startActivityForResult(intent, RESULT_FROM_EDIT_TEXT);

	}

	@Override
	public void onDoubleTapOnTextView() { }

	@Override
	public void onLayoutParamsTvModified(FrameLayout.LayoutParams params)
	{
		if(selectview!=null)
		{
			selectview.setLayoutParmasExistView(params);
		}
	}

	@Override
	public void onAddViewListener(DragTextView view) 
	{
		// A newly added text view becomes the selection, so the text panel's callbacks act on it.
		selectview=view;
	}

	//prepareEditDataArrayList
	void prepareEditData()
	{
		Utils.editImageList= new ArrayList<IEditImageInfo>();

		int length=Utils.selectImageList.size();

		for(int i=0;i<length;i++)
		{
			IEditImageInfo editobj=new IEditImageInfo();	
			editobj.matrix=null;
			editobj.patharr=null;
			editobj.brightness=0;
			editobj.contrast=0;
			editobj.saturation =256;

			Utils.editImageList.add(editobj);
		}
	}

	@Override
	public boolean onSizeLessExceed(boolean isexceed)
	{
		// Needs a selected view; returns true while its text size is below 24 and false from 24
		// up.
		if(selectview.getTextSize()>=24)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

}
