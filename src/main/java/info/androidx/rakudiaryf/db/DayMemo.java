/*
 * Holds one daymemo row in memory. The COLUMN_ constants give the table's column names, each
 * paired with a _NAME string that matches it except for _id, hiduke and checka. Fields start as
 * empty strings after construction, and several getters turn null into an empty string on read.
 * setHiduke also splits the date text into the from year, month and day fields. toString gives
 * just the title, or title, content and date run together once setTostringLong(true) has been
 * called.
 */
package info.androidx.rakudiaryf.db;

public class DayMemo {

	public static final String TABLE_NAME = "daymemo";
	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ID_NAME = "calenid";
	
	public static final String COLUMN_IDPET = "idpet";
	public static final String COLUMN_IDPET_NAME = "idpet";
	
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_TITLE_NAME= "title";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_CONTENT_NAME = "content";
	
	public static final String COLUMN_HIDUKE = "hiduke";
	public static final String COLUMN_HIDUKE_NAME = "date";

	public static final String COLUMN_CHECK = "checka";
	public static final String COLUMN_CHECK_NAME = "check";
	
	public static final String COLUMN_MARK = "mark";
	public static final String COLUMN_MARK_NAME = "mark";
	
	public static final String COLUMN_MARK2 = "mark2";
	public static final String COLUMN_MARK2_NAME = "mark2";

	public static final String COLUMN_MARKID = "markid";
	public static final String COLUMN_MARKID_NAME = "markid";
	
	public static final String COLUMN_MARK2ID = "mark2id";
	public static final String COLUMN_MARK2ID_NAME = "mark2id";

	private Long rowid;
	private int idpet;
	
	private String title;
	private String content;
	
	private String hiduke;

	private String checka;
	private String mark;
	
	private String mark2;
	private String markid;
	private String mark2id;

	private String extetion;
	private boolean istostringLong;
	
	private int fromy;
	private int fromm;
	private int fromd;

	private int toy;
	private int tom;
	private int tod;


	public DayMemo() {
		
		rowid = null; 
		idpet = 0; 

		title = null;
		content = null;
		hiduke = null;
		checka = null;
		mark = null;
		mark2 = null;
		markid = null;
		mark2id = null;

		extetion = null;
		// Fields are first set to null, then ini replaces the strings with empty ones and zeros
		// the date parts; rowid stays null and idpet 0.
		ini();
	}

	/**
	 * Calling this later blanks the strings and all six date parts but keeps rowid, idpet and
	 * istostringLong.
	 */
	public void ini()
	{
		title = ""; 
		content = ""; 
		hiduke = ""; 
		checka = ""; 
		mark = ""; 
		mark2 = ""; 
		markid = ""; 
		mark2id = ""; 

		extetion = ""; 
		
		fromy = 0; 
		fromm = 0;  
		fromd = 0;  

		toy = 0; 
		tom = 0; 
		tod = 0; 
	
	}
	
	public void setTostringLong(boolean info)
	{
		this.istostringLong = info;
	}
	public Long getRowid() {
		return rowid;
	}

	public void setRowid(Long rowid) {
		
		this.rowid = rowid;
	}

	/**
	 * A stored 0 is replaced by 1 and kept, so a new memo reads as idpet 1 from the first call on.
	 */
	public Integer getIdpet() {
		if (idpet == 0)
		{
			idpet = 1;
		}
		return idpet;
	}

	/**
	 * idpet is a primitive, so passing null unboxes and throws NullPointerException.
	 */
	public void setIdpet(Integer idpet) {
		this.idpet = idpet;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() 
	{
		if (content == null)
		{
			content = "";
		}
		return content;
	}

	public void setContent(String content) {
		
		this.content = content;
	}

	public String getHiduke() {
		if (hiduke == null)
		{
			hiduke= "";
		}

		return hiduke;
	}

	public void setHiduke(String hiduke) {
		this.hiduke = hiduke;
		// hiduke must not be null, since length() would throw. Above 8 characters, the text is
		// read as year at 0–3, month at 5–6 and day at 8–9, skipping the characters at 4 and 7; a
		// 10-character value of that shape sets fromy, fromm and fromd. A 9-character value throws
		// on substring(8,10), and non-digits throw NumberFormatException. Values of 8 or fewer
		// characters leave the from parts unchanged. toy, tom and tod are never set here.
		if (hiduke.length() > 8 )
		{
			this.fromy = Integer.parseInt(hiduke.substring(0,4));
			this.fromm = Integer.parseInt(hiduke.substring(5,7));

			this.fromd = Integer.parseInt(hiduke.substring(8,10));
		}
		
	}


	/**
	 * Unlike the mark getters, this returns null as stored.
	 */
	public String getChecka() {
		return this.checka;
	}

	public void setChecka(String value) {
		this.checka = value;
	}

	public String getMark() 
	{
		if (mark== null)
		{
			mark= "";
		}

		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getMark2() {
		if (mark2 == null)
		{
			mark2 = "";
		}

		return mark2;
	}

	public void setMark2(String mark2) {
		this.mark2 = mark2;
	}

	public String getMarkid() {
		if (markid == null)
		{
			markid = "";
		}

		return markid;
	}

	public void setMarkid(String markid) {
		this.markid = markid;
	}

	public String getMark2id() {
		if (mark2id == null)
		{
			mark2id = "";
		}

		return mark2id;
	}

	public void setMark2id(String mark2id) {
		this.mark2id = mark2id;
	}
	
	public String getExtetion()
	{
		return this.extetion;
	}


	public void setExtetion(String value)
	{
		this.extetion = value;
	}
	
	public int getFromy() {
		return fromy;
	}

	public void setFromy(int fromy) {
		this.fromy = fromy;
	}

	public int getFromm() {
		return fromm;
	}

	public void setFromm(int fromm) {
		this.fromm = fromm;
	}


	public int getFromd() {
		return fromd;
	}


	public void setFromd(int fromd) {
		this.fromd = fromd;
	}
	
	public int getToy() {
		return toy;
	}

	public void setToy(int toy) {
		this.toy= toy;
	}

	public int getTom() {
		return tom;
	}

	public void setTom(int tom) {
		this.tom = tom;
	}


	public int getTod() {
		return tod;
	}


	public void setTod(int tod) {
		this.tod = tod;
	}
	
	@Override
	public String toString() 
	{
		StringBuilder sb = new StringBuilder();

		// getTitle can return null, which StringBuilder appends as the text null, while content
		// and date are null-safe; the parts are joined with no separator.
		if (this.istostringLong)
		{
			sb.append(getTitle());
			sb.append(getContent());
			sb.append(getHiduke());
		}
		else
		{
			sb.append(getTitle());
		}

		return sb.toString();
	}
}
