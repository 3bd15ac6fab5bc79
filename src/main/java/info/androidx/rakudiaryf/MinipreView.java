/*
 * Draws an optional bitmap pinned to a bottom corner, placed using MainActivity's static view
 * width and height, and keeps a tap-hide flag for callers to read.
 */
package info.androidx.rakudiaryf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class MinipreView extends View {

    private Paint mPaint = new Paint();
    private String mWindowPosition;
    
    private boolean bolTapHide;
    
    
    private Bitmap  mPicture ; 

    public MinipreView(Context context )
    {
        super(context);
        setFocusable(true);
    }

    public boolean isTapHide() {
        return bolTapHide;
    }

    public void setTapHide(boolean bolTapHide) {
        this.bolTapHide = bolTapHide;
    }

    public Bitmap getPicture() {
        return mPicture;
    }

    /**
     * Only stores the bitmap and the corner; the change appears on the next onDraw.
     */
    public void setPicture(Bitmap pPicture,String windowpos) {
        mPicture = pPicture;
        mWindowPosition = windowpos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getPicture() != null) {
        
            Paint paint = new Paint();
            // Position 1 is bottom-left, 2 is bottom-right, and any other value draws nothing. On
            // a 480 by 800 screen, a 100 by 60 bitmap at position 2 is drawn at x 380, y 740.
            if (mWindowPosition.equals("1")) {
                canvas.drawBitmap(getPicture(), 0, MainActivity.mviewHeight - getPicture().getHeight(), paint);
            } else if (mWindowPosition.equals("2")) {
                canvas.drawBitmap(getPicture(), MainActivity.mviewWidth - getPicture().getWidth(), MainActivity.mviewHeight - getPicture().getHeight(), paint);
            }
        }
    }


}
