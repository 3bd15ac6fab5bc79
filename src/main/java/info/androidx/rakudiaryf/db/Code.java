/*
 * Holds one row of the code table as a serializable value object, with the table and column name
 * constants for building queries. ini() gives a new object empty strings, a nocode of 1 and a
 * count of 0, and leaves rowid null until a row id is set. Every string getter turns a stored null
 * into an empty string and keeps it, and the nocode getter maps 0 to 1. Readers therefore never
 * see null text or a zero code.
 */
package info.androidx.rakudiaryf.db;

import java.io.Serializable;

public class Code implements Serializable {

	//テーブルの名前
	public static final String TABLE_NAME  = "code";

	public static final int INISORT=999;
	
	//ID項目
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ID_NAME = "itemid";
	public static final String COLUMN_NOCODE = "nocode";
	public static final String COLUMN_NOCODE_NAME = "nocode";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_NAME_NAME = "name";
	public static final String COLUMN_SYURUI = "syurui";
	public static final String COLUMN_SYURUI_NAME = "syurui";
	public static final String COLUMN_SEIBETU = "seibetu";
	public static final String COLUMN_SEIBETU_NAME = "seibetu";
	public static final String COLUMN_TANJYOBI = "tanjyobi";
	public static final String COLUMN_TANJYOBI_NAME = "tanjyobi";
	public static final String COLUMN_TANJYOBIA = "tanjyobia";
	public static final String COLUMN_TANJYOBIA_NAME = "tanjyobia";
	/**
	 * The constant name is shortened, but the column and the field are both tanjyobiitu.
	 */
	public static final String COLUMN_TANJYOBII = "tanjyobiitu";
	public static final String COLUMN_TANJYOBII_NAME = "tanjyobiitu";
	public static final String COLUMN_MICROCHIP = "microchip";
	public static final String COLUMN_MICROCHIP_NAME = "microchip";
	public static final String COLUMN_MEMO = "memo";
	public static final String COLUMN_MEMO_NAME = "memo";
	public static final String COLUMN_WEIGHT = "weight";
	public static final String COLUMN_WEIGHT_NAME = "weight";
	public static final String COLUMN_HEIGHT = "height";
	public static final String COLUMN_HEIGHT_NAME = "height";
	

	//--->マスター設定

	//Pk
	private Long rowid = null;

	//ColumnNo
	private String name = null;
	private int nocode = 0;
	private String syurui = null;
	private String seibetu = null;
	private String tanjyobi = null;
	private String tanjyobia = null;
	private String tanjyobiitu = null;
	private String microchip = null;
	private String memo = null;
	private String weight = null;
	private String height = null;
	
	//--->トランザクション

	//結果数
	private int count=0;


	//コンストラクタ
	public Code(){
		ini();
	}

	//クリア
	public void ini(){

		// Clears every field except rowid, so a cleared object keeps pointing at the same row.
		this.name ="";
		// Starts at 1 rather than 0, matching getNocode, which also treats 0 as 1.
		this.nocode = 1;
		this.syurui = "";
		this.seibetu = "";
		this.tanjyobi = "";
		this.tanjyobia = "";
		this.tanjyobiitu = "";
		this.microchip = "";
		this.memo = "";
		this.weight = "";
		this.height = "";
		
		
		//--->トランザクション
		this.count = 0;
	}

	
	//pk
	public Long getRowid() {
		return rowid;
	}
	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}


	//ID項目
	public String getName() {
		if(name==null){
			name="";
		}
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public int getNocode() {
		// Zero counts as unset: setNocode(0) reads back as 1, and that 1 is stored in the field.
		// Negative and other nonzero values pass through unchanged.
		if(nocode==0){
			nocode=1;
		}
		return nocode;
	}
	public void setNocode(int nocode) {
		this.nocode = nocode;
	}

	
	public String getSyurui() {
		if(syurui==null){
			syurui="";
		}
		return syurui;
	}
	public void setSyurui(String syurui) {
		this.syurui = syurui;
	}


	public String getSeibetu() {
		if(seibetu==null){
			seibetu="";
		}
		return seibetu;
	}
	public void setSeibetu(String seibetu) {
		this.seibetu = seibetu;
	}

	public String getTanjyobi() {
		if(tanjyobi==null){
			tanjyobi="";
		}
		return tanjyobi;
	}
	public void setTanjyobi(String tanjyobi) {
		this.tanjyobi = tanjyobi;
	}

	public String getTanjyobia() {
		if(tanjyobia==null){
			tanjyobia="";
		}
		return tanjyobia;
	}
	public void setTanjyobia(String tanjyobia) {
		this.tanjyobia = tanjyobia;
	}
	
	public String getTanjyobiitu() {
		// As with the other string getters, a null is replaced by the empty string in the field
		// before it is returned.
		if(tanjyobiitu==null){
			tanjyobiitu="";
		}return tanjyobiitu;
	}
	public void setTanjyobiitu(String tanjyobiitu) {
		this.tanjyobiitu = tanjyobiitu;
	}

	public String getMicrochip() {
		if(microchip==null){
			microchip="";
		}
		return microchip;
	}
	public void setMicrochip(String microchip) {
		this.microchip = microchip;
	}

	public String getMemo() {
		if(memo==null){
			memo="";
		}
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getWeight() {
		if(weight==null){
			weight="";
		}
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	
	public String getHeight() {
		if(height==null){
			height="";
		}
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	

	public String toString(){

		// Long plus String concatenates, so rowid 3 and name abc give 3abc, and a new object with
		// a null rowid gives nullabc.
		String text = this.getRowid() + this.getName();
		return text;
	}

}
