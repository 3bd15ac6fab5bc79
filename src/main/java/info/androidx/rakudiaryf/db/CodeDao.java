/*
 * Data access for the code table. Each method that touches the database opens it through this
 * DAO's own DatabaseOpenHelper, runs one query or write, and closes it before returning. Writes go
 * through setValue, which maps a Code's fields to columns. Reads turn each cursor row into a Code
 * through getRecord, or through getRecName for the grouped name summary. save chooses insert or
 * update by whether the Code's rowid is null, then rereads the row through load(Long) so the
 * caller gets the stored state back. Several read methods log and swallow exceptions, returning a
 * blank or partial result instead of throwing.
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

public class CodeDao {


	/**
	 * Created once per DAO in the constructor; each database method gets its connection from it
	 * and closes that connection in a finally block.
	 */
	private DatabaseOpenHelper helper = null;
	/**
	 * コンストラクタ
	 * @param context
	 */
	public CodeDao(Context context) {
		helper = new DatabaseOpenHelper(context);
	}

	/**
	 * codeテーブル用のContentValuesを作成
	 * @param code
	 * @return
	 */
	public ContentValues setValue(Code code) {

        // _id is left out, so an insert lets SQLite assign the autoincrement key and an update
        // never changes the key.
        ContentValues values = new ContentValues();
        values.put("nocode", code.getNocode());
        values.put("name", code.getName());
        values.put("syurui", code.getSyurui());
        values.put("seibetu", code.getSeibetu());
        values.put("tanjyobi", code.getTanjyobi());
        values.put("tanjyobia", code.getTanjyobia());
        values.put("tanjyobiitu", code.getTanjyobiitu());
        values.put("microchip", code.getMicrochip());
        values.put("memo", code.getMemo());
        values.put("weight", code.getWeight());
        values.put("height", code.getHeight());

        return values;
    }


	/**
	 * codeのインサート文を組み立てるが、返すのは固定の文字列
	 * @param code
	 * @return
	 */
	public String getDirectInsert(Code code)
	{
		StringBuilder sql;

		sql = new StringBuilder();
		sql.append("insert into code(");

		sql.append("_id,"); //_id
		sql.append("nocode,");
		sql.append("name,");
		sql.append("syurui,");
		sql.append("seibetu,");
		sql.append("tanjyobi,");
		sql.append("tanjyobia,");
		sql.append("tanjyobiitu,");

		sql.append("microchip,");

		sql.append("memo");

		sql.append(") VALUES (");

		sql.append(code.getRowid() + "," ); //_id

		sql.append("'" + code.getNocode() + "'," ); //  NOCODE
		sql.append("'" + code.getName() + "'," );
		sql.append("'" + code.getSyurui() + "'," );
		sql.append("'" + code.getSeibetu() + "'," );
		sql.append("'" + code.getTanjyobi() + "'," );

		sql.append("'" + code.getTanjyobia() + "'," );
		sql.append("'" + code.getTanjyobiitu() + "'," );
		
		sql.append("'" + code.getMicrochip() + "'," );

		
		sql.append("'" + code.getMemo() + "'" ) ;
		sql.append(")");
		String updatesql = "insert into codeder (_id,title) values (99,'aaa')";

		return updatesql;


	}

	/**
	 * 保存
	 * @param code
	 * @return
	 */
	public Code save(Code code) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = setValue(code);

			//コンテントバリューストア
			Long key = code.getRowid();

			// A null rowid means a new record; insert returns the new row id, or -1 on failure, in
			// which case load finds no row and save returns null.
			if (key == null) {
				key = db.insert("code", null, values);
			} else {
				// Only the row whose _id equals rowid is changed; if no row has that id, nothing
				// is written and the following load returns null.
				db.update("code", values, "_id=?",
						new String[]{String.valueOf(key)});
			}

			return load(key);

		} finally {
			db.close();
		}
	}

	/**
	 * 名前の変更
	 * @param fromname
	 * @param name
	 */
	public void updateName(String fromname, String name) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {

			ContentValues values = new ContentValues();
			values.put("name", name);

			// Every row whose name equals fromname is renamed, not just one; when none match,
			// nothing changes.
			db.update("code", values
					, "name=?", new String[]{fromname});
		} finally {
			db.close();
		}
	}
	
	
	/**
	 * 削除
	 * @param code
	 */
	public void delete(Code code) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.delete("code", "_id=?",
					new String[] { String.valueOf(code.getRowid())});
		} finally {
			db.close();
		}
	}

	/**
	 * 名前指定で削除
	 * @param name
	 */
	public void deleteName(String name) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Removes every row with exactly this name, which may be several records.
			db.delete("code", "name=?",
					new String[] { name});
		} finally {
			db.close();
		}
	}

	/**
	 * ID指定でロード
	 * @param id
	 * @return
	 */
	public Code load(Long id) {

		SQLiteDatabase db = helper.getReadableDatabase();
		Code rec = null;

		try {
			// Null columns select all columns in table order, which getRecord reads by position.
			Cursor c = db.query("code", null, "_id=?", new String[]{String.valueOf(id)},
					null, null, null);

			c.moveToFirst();

			// When no row matches, rec stays null, so callers of this overload must check for
			// null.
			if (c.isAfterLast() == false) {
				rec = getRecord(c);
			}

			c.close();

		} finally {
			db.close();
		}

		return rec;

	}

	/**
	 * 条件指定の1件を取得
	 * @param where ★クエリのWhere句
	 * @return
	 */
	public Code load(String where, String[] args) {

		SQLiteDatabase db = helper.getReadableDatabase();
		// Unlike load(Long), a miss or a query error returns this blank Code rather than null.
		Code rec = new Code();

		try {
			Cursor c = db.query("code", null, where, args,
					null, null, null);

			c.moveToFirst();

			if (c.isAfterLast() == false) {
				rec = getRecord(c);
			}

			c.close();
		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();
		}

		return rec;

	}

	/**
	 * リストすべてを出力
	 * @param
	 * @return
	 */
	public List<Code> list() {

		SQLiteDatabase db = helper.getReadableDatabase();

		List<Code> list = new ArrayList<>();

		try {
			// Sorted by _id, so rows come back in ascending key order.
			Cursor c = db.query("code"
					, null, null, null, null, null, "_id");//1ソートのキー

			c.moveToFirst();
			while(!c.isAfterLast())
			{
				list.add(getRecord(c));
				c.moveToNext();

			}
			c.close();

		} finally {
			db.close();
		}
		return list;
	}

	/**
	 * リストすべてを出力
	 * @param
	 * @return
	 */
	public List<Code> list(String where, String[] args) {

		SQLiteDatabase db = helper.getReadableDatabase();

		List<Code> list = new ArrayList<>();

		try {
			// where and args go straight to the query, so a null where returns all rows sorted by
			// name; on an error, the rows read so far are returned.
			Cursor c = db.query("code"
					, null, where, args, null, null, "name");

			c.moveToFirst();
			while(!c.isAfterLast())
			{
				list.add(getRecord(c));
				c.moveToNext();

			}
			c.close();

		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();
		}
		return list;
	}

	/**
	 * リストすべてを出力
	 * @param
	 * @return
	 */
	public List<Code> list(String where, String[] args, String orderby) {

		SQLiteDatabase db = helper.getReadableDatabase();

		// A null orderby falls back to name; any other value is used unchanged as the ORDER BY
		// text.
		if (orderby == null)
		{
			orderby = "name";
		}

		List<Code> list = new ArrayList<>();

		try {
			Cursor c = db.query("code"
					, null, where, args, null, null, orderby);

			c.moveToFirst();
			while(!c.isAfterLast())
			{
				list.add(getRecord(c));
				c.moveToNext();

			}
			c.close();

		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();
		}

		return list;

	}

	/**
	 * 名前ごとのグループリスト
	 * @param
	 * @return
	 */
	public  List<Code> listCodeGroup(String wherepart) {

		List<Code> list;

		SQLiteDatabase db = helper.getReadableDatabase();

		try {
			// Groups rows by name, giving each name its row count at index 1 and its highest _id
			// at index 2. wherepart is applied with no bind arguments, so any values must be
			// written into its text.
			Cursor c = db.query("code",
					new String[]{"name"   // a.name --0
					,"count(*)"  //--1
					,"max(_id)"  //--2

					},
					wherepart,null,"name",null, "name");

			list = new ArrayList<>();
			c.moveToFirst();
			while(!c.isAfterLast())
			{
				list.add(getRecName(c));
				c.moveToNext();

			}
			c.close();
		}
		finally
		{
			db.close();
		}

		return list;
	}

	/**
	 * nocodeの最大値
	 * @param
	 * @return
	 */
	public int getMaxNocode() {

		String sql;

		SQLiteDatabase db = helper.getReadableDatabase();

		int maxno = 0;

		sql = "select max(nocode)";
		sql += " from code";

		try {
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(sql, null);

			// max() over the whole table yields a single row even when the table is empty; if the
			// query throws, maxno stays 0.
			c.moveToFirst();

			if (c.isAfterLast() == false) {
				//nocodeの最大値があった場合
				maxno = c.getInt(0);

			}
			c.close();




		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();
		}



		return maxno;



	}

	/**
	 * 現在のカーソル位置から名前と件数を取り出す
	 * @param c
	 * @return
	 */
	private Code getRecName(Cursor c) {

		Code rec = new Code();

		rec.setName(c.getString(0)); //namae
		// The group's row count is stored in rowid, so Codes from listCodeGroup carry a count, not
		// a key.
		rec.setRowid(c.getLong(1)); //count(*)
		return rec;
	}


	/**
	 * 現在のカーソル位置からcodeを取り出す
	 * @param c
	 * @return
	 */
	private Code getRecord(Cursor c) {

		Code rec = new Code();

		// Indices follow the column order of the code table's create statement, from _id at 0 and
		// nocode at 1 through height at 11; adding or reordering columns there shifts these
		// positions.
		rec.setRowid(c.getLong(0));
		rec.setNocode(c.getInt(1));
		rec.setName(c.getString(2));
		rec.setSyurui(c.getString(3));
		rec.setSeibetu(c.getString(4));
		rec.setTanjyobi(c.getString(5));
		rec.setTanjyobia(c.getString(6));
		rec.setTanjyobiitu(c.getString(7));

		rec.setMicrochip(c.getString(8));
	
		rec.setMemo(c.getString(9));

		rec.setWeight(c.getString(10));
		rec.setHeight(c.getString(11));


		return rec;
	}

}
