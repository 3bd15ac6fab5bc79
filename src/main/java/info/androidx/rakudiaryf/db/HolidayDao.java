/*
 * Reads and writes rows of the holiday table as Holiday objects, using the column constants
 * defined on Holiday. setValue maps an object to column values for save, and getRecord maps a row
 * back by column position. save re-reads what it wrote through load(Long). Each method takes its
 * own database handle from the helper and closes it before returning. The where-based reads catch
 * and log errors, while save, delete, load(Long) and list() let them propagate.
 */
package info.androidx.rakudiaryf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HolidayDao {

	private DatabaseOpenHelper helper = null;

	public HolidayDao(Context context) {
		helper = new DatabaseOpenHelper(context);
	}

	/**
	 * _id is left out, so inserts get a database-assigned key and updates keep the existing one.
	 */
	public ContentValues setValue(Holiday data) {

		ContentValues values = new ContentValues();
		values.put(Holiday.COLUMN_LOCALE, data.getLocale());
		values.put(Holiday.COLUMN_CONTENT, data.getContent());
		values.put(Holiday.COLUMN_HIDUKE, data.getHiduke());

		return values;

	}

	public String getDirectInsert(Holiday data) {

		StringBuilder sb = new StringBuilder();

		sb.append("insert into " + Holiday.TABLE_NAME + "(");

		sb.append(Holiday.COLUMN_ID + ",");
		sb.append(Holiday.COLUMN_LOCALE_NAME + ",");
		sb.append(Holiday.COLUMN_CONTENT_NAME + ",");
		sb.append(Holiday.COLUMN_HIDUKE + ",");
		sb.append(") VALUES (");
		sb.append(data.getRowid() + ",");
		sb.append("'" + data.getLocale() + "',");
		sb.append("'" + data.getContent() + "',");
		sb.append("'" + data.getHiduke() + "',");
		sb.append(")");
		return "insert into holidayder (_id,title) values (99,'aaa')";

	}

	/**
	 * Inserts when rowid is null and updates by _id otherwise, then returns the reloaded row. A
	 * failed insert gives -1 from SQLite, so the reload returns null.
	 */
	public Holiday save(Holiday data) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {

			ContentValues values = setValue(data);

			Long rowid = data.getRowid();
			if (rowid == null) {

				rowid = db.insert(Holiday.TABLE_NAME, null, values);

			} else {

				db.update(Holiday.TABLE_NAME, values, Holiday.COLUMN_ID
						+ "=?", new String[] { String.valueOf(rowid) });

			}
			return load(rowid);
		} finally {

			db.close();

		}
	}

	public void delete(Holiday data) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {

			db.delete(Holiday.TABLE_NAME, Holiday.COLUMN_ID + "=?",
					new String[] { String.valueOf(data.getRowid()) });

		} finally {

			db.close();

		}
	}

	/**
	 * Returns the row with this _id, or null if none exists.
	 */
	public Holiday load(Long rowid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.query(Holiday.TABLE_NAME, null,
					Holiday.COLUMN_ID + "=?", new String[] { String
							.valueOf(rowid) }, null, null, null);
			cursor.moveToFirst();
			Holiday obj = null;
			if (!cursor.isAfterLast()) {
				obj = getRecord(cursor);
			}
			cursor.close();
			return obj;
		} finally {
			db.close();
		}
	}

	/**
	 * Returns the first matching row, with no ORDER BY. When nothing matches or the query fails,
	 * it returns a new Holiday with empty text fields and a null rowid rather than null.
	 */
	public Holiday load(String where, String[] param) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Holiday data = new Holiday();
		try {

			Cursor cursor = db.query(Holiday.TABLE_NAME, null, where, param,
					null, null, null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				data = getRecord(cursor);
			}
			cursor.close();

		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {

			db.close();
		}
		return data;
	}

	/**
	 * Returns all holidays ordered by _id.
	 */
	public List<Holiday> list() {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.query(Holiday.TABLE_NAME, null, null, null,
					null, null, Holiday.COLUMN_ID);
			List<Holiday> list = new ArrayList<Holiday>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(getRecord(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		} finally {
			db.close();
		}
	}

	/**
	 * Returns the matching holidays ordered by hiduke; errors are logged and the rows read so far
	 * are returned.
	 */
	public List<Holiday> list(String where, String[] param) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Holiday> list = new ArrayList<Holiday>();

		try {

			Cursor cursor = db.query(Holiday.TABLE_NAME, null, where, param,
					null, null, Holiday.COLUMN_HIDUKE);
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
	 * Works like the two-argument list with a caller-chosen ORDER BY; a null sort falls back to
	 * hiduke.
	 */
	public List<Holiday> list(String where, String[] param, String sort) {
		SQLiteDatabase db = helper.getReadableDatabase();
		if (sort == null) {
			sort = Holiday.COLUMN_HIDUKE;
		}

		List<Holiday> list = new ArrayList<Holiday>();

		try {

			Cursor cursor = db.query(Holiday.TABLE_NAME, null, where, param,
					null, null, sort);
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
	 * Reads by position from an all-columns query: index 1 goes to locale, 2 to hiduke and 3 to
	 * content, so the table's columns must come in that order for each value to land in the right
	 * field.
	 */
	private Holiday getRecord(Cursor cursor) {
		Holiday data = new Holiday();

		data.setRowid(cursor.getLong(0));
		data.setLocale(cursor.getString(1));// ロケール
		data.setHiduke(cursor.getString(2));
		data.setContent(cursor.getString(3));
		return data;
	}

}
