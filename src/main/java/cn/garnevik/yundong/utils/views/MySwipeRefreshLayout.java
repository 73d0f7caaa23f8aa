/*
 * Swipe-to-refresh container that stops claiming gestures that move more sideways than vertically,
 * so a horizontal drag inside a child such as an image viewer reaches the child instead of
 * starting a refresh. The down position is recorded, and each later event is compared against it.
 */
package cn.garnevik.yundong.utils.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 过滤掉图片查看器里面滑动事件的干扰
 */

public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    float lastx = 0f, lasty = 0f;
    boolean ismovepic = false;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastx = event.getX();
                lasty = event.getY();
                ismovepic = false;
                return super.onInterceptTouchEvent(event);
            default:
                //判断移动的方向
                int movex = (int) Math.abs(event.getX() - lastx);
                int movey = (int) Math.abs(event.getY() - lasty);
                if (movex > movey) {
                    // A sideways move of 100 px or more latches ismovepic, so later
                    // vertical-looking events in the same gesture still go to the child.
                    if (movex >= 100) {
                        ismovepic = true;
                    }
                    return false;
                } else {
                    if (ismovepic) {
                        return false;
                    } else {
                        return super.onInterceptTouchEvent(event);
                    }
                }
        }
    }
}
