/*
 * ViewFlipper whose onDetachedFromWindow catches an IllegalArgumentException from the parent class
 * and stops flipping instead of letting the exception propagate. Both constructors only call the
 * parent class.
 */
package info.androidx.rakudiaryf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper (画面破棄時のIllegalArgumentException対策)
 */
public class ViewFlipperExt extends ViewFlipper {

	public ViewFlipperExt(Context context) {
		super(context);
	}

	public ViewFlipperExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			// The parent's detach did not finish, so flipping is stopped here directly.
			stopFlipping();
		}
	}
}
