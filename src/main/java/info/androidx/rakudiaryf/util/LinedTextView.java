/*
 * A TextView that draws a half-transparent grey rule under each laid-out line of text before
 * painting the text itself.
 */
package info.androidx.rakudiaryf.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 罫線を描くテキスト・ビュー
 */
public class LinedTextView extends TextView {

	// Rect
	private Rect mRect;
	// Paint
	private Paint mPaint;

	public LinedTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.mRect = new Rect();
		this.mPaint = new Paint();
		// With STROKE style and the default width of zero, the lines come out as hairlines.
		this.mPaint.setStyle(Paint.Style.STROKE);

		// 罫線色(半透明のグレー)
		this.mPaint.setColor(0x80666666);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		final int count = this.getLineCount();
		// mRect is filled again for each line, so no object is created during drawing.
		final Rect rect = this.mRect;
		final Paint paint = this.mPaint;

		for (int ii = 0; ii < count; ii++) {
			// The returned value is the line's baseline, and the rule is drawn one pixel below it
			// across the line's full width.
			final int baseline = this.getLineBounds(ii, rect);
			canvas.drawLine(rect.left, baseline + 1, rect.right,
					baseline + 1, paint);
		}

		// The text is drawn last so it sits on top of the rules.
		super.onDraw(canvas);
	}

}
