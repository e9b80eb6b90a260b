package com.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import editor.photovideo.vddda.witsh.R;

/**
 * Holds a video row's views: name, thumbnail, background, and delete and share buttons, all looked
 * up once by id in the constructor.
 */
public class MainViewHolder extends RecyclerView.ViewHolder {
	TextView videoName;
	ImageView btn_del, btn_share,img_thumbnail;
	LinearLayout ll_background;

	public MainViewHolder(View itemView, int viewType) {
		super(itemView);

		videoName = (TextView) itemView.findViewById(R.id.tv_videoName);
		img_thumbnail = (ImageView) itemView.findViewById(R.id.img_thumbnail);
		ll_background = (LinearLayout) itemView.findViewById(R.id.ll_background);
		// The delete and share views are cast to ImageButton, so the layout must use that type for
		// these ids, or the constructor throws a ClassCastException.
		btn_del = (ImageButton) itemView.findViewById(R.id.btn_del);
		btn_share = (ImageButton) itemView.findViewById(R.id.btn_share);

	}
	
}
