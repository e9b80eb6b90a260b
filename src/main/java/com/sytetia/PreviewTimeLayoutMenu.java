/*
 * Lets the user set how long each slide lasts, either from four preset buttons (2, 4, 6 and 8
 * seconds) or from a custom value typed in a dialog, and reports the choice to the video maker
 * activity. Every choice takes the same path. It stores secondsPerSlide and multiplies it by the
 * slide count to get vlength. setTimeViewParameter then highlights the matching button, and
 * callBackResult sends both values. setTimeViewParameter is public, so outside code can also use
 * it to show a given time without reporting it. The slide count is read only once, in the
 * constructor.
 */
package com.sytetia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.Utils;

import editor.photovideo.vddda.witsh.R;
import editor.photovideo.vddda.witsh.VideoMakerActivity;

/**
 * <p/>
 * This View will allow user to select Preview Time Menu
 */

public class PreviewTimeLayoutMenu {

    Context cContext;
    LayoutInflater inflater;
    TextView tvSecTwo, tvSecFour, tvSecSix, tvSecEight, tvSecCustom;
    /**
     * vlength is secondsPerSlide multiplied by the number of slides.
     */
    float secondsPerSlide, vlength;
    /**
     * Size of Utils.selectImageList when this object was built; later changes to that list do not
     * reach vlength.
     */
    int slidelength;

    public PreviewTimeLayoutMenu(Context context) {
        cContext = context;
        inflater = (LayoutInflater) cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // If the list is empty here, vlength comes out as 0 for every choice.
        slidelength = Utils.selectImageList.size();
    }

    @SuppressLint("InflateParams")
    public View getLayoutView() {
        View v = inflater.inflate(R.layout.view_preview_time, null);

        tvSecTwo = (TextView) v.findViewById(R.id.tv_sec_two);
        tvSecTwo.setOnClickListener(onclickTwo);
        tvSecFour = (TextView) v.findViewById(R.id.tv_sec_four);
        tvSecFour.setOnClickListener(onclickFour);
        tvSecSix = (TextView) v.findViewById(R.id.tv_sec_six);
        tvSecSix.setOnClickListener(onclickSix);
        tvSecEight = (TextView) v.findViewById(R.id.tv_sec_eight);
        tvSecEight.setOnClickListener(onclickEight);
        tvSecCustom = (TextView) v.findViewById(R.id.tv_sec_custom);
        tvSecCustom.setOnClickListener(onclickCustom);
        return v;
    }

    public void ShowInnerBottomView() {
    }

    public void HideInnerBottomView() {
    }

    /**
     * Turns all five time buttons on or off together.
     */
    void setEnableView(boolean enable) {

        tvSecTwo.setEnabled(enable);
        tvSecFour.setEnabled(enable);
        tvSecSix.setEnabled(enable);
        tvSecEight.setEnabled(enable);
        tvSecCustom.setEnabled(enable);
    }

    /**
     * Each preset listener sets secondsPerSlide first, so setTimeViewParameter and callBackResult
     * both see the new value.
     */
    View.OnClickListener onclickTwo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            secondsPerSlide = 2;
            // For example, 5 slides at 2 seconds give a vlength of 10.
            vlength = secondsPerSlide * slidelength;
            setTimeViewParameter(secondsPerSlide, vlength);
            callBackResult();
        }
    };


    View.OnClickListener onclickFour = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            secondsPerSlide = 4;
            vlength = secondsPerSlide * slidelength;

            setTimeViewParameter(secondsPerSlide, vlength);

            callBackResult();
        }
    };

    View.OnClickListener onclickSix = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            secondsPerSlide = 6;
            vlength = secondsPerSlide * slidelength;

            setTimeViewParameter(secondsPerSlide, vlength);
            callBackResult();
        }
    };

    View.OnClickListener onclickEight = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            secondsPerSlide = 8;
            vlength = secondsPerSlide * slidelength;
            setTimeViewParameter(secondsPerSlide, vlength);
            callBackResult();
        }
    };

    View.OnClickListener onclickCustom = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openSlideDialog();
        }
    };

    /**
     * Resets all five buttons to the plain look and sets the custom button's text to "?", so only
     * the button highlighted afterwards stands out.
     */
    void unselectview() {
        tvSecTwo.setTextColor(Color.parseColor("#333333"));
        tvSecFour.setTextColor(Color.parseColor("#333333"));
        tvSecSix.setTextColor(Color.parseColor("#333333"));
        tvSecEight.setTextColor(Color.parseColor("#333333"));
        tvSecCustom.setTextColor(Color.parseColor("#333333"));


        tvSecTwo.setBackgroundResource(R.drawable.rect_sec);
        tvSecFour.setBackgroundResource(R.drawable.rect_sec);
        tvSecSix.setBackgroundResource(R.drawable.rect_sec);
        tvSecEight.setBackgroundResource(R.drawable.rect_sec);
        tvSecCustom.setBackgroundResource(R.drawable.rect_sec);
        tvSecCustom.setText("?");
    }

    public void setTimeViewParameter(float sec, float listvlength) {

        // Exact float comparison picks the button: a custom entry of 2 parses to 2.0 and
        // highlights the 2-second preset, not the custom one.
        if (sec == 2) {
            unselectview();
            tvSecTwo.setTextColor(cContext.getResources().getColor(R.color.colorPrimary));
            tvSecTwo.setBackgroundResource(R.drawable.rect_sec_color);
        } else if (sec == 4) {
            unselectview();
            tvSecFour.setTextColor(cContext.getResources().getColor(R.color.colorPrimary));
            tvSecFour.setBackgroundResource(R.drawable.rect_sec_color);
        } else if (sec == 6) {
            unselectview();
            tvSecSix.setTextColor(cContext.getResources().getColor(R.color.colorPrimary));
            tvSecSix.setBackgroundResource(R.drawable.rect_sec_color);
        } else if (sec == 8) {
            unselectview();
            tvSecEight.setTextColor(cContext.getResources().getColor(R.color.colorPrimary));
            tvSecEight.setBackgroundResource(R.drawable.rect_sec_color);
        } else {
            // Any value other than 2, 4, 6 or 8 is shown on the custom button in float form; for
            // example, 3 reads "3.0" and 3.5 reads "3.5".
            unselectview();
            tvSecCustom.setTextColor(cContext.getResources().getColor(R.color.colorPrimary));
            tvSecCustom.setBackgroundResource(R.drawable.rect_sec_color);
            tvSecCustom.setText("" + sec);
        }

        // Only vlength is stored; secondsPerSlide is left as it was, so a callBackResult after an
        // outside call reports the previous seconds.
        vlength = listvlength;
    }

    public void setRadioButton(int genVideoType) {

    }

    /**
     * Sends the stored seconds and total length; the third argument is always 0 here.
     */
    public void callBackResult() {
        ((VideoMakerActivity) cContext).setTimeMenuUpdation(secondsPerSlide, vlength, 0);
    }

    private void openSlideDialog() {

        // A new dialog, with its own fields and listeners, is built on each tap of the custom
        // button.
        final Dialog dialog = new Dialog(cContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_get_slide_time);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // Screens at least 720 wide get a fixed dialog width of 320 dp; narrower ones use the full
        // width.
        if (Utils.getScreenWidth() >= 720) {
            lp.width = Utils.dpToPx(320);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);

        final EditText edTime = (EditText) dialog.findViewById(R.id.edtTime);

        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) dialog.findViewById(R.id.tvSave);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty text shows a toast and leaves the dialog open for another try.
                if (("" + edTime.getText()).equals("")) {
                    Toast.makeText(cContext, "Please Enter Slide Time.", Toast.LENGTH_SHORT).show();
                    edTime.setFocusable(true);
                    edTime.setSelected(true);
                } else {

                    // Text that is not a number, such as "." alone, is refused like empty text.
                    float seconds;
                    try {
                        seconds = Float.parseFloat("" + edTime.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(cContext, "Please Enter Slide Time.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Zero and negative values are refused, and the dialog stays open.
                    if (seconds <= 0) {
                        Toast.makeText(cContext, "Minimum value Exceed.", Toast.LENGTH_SHORT).show();
                        edTime.setFocusable(true);
                        edTime.setSelected(true);
                    } else {
                        // Only a positive value gets here. It replaces secondsPerSlide and goes
                        // through the same steps as a preset before the dialog closes; for
                        // example, 1.5 seconds over 4 slides give a vlength of 6.
                        secondsPerSlide = seconds;
                        vlength = secondsPerSlide * slidelength;

                        setTimeViewParameter(secondsPerSlide, vlength);
                        callBackResult();

                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.show();

    }

}
