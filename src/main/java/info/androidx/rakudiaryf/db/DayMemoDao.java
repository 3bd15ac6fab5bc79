/*
 * Reads and writes the daymemo table through DatabaseOpenHelper, opening a database in each method
 * and closing it in finally. save turns a DayMemo into ContentValues with setValue, inserts or
 * updates, then reads the row back through list. getRecord maps cursor columns to fields by
 * position.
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
 * daymemo(日付ごとのマーク)テーブルのデータアクセス。メソッドごとにDBを開き、finallyで閉じる。
 */
public class DayMemoDao {

	/**
	 * One helper per DAO instance, shared by every method of that instance.
	 */
	private DatabaseOpenHelper helper = null;

	public DayMemoDao(Context context) {
		helper = new DatabaseOpenHelper(context);
	}

	/**
	 * _idとextetion(列ではない)は含めない。
	 */
	public ContentValues setValue(DayMemo data) {

		ContentValues values = new ContentValues();
		values.put(DayMemo.COLUMN_IDPET, data.getIdpet());
		values.put(DayMemo.COLUMN_TITLE, data.getTitle());
		values.put(DayMemo.COLUMN_CONTENT, data.getContent());
		values.put(DayMemo.COLUMN_HIDUKE, data.getHiduke());
		values.put(DayMemo.COLUMN_CHECK, data.getChecka());
		values.put(DayMemo.COLUMN_MARK, data.getMark());
		values.put(DayMemo.COLUMN_MARK2, data.getMark2());
		values.put(DayMemo.COLUMN_MARKID, data.getMarkid());
		values.put(DayMemo.COLUMN_MARK2ID, data.getMark2id());

		return values;
	}

	/**
	 * rowidがnullなら追加、それ以外は更新し、保存した行を読み直して返す(追加失敗時はnull)。
	 */
	public DayMemo save(DayMemo data) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = setValue(data);
			Long rowid = data.getRowid();
			if (rowid == null) {
				// insert returns -1 on failure. The read-back for -1 finds nothing, so save then
				// returns null.
				rowid = db.insert(DayMemo.TABLE_NAME, null, values);
			} else {
				// An update for a rowid that no longer exists changes nothing, and the read-back
				// then returns null as well.
				db.update(DayMemo.TABLE_NAME, values, DayMemo.COLUMN_ID + "=?",
						new String[] { String.valueOf(rowid) });
			}
			// Reading the row back gives the caller the stored values, including the new rowid
			// after an insert.
			List<DayMemo> list = list(DayMemo.COLUMN_ID + "=?",
					new String[] { String.valueOf(rowid) }, null);
			return list.isEmpty() ? null : list.get(0);
		} finally {
			db.close();
		}
	}

	public void delete(DayMemo data) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// A null rowid becomes the string "null", which matches no row.
			db.delete(DayMemo.TABLE_NAME, DayMemo.COLUMN_ID + "=?",
					new String[] { String.valueOf(data.getRowid()) });
		} finally {
			db.close();
		}
	}

	/**
	 * sortがnullならhiduke順。エラーはログに出して、それまでの結果を返す。
	 */
	public List<DayMemo> list(String where, String[] param, String sort) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<DayMemo> list = new ArrayList<DayMemo>();
		if (sort == null) {
			sort = DayMemo.COLUMN_HIDUKE;
		}
		try {
			Cursor cursor = db.query(DayMemo.TABLE_NAME, null, where, param, null, null, sort);
			// On an empty result, isAfterLast is already true, so the loop is skipped and an empty
			// list is returned.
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
	 * 列の並びはDatabaseOpenHelperのcreate table daymemoと同じ(_idが0)。
	 */
	private DayMemo getRecord(Cursor cursor) {
		// Indexes 0 to 9 follow the table's column order; inserting a column anywhere but the end
		// shifts every index after it.
		DayMemo data = new DayMemo();
		data.setRowid(cursor.getLong(0));
		data.setIdpet(cursor.getInt(1));
		data.setTitle(cursor.getString(2));
		data.setContent(cursor.getString(3));
		data.setHiduke(cursor.getString(4));
		data.setChecka(cursor.getString(5));
		data.setMark(cursor.getString(6));
		data.setMark2(cursor.getString(7));
		data.setMarkid(cursor.getString(8));
		data.setMark2id(cursor.getString(9));
		return data;
	}
}
