package info.androidx.rakudiaryf.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseOpenHelperTest {

	private static List<String> names(SQLiteDatabase db, String sql) {
		List<String> list = new ArrayList<String>();
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			list.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		return list;
	}

	@Test
	public void newDatabaseHasEveryTable() {
		SQLiteDatabase db = new DatabaseOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		List<String> tables = names(db, "select name from sqlite_master where type = 'table'");
		for (String t : new String[] {"daymemo", "osirase", "code", "holiday", "dayevent", "todo", "photo", "bunrui"}) {
			assertTrue(t, tables.contains(t));
		}
		assertTrue(names(db, "pragma table_info(osirase)").contains("kakusyu"));
	}

	@Test
	public void versionOneDatabaseGainsKakusyu() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DatabaseOpenHelper.DB_NAME), null);
		// This old osirase has only rowid and title; after the helper opens the file, the version
		// must read 2 and kakusyu must exist.
		old.execSQL("create table osirase (rowid integer primary key autoincrement, title text)");
		// Recording version 1 marks the file as older than the version 2 the helper reports once
		// opened.
		old.setVersion(1);
		old.close();
		SQLiteDatabase db = new DatabaseOpenHelper(context).getWritableDatabase();
		assertEquals(2, db.getVersion());
		assertTrue(names(db, "pragma table_info(osirase)").contains("kakusyu"));
	}
}
