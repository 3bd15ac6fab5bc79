/*
 * Page view that asks a BitmapProvider for page images sized to the page area and draws them, one
 * page or a left/right pair. Setters and size changes only mark the pages dirty and invalidate;
 * onDraw reloads the bitmaps when dirty, so loading waits until the view has a size. Horizontal
 * swipes change the index through setCurrentIndex and trigger the same reload.
 */
package info.androidx.rakudiaryf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * アルバムのページ表示
 * BitmapProviderからページの画像をもらって表示し、横にスワイプすると次・前のページに移る。
 * 2ページ表示では左に currentIndex-1、右に currentIndex のページを表示する。
 */
public class CurlView extends View {
	public static final int SHOW_ONE_PAGE = 1;
	public static final int SHOW_TWO_PAGES = 2;

	/**
	 * ページ画像の提供
	 */
	public interface BitmapProvider {
		/**
		 * Called with the pixel width and height of the page rectangle; the image is drawn
		 * unscaled at that rectangle's top-left corner.
		 */
		public Bitmap getBitmap(int width, int height, int index);

		public int getBitmapCount();
	}

	/**
	 * ビューのサイズ変更の通知
	 */
	public interface SizeChangedObserver {
		public void onSizeChanged(int width, int height);
	}

	private BitmapProvider mBitmapProvider;
	private SizeChangedObserver mSizeChangedObserver;
	private int mViewMode = SHOW_ONE_PAGE;
	private int mCurrentIndex = 0;
	// 余白(ビューの幅・高さに対する割合) 左,上,右,下
	private float[] mMargins = {0, 0, 0, 0};
	private Bitmap mBitmapLeft;
	private Bitmap mBitmapRight;
	private Rect mRectLeft = new Rect();
	private Rect mRectRight = new Rect();
	private float mDownX;
	// ページ画像の作り直しが必要
	private boolean mIsDirty = true;

	public CurlView(Context context) {
		super(context);
	}

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmapProvider(BitmapProvider bitmapProvider) {
		mBitmapProvider = bitmapProvider;
		updatePages();
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) {
		mSizeChangedObserver = observer;
	}

	public void setViewMode(int viewMode) {
		mViewMode = viewMode;
		updatePages();
	}

	public void setMargins(float left, float top, float right, float bottom) {
		mMargins = new float[] {left, top, right, bottom};
		updatePages();
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public void setCurrentIndex(int index) {
		mCurrentIndex = index;
		updatePages();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mSizeChangedObserver != null) {
			mSizeChangedObserver.onSizeChanged(w, h);
		}
		updatePages();
	}

	// 次の描画でページの画像を作り直す
	private void updatePages() {
		mIsDirty = true;
		invalidate();
	}

	private void loadPages() {
		// Cleared first and bitmaps dropped, so an early return for no provider or zero size draws
		// nothing and is not retried until another update.
		mIsDirty = false;
		mBitmapLeft = null;
		mBitmapRight = null;
		int w = getWidth();
		int h = getHeight();
		if (mBitmapProvider == null || w == 0 || h == 0) {
			return;
		}
		// Margins are fractions of the view size: width 1000 with left 0.1 and right 0.05 gives
		// left 100 and right 950.
		Rect rect = new Rect((int) (w * mMargins[0]), (int) (h * mMargins[1]),
				w - (int) (w * mMargins[2]), h - (int) (h * mMargins[3]));
		int count = mBitmapProvider.getBitmapCount();
		if (mViewMode == SHOW_TWO_PAGES) {
			mRectLeft.set(rect.left, rect.top, rect.centerX(), rect.bottom);
			mRectRight.set(rect.centerX(), rect.top, rect.right, rect.bottom);
			// The left page is currentIndex-1, so index 0 shows only a right page, and a left
			// index past the count is skipped.
			if (mCurrentIndex > 0 && mCurrentIndex - 1 < count) {
				mBitmapLeft = mBitmapProvider.getBitmap(mRectLeft.width(), mRectLeft.height(), mCurrentIndex - 1);
			}
		} else {
			mRectRight.set(rect);
		}
		if (mCurrentIndex < count) {
			mBitmapRight = mBitmapProvider.getBitmap(mRectRight.width(), mRectRight.height(), mCurrentIndex);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIsDirty) {
			loadPages();
		}
		if (mBitmapLeft != null) {
			canvas.drawBitmap(mBitmapLeft, mRectLeft.left, mRectLeft.top, null);
		}
		if (mBitmapRight != null) {
			canvas.drawBitmap(mBitmapRight, mRectRight.left, mRectRight.top, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
		}
		if (event.getAction() == MotionEvent.ACTION_UP && mBitmapProvider != null) {
			float dx = event.getX() - mDownX;
			// 2ページ表示では最後のページを左に残すところまでめくれる
			int last = mBitmapProvider.getBitmapCount() - (mViewMode == SHOW_TWO_PAGES ? 0 : 1);
			// The threshold is an eighth of the width in integer division, e.g. 100 px for an 800
			// px view; a swipe to the left moves forward.
			if (dx < -getWidth() / 8 && mCurrentIndex < last) {
				setCurrentIndex(mCurrentIndex + 1);
			} else if (dx > getWidth() / 8 && mCurrentIndex > 0) {
				setCurrentIndex(mCurrentIndex - 1);
			}
		}
		// Returning true for every event keeps ACTION_DOWN consumed so the matching ACTION_UP is
		// delivered here.
		return true;
	}
}
