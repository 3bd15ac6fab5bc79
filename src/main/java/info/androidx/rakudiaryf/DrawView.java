/*
 * Provides a finger-drawing surface: touches build a smoothed Path that onDraw shows live, and on
 * release the path is painted into the offscreen bitmap mBitmap through mCanvas. Before each
 * stroke the current bitmap is copied into a three-slot undo history, and undo() pops a copy back
 * into mBitmap. clearCanvas() rebuilds the bitmap at mviewWidth × mviewHeight, either white or
 * scaled from a one-shot initial bitmap. writePicture() saves mBitmap as a PNG, and the horizontal
 * range of touch-down and touch-up points is kept in mMinX/mMaxX, with -1 meaning no point yet.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * カレンダー画像描画用カスタムビュー
 * 
 *パス無し省略の場合は、アプリ用ディレクトリに置かれます。
 */
public class DrawView extends View {
	
	public static final String SCREENFILE = "pic.png";
	private static final String APPDIR = Environment
			.getExternalStorageDirectory().getPath()
			+ "/handcalen/";
	public static final int INISTROKEWIDTH = 6;
	public static final int INICOLOR = Color.BLACK;
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	private String pathname = "";// ファイル名
	private String dirname = "";// ディレクトリ指定
	private String inifile = "";
	private int mStrokeWidth = INISTROKEWIDTH;
	private int mColor = INICOLOR;
	private static final float MINP = 0.25f;
	private static final float MAXP = 0.75f;
	/**
	 * Reset to 0 by clearCanvas and set to the current time in milliseconds at each touch-up.
	 */
	private long mLastTime = 0;

	private Bitmap mIniBitmap;// 初期Bitmap。ビューのサイズに合わせて描画される
	private Bitmap mBitmap;
	private Bitmap mBitmapback;

	/**
	 * Undo history: slot 0 is the newest snapshot and slot 2 the oldest; a null slot ends the
	 * history.
	 */
	private Bitmap undoBitmapArray[];

	private Canvas mCanvas;
	private Path mPath;
	private Paint mBitmapPaint;
	private Paint mPaint;

	private float mX, mY;
	private float mMinX;// 描画範囲
	private float mMaxX;// 描画範囲
	/**
	 * Minimum move in pixels along either axis before a move event adds a segment.
	 */
	private static final float TOUCH_TOLERANCE = 4;

	public DrawView(Context context) {
		super(context);
		
		ini();
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ini();
	}

	/**
	 * Both size fields are still 0 when the constructors call this, so the bitmap takes the full
	 * display width and one sixth of its height; the blank bitmap is then stored as the first
	 * snapshot in slot 0. The context must be an Activity because of the cast below.
	 */
	public void ini() {
		undoBitmapArray = new Bitmap[3];
		mMinX = -1f;
		mMaxX = -1f;
		
		// ウィンドウマネージャのインスタンス取得
		Display disp = ((Activity) this.getContext()).getWindowManager()
				.getDefaultDisplay();
		// Values set earlier through setViewWidth/setViewHeight are kept, and they also take
		// effect at the next clearCanvas.
		if(mviewWidth <= 0){
			mviewWidth = disp.getWidth();
		}
		if(mviewHeight <= 0){
			mviewHeight =  disp.getHeight()/6;
		}

		clearCanvas();
		undoBitmapArray[0] = mBitmap.copy(mBitmap.getConfig(), true);

	}

	/**
	 * キャンバスクリア
	 */
	public void clearCanvas() {
		mLastTime = 0;
		// Calling the setter also builds mPaint, which onDraw and touch_up need; the first clear
		// is where the paint is first created.
		setStrokeWidth(mStrokeWidth);
		
		mPath = new Path();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		// RGB_565 has no alpha channel, so the background is filled explicitly below.
		mBitmap = Bitmap.createBitmap(mviewWidth, mviewHeight, Bitmap.Config.RGB_565);
		mCanvas = new Canvas(mBitmap);
		
		if(mIniBitmap == null){
			//背景を白にする
			Paint bmpPaint = new Paint();  
			bmpPaint.setStyle(Paint.Style.FILL);  
			bmpPaint.setColor(Color.WHITE);  
			mCanvas.drawRect(0, 0, mviewWidth, mviewHeight, bmpPaint);  
		}
		else{
			int bWidth = mIniBitmap.getWidth();
			int bHeight = mIniBitmap.getHeight();
			Rect srcRect = new Rect(0,0,bWidth,bHeight);
			// The initial image is stretched to the view size whatever its aspect ratio, e.g. a
			// 480×160 source is drawn into 720×213.
			Rect dstRect = new Rect(0,0,mviewWidth,mviewHeight);
			//bitmapをキャンバスにセット
			mCanvas.drawBitmap(mIniBitmap,srcRect,dstRect,null);
			
			// Used only once: the next clear paints white.
			mIniBitmap = null;
		}
		
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The committed strokes are drawn first, then the stroke in progress on top of them.
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		canvas.drawPath(mPath, mPaint);
	}

	/**
	 * Shifts the history one slot older, dropping the old slot 2, then stores the bitmap as it is
	 * before this stroke in slot 0, so up to three strokes can be undone.
	 */
	private void touch_start(float x, float y) {
		if(undoBitmapArray[1] != null){
			undoBitmapArray[2] = undoBitmapArray[1].copy(undoBitmapArray[1].getConfig(), true); 
		}
		if(undoBitmapArray[0] != null){
			undoBitmapArray[1] = undoBitmapArray[0].copy(undoBitmapArray[0].getConfig(), true); 
		}
		if(mBitmap != null){
			undoBitmapArray[0] = mBitmap.copy(mBitmap.getConfig(), true); 
		}
		
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// The previous point becomes the control point and the midpoint becomes the end, which
			// smooths corners; e.g. at (0,0), a move to (10,2) adds a curve ending at (5,1), and
			// the next anchor becomes (10,2).
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	/**
	 * Finishes at the last accepted point, paints the path into mBitmap through mCanvas, and
	 * empties the path so onDraw does not paint it a second time on top.
	 */
	private void touch_up() {
		mLastTime = System.currentTimeMillis();
		mPath.lineTo(mX, mY);
		// commit the path to our offscreen
		mCanvas.drawPath(mPath, mPaint);
		// kill this so we don't double draw
		mPath.reset();
	}

	/**
	 * 取り消し（アンドゥ）
	 */
	public boolean undo() {
		boolean ret = false;
		if(undoBitmapArray[0] != null){
			mBitmap = undoBitmapArray[0].copy(undoBitmapArray[0].getConfig(), true); 
			undoBitmapArray[0] = null;
			if(undoBitmapArray[1] != null){
				undoBitmapArray[0] = undoBitmapArray[1].copy(undoBitmapArray[1].getConfig(), true);
				undoBitmapArray[1] = null;
			}
			if(undoBitmapArray[2] != null){
				undoBitmapArray[1] = undoBitmapArray[2].copy(undoBitmapArray[2].getConfig(), true);
			}
			undoBitmapArray[2] = null;
			mCanvas = new Canvas(mBitmap);
			invalidate();
			ret = true;
		}
		else{
			ret = false;
		}
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 means no point has been recorded yet; only down and up positions widen the range,
			// never move points.
			if (getMinX() > x || getMinX() == -1) {
				setMinX(x);
			}
			if (getMaxX() < x) {
				setMaxX(x);
			}
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (getMinX() > x || getMinX() == -1) {
				setMinX(x);
			}
			if (getMaxX() < x) {
				setMaxX(x);
			}
			touch_up();
			invalidate();
			break;
		}
		return true;
	}

	public boolean onLongClick(View v) {
		clearCanvas();
		invalidate();
		return true;
	}

	/*get&set */
	public String getInifile() {
		return inifile;
	}

	public void setInifile(String inifile) {
		this.inifile = inifile;
	}

	public String getPathname() {
		return pathname;
	}

	public void setPathname(String pathname) {
		this.pathname = pathname;
	}

	public String getDirname() {
		return dirname;
	}

	public void setDirname(String dirname) {
		this.dirname = dirname;
	}

	/**
	 * Writes the committed strokes only; a stroke still in progress is not yet in mBitmap.
	 */
	public boolean writePicture() {
		return outputPicture(mBitmap);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	public float getMinX() {
		return mMinX;
	}

	public void setMinX(float mMinX) {
		this.mMinX = mMinX;
	}

	public float getMaxX() {
		return mMaxX;
	}

	public void setMaxX(float mMaxX) {
		this.mMaxX = mMaxX;
	}

	public int getStrokeWidth() {
		return mStrokeWidth;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int mColor) {
		this.mColor = mColor;
		createPaint();
	}

	public void setStrokeWidth(int StrokeWidth) {
		this.mStrokeWidth = StrokeWidth;
		createPaint();
	}

	/**
	 * Rebuilt by both setColor and setStrokeWidth, so a change applies to the next stroke and also
	 * to the stroke in progress the next time onDraw or touch_up runs.
	 */
	private void createPaint() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(mColor);
		mPaint.setStyle(Paint.Style.STROKE);
		
	    mPaint.setStrokeJoin(Paint.Join.ROUND);
	    mPaint.setStrokeCap(Paint.Cap.ROUND);
	    
		mPaint.setStrokeWidth(mStrokeWidth);
	}

	/**
	 * 画像をファイルに出力
	 * 
	 * @param bmp
	 * @return false when the file could not be written
	 */
	private boolean outputPicture(Bitmap bmp) {
		try {

			if (getDirname().equals("")) {
				setDirname(APPDIR);
			}

			File dir = new File(getDirname());
			dir.mkdirs();

			if (getPathname().equals("")) {
				setPathname(SCREENFILE);
			}

			String FILE_PATH = getDirname() + getPathname();

			File file = new File(FILE_PATH);

			if (file.exists()) {
				file.delete();// ファイルが既に存在する場合削除
			}

			FileOutputStream fileOutputStream;
			fileOutputStream = new FileOutputStream(getDirname()
					+ getPathname(), true);
			boolean written = bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.close();
			return written;

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public int getViewWidth() {
		return mviewWidth;
	}

	public void setViewWidth(int ViewWidth) {
		this.mviewWidth = ViewWidth;
	}

	public int getViewHeight() {
		return mviewHeight;
	}

	public void setViewHeight(int ViewHeight) {
		this.mviewHeight = ViewHeight;
	}

	public long getLastTime() {
		return mLastTime;
	}

	public void setLastTime(long LastTimet) {
		this.mLastTime = LastTimet;
	}


	public Bitmap getIniBitmap() {
		return mIniBitmap;
	}

	public void setIniBitmap(Bitmap IniBitmap) {
		this.mIniBitmap = IniBitmap;
	}

}
