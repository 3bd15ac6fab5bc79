/*
 * Holds one row of the bunrui table as a serializable value object, together with the table and
 * column name constants that BunruiDao uses to build its queries and ContentValues. A new object
 * starts blank through ini(), with empty strings and a sort value of INISORT. BunruiDao fills it
 * from a cursor when reading and reads it back through the getters when writing. The string
 * getters never return null, so their values can go straight into ContentValues or string
 * concatenation.
 */
package info.androidx.rakudiaryf.db;

import java.io.Serializable;

public class Bunrui implements Serializable {

	//固定
	public static final int INISORT=999;

	//テーブルの名前
	public static final String TABLE_NAME  = "bunrui";

	//ID項目
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ID_NAME = "itemid";
	public static final String COLUMN_NOCODE = "nocode";
	public static final String COLUMN_NOCODE_NAME = "nocode";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_NAME_NAME = "name";
	public static final String COLUMN_NOSORT = "nosort";
	public static final String COLUMN_NOSORT_NAME = "nosort";
	public static final String COLUMN_CDCOLOR = "cdcolor";
	public static final String COLUMN_CDCOLOR_NAME = "cdcolor";
	public static final String COLUMN_KNKOSU = "knkosu";
	public static final String COLUMN_KNKOSU_NAME = "knkosu";
	public static final String COLUMN_INIVAL = "inival";
	public static final String COLUMN_INIVAL_NAME = "inival";
	public static final String COLUMN_ZOGEN = "zogen";
	public static final String COLUMN_ZOGEN_NAME = "zogen";
	public static final String COLUMN_TANI = "tani";
	public static final String COLUMN_TANI_NAME = "tani";
	public static final String COLUMN_SELEI = "selei";
	public static final String COLUMN_SELEI_NAME = "selei";
	public static final String COLUMN_BACKID = "backid";
	public static final String COLUMN_BACKID_NAME = "backid";
	public static final String COLUMN_ICON = "icon";
	public static final String COLUMN_ICON_NAME = "icon";


	private Long rowid = null;
	private int nocode = 0;
	private String name = null;
	private int nosort = 0;
	
	private String cdcolor = null;
	private String knkosu = null;
	private String inival = null;
	private String zogen = null;
	private String tani = null;
	private String selei = null;
	private String icon = null;
	/**
	 * ini() does not reset this field, and getBackid() falls back to rowid while it is null.
	 */
	private Long backid = null;

	/**
	 * Not a table column: BunruiDao's grouped name query stores the number of rows sharing a name
	 * here.
	 */
	private int count = 0;



	//コンストラクタ
	public Bunrui(){
		ini();
	}

	//クリア
	public void ini(){
		// Resets every column field except rowid and backid, so a cleared object keeps its
		// identity and a later save still updates the same row.
		this.nocode = 0;
		this.name ="";
		this.nosort = INISORT;

		this.cdcolor = "";
		this.knkosu = "";
		this.inival = "";
		this.zogen = "";
		this.tani = "";
		this.selei = "";
		this.icon = "";

		this.count = 0;
	}


	//ID項目
	public Long getRowid() {
		return rowid;
	}
	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}
	public int getNocode() {
		return nocode;
	}
	public void setNocode(int nocode) {
		this.nocode = nocode;
	}
	public String getName() {
		// A null is replaced in the field itself, not only in the returned value; every string
		// getter below follows the same pattern.
		if(name==null){
			name="";
		}
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getNosort() {
		return nosort;
	}
	public void setNosort(int nosort) {
		this.nosort = nosort;
	}
	
	public String getCdcolor() {
		if(cdcolor==null){
			cdcolor="";
		}
		return cdcolor;
	}
	public void setCdcolor(String cdcolor) {
		this.cdcolor = cdcolor;
	}
	public String getKnkosu() {
		if(knkosu==null){
			knkosu="";
		}
		return knkosu;
	}
	public void setKnkosu(String knkosu) {
		this.knkosu = knkosu;
	}
	public String getInival() {
		if(inival==null){
			inival="";
		}
		return inival;
	}
	public void setInival(String inival) {
		this.inival = inival;
	}
	public String getZogen() {
		if(zogen==null){
			zogen="";
		}
		return zogen;
	}
	public void setZogen(String zogen) {
		this.zogen = zogen;
	}
	public String getTani() {
		if(tani==null){
			tani="";
		}
		return tani;
	}
	public void setTani(String tani) {
		this.tani = tani;
	}
	public String getSelei() {
		if(selei==null){
			selei="";
		}
		return selei;
	}
	public void setSelei(String selei) {
		this.selei = selei;
	}
	
	public String getIcon() {
		if(icon==null){
			icon="";
		}
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Long getBackid() {
		// With no backid set, the row's own id is copied in and kept; e.g. rowid 7 gives backid 7.
		// A new object with a null rowid still returns null, which BunruiDao.setValue then writes
		// as a null column.
		if(backid==null){
			backid=rowid;
		}
		return backid;
	}
	public void setBackid(Long backid) {
		this.backid = backid;
	}


	//トランザクション項目
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	public String toString(){

		// Long plus String concatenates, so rowid 5 and name abc give 5abc, and a null rowid gives
		// nullabc.
		String text = this.getRowid() + this.getName();
		return text;
	}

}
