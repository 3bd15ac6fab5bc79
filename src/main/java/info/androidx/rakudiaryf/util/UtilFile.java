/*
 * Static java.io.File helpers that ignore every delete result, so a missing path or a failed
 * delete is silent; deleteDirectory empties each subfolder depth-first before removing it, since
 * File.delete fails on a non-empty directory.
 */
package info.androidx.rakudiaryf.util;

import java.io.File;

/**
 * ファイル処理
 */
public class UtilFile {

	/**
	 * ファイルを削除（無ければ何もしない）
	 */
	public static void deleteFile(String path) {
		new File(path).delete();
	}

	/**
	 * ファイルの存在確認
	 */
	public static boolean existsFile(String path) {
		return new File(path).exists();
	}

	/**
	 * ディレクトリを中身ごと削除
	 */
	public static void deleteDirectory(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file.getPath());
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}
}
