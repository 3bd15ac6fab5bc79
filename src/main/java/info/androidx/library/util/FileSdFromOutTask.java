/*
 * Same copy as FileSdToOutTask, reversed: removable SD card into the app folder.
 */
package info.androidx.library.util;

import android.app.Activity;

/**
 * 外部SDカードからアプリのフォルダへコピーする非同期処理
 */
public class FileSdFromOutTask extends FileSdToOutTask {

	public FileSdFromOutTask(Activity activity, String appName) {
		super(activity, appName, true);
	}

}
