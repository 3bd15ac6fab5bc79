package info.androidx.libraryads.util;

import android.app.Activity;
import android.widget.LinearLayout;

import info.androidx.library.FuncAppImple;

/**
 * 広告サービスの代わり(stand-in for the ad service, which is not part of this build).
 * 広告は表示せず、常に無料版(R.string.FREE)のまま何も切り替えません。
 */
public class AdsViewCmn {

	/**
	 * 広告を表示する(代わりなので何も表示しない)
	 */
	public static void setAds(Activity activity, String free, FuncAppImple funcApp) {
	}

	/**
	 * 広告表示可否を設定する(代わりなので無料版のまま)
	 */
	public static void setAdsStatus(Activity activity, String free, FuncAppImple funcApp) {
	}

	/**
	 * 広告Viewを設定する(代わりなので何も表示しない)
	 */
	public static void setAdsSet(Activity activity, LinearLayout adsarea, String adid) {
	}

	/**
	 * 広告を破棄する(代わりなので何もしない)
	 */
	public static void execFinish(Activity activity) {
	}

	/**
	 * 終了時の広告を表示して画面を終了する(代わりなので広告は出さずに終了)
	 */
	public static void getEndViewsetAdsStatus(Activity activity, String free, FuncAppImple funcApp,
			boolean isOpenEnd) {
		activity.finish();
	}

}
