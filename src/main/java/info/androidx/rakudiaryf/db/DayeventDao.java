/*
 * Stores and reads diary event rows of the dayevent table, converting between Dayevent objects and
 * rows, through the database opened by DatabaseOpenHelper. Writes go through setValue, which maps
 * fields to columns. Reads go through getRecord, which maps columns back by position. save writes
 * and then re-reads the row through load. Every public method takes its own database handle from
 * the shared helper and closes it in a finally block, so no connection is kept between calls. The
 * where-based list methods, isData and Load catch and log errors; the other methods let exceptions
 * reach the caller.
 */
package info.androidx.rakudiaryf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DayeventDao {

	/**
	 * Helper shared by every method; each call takes a handle from it and closes that handle
	 * before returning.
	 */
	private DatabaseOpenHelper helper = null;

	public DayeventDao(Context context) {
		helper = new DatabaseOpenHelper(context);
	}

	/**
	 * Copies every persisted field into column/value pairs. _id is left out, so insert lets SQLite
	 * assign the key and update never changes it. The group fields are written to the bunrui and
	 * bunruino columns.
	 */
	public ContentValues setValue(Dayevent data) {

		ContentValues values = new ContentValues();
		values.put("idpet", data.getIdpet());
		values.put("title", data.getTitle());
		values.put("content", data.getContent());
		values.put("hiduke", data.getHiduke());
		values.put("jikanfrom", data.getJikanFrom());
		values.put("jikanto", data.getJikanTo());

		values.put("checkm", data.getCheckm());
		values.put("commenta", data.getCommenta());
		values.put("checka", data.getChecka());
		values.put("jikana", data.getJikana());

		values.put("commentb", data.getCommentb());
		values.put("checkb", data.getCheckb());
		values.put("jikanb", data.getJikanb());

		values.put("commentc", data.getCommentc());
		values.put("checkc", data.getCheckc());
		values.put("jikanc", data.getJikanc());

		values.put("icon", data.getIcon());

		values.put("rhiduke", data.getRhiduke());
		values.put("rjikan", data.getRjikan());
		values.put("backid", data.getBackid());
		values.put("priority", data.getPriority());
		values.put("weight", data.getWeight());
		values.put("height", data.getHeight());
		values.put("bunrui", data.getGroup());
		values.put("bunruino", data.getGroupno());

		values.put("ketuatu11", data.getKetuatu11());
		values.put("ketuatu12", data.getKetuatu12());
		values.put("ketuatu21", data.getKetuatu21());
		values.put("ketuatu22", data.getKetuatu22());

		values.put("taion1", data.getTaion1());
		values.put("taion2", data.getTaion2());
		values.put("myaku1", data.getMyaku1());
		values.put("myaku2", data.getMyaku2());

		return values;

	}

	/**
	 * A null rowid means a new row: insert returns the new _id, or -1 on failure, in which case
	 * load(-1) finds nothing and null is returned. Otherwise the row with that _id is updated; if
	 * no row has that _id, nothing changes and load also returns null.
	 */
	public Dayevent save(Dayevent data) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {

			ContentValues values = setValue(data);
			Long rowid = data.getRowid();
			if (rowid == null) {

				rowid = db.insert("dayevent", null, values);

			} else {

				db.update("dayevent", values, "_id=?",
						new String[] { String.valueOf(rowid) });

			}
			// Re-reading returns the row as stored, with its assigned _id, rather than the object
			// that was passed in.
			return load(rowid);
		} finally {

			db.close();

		}
	}

	public void delete(Dayevent data) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {

			db.delete("dayevent", "_id=?",
					new String[] { String.valueOf(data.getRowid()) });

		} finally {

			db.close();

		}
	}

	/**
	 * Removes every event whose idpet equals the given id; String.valueOf turns a null id into the
	 * text "null".
	 */
	public void DeleteIdCalen(Long idpet) {

		SQLiteDatabase db = helper.getReadableDatabase();
		try {

			db.delete("dayevent", "idpet=?",
					new String[] { String.valueOf(idpet) });

		} finally {

			db.close();
		}
	}

	/**
	 * Returns the row with this _id, or null when no such row exists.
	 */
	public Dayevent load(Long rowid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.query("dayevent", null,
					"_id=?", new String[] { String
							.valueOf(rowid) }, null, null, null);
			cursor.moveToFirst();
			Dayevent obj = null;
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
	 * Returns all rows ordered by _id; unlike the filtered variants, this method does not catch a
	 * query error.
	 */
	public List<Dayevent> list() {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.query("dayevent", null, null, null,
					null, null, "_id");
			List<Dayevent> list = new ArrayList<Dayevent>();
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
	 * where uses ? placeholders that are filled from param in order, and passing null for both
	 * returns all rows. Results are ordered by hiduke. An exception is logged and the rows
	 * collected so far are returned, so an error looks like an empty or short result.
	 */
	public List<Dayevent> list(String where, String[] param) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Dayevent> list = new ArrayList<Dayevent>();

		try {

			Cursor cursor = db.query("dayevent", null, where, param,
					null, null, "hiduke");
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
	 * Same as the two-argument list, but sort is passed as the ORDER BY clause and falls back to
	 * hiduke when it is null; for example, "hiduke desc" reverses the order.
	 */
	public List<Dayevent> list(String where, String[] param, String sort) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Dayevent> list = new ArrayList<Dayevent>();
		if (sort == null) {
			sort = "hiduke";
		}
		try {

			Cursor cursor = db.query("dayevent", null, where, param,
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
	 * Returns one Dayevent per distinct hiduke among the rows matching where, ordered by hiduke.
	 * where is raw SQL with no placeholders. getRecHiduke reads only the date, so the per-date
	 * count is not returned and the other fields keep Dayevent defaults.
	 */
	public List<Dayevent> listHidukeGroup(String where) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.query("dayevent", new String[] {
					"hiduke", "count(*)" }, where, null,
					"hiduke", null, "hiduke");
			List<Dayevent> list = new ArrayList<Dayevent>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(getRecHiduke(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		} finally {
			db.close();
		}
	}

	/**
	 * Returns the largest _id, read from the single-row aggregate result; 0 is returned if the
	 * query throws.
	 */
	public int getMaxId() {

		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select max(_id)" + " from dayevent";

		try {
			int id = 0;
			try {
				SQLiteCursor cursor = (SQLiteCursor) db.rawQuery(sql, null);
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					id = cursor.getInt(0);
				}
				cursor.close();
			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}

			return id;
		} finally {
			db.close();
		}

	}

	/**
	 * Reads columns by position because the queries pass a null column list. Indexes 0 to 33 must
	 * follow the table's column order, with _id at 0, idpet at 1 and so on up to myaku2 at 33.
	 * Adding or reordering table columns shifts every later index.
	 */
	private Dayevent getRecord(Cursor cursor) {
		Dayevent data = new Dayevent();
		data.setRowid(cursor.getLong(0));
		data.setIdpet(cursor.getInt(1));
		data.setTitle(cursor.getString(2));
		data.setContent(cursor.getString(3));
		data.setHiduke(cursor.getString(4));
		data.setJikanFrom(cursor.getString(5));
		data.setJikanTo(cursor.getString(6));

		data.setCheckm(cursor.getString(7));
		data.setCommenta(cursor.getString(8));
		data.setChecka(cursor.getString(9));
		data.setJikana(cursor.getString(10));

		data.setCommentb(cursor.getString(11));
		data.setCheckb(cursor.getString(12));
		data.setJikanb(cursor.getString(13));
		data.setCommentc(cursor.getString(14));
		data.setCheckc(cursor.getString(15));
		data.setJikanc(cursor.getString(16));
		data.setIcon(cursor.getString(17));
		data.setRhiduke(cursor.getString(18));
		data.setRjikan(cursor.getString(19));
		data.setBackid(cursor.getLong(20));
		data.setPriority(cursor.getString(21));// Priority
		data.setWeight(cursor.getString(22));// 体重
		data.setHeight(cursor.getString(23));
		data.setGroup(cursor.getLong(24));
		data.setGroupno(cursor.getInt(25));
		data.setKetuatu11(cursor.getString(26));
		data.setKetuatu12(cursor.getString(27));
		data.setKetuatu21(cursor.getString(28));
		data.setKetuatu22(cursor.getString(29));
		
		data.setTaion1(cursor.getString(30));
		data.setTaion2(cursor.getString(31));
		data.setMyaku1(cursor.getString(32));
		data.setMyaku2(cursor.getString(33));

		return data;
	}

	/**
	 * Used for the grouped query, where position 0 holds hiduke.
	 */
	private Dayevent getRecHiduke(Cursor cursor) {
		Dayevent data = new Dayevent();

		data.setHiduke(cursor.getString(0));
		return data;
	}

	/**
	 * Returns true when at least one row matches, and false when none match or the query fails.
	 */
	public boolean isData(String where, String[] param) {
		SQLiteDatabase db = helper.getReadableDatabase();
		boolean flg = false;

		try {

			Cursor cursor = db.query("dayevent", null, where, param,
					null, null, "hiduke");
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				flg = true;
			}
			cursor.close();

		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {

			db.close();
		}
		return flg;
	}

	/**
	 * Returns the first matching row in hiduke order. Unlike load, it returns a newly constructed
	 * Dayevent instead of null when nothing matches or the query fails, so a caller cannot tell
	 * those cases apart by checking for null.
	 */
	public Dayevent Load(String where, String[] param) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Dayevent data = new Dayevent();
		try {

			Cursor cursor = db.query("dayevent", null, where, param,
					null, null, "hiduke");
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
	 * Copies the Bunrui's nosort value into bunruino on every event whose bunrui column holds that
	 * Bunrui's rowid, keeping the stored group order in step with the group record.
	 */
	public void updateGroupno(Bunrui data) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {

			ContentValues values = new ContentValues();
			
			values.put("bunruino", data.getNosort());

			
			db.update("dayevent", values, "bunrui=?",
					new String[] { String.valueOf(data.getRowid()) });

		} finally {

			db.close();

		}
	}
}
