/*
 * Drives a music panel with two states: a menu whose two pick buttons call the activity's
 * callMusicIntent with 1 or 0, and a track view with the name, a seek bar and a time label that
 * follows the thumb. HidePanel hides both, and each path then shows one: getLayoutView and the
 * remove button show the menu, while setMusicView shows the track view. Seek progress uses the
 * unit of the duration given to setMusicView. It is shown as mm:ss counted in milliseconds and is
 * sent back through setMusicStartPosition.
 */
package com.sytetia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import editor.photovideo.vddda.witsh.R;
import editor.photovideo.vddda.witsh.VideoMakerActivity;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * This View will allow user to select Preview Music Menu
 */

public class PreviewMusicLayoutMenu implements SeekBar.OnSeekBarChangeListener {

    Context cContext;
    LayoutInflater inflater;
    LinearLayout llMusicMenu, llMusicView;
    TextView tvMusicName, tvThumbView;

    /**
     * Taken from tvThumbView in getLayoutView and edited in place; changes take effect only when
     * the same object is passed back to setLayoutParams.
     */
    RelativeLayout.LayoutParams tvThumbViewParams;

    SeekBar seekMusic;

    public PreviewMusicLayoutMenu(Context context) {
        cContext = context;
        inflater = (LayoutInflater) cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressLint("InflateParams")
    public View getLayoutView() {
        View v = inflater.inflate(R.layout.view_preview_music, null);

        llMusicMenu = (LinearLayout) v.findViewById(R.id.ll_music_menu);
        llMusicView = (LinearLayout) v.findViewById(R.id.ll_music_view);

        Button ivbtnmymusic = (Button) v.findViewById(R.id.ivbtn_preview_music_offline);
        ivbtnmymusic.setOnClickListener(onclickMyMusic);
        Button ivbtnfindmusic = (Button) v.findViewById(R.id.ivbtn_preview_music_online);
        ivbtnfindmusic.setOnClickListener(onclickFindMusic);

        tvMusicName = (TextView) v.findViewById(R.id.tv_music_name);
        tvThumbView = (TextView) v.findViewById(R.id.tv_thumb_view);

        tvThumbViewParams = (RelativeLayout.LayoutParams) tvThumbView.getLayoutParams();


        Button btnremovemusic = (Button) v.findViewById(R.id.btn_remove_music);
        btnremovemusic.setOnClickListener(onclickRemoveMusic);


        seekMusic = (SeekBar) v.findViewById(R.id.seek_music);
        seekMusic.setOnSeekBarChangeListener(this);

        HidePanel();
        llMusicMenu.setVisibility(View.VISIBLE);

        return v;
    }

    public void ShowInnerBottomView() {
    }

    public void HideInnerBottomView() {
    }

    /**
     * Hides both states; each caller then makes exactly one visible, so the menu and the track
     * view never show together.
     */
    void HidePanel() {
        llMusicMenu.setVisibility(View.GONE);
        llMusicView.setVisibility(View.GONE);
    }

    View.OnClickListener onclickMyMusic = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((VideoMakerActivity) cContext).callMusicIntent(1);
        }
    };

    View.OnClickListener onclickFindMusic = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((VideoMakerActivity) cContext).callMusicIntent(0);
        }
    };

    View.OnClickListener onclickRemoveMusic = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HidePanel();
            llMusicMenu.setVisibility(View.VISIBLE);

            ((VideoMakerActivity) cContext).removeMusic();
        }
    };

    /**
     * Created with this object, so it posts to the looper of the thread that built it.
     */
    Handler handler = new Handler();
    Runnable rthumbset = new Runnable() {
        @SuppressLint("NewApi")
		@Override
        public void run() {

            // Puts the label under the seek bar and centres it on the thumb; for example, a thumb
            // centre of 300 and a label width of 80 give a left margin of 260.
            tvThumbViewParams.addRule(RelativeLayout.BELOW, seekMusic.getId());

            Rect thums = seekMusic.getThumb().getBounds();

            tvThumbViewParams.setMargins(thums.centerX() - (tvThumbView.getWidth() / 2), 0, 0, 0);
            tvThumbView.setLayoutParams(tvThumbViewParams);
            try {
                tvThumbView.setText("" + formatTimeUnit(seekMusic.getProgress()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            handler.removeCallbacks(rthumbset);
        }
    };

    public void setMusicView(String path, String name, int currPos, int mpduration) {
        HidePanel();
        llMusicView.setVisibility(View.VISIBLE);

        tvMusicName.setText("" + name);

        // Max is set before progress so currPos is not clamped to the previous maximum.
        seekMusic.setMax(mpduration);
        seekMusic.setProgress(currPos);


        // Positioning waits 100 ms so the thumb bounds and label width can reflect the new max and
        // progress; read at once, they may still hold earlier values.
        handler.postDelayed(rthumbset, 100);
    }

    /**
     * Runs for user drags and also for the setProgress in setMusicView when the value changes,
     * since fromUser is not checked; each time, the label moves and the activity gets the new
     * start position.
     */
    @Override
    @SuppressLint("NewApi")
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        tvThumbViewParams.addRule(RelativeLayout.BELOW, seekBar.getId());
        Rect thums = seekBar.getThumb().getBounds();
        tvThumbViewParams.setMargins(thums.centerX() - (tvThumbView.getWidth() / 2), 0, 0, 0);
        tvThumbView.setLayoutParams(tvThumbViewParams);

        try {
            tvThumbView.setText("" + formatTimeUnit(progress));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ((VideoMakerActivity) cContext).setMusicStartPosition(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Splits milliseconds into whole minutes and leftover seconds; for example, 125000 gives 2
     * minutes and 125 - 120 = 5 seconds, so "02:05". Minutes above 99 take more than two digits.
     */
    public static String formatTimeUnit(long millies) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millies),
                TimeUnit.MILLISECONDS.toSeconds(millies) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millies)));
    }
}
