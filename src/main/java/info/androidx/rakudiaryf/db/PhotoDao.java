/*
 * Reads and writes the photo table with the same COLUMNS, setValue and getRecord layout as the
 * other DAOs. Its single-row load is private and built on list, so outside callers fetch rows only
 * through list or through the object save returns. getMaxId reports the largest _id through a raw
 * max query.
 */
package info.androidx.rakudiaryf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * photoテーブルのデータアクセス。メソッドごとにDBを開き、finallyで閉じる。
 */
public class PhotoDao {

	// getRecordはこの順で読む
	private static final String[] COLUMNS = { "_id", "idpet", "content", "hiduke", "jikana",
			"backid" };

	private DatabaseOpenHelper helper = null;

	public PhotoDao(Context context) {
		helper = new DatabaseOpenHelper(context);
	}

	/**
	 * Five columns with _id excluded; getRecord reads the same names at positions 1 to 5 of
	 * COLUMNS.
	 */
	public ContentValues setValue(Photo data) {

		ContentValues values = new ContentValues();
		values.put("idpet", data.getIdpet());
		values.put("content", data.getContent());
		values.put("hiduke", data.getHiduke());
		values.put("jikana", data.getJikana());
		values.put("backid", data.getBackid());

		return values;
	}

	/**
	 * rowidがnullなら追加、それ以外は更新し、保存した行を読み直して返す(追加失敗時はnull)。
	 */
	public Photo save(Photo data) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = setValue(data);
			Long rowid = data.getRowid();
			if (rowid == null) {
				// A failed insert returns -1, so load finds nothing and save returns null.
				rowid = db.insert("photo", null, values);
			} else {
				db.update("photo", values, "_id=?",
						new String[] { String.valueOf(rowid) });
			}
			return load(rowid);
		} finally {
			db.close();
		}
	}

	/**
	 * 該当行が無ければnull。
	 */
	private Photo load(Long rowid) {
		// Goes through list, so it opens its own handle, applies the default hiduke order and
		// swallows query errors, returning null for those too.
		List<Photo> list = list("_id=?", new String[] { String.valueOf(rowid) }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * sortがnullならhiduke順。エラーはログに出して、それまでの結果を返す。
	 */
	public List<Photo> list(String where, String[] param, String sort) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Photo> list = new ArrayList<Photo>();
		if (sort == null) {
			sort = "hiduke";
		}
		try {
			Cursor cursor = db.query("photo", COLUMNS, where, param, null, null, sort);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(getRecord(cursor));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();
		}
		return list;
	}

	/**
	 * _idの最大値。空のテーブルや失敗時は0。
	 */
	public long getMaxId() {
		SQLiteDatabase db = helper.getReadableDatabase();
		long id = 0;
		try {
			// max over an empty table still returns one row, holding NULL.
			Cursor cursor = db.rawQuery("select max(_id) from photo", null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				id = cursor.getLong(0);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();
		}
		return id;
	}

	private Photo getRecord(Cursor cursor) {
		Photo data = new Photo();
		data.setRowid(cursor.getLong(0));
		data.setIdpet(cursor.getInt(1));
		data.setContent(cursor.getString(2));
		data.setHiduke(cursor.getString(3));
		data.setJikana(cursor.getString(4));
		// Read with getLong, so the Long set here is never null even if the column holds NULL.
		data.setBackid(cursor.getLong(5));
		return data;
	}
}
