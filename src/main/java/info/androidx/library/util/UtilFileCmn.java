/*
 * Copies one file with FileChannel.transferTo, logging any IOException instead of passing it to
 * the caller.
 */
package info.androidx.library.util;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * ファイル共通処理
 */
public class UtilFileCmn {

	/**
	 * ファイルをコピーします
	 * 
	 * @param pathFrom
	 *            コピー元
	 * @param pathTo
	 *            コピー先
	 */
	public static void copyFile(final String pathFrom, final String pathTo) {

		FileChannel inFileChannel = null;
		FileChannel outFileChannel = null;
		try {

			inFileChannel = new FileInputStream(pathFrom).getChannel();
			// The destination is created or truncated before copying.
			outFileChannel = new FileOutputStream(pathTo).getChannel();

			// One transferTo call is asked for the whole source size from offset 0.
			inFileChannel.transferTo(0L, inFileChannel.size(), outFileChannel);

		} catch (final IOException e) {
			Log.e("DEBUGTAG", "copyFile Exception", e);
		} finally {
			// Both channels are closed in finally, whichever step failed.
			try {
				if (inFileChannel != null) {
					inFileChannel.close();
				}
				if (outFileChannel != null) {
					outFileChannel.close();
				}
			} catch (final IOException e) {
				Log.e("DEBUGTAG", "copyFile Exception", e);
			}
		}
	}

}
