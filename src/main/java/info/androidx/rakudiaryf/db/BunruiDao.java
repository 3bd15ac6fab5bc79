/*
 * Reads and writes Bunrui objects in the bunrui table through a DatabaseOpenHelper created once
 * per DAO. Every method opens its own database handle and closes it in a finally block, so no
 * connection is held between calls and callers need no open or close order. Writes go through
 * setValue, which maps a Bunrui's getters to ContentValues. Reads go through getRecord, which maps
 * a full row back by column position, or getRecName for the grouped name query. load(String,
 * String[]), the two list overloads with a where clause and getMaxNocode log exceptions and return
 * a default, while the other methods let them propagate.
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

public class BunruiDao {
	
	
	private DatabaseOpenHelper helper = null;

	public BunruiDao(Context ctx){
		helper = new DatabaseOpenHelper(ctx);
	}
	
	
	/**
	 * Leaves out _id, so the same map serves both insert, where SQLite assigns the id, and update,
	 * where the id goes in the where clause. Backid comes from getBackid, so an existing row
	 * without a backid gets its own id written, while a new row gets null.
	 */
	public ContentValues setValue(Bunrui value){

		//値の格納
		ContentValues values = new ContentValues();
		values.put(Bunrui.COLUMN_NOCODE, value.getNocode());
		values.put(Bunrui.COLUMN_NAME, value.getName());
		values.put(Bunrui.COLUMN_NOSORT, value.getNosort());
		values.put(Bunrui.COLUMN_CDCOLOR, value.getCdcolor());
		values.put(Bunrui.COLUMN_KNKOSU, value.getKnkosu());
		values.put(Bunrui.COLUMN_INIVAL, value.getInival());
		values.put(Bunrui.COLUMN_ZOGEN, value.getZogen());
		values.put(Bunrui.COLUMN_TANI, value.getTani());
		values.put(Bunrui.COLUMN_SELEI, value.getSelei());
		values.put(Bunrui.COLUMN_ICON, value.getIcon());
		values.put(Bunrui.COLUMN_BACKID, value.getBackid());
		
		return values;
	}
	
	
	public String getDirectInsert(Bunrui value){

		String sql = 
		"insert into " + Bunrui.TABLE_NAME + "("
		+ Bunrui.COLUMN_ID  + ","
		+ Bunrui.COLUMN_NOCODE + ","
		+ Bunrui.COLUMN_NAME + ","
		+ Bunrui.COLUMN_NOSORT + ","
		+ Bunrui.COLUMN_CDCOLOR + ","
		+ Bunrui.COLUMN_KNKOSU + ","
		+ Bunrui.COLUMN_INIVAL + ","
		+ Bunrui.COLUMN_ZOGEN + ","
		+ Bunrui.COLUMN_TANI + ","
		+ Bunrui.COLUMN_SELEI + ","
		+ Bunrui.COLUMN_BACKID 
		+ ") VALUES ("
		+ value.getRowid() + "," 
		+ "'" + value.getNocode() + "',"
		+ "'" + value.getName() + "',"
		+ "'" + value.getNosort() + "',"
		+ "'" + value.getCdcolor() + "',"
		+ "'" + value.getKnkosu() + "',"
		+ "'" + value.getInival() + "',"
		+ "'" + value.getZogen() + "',"
		+ "'" + value.getTani() + "',"
		+ "'" + value.getSelei() + "',"
		+ "'" + value.getBackid() + "')";

		sql ="insert into " + Bunrui.TABLE_NAME + "der (_id,title) values (99,'aaa')" ;
		
		return sql;
	}
	

	
	//セーブ(新規・更新)
	public Bunrui save(Bunrui value) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {

			ContentValues values = setValue(value);
			
			// A null rowid selects insert. Any other value updates the row with that _id; an id
			// that matches no row changes nothing and still goes to load, which then returns null.
			Long id = value.getRowid();
			if (id == null) {
				// 新規作成
				id  = db.insert(Bunrui.TABLE_NAME, null, values);
			} else {
				// 更新
				db.update(Bunrui.TABLE_NAME, values, Bunrui.COLUMN_ID + "=?",
						new String[] { String.valueOf(id) });
			}
			// Returns a copy re-read from the table rather than the argument, so the caller gets
			// the new _id after an insert; e.g. a new object inserted as row 12 comes back with
			// rowid 12. If insert fails it returns -1, and load(-1) finds nothing and returns
			// null.
			return this.load(id);
			
		} finally {
			db.close();
		}
	}

	public void updateName(String oldname,String newname) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			//値の格納
			ContentValues values = new ContentValues();
			values.put(Bunrui.COLUMN_NAME, newname);
			// Renames every row whose name equals oldname, not just one, since the match is on
			// name rather than _id.
			db.update(Bunrui.TABLE_NAME, values, Bunrui.COLUMN_NAME + "=?",new String[] { oldname });
		} finally {
			db.close();
		}
	}
	

	//削除
	public void delete(Bunrui value) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
				// Matches on _id only and ignores the other fields of the argument. A null rowid
				// becomes the string null and matches no row.
				db.delete(Bunrui.TABLE_NAME, Bunrui.COLUMN_ID + "=?",
						new String[] { String.valueOf(value.getRowid()) });
		} finally {
			db.close();
		}
	}


	public void deleteAll(){
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.delete(Bunrui.TABLE_NAME, null, null);
		} finally {
			db.close();
		}
		
	}

	//削除
	public void deleteName(String name) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
				// Removes every row with exactly this name, however many there are.
				db.delete(Bunrui.TABLE_NAME, Bunrui.COLUMN_NAME + "=?",
						new String[] { name });
		} finally {
			db.close();
		}
	}


	//ロード
	public Bunrui load(Long id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.query(Bunrui.TABLE_NAME, null,
					Bunrui.COLUMN_ID + "=?",
					new String[] { String.valueOf(id) }, null, null, null);
			cursor.moveToFirst();
			Bunrui value = null;
			// Only the first matching row is used; with none, null is returned.
			if (cursor.isAfterLast() == false) {
				value = getRecord(cursor);
			}
			cursor.close();
			return value;
			
		} finally {
			db.close();
		}
	}

	
	public Bunrui loadBackId(Long id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Looks up by backid instead of _id and returns the first match or null. Several rows
			// may share a backid, and with no ORDER BY the one that comes first is not fixed.
			Cursor cursor = db.query(Bunrui.TABLE_NAME, null,
					Bunrui.COLUMN_BACKID + "=?",
					new String[] { String.valueOf(id) }, null, null, null);
			cursor.moveToFirst();
			Bunrui value = null;
			if (cursor.isAfterLast() == false) {
				value = getRecord(cursor);
			}
			cursor.close();
			return value;
			
		} finally {
			db.close();
		}
	}


	


	
	//ロード
	public Bunrui load(String whereStr ,String[] param) {
		SQLiteDatabase db = helper.getReadableDatabase();

		// Starts from a blank Bunrui, so a miss or a failed query returns an empty object rather
		// than null, unlike load(Long).
		Bunrui value = new Bunrui();

		try {

			Cursor cursor = db.query(Bunrui.TABLE_NAME, null,
					whereStr,param,null, null, null);
			cursor.moveToFirst();
			if (cursor.isAfterLast() == false) {
				value = getRecord(cursor);
			}
			cursor.close();

		}catch (Exception ex) {
			Log.e("error -- ", ex.toString(),ex);

		} finally {
			db.close();
		}

		return value;
	}


	
	
	
	
	
	public List<Bunrui> list(){
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Sorted by _id, unlike the filtered overloads, which sort by name by default; a query
			// failure propagates to the caller.
			Cursor cursor = db.query(Bunrui.TABLE_NAME, null, null, null, null, null,
					Bunrui.COLUMN_ID);
			cursor.moveToFirst();
			List<Bunrui> list = new ArrayList<Bunrui>();
			while (cursor.isAfterLast() == false) {
				list.add(getRecord(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return list;

		} finally {
			db.close();
		}
	}


	
	public List<Bunrui> list(String whereStr ,String[] param){
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Bunrui> list = new ArrayList<Bunrui>();
		
		try {
			// Each ? placeholder in whereStr takes its value from param in order. A null whereStr
			// lists all rows, sorted by name.
			Cursor cursor = db.query(Bunrui.TABLE_NAME, null, whereStr, param, null, null,
					Bunrui.COLUMN_NAME);
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				list.add(getRecord(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return list;
			
		}catch (Exception ex) {
			// After logging, the list built so far is returned, so an error reaches the caller as
			// a shorter or empty list.
			Log.e("error -- ", ex.toString(),ex);

		} finally {
			db.close();
		}
		return list;
	}
	
	//リスト
	public List<Bunrui> list(String whereStr ,String[] param,String order){
		SQLiteDatabase db = helper.getReadableDatabase();
		
		// A null order falls back to sorting by name. Any other value is passed as the ORDER BY
		// text, e.g. nosort or _id desc.
		if(order==null){
			order = Bunrui.COLUMN_NAME;
		}
		List<Bunrui> list = new ArrayList<Bunrui>();
		
		try {
			Cursor cursor = db.query(Bunrui.TABLE_NAME, null, whereStr, param, null, null,
					order);
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				list.add(getRecord(cursor));
				cursor.moveToNext();
			}
			cursor.close();

			
		}catch (Exception ex) {
			Log.e("error -- ", ex.toString(),ex);

		} finally {
			db.close();
		}
		
		return list;
	}



	//リスト
	public List<Bunrui> listBunruiGroup(String whereStr){
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// This query returns one row per distinct name, with the count of rows and the highest
			// _id for that name. whereStr is passed with no bind arguments, so it must be complete
			// SQL.
			Cursor cursor = db.query(Bunrui.TABLE_NAME, 
					new String[]{Bunrui.COLUMN_NAME,"count(*)","max(" + Bunrui.COLUMN_ID + ")"},
					whereStr,
					null,
					Bunrui.COLUMN_NAME,
					null, Bunrui.COLUMN_NAME);
			List<Bunrui> list = new ArrayList<Bunrui>();
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				list.add(getRecName(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return list;

		} finally {
			db.close();
		}
	}


	public int getMaxNocode(){
		SQLiteDatabase db = helper.getReadableDatabase();
		int maxno = 0;
		// Takes the highest nocode over all rows; if the query throws, the logged exception leaves
		// 0 as the result.
		String sql ="select max(nocode)" + " from " + Bunrui.TABLE_NAME; 
		try{
			SQLiteCursor cursor = (SQLiteCursor) db.rawQuery(sql, null);
			cursor.moveToFirst();
			if (cursor.isAfterLast() == false) {
				maxno = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception ex) {
			Log.e("error -- ", ex.toString(),ex);
		} finally {
			db.close();
		}
		return maxno;
	
	}
	
	
	
	/**
	 * Positions follow the projection in listBunruiGroup: name, count(*), max(_id). The rowid
	 * therefore holds the largest _id among rows with that name; e.g. three rows named A with ids
	 * 2, 5 and 9 give count 3 and rowid 9. All other fields stay at their ini() defaults.
	 */
	private Bunrui getRecName(Cursor cursor) {
		Bunrui value = new Bunrui();
		value.setName(cursor.getString(0));
		value.setCount(cursor.getInt(1));
		value.setRowid(cursor.getLong(2));

		return value;
	}
	
	/**
	 * Reads by position, so it depends on the table's columns being in the order _id, nocode,
	 * name, nosort, cdcolor, knkosu, inival, zogen, tani, selei, icon, backid, as returned by a
	 * query with no projection. Adding or reordering columns shifts every later field.
	 */
	private Bunrui getRecord(Cursor cursor) {
		Bunrui value = new Bunrui();
	
		value.setRowid(cursor.getLong(0));
		value.setNocode(cursor.getInt(1));
		value.setName(cursor.getString(2));
		value.setNosort(cursor.getInt(3));
		value.setCdcolor(cursor.getString(4));
		value.setKnkosu(cursor.getString(5));
		value.setInival(cursor.getString(6));
		value.setZogen(cursor.getString(7));
		value.setTani(cursor.getString(8));
		value.setSelei(cursor.getString(9));
		value.setIcon(cursor.getString(10));
		value.setBackid(cursor.getLong(11));

		return value;
	}
	
	


	
}
