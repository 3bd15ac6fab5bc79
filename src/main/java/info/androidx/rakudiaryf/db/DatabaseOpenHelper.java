/*
 * Creates and versions the app's SQLite file RAKUDIARY.db through the platform SQLiteOpenHelper.
 * That helper calls onCreate the first time the file is opened and onUpgrade when the stored
 * version is below 2. onCreate builds eight tables and seven indexes inside one transaction,
 * taking the daymemo column names from DayMemo's constants and writing the rest as literals. The
 * code table's column order here is the order CodeDao reads by position. onUpgrade adds a column
 * that onCreate already includes, so both a fresh install and an upgraded version 1 file have
 * kakusyu on osirase.
 */
package info.androidx.rakudiaryf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

	/**
	 * Database file name; changing it makes the helper open a separate, new file.
	 */
	public static final String DB_NAME = "RAKUDIARY.db";

	private CodeDao mCodeDao;



	//コンテキスト
	private Context mContext;

	public DatabaseOpenHelper(Context context) {
		// Schema version 2: a stored version of 1 or lower triggers onUpgrade, while a new file
		// goes straight to onCreate at this version.
		super(context, DB_NAME, null, 2);

		//保存
		mContext = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		StringBuilder sql;

		//トランザクション
		db.beginTransaction();
		
		//自分自身テーブル
		mCodeDao   = new CodeDao(mContext);

		// All statements share one transaction. If any of them throws, the catch below logs it,
		// setTransactionSuccessful is skipped, and endTransaction rolls back every statement run
		// so far. The exception is not rethrown.
		try {
			sql = new StringBuilder();
			// daymemo column names come from DayMemo constants; its date column gets the
			// daymemohiduke index below.
			sql.append("create table daymemo (");
			sql.append(DayMemo.COLUMN_ID + " integer primary key autoincrement not null,"); //_id
			sql.append(DayMemo.COLUMN_IDPET + " text,");
			sql.append(DayMemo.COLUMN_TITLE + " text,");
			sql.append(DayMemo.COLUMN_CONTENT + " text,");
			sql.append(DayMemo.COLUMN_HIDUKE + " text,");
			sql.append(DayMemo.COLUMN_CHECK + " text,");
			sql.append(DayMemo.COLUMN_MARK+ " text,");
			sql.append(DayMemo.COLUMN_MARK2 + " text,");
			sql.append(DayMemo.COLUMN_MARKID + " text,");
			sql.append(DayMemo.COLUMN_MARK2ID + " text");

			sql.append(")");
			db.execSQL(sql.toString());

			sql = new StringBuilder();
			// kakusyu is the last column here, the same column onUpgrade adds to version 1 files.
			sql.append("create table osirase (");
			sql.append("_id integer primary key autoincrement not null,"); //_id
			sql.append("idpet text,");
			sql.append("title text,");
			sql.append("content text,");
			sql.append("hidukefrom text,");

			sql.append("hiduketo text,");
			sql.append("jikanfrom text,");
			sql.append("jikanto text,");
			sql.append("sun text,");
			sql.append("mon text,");
			sql.append("tue text,");
			sql.append("wed text,");
			sql.append("thu text,");
			sql.append("fri text,");
			sql.append("sat text,");
			sql.append("sortno integer,");
			sql.append("icon text,");
			sql.append("filepath text,");

			sql.append("btday text,");
			sql.append("btyear text,");
			sql.append("shiteibi text,");
			sql.append("getumatu text,");
			sql.append("weekkbn text,");

			sql.append("week1 text,");
			sql.append("week2 text,");
			sql.append("week3 text,");
			sql.append("week4 text,");
			sql.append("week5 text,");
			sql.append("week6 text,");

			sql.append("alarma text,");
			sql.append("alarmb text,");
			sql.append("alarmc text,");

			sql.append("jikana text,");
			sql.append("jikanb text,");
			sql.append("jikanc text,");

			sql.append("daya text,");
			sql.append("dayb text,");
			sql.append("dayc text,");

			sql.append("eata text,");
			sql.append("eatb text,");
			sql.append("eatc text,");


			sql.append("days text,");
			sql.append("backid integer,");
			sql.append("tuki text,");
			sql.append("priority text,");
			sql.append("birthdayk text,");
			sql.append("kakusyu text");

			sql.append(")");

			db.execSQL(sql.toString());


			sql = new StringBuilder();
			// Keep this order in step with CodeDao.getRecord, which reads by index; weight and
			// height are the last two columns and are read at 10 and 11.
			sql.append("create table code (");
			sql.append("_id integer primary key autoincrement not null,"); //_id
			sql.append("nocode integer,");
			sql.append("name text,");
			sql.append("syurui text,");
			sql.append("seibetu text,");

			sql.append("tanjyobi text,");
			sql.append("tanjyobia text,");
			sql.append("tanjyobiitu text,");

			
			sql.append("microchip text,");


			sql.append("memo text,");

			sql.append("weight text,");
			sql.append("height text");



			sql.append(")");



			db.execSQL(sql.toString());

			sql = new StringBuilder();
			// The holidayhiduke index below covers locale then hiduke, so it serves filters on
			// locale alone or on locale plus date.
			sql.append("create table holiday (");
			sql.append("_id integer primary key autoincrement not null,"); //_id
			sql.append("locale text,");
			sql.append("hiduke text,");
			sql.append("content text");
			sql.append(")");

			db.execSQL(sql.toString());


			sql = new StringBuilder();
			sql.append("create table dayevent (");
			sql.append("_id integer primary key autoincrement not null,"); //_id
			
			sql.append("idpet text,");
			sql.append("title text,");
			sql.append("content text,");
			sql.append("hiduke text,");
			sql.append("jikanfrom text,");
			sql.append("jikanto text,");

			sql.append("checkm text,");
			
			sql.append("commenta text,");
			sql.append("checka text,");
			sql.append("jikana text,");

			sql.append("commentb text,");
			sql.append("checkb text,");
			sql.append("jikanb text,");

			sql.append("commentc text,");
			sql.append("checkc text,");
			sql.append("jikanc text,");

			sql.append("icon text,");

			sql.append("rhiduke text,");
			sql.append("rjikan text,");
			sql.append("backid integer,");

			sql.append("priority text,");

			sql.append("weight text,");
			sql.append("height text,");
			
			sql.append("bunrui integer,");
			sql.append("bunruino integer,");
			
			sql.append("ketuatu11 text,");			
			sql.append("ketuatu12 text,");			

			sql.append("ketuatu21 text,");			
			sql.append("ketuatu22 text,");		

			sql.append("taion1 text,");			
			sql.append("taion2 text,");		
			sql.append("myaku1 text,");			
			sql.append("myaku2 text");		

			sql.append(")");
			db.execSQL(sql.toString());
			

			sql = new StringBuilder();
			sql.append("create table todo (");

			sql.append("_id integer primary key autoincrement not null,"); //_id
			sql.append("idpet text,");
			sql.append("idosirase text,");
			sql.append("idbunrui integer,");

			sql.append("title text,");
			// kazu is the only real column in the schema; the other numeric columns are integer
			// and most fields are text.
			sql.append("kazu real,");
			sql.append("value text,");

			sql.append("content text,");
			sql.append("hiduke text,");

			sql.append("jikanfrom text,");
			sql.append("jikanto text,");

			sql.append("checkm text,");
			
			sql.append("commenta text,");
			sql.append("checka text,");
			sql.append("jikana text,");

			sql.append("commentb text,");
			sql.append("checkb text,");
			sql.append("jikanb text,");

			sql.append("commentc text,");
			sql.append("checkc text,");
			sql.append("jikanc text,");

			sql.append("icon text,");

			sql.append("rhiduke text,");
			sql.append("rjikan text,");
			sql.append("backid integer,");

			sql.append("priority text");

			sql.append(")");
			db.execSQL(sql.toString());
			
			
			sql = new StringBuilder();
			sql.append("create table photo (");
			sql.append("_id integer primary key autoincrement not null,"); //_id
			sql.append("idpet text,");
			sql.append("title text,");
			
			sql.append("content text,");
			sql.append("hiduke text,");
			sql.append("jikana text,");
			sql.append("backid integer");

			sql.append(")");

			db.execSQL(sql.toString());
			
			sql = new StringBuilder();
			sql.append("create table bunrui (");
			sql.append("_id integer primary key autoincrement not null,"); //_id
			sql.append("nocode integer,");
			sql.append("name text,");
			
			sql.append("nosort integer,");

			sql.append("cdcolor text,");
			sql.append("knkosu text,");

			sql.append("inival text,");
			
			sql.append("zogen text,");
			sql.append("tani text,");
			sql.append("selei text,");

			sql.append("icon text,");
			sql.append("backid integer");

			sql.append(")");
			db.execSQL(sql.toString());

			sql = new StringBuilder();
			sql.append("create index daymemohiduke on daymemo (");
			sql.append(DayMemo.COLUMN_HIDUKE);
			sql.append(")");
			db.execSQL(sql.toString());


			sql = new StringBuilder();
			sql.append("create index idcalenh on osirase (");
			sql.append("hidukefrom,");
			sql.append("hiduketo");
			sql.append(")");
			db.execSQL(sql.toString());

			sql = new StringBuilder();
			// idcalen leads with idpet, so a filter on hiduke alone cannot use it; the separate
			// hiduke index on dayevent covers that case.
			sql.append("create index idcalen on dayevent (");
			sql.append("idpet,");
			sql.append("hiduke");
			sql.append(")");
			db.execSQL(sql.toString());

			sql = new StringBuilder();
			sql.append("create index hiduke on dayevent (");
			sql.append("hiduke");
			sql.append(")");
			db.execSQL(sql.toString());

			sql = new StringBuilder();
			sql.append("create index backidt on dayevent (");
			sql.append("backid");
			sql.append(")");
			db.execSQL(sql.toString());
			

			sql = new StringBuilder();
			sql.append("create index hidukes on todo (");
			sql.append("hiduke");
			sql.append(")");
			db.execSQL(sql.toString());


			sql = new StringBuilder();
			sql.append("create index holidayhiduke on holiday (");
			sql.append("locale,");
			sql.append("hiduke");
			sql.append(")");

			db.execSQL(sql.toString());

			//成功した
			db.setTransactionSuccessful();




		} catch(Exception e) {
			Log.e("DEBUGTAG", "Exception", e);
		} finally {
			//ENDTRANSAKUSYON
			db.endTransaction();

		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Only the step up from version 1 exists; opening a file already at version 2 changes
		// nothing here.
		if (oldVersion <= 1) 
		{
			// There is no catch here: if the ALTER fails, endTransaction rolls it back and the
			// exception propagates out of the call that opened the database.
			db.beginTransaction();
			try 
			{
				StringBuilder sql;
				sql = new StringBuilder();
				sql.append("ALTER TABLE osirase");
				sql.append(" ADD COLUMN kakusyu text");
				db.execSQL(sql.toString());

				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}
	}

}
