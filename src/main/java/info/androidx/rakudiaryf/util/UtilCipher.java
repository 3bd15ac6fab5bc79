/*
 * Backs up and restores the app's database file "RAKUDIARY.db" in MainActivity.APPDIR, storing
 * each copy AES/CBC-encrypted with its IV written first. Every backup method copies the live
 * database to a shared "tmp" file and encrypts tmp into a named slot (main, -PRE, -BEF, -DAY,
 * -DAY0 to -DAY9, or -version). If encryption fails, the method copies the database into the slot
 * unencrypted, and tmp is then deleted. Every recover method decrypts a slot into tmp and copies
 * tmp over the live database, or copies the slot as it is when decryption fails. All methods use
 * the same tmp path, so calls that run at once would overwrite each other's tmp file.
 */
package info.androidx.rakudiaryf.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.library.util.UtilEtcCmn;
import info.androidx.library.util.UtilFileCmn;
import info.androidx.rakudiaryf.FuncApp;
import info.androidx.rakudiaryf.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UtilCipher {

	/**
	 * This one key is used by every backup and recover here. Its getBytes() length must be a valid
	 * AES key size (16, 24 or 32 bytes), or Cipher.init throws and the callers fall back to plain
	 * copies.
	 */
	public static String KEY = "galleryappcipher";

	/**
	 * ファイルを暗号化します(先頭にIVを書き込みます)
	 * 
	 * @param infileStr
	 *            入力ファイル
	 * @param outfileStr
	 *            出力ファイル
	 * @param key
	 *            暗号化の際に利用する共通鍵
	 */
	public static boolean encryptFile(final String infileStr,
			final String outfileStr, final String key) {
		final File inFile = new File(infileStr);
		final File outFile = new File(outfileStr);
		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {

			final SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");

			// ファイルを暗号化するCipherオブジェクトを作成
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			// When no IV is passed, init in CBC mode creates a random IV, and getIV() returns it
			// for the header written below.
			cipher.init(Cipher.ENCRYPT_MODE, sks);

			fis = new FileInputStream(inFile);
			fos = new FileOutputStream(outFile);
			final CipherOutputStream cos = new CipherOutputStream(fos, cipher);
			// The IV goes straight to fos before anything passes through cos, so the file is 16 IV
			// bytes followed by the ciphertext, the layout decryptFile reads.
			fos.write(cipher.getIV());

			final byte[] buf = new byte[1024];
			int read;
			while ((read = fis.read(buf)) != -1) {
				cos.write(buf, 0, read);
			}

			cos.flush();
			// Only close(), not flush(), makes the cipher write its final padded block, and
			// close() also closes fos.
			cos.close();
			fis.close();

			return true;

		} catch (final Exception e) {
			// Any failure, such as a bad key, a missing input or an I/O error, is logged and
			// reported as false. By then outFile may already exist, empty or partly written.
			Log.e("DEBUGTAG", "encryptFile", e);
		} finally {
			// This also runs on success, where closing the streams a second time has no further
			// effect.
			closeStreams(fis, fos);
		}

		return false;

	}

	/**
	 * ファイルを復号化します(先頭のIVを読み込みます)
	 * 
	 * @param infileStr
	 *            入力ファイル
	 * @param outfileStr
	 *            出力ファイル
	 * @param key
	 *            暗号化の際に利用する共通鍵
	 */
	public static boolean decryptFile(final String infileStr,
			final String outfileStr, final String key) {
		final File inFile = new File(infileStr);
		final File outFile = new File(outfileStr);
		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {

			final SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");

			fis = new FileInputStream(inFile);
			fos = new FileOutputStream(outFile);

			// 16 bytes is the AES block size and so the length of the CBC IV that encryptFile
			// writes at the front.
			final byte[] ivBytes = new byte[16];
			fis.read(ivBytes);

			// ファイルを復号化するCipherオブジェクトを作成
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, sks, new IvParameterSpec(ivBytes));

			// Reading through cis decrypts the data and strips the PKCS5 padding. A file that was
			// never encrypted usually fails at its last block, and callers take that as the cue to
			// copy the file as it is.
			final CipherInputStream cis = new CipherInputStream(fis, cipher);

			final byte[] buf = new byte[1024];
			int read;
			while ((read = cis.read(buf)) != -1) {
				fos.write(buf, 0, read);
			}

			fos.flush();
			fos.close();
			cis.close();

			return true;

		} catch (final Exception e) {
			Log.e("DEBUGTAG", "decryptFile", e);
		} finally {
			closeStreams(fis, fos);
		}

		return false;

	}

	/**
	 * DBファイルを一時格納します
	 */
	public static void prebackupFile(final Context context) {
		// The live database is copied to tmp first, and tmp is what gets encrypted into the -PRE
		// slot.
		copyFile(context.getDatabasePath("RAKUDIARY.db").getPath(),
				MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");

		if (!encryptFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp",
				MainActivity.APPDIR + "RAKUDIARY.db" + "-PRE", KEY)) {
			// 暗号化失敗の場合は、ファイルの内容をそのままバックアップする
			copyFile(context.getDatabasePath("RAKUDIARY.db").getPath(),
					MainActivity.APPDIR + "RAKUDIARY.db" + "-PRE");

		}
		UtilFile.deleteFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");
	}

	/**
	 * DBファイルをバックアップします
	 */
	public static void backupFile(final Context context) {
		// Writes the main slot, RAKUDIARY.db itself in APPDIR, which recoverFile reads back.
		copyFile(context.getDatabasePath("RAKUDIARY.db").getPath(),
				MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");

		if (!encryptFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp",
				MainActivity.APPDIR + "RAKUDIARY.db", KEY)) {
			// 暗号化失敗の場合は、ファイルの内容をそのままバックアップする
			copyFile(context.getDatabasePath("RAKUDIARY.db").getPath(),
					MainActivity.APPDIR + "RAKUDIARY.db");

		}
		UtilFile.deleteFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");

	}

	/**
	 * DBをバックアップします
	 * 
	 * @param context
	 */
	public static void backupBeforFile(final Context context) {

		// Writes -BEF first, then the once-a-day slots, then the shared library backup.
		// recoverBeforFile restores from -BEF.
		copyFile(context.getDatabasePath("RAKUDIARY.db").getPath(),
				MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");

		if (!encryptFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp",
				MainActivity.APPDIR + "RAKUDIARY.db" + "-BEF", KEY)) {
			// 暗号化失敗の場合は、ファイルの内容をそのままバックアップする
			copyFile(context.getDatabasePath("RAKUDIARY.db").getPath(),
					MainActivity.APPDIR + "RAKUDIARY.db" + "-BEF");

		}
		UtilFile.deleteFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");

		// 一日一回バックアップ
		backupBeforDayFile(context);

		// 自分でバックアップ
		UtilEtcCmn.execCmnBacup(context, "RAKUDIARY.db", MainActivity.APPDIR);

	}

	/********************************************************************************
	 * 
	 * 一日一回バックアップ
	 * 
	 ********************************************************************************/
	public static void backupBeforDayFile(final Context context) {

		// The backup runs by default. Only an existing -DAY file that was last modified on today's
		// date turns it off.
		boolean isbackup = true;

		final File dayFile = new File(MainActivity.APPDIR + "RAKUDIARY.db"
				+ "-DAY");
		if (dayFile.exists()) {

			// Calendar.MONTH counts from zero, so March gives 2 + 1 = 3. Both dates go through the
			// same formatter, so only their equality matters.
			final String nowDateStr = UtilString.dateformat(Calendar
					.getInstance().get(Calendar.YEAR), Calendar.getInstance()
					.get(Calendar.MONTH) + 1, Calendar.getInstance().get(
					Calendar.DAY_OF_MONTH));

			final Date dateFileDate = new Date(dayFile.lastModified());

			final Calendar calFileDay = Calendar.getInstance();
			calFileDay.setTime(dateFileDate);

			final String lastfilDateStr = UtilString.dateformat(calFileDay
					.get(Calendar.YEAR), calFileDay.get(Calendar.MONTH) + 1,
					calFileDay.get(Calendar.DAY_OF_MONTH));
			// 前のファイルの日付と同じ場合はバックアップしない
			if (nowDateStr.equals(lastfilDateStr)) {
				isbackup = false;
			}

		}
		// As a result, -DAY holds the database as of the first call of each day, which is what
		// recoverMorningFile restores.
		if (isbackup) {
			copyFile(context.getDatabasePath("RAKUDIARY.db").getPath(),
					MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");

			if (!encryptFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp",
					MainActivity.APPDIR + "RAKUDIARY.db" + "-DAY", KEY)) {
				// 暗号化失敗の場合は、ファイルの内容をそのままバックアップする
				copyFile(context.getDatabasePath("RAKUDIARY.db").getPath(),
						MainActivity.APPDIR + "RAKUDIARY.db" + "-DAY");

			}
			UtilFile.deleteFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");
		}

		// 日付の下一桁ごとのバックアップ(10世代)
		backupBeforDayOneFile(context);

	}

	/********************************************************************************
	 * 
	 * 日付の下一桁ごとに一日一回バックアップ
	 * 
	 ********************************************************************************/
	public static void backupBeforDayOneFile(final Context context) {

		boolean isbackup = true;

		int nowday = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		// The slot is the last digit of the day: the 23rd gives 3 and the 30th gives 0. So the
		// 3rd, 13th and 23rd share -DAY3, and ten slots rotate.
		nowday = nowday % 10;

		final File dayFile = new File(MainActivity.APPDIR + "RAKUDIARY.db"
				+ "-DAY" + String.valueOf(nowday));
		// A slot last written on an earlier date, for example on the 13th when today is the 23rd,
		// is overwritten. Only a second call on the same day is skipped.
		if (dayFile.exists()) {

			final String nowDateStr = UtilString.dateformat(Calendar
					.getInstance().get(Calendar.YEAR), Calendar.getInstance()
					.get(Calendar.MONTH) + 1, Calendar.getInstance().get(
					Calendar.DAY_OF_MONTH));

			final Date dateFileDate = new Date(dayFile.lastModified());

			final Calendar calFileDay = Calendar.getInstance();
			calFileDay.setTime(dateFileDate);

			final String lastfilDateStr = UtilString.dateformat(calFileDay
					.get(Calendar.YEAR), calFileDay.get(Calendar.MONTH) + 1,
					calFileDay.get(Calendar.DAY_OF_MONTH));
			// 前のファイルの日付と同じ場合はバックアップしない
			if (nowDateStr.equals(lastfilDateStr)) {
				isbackup = false;
			}

		}
		if (isbackup) {
			copyFile(context.getDatabasePath("RAKUDIARY.db").getPath(),
					MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");

			if (!encryptFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp",
					MainActivity.APPDIR + "RAKUDIARY.db" + "-DAY"
							+ String.valueOf(nowday), KEY)) {
				// 暗号化失敗の場合は、ファイルの内容をそのままバックアップする
				copyFile(context.getDatabasePath("RAKUDIARY.db").getPath(),
						MainActivity.APPDIR + "RAKUDIARY.db" + "-DAY"
								+ String.valueOf(nowday));

			}
			// The SD copy below is made only when the slot was rewritten in this call.
			UtilFile.deleteFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");

			// sdcard対策
			sdcarBackup("RAKUDIARY.db" + "-DAY" + String.valueOf(nowday));

		}

	}

	/********************************************************************************
	 * 
	 * sdcard対策
	 * 
	 ********************************************************************************/
	public static void sdcarBackup(final String filename) {

		final String sdpath = UtilEtcCmn.getExternalSdPath();
		// If there is no external path, the method does nothing.
		if (!sdpath.equals("")) {
			final File file = new File(sdpath + "/rakudialy/");

			if (!file.exists()) {
				file.mkdirs();
			}

			// The APPDIR file is copied unchanged, encrypted or not, with "SD" added to its name.
			// For example, RAKUDIARY.db-DAY3 becomes <sd>/rakudialy/RAKUDIARY.db-DAY3SD.
			UtilFileCmn.copyFile(MainActivity.APPDIR + filename, sdpath
					+ "/rakudialy/" + filename + "SD");

		}

	}

	/**
	 * DBファイルをリカバリします
	 */
	public static void recoverFile(final Context context) {

		// If decryption succeeds, the backup was encrypted. If it fails, the slot is taken to hold
		// the plain copy made by backupFile's fallback, and it is copied over the database
		// directly.
		if (decryptFile(MainActivity.APPDIR + "RAKUDIARY.db",
				MainActivity.APPDIR + "RAKUDIARY.db" + "tmp", KEY)) {
			copyFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp", context
					.getDatabasePath("RAKUDIARY.db").getPath());
		} else {
			copyFile(MainActivity.APPDIR + "RAKUDIARY.db", context
					.getDatabasePath("RAKUDIARY.db").getPath());
		}
		UtilFile.deleteFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");

	}

	/**
	 * -BEFのバックアップに戻します
	 */
	public static void recoverBeforFile(final Context context) {

		// The live database is replaced from -BEF before the library recover runs and the settings
		// are re-read from the default SharedPreferences.
		if (decryptFile(MainActivity.APPDIR + "RAKUDIARY.db" + "-BEF",
				MainActivity.APPDIR + "RAKUDIARY.db" + "tmp", KEY)) {
			copyFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp", context
					.getDatabasePath("RAKUDIARY.db").getPath());
		} else {
			copyFile(MainActivity.APPDIR + "RAKUDIARY.db" + "-BEF", context
					.getDatabasePath("RAKUDIARY.db").getPath());
		}
		UtilFile.deleteFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");

		// 自分でリカバリー
		UtilEtcCmn.execCmnRecover(context, "RAKUDIARY.db", MainActivity.APPDIR);

		// 再読み込み
		FuncApp.getSharedPreferences(PreferenceManager
				.getDefaultSharedPreferences(context), context);

	}

	/**
	 * その日最初のバックアップに戻します
	 */
	public static void recoverMorningFile(final Context context) {

		// -DAY is the first-of-day snapshot taken by backupBeforDayFile.
		if (decryptFile(MainActivity.APPDIR + "RAKUDIARY.db" + "-DAY",
				MainActivity.APPDIR + "RAKUDIARY.db" + "tmp", KEY)) {
			copyFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp", context
					.getDatabasePath("RAKUDIARY.db").getPath());
		} else {
			copyFile(MainActivity.APPDIR + "RAKUDIARY.db" + "-DAY", context
					.getDatabasePath("RAKUDIARY.db").getPath());
		}
		UtilFile.deleteFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");

	}

	/**
	 * 指定バージョンのバックアップファイルを作成します
	 */
	public static void versionBackupFile(final Context context, final int version) {
		copyFile(context.getDatabasePath("RAKUDIARY.db").getPath(),
				MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");

		// The slot name is "-" plus the number, so version 5 gives RAKUDIARY.db-5. String.valueOf
		// and plain concatenation give the same name, so versionRecoverFile finds it.
		if (!encryptFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp",
				MainActivity.APPDIR + "RAKUDIARY.db" + "-" + String.valueOf(version), KEY)) {
			// 暗号化失敗の場合は、ファイルの内容をそのままバックアップする
			copyFile(context.getDatabasePath("RAKUDIARY.db").getPath(),
					MainActivity.APPDIR + "RAKUDIARY.db" + "-" + version);

		}
		UtilFile.deleteFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");

	}

	/**
	 * 指定バージョンのバックアップファイルからリカバリします
	 */
	public static void versionRecoverFile(final Context context, final int version) {

		// Reads the same "-" + version slot that versionBackupFile writes, with the same fallback
		// to a plain copy.
		if (decryptFile(MainActivity.APPDIR + "RAKUDIARY.db" + "-"+ String.valueOf(version),
				MainActivity.APPDIR + "RAKUDIARY.db" + "tmp", KEY)) {
			copyFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp", context
					.getDatabasePath("RAKUDIARY.db").getPath());
		} else {
			copyFile(MainActivity.APPDIR + "RAKUDIARY.db" + "-"  + String.valueOf(version), context
					.getDatabasePath("RAKUDIARY.db").getPath());
		}
		UtilFile.deleteFile(MainActivity.APPDIR + "RAKUDIARY.db" + "tmp");

	}

	/**
	 * 入出力ストリームを閉じます(失敗時も呼ばれます)
	 */
	private static void closeStreams(final FileInputStream fis, final FileOutputStream fos) {
		// Errors while closing are only logged, so the callers' return values reflect the copy
		// itself, not the close.
		try {
			if (fis != null) {
				fis.close();
			}
			if (fos != null) {
				fos.close();
			}
		} catch (final IOException e) {
			Log.e("DEBUGTAG", "closeStreams Exception", e);
		}
	}

	/********************************************************************************
	 * 
	 * コピー
	 * 
	 ********************************************************************************/
	private static void copyFile(final String pathFrom, final String pathTo) {

		FileChannel inFileChannel = null;
		FileChannel outFileChannel = null;
		// Errors are only logged and the caller gets no signal, so after a failed copy the target
		// may be missing or incomplete.
		try {

			inFileChannel = new FileInputStream(pathFrom).getChannel();
			// FileOutputStream creates the target or truncates it, so any backup already at that
			// path is replaced.
			outFileChannel = new FileOutputStream(pathTo).getChannel();

			// Copies from position 0 for the size the source has at this moment.
			inFileChannel.transferTo(0L, inFileChannel.size(), outFileChannel);

		} catch (final IOException e) {
			Log.e("DEBUGTAG", "copyFile Exception", e);
		} finally {
			try {
				// Closing each channel also closes the stream it came from.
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
