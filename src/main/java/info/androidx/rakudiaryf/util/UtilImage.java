/*
 * Loads, saves, scales and crops bitmaps for the app. Decoding goes through BitmapFactory with
 * caller-supplied options, and both save methods share one private writer that only differs in the
 * format. fitImage centres a scaled copy on a new canvas. For cropping, checkClip counts the
 * activities that answer the crop action, and clipPicture sends the picture to them, with the
 * result written to the fixed trim file under MainActivity.APPDIR and delivered back through
 * onActivityResult.
 */
package info.androidx.rakudiaryf.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import info.androidx.rakudiaryf.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 画像処理
 */
public class UtilImage {

	/**
	 * Shared by checkClip and clipPicture, so the count checkClip reports is taken with the same
	 * action that clipPicture sends.
	 */
	private static final String ACTION_CROP = "com.android.camera.action.CROP";

	/**
	 * optsのまま（inSampleSizeは呼び出し側の設定）ファイルから読み込む
	 */
	public static Bitmap sampleSizeOpenBitmap(String path, BitmapFactory.Options opts) {
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 1/sampleSize に縮小してファイルから読み込む
	 */
	public static Bitmap sampleSizeOpenBitmap(String path, int sampleSize, BitmapFactory.Options opts) {
		// The caller's opts is changed and keeps this value, so a later decode with the same
		// object is also reduced; 4 turns a 4000x3000 file into 1000x750.
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 1/sampleSize に縮小してストリームから読み込む
	 */
	public static Bitmap sampleSizeOpenBitmap(InputStream in, int sampleSize, BitmapFactory.Options opts) {
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeStream(in, null, opts);
	}

	/**
	 * JPEGで保存
	 */
	public static void savePicture(Bitmap bitmap, String path, int quality) {
		save(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
	}

	/**
	 * PNGで保存
	 */
	public static void savePicturePng(Bitmap bitmap, String path, int quality) {
		save(bitmap, path, Bitmap.CompressFormat.PNG, quality);
	}

	private static void save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		try {
			// An IOException from opening or writing is only logged, so the caller cannot tell
			// that nothing was saved; for PNG the quality value has no effect because PNG is
			// lossless.
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(format, quality, out);
			out.close();
		} catch (IOException e) {
			Log.e("DEBUGTAG", "save picture", e);
		}
	}

	/**
	 * 縦横比を保って width x height の中央に描く（isCover=trueなら全体を覆うようにはみ出しを切る、falseなら余白を残す）
	 */
	public static Bitmap fitImage(Bitmap src, int width, int height, Paint paint, boolean isCover) {
		// Example: a 200x100 source into 100x100 gives rw 0.5 and rh 1.0; cover takes 1.0 and
		// draws 200x100 from x -50, cutting both sides, while fit takes 0.5 and draws 100x50 from
		// y 25, leaving 25 pixel bands above and below.
		float rw = (float) width / src.getWidth();
		float rh = (float) height / src.getHeight();
		float rate = isCover ? Math.max(rw, rh) : Math.min(rw, rh);
		float w = src.getWidth() * rate;
		float h = src.getHeight() * rate;
		// A fresh ARGB_8888 bitmap starts transparent, so the margins left when isCover is false
		// stay transparent.
		Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(dst).drawBitmap(src, null,
				new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), paint);
		return dst;
	}

	/**
	 * 余白なしで width x height に拡大縮小
	 */
	public static Bitmap fitImageNoMargin(Bitmap src, int width, int height) {
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	/**
	 * ギャラリー等のUriから画像ファイルのパスを取得（取得できなければnull）
	 */
	public static String getMediaPath(Uri uri, Context context) {
		// Only the MediaStore DATA column is requested and only the first row is read; a null
		// cursor and an empty result both end in null.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		String path = null;
		if (cursor.moveToFirst()) {
			path = cursor.getString(0);
		}
		cursor.close();
		return path;
	}

	/**
	 * トリミングできるアプリの数（無ければ-1）
	 */
	public static int checkClip(Activity activity) {
		Intent intent = new Intent(ACTION_CROP);
		intent.setType("image/*");
		int count = activity.getPackageManager().queryIntentActivities(intent, 0).size();
		// No handler gives -1 rather than 0.
		return count == 0 ? -1 : count;
	}

	/**
	 * 他のアプリでトリミングする。結果は APPDIR+TRIMFILE、requestCode 9998 で戻る。
	 */
	public static void clipPicture(Activity activity, String file) {
		// The old trim file is removed first so a file from an earlier crop cannot be read as this
		// crop's result.
		File outFile = new File(MainActivity.APPDIR + MainActivity.TRIMFILE);
		outFile.delete();
		Intent intent = new Intent(ACTION_CROP);
		Uri in;
		Uri out;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String authority = activity.getPackageName() + ".fileprovider";
			in = FileProvider.getUriForFile(activity, authority, new File(file));
			out = FileProvider.getUriForFile(activity, authority, outFile);
		} else {
			in = Uri.fromFile(new File(file));
			out = Uri.fromFile(outFile);
		}
		intent.setDataAndType(in, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// The intent flags only cover the data Uri, so the output Uri, which travels as an extra,
		// is granted to every package that can handle the crop intent so the crop app may write to
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
			intent.addFlags(flags);
			for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
				activity.grantUriPermission(info.activityInfo.packageName, out, flags);
			}
		}
		activity.startActivityForResult(intent, 9998);
	}
}
