/*
 * Drags a view by changing its FrameLayout margins and moves a push button and a delete button by
 * the same offset. On ACTION_DOWN it shows both buttons and hides the push views of the other
 * stickers in VideoMakerActivity.viewsList. It also caches the three layout params and records the
 * starting margins and the raw touch point. ACTION_MOVE adds the raw-coordinate delta to those
 * starting margins, so a move needs an earlier down to have set pushPoint and the params. The size
 * fields are static and shared by every listener.
 */
package com.evlalor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import editor.photovideo.vddda.witsh.VideoMakerActivity;

class ViewOnTouchListener implements View.OnTouchListener {

    private View mPushView;
    private View mPushDelete;

    // 坐标和图片大小记录
    Point pushPoint;// 按钮按下的位置
    int lastImgLeft;
    int lastImgTop;
    int lastPushBtnLeft;
    int lastPushBtnTop;
    int lastPushDeleteLeft;
    int lastPushDeleteTop;
    /**
     * Static, so these hold the size of whichever sticker any listener last touched or dragged.
     */
    static int lastImgWidth;
    static int lastImgHeight;
    static int lastImgAngle;

    FrameLayout.LayoutParams viewLP, pushBtnLP, pushDELETELP;

    // 需要生成动画坐标记录
    int x, y;

    ViewOnTouchListener(View parapushView, View parapushDeletebtn) {
        this.mPushView = parapushView;
        this.mPushDelete = parapushDeletebtn;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPushView.setVisibility(View.VISIBLE);
                mPushDelete.setVisibility(View.VISIBLE);
                HideSticker(v);
                // 获取参数
                if (viewLP == null) {
                    // Cached on the first down only, so later gestures edit and reapply the same
                    // objects; the cast fails if the parent is not a FrameLayout.
                    viewLP = (FrameLayout.LayoutParams) v.getLayoutParams();
                }
                if (pushBtnLP == null) {
                    pushBtnLP = (FrameLayout.LayoutParams) mPushView.getLayoutParams();
                    pushDELETELP = (FrameLayout.LayoutParams) mPushDelete.getLayoutParams();
                }
                // 记录触摸点
                pushPoint = getRawPoint(e);
                // 记录左边部件的坐标
                lastImgLeft = viewLP.leftMargin;
                lastImgTop = viewLP.topMargin;
                // 记录推按钮坐标
                lastPushBtnLeft = pushBtnLP.leftMargin;
                lastPushBtnTop = pushBtnLP.topMargin;
                lastPushDeleteLeft = pushDELETELP.leftMargin;
                lastPushDeleteTop = pushDELETELP.topMargin;
                // 坐标设置
                x = lastImgLeft;
                y = lastImgTop;
                // 记录图片大小
                lastImgWidth = viewLP.width;
                lastImgHeight = viewLP.height;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // 获得现在移动的坐标
                Point newPoint = getRawPoint(e);
                // 移动x与y的距离
                float moveX = newPoint.x - pushPoint.x;
                float moveY = newPoint.y - pushPoint.y;
                // 生成动画坐标 固定偏差40
                x = (int) (lastImgLeft + moveX + 40.0F);
                y = (int) (lastImgTop + moveY + 40.0F);
                // 移动view
                viewLP.leftMargin = (int) (lastImgLeft + moveX);
                viewLP.topMargin = (int) (lastImgTop + moveY);
                v.setLayoutParams(viewLP);
                // 更新大小
                lastImgWidth = viewLP.width;
                lastImgHeight = viewLP.height;
                // 移动推按钮
                pushBtnLP.leftMargin = (int) (lastPushBtnLeft + moveX);
                pushBtnLP.topMargin = (int) (lastPushBtnTop + moveY);
                mPushView.setLayoutParams(pushBtnLP);
                pushDELETELP.leftMargin = (int) (lastPushDeleteLeft + moveX);
                pushDELETELP.topMargin = (int) (lastPushDeleteTop + moveY);
                mPushDelete.setLayoutParams(pushDELETELP);
                break;
        }
        // Returns false, so the event is not reported as consumed.
        return false;

    }

    private Point getRawPoint(MotionEvent e) {
        return new Point((int) e.getRawX(), (int) e.getRawY());
    }

    public void HideSticker(View v) {
        if (v.getTag() != null) {
            // The tag is turned into a string and parsed; a non-numeric tag throws
            // NumberFormatException, and a null tag hides nothing.
            int valuePos = Integer.parseInt(v.getTag() + "");

            for (int i = 0; i < VideoMakerActivity.viewsList.size(); i++) {
                int newValue = VideoMakerActivity.viewsList.get(i).pos;

                if (valuePos != newValue) {
                    VideoMakerActivity.viewsList.get(i).singlefview.hidePushView();
                }
            }
        }
    }

}
