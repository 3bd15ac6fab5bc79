/*
 * Reads zip archives through java.util.zip.ZipFile, closing it in a finally block on every path.
 * unzipCheckFile scans entry names to learn which of two top-level folders the archive was built
 * from, and unzipFile writes each entry under a destination folder, keeping the paths stored in
 * the archive.
 */
package info.androidx.rakudiaryf.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zipファイル処理
 */
public class UtilZip {

	/**
	 * zipの中のフォルダを確認し、dir1 か dir2 のどちらの下にあるかを返す。どちらでもなければ空文字。
	 */
	public static String unzipCheckFile(String zipfile, String dir1, String dir2) throws IOException {
		ZipFile zip = new ZipFile(zipfile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				// Entries are checked in archive order and the first hit wins; the trailing slash
				// stops a folder such as dir1x from counting as dir1.
				if (name.startsWith(dir1 + "/")) {
					return dir1;
				}
				if (name.startsWith(dir2 + "/")) {
					return dir2;
				}
			}
		} finally {
			zip.close();
		}
		return "";
	}

	/**
	 * zipをdestDirの下に展開する
	 */
	public static void unzipFile(String zipfile, String destDir) throws IOException {
		ZipFile zip = new ZipFile(zipfile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buf = new byte[1024];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parents are made for every file because an archive need not list its folders as
				// separate entries.
				file.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				FileOutputStream out = new FileOutputStream(file);
				try {
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
