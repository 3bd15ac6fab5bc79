package info.androidx.rakudiaryf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * todoテーブルのデータアクセス。メソッドごとにDBを開き、finallyで閉じる。
 */
public class TodoDao {

	// getRecordはこの順で読む
	private static final String[] COLUMNS = { "_id", "idpet", "idosirase", "idbunrui",
			"title", "kazu", "value", "content", "hiduke", "jikanfrom", "jikanto",
			"checkm", "checka", "icon", "rhiduke", "rjikan", "backid", "priority" };

	private DatabaseOpenHelper helper = null;

	public TodoDao(Context context) {
		helper = new DatabaseOpenHelper(context);
	}

	/**
	 * _idは含めない(新規はDBが採番、更新では変えない)。
	 */
	public ContentValues setValue(Todo data) {

		ContentValues values = new ContentValues();
		values.put("idpet", data.getIdpet());
		// getIdosirase never returns null, so this column always gets a number, 0 when no osirase
		// is linked.
		values.put("idosirase", data.getIdosirase());
		values.put("idbunrui", data.getIdbunrui());
		values.put("title", data.getTitle());
		values.put("kazu", data.getKazu());
		values.put("value", data.getValue());
		values.put("content", data.getContent());
		values.put("hiduke", data.getHiduke());
		values.put("jikanfrom", data.getJikanFrom());
		values.put("jikanto", data.getJikanTo());
		values.put("checkm", data.getCheckm());
		values.put("checka", data.getChecka());
		values.put("icon", data.getIcon());
		values.put("rhiduke", data.getRhiduke());
		values.put("rjikan", data.getRjikan());
		// Besides idpet, the only value that can be null here, so it is written as NULL when
		// unset.
		values.put("backid", data.getBackid());
		values.put("priority", data.getPriority());

		return values;
	}

	/**
	 * rowidがnullなら追加、それ以外は更新し、保存した行を読み直して返す(追加失敗時はnull)。
	 */
	public Todo save(Todo data) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = setValue(data);
			Long rowid = data.getRowid();
			if (rowid == null) {
				// -1 on failure, which makes the load below return null.
				rowid = db.insert("todo", null, values);
			} else {
				db.update("todo", values, "_id=?",
						new String[] { String.valueOf(rowid) });
			}
			return load(rowid);
		} finally {
			db.close();
		}
	}

	public void delete(Todo data) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// A null rowid becomes the string "null" and matches no row.
			db.delete("todo", "_id=?",
					new String[] { String.valueOf(data.getRowid()) });
		} finally {
			db.close();
		}
	}

	/**
	 * 該当行が無ければnull。
	 */
	public Todo load(Long rowid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// No catch here, so a query error reaches the caller once the handle is closed.
			Cursor cursor = db.query("todo", COLUMNS, "_id=?",
					new String[] { String.valueOf(rowid) }, null, null, null);
			cursor.moveToFirst();
			Todo obj = null;
			if (!cursor.isAfterLast()) {
				obj = getRecord(cursor);
			}
			cursor.close();
			return obj;
		} finally {
			db.close();
		}
	}

	public List<Todo> list(String where, String[] param) {
		// Passing null makes the three-argument form order by hiduke.
		return list(where, param, null);
	}

	/**
	 * sortがnullならhiduke順。エラーはログに出して、それまでの結果を返す。
	 */
	public List<Todo> list(String where, String[] param, String sort) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Todo> list = new ArrayList<Todo>();
		if (sort == null) {
			sort = "hiduke";
		}
		try {
			Cursor cursor = db.query("todo", COLUMNS, where, param, null, null, sort);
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
	 * グラフ用：日付ごとに1件のDayeventを返す。weight=kazuの合計、height=件数。
	 */
	public List<Dayevent> listKazuGroupDayevent(String where, String[] param, String sort) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Dayevent> list = new ArrayList<Dayevent>();
		try {
			// Groups by hiduke into one row per date: two rows on the same hiduke with kazu 2 and
			// 3 give a weight of 5 and a height of 2. sort is passed through as is, so unlike list
			// a null sort leaves the date order to SQLite.
			Cursor cursor = db.query("todo",
					new String[] { "hiduke", "sum(kazu)", "count(*)" },
					where, param, "hiduke", null, sort);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Dayevent data = new Dayevent();
				data.setHiduke(cursor.getString(0));
				// Both aggregates are read as strings, so Dayevent receives the numbers in
				// SQLite's text form.
				data.setWeight(cursor.getString(1));
				data.setHeight(cursor.getString(2));
				list.add(data);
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
			// max over an empty table still yields one row holding NULL.
			Cursor cursor = db.rawQuery("select max(_id) from todo", null);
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

	private Todo getRecord(Cursor cursor) {
		Todo data = new Todo();
		data.setRowid(cursor.getLong(0));
		data.setIdpet(cursor.getInt(1));
		data.setIdosirase(cursor.getLong(2));
		data.setIdbunrui(cursor.getInt(3));
		data.setTitle(cursor.getString(4));
		data.setKazu(cursor.getString(5));
		data.setValue(cursor.getString(6));
		data.setContent(cursor.getString(7));
		data.setHiduke(cursor.getString(8));
		data.setJikanFrom(cursor.getString(9));
		data.setJikanTo(cursor.getString(10));
		data.setCheckm(cursor.getString(11));
		data.setChecka(cursor.getString(12));
		data.setIcon(cursor.getString(13));
		data.setRhiduke(cursor.getString(14));
		data.setRjikan(cursor.getString(15));
		data.setBackid(cursor.getLong(16));
		data.setPriority(cursor.getString(17));
		return data;
	}
}
