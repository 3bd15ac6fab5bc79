/*
 * Keeps the original Bitmap and a filtered, scaled copy made by resize; until resize is called,
 * getBitmapResize returns the original.
 */
package info.androidx.rakudiaryf;

import android.graphics.Bitmap;

/**
 * Bitmapを指定サイズに拡大縮小する
 */
public class BitmapResizable {
	private Bitmap mBitmap;
	private Bitmap mBitmapResize;

	public BitmapResizable(Bitmap bitmap) {
		mBitmap = bitmap;
		mBitmapResize = bitmap;
	}

	public void resize(int width, int height) {
		mBitmapResize = Bitmap.createScaledBitmap(mBitmap, width, height, true);
	}

	public Bitmap getBitmapResize() {
		return mBitmapResize;
	}
}
