/*
 * Base Activity that records the display size on each creation and scales TextView text sizes
 * against a 320dp short side.
 */
package info.androidx.rakudiaryf.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Activity共通（画面サイズと文字サイズ）
 */
abstract public class AbstractBaseActivity extends Activity {

	/** 画面の幅・高さ（最後に作成された画面のディスプレイ） */
	public static int mviewWidth = 0;
	public static int mviewHeight = 0;

	/** レイアウトで指定された元の文字サイズ（何度呼ばれても同じ大きさにするため） */
	private final Map<TextView, Float> mTextSizes = new WeakHashMap<TextView, Float>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		mviewWidth = display.getWidth();
		mviewHeight = display.getHeight();
	}

	/**
	 * 文字サイズを画面の大きさに合わせる（短辺320dpを基準）。TextView以外は何もしない。
	 */
	public void setTextSize(View view) {
		if (!(view instanceof TextView)) {
			return;
		}
		TextView textView = (TextView) view;
		// The first size seen is kept, so repeated calls scale from the layout size: 20px at rate
		// 1.5 stays 30px instead of growing to 45px. Weak keys let discarded views be collected.
		Float size = mTextSizes.get(textView);
		if (size == null) {
			size = textView.getTextSize();
			mTextSizes.put(textView, size);
		}
		// Short side in pixels over 320dp in pixels: 720px at density 2 gives 720 / 640 = 1.125.
		float rate = Math.min(mviewWidth, mviewHeight) / (320f * getResources().getDisplayMetrics().density);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * rate);
	}
}
