/*
 * A horizontal scroll view that takes over drag gestures only near its bottom edge and lets moves
 * elsewhere pass to its child. An outside touch makes it jump a third of its width to the right.
 */
package info.androidx.rakudiaryf;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class MotionableHorizontalScrollView extends HorizontalScrollView {


    public MotionableHorizontalScrollView(Context context) {
        super(context);
    }
    public MotionableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public MotionableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch(ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            return super.onInterceptTouchEvent(ev);
        case MotionEvent.ACTION_MOVE:
            // Returning false leaves the move with the child views instead of starting a scroll.
            if(canScroll(ev) == true)return super.onInterceptTouchEvent(ev);
            else return false;
        case MotionEvent.ACTION_UP:
            return super.onInterceptTouchEvent(ev);
        case MotionEvent.ACTION_OUTSIDE:
            // Scrolls right by a third of the view width, for example 120 px for a view 360 px
            // wide, and consumes the event.
            scrollTo( getScrollX() + this.getWidth() / 3 , 0);
            Log.v("aaa","out");
            return true;
        case MotionEvent.ACTION_CANCEL:
            return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }


    // 下端から50px以内のタッチのみスクロール対象とする
    protected  boolean canScroll(MotionEvent ev)
    {
        View vh = 	getChildAt(0);
        if(vh == null)return false;
        // In a view 600 px tall, a touch at y 560 is 40 px from the bottom and scrolls, while one
        // at y 540 is 60 px away and does not.
        if(getHeight() - ev.getY() < 50) return true;
        return false;
    }
}
