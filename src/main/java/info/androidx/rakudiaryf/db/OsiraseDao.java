/*
 * Maps Osirase objects to and from the osirase table. setValue and getRecord are the two
 * conversion points and COLUMNS fixes the cursor positions getRecord reads, so all three must
 * change together when a column is added. save writes and then returns the row read back by
 * load(Long); the two load overloads differ on a missing row, one returning null and the other an
 * empty Osirase.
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
 * osirase(お知らせ・繰り返し予定)テーブルのデータアクセス。メソッドごとにDBを開き、finallyで閉じる。
 */
public class OsiraseDao {

	// getRecordはこの順で読む
	private static final String[] COLUMNS = {
			"_id", "idpet", "title", "content", "hidukefrom", "hiduketo", "jikanfrom",
			"jikanto", "sun", "mon", "tue", "wed", "thu", "fri", "sat", "icon", "getumatu",
			"weekkbn", "week1", "week2", "week3", "week4", "week5", "week6", "alarma",
			"alarmb", "alarmc", "jikana", "jikanb", "jikanc", "days", "tuki", "birthdayk",
			"kakusyu" };

	private DatabaseOpenHelper helper = null;

	public OsiraseDao(Context context) {
		helper = new DatabaseOpenHelper(context);
	}

	/**
	 * _idとextetion(列ではない)は含めない。
	 */
	public ContentValues setValue(Osirase data) {

		// All 33 values come from getters, so null strings become "" here; the key set must stay
		// equal to COLUMNS without _id.
		ContentValues values = new ContentValues();
		values.put("idpet", data.getIdpet());
		values.put("title", data.getTitle());
		values.put("content", data.getContent());
		values.put("hidukefrom", data.getHidukeFrom());
		values.put("hiduketo", data.getHidukeTo());
		values.put("jikanfrom", data.getJikanFrom());
		values.put("jikanto", data.getJikanTo());
		values.put("sun", data.getSun());
		values.put("mon", data.getMon());
		values.put("tue", data.getTue());
		values.put("wed", data.getWed());
		values.put("thu", data.getThu());
		values.put("fri", data.getFri());
		values.put("sat", data.getSat());
		values.put("icon", data.getIcon());
		values.put("getumatu", data.getGetumatu());
		values.put("weekkbn", data.getWeekkbn());
		values.put("week1", data.getWeek1());
		values.put("week2", data.getWeek2());
		values.put("week3", data.getWeek3());
		values.put("week4", data.getWeek4());
		values.put("week5", data.getWeek5());
		values.put("week6", data.getWeek6());
		values.put("alarma", data.getAlarma());
		values.put("alarmb", data.getAlarmb());
		values.put("alarmc", data.getAlarmc());
		values.put("jikana", data.getJikana());
		values.put("jikanb", data.getJikanb());
		values.put("jikanc", data.getJikanc());
		values.put("days", data.getDays());
		values.put("tuki", data.getTuki());
		values.put("birthdayk", data.getBirthdayk());
		values.put("kakusyu", data.getKakusyu());

		return values;
	}

	/**
	 * rowidがnullなら追加、それ以外は更新し、保存した行を読み直して返す(追加失敗時はnull)。
	 */
	public Osirase save(Osirase data) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = setValue(data);
			Long rowid = data.getRowid();
			if (rowid == null) {
				// insert returns -1 on failure, so the following load looks up _id -1, finds no
				// row, and save returns null.
				rowid = db.insert("osirase", null, values);
			} else {
				// If no row has this _id nothing is written and the following load returns null,
				// so a null result also covers a stale rowid.
				db.update("osirase", values, "_id=?",
						new String[] { String.valueOf(rowid) });
			}
			return load(rowid);
		} finally {
			db.close();
		}
	}

	public void delete(Osirase data) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// A null rowid is turned into the string "null" by String.valueOf and matches no row,
			// so the call deletes nothing.
			db.delete("osirase", "_id=?",
					new String[] { String.valueOf(data.getRowid()) });
		} finally {
			db.close();
		}
	}

	/**
	 * 該当行が無ければnull。
	 */
	public Osirase load(Long rowid) {
		// Unlike the other readers it has no catch, so a query failure propagates to the caller
		// after the handle is closed.
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.query("osirase", COLUMNS, "_id=?",
					new String[] { String.valueOf(rowid) }, null, null, null);
			cursor.moveToFirst();
			Osirase obj = null;
			// moveToFirst on an empty cursor leaves it after the last row, which is how a missing
			// _id yields null.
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
	 * 条件に合う最初の1件。無い場合・失敗時は空のOsirase(rowidはnull)。
	 */
	public Osirase load(String where, String[] param) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Created before the query so the method returns a non-null object even when nothing
		// matches or the query throws; callers test getRowid() for null.
		Osirase obj = new Osirase();
		try {
			Cursor cursor = db.query("osirase", COLUMNS, where, param, null, null, null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				obj = getRecord(cursor);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();
		}
		return obj;
	}

	/**
	 * whereがnullまたは""なら全件。エラーはログに出して、それまでの結果を返す。
	 */
	public List<Osirase> list(String where, String[] param, String sort) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Osirase> list = new ArrayList<Osirase>();
		try {
			Cursor cursor = db.query("osirase", COLUMNS, where, param, null, null, sort);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(getRecord(cursor));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			// Rows read before an exception stay in the list, so a partial result comes back with
			// no error signal.
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();
		}
		return list;
	}

	private Osirase getRecord(Cursor cursor) {
		Osirase data = new Osirase();
		// Each index is the position of that name in COLUMNS, e.g. 16 is getumatu; inserting a
		// name in the middle of COLUMNS shifts every later index here.
		data.setRowid(cursor.getLong(0));
		data.setIdpet(cursor.getInt(1));
		data.setTitle(cursor.getString(2));
		data.setContent(cursor.getString(3));
		data.setHidukeFrom(cursor.getString(4));
		data.setHidukeTo(cursor.getString(5));
		data.setJikanFrom(cursor.getString(6));
		data.setJikanTo(cursor.getString(7));
		data.setSun(cursor.getString(8));
		data.setMon(cursor.getString(9));
		data.setTue(cursor.getString(10));
		data.setWed(cursor.getString(11));
		data.setThu(cursor.getString(12));
		data.setFri(cursor.getString(13));
		data.setSat(cursor.getString(14));
		data.setIcon(cursor.getString(15));
		data.setGetumatu(cursor.getString(16));
		data.setWeekkbn(cursor.getString(17));
		data.setWeek1(cursor.getString(18));
		data.setWeek2(cursor.getString(19));
		data.setWeek3(cursor.getString(20));
		data.setWeek4(cursor.getString(21));
		data.setWeek5(cursor.getString(22));
		data.setWeek6(cursor.getString(23));
		data.setAlarma(cursor.getString(24));
		data.setAlarmb(cursor.getString(25));
		data.setAlarmc(cursor.getString(26));
		data.setJikana(cursor.getString(27));
		data.setJikanb(cursor.getString(28));
		data.setJikanc(cursor.getString(29));
		data.setDays(cursor.getString(30));
		data.setTuki(cursor.getString(31));
		data.setBirthdayk(cursor.getString(32));
		data.setKakusyu(cursor.getString(33));
		return data;
	}
}
