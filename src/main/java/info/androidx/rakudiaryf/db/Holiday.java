/*
 * Holds one holiday row: a row id plus locale, content and hiduke text, along with column-name
 * constants that HolidayDao uses to build its queries. The constructor calls ini, so the three
 * text fields start empty and rowid stays null until the row is stored or read.
 */
package info.androidx.rakudiaryf.db;

import java.io.Serializable;

public class Holiday implements Serializable {

	public static final String TABLE_NAME = "holiday";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_LOCALE = "locale";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_HIDUKE = "hiduke";

	/**
	 * Alternate names for the same fields; COLUMN_ID_NAME and COLUMN_HIDUKE_NAME differ from the
	 * table column names above.
	 */
	public static final String COLUMN_ID_NAME = "calenid";
	public static final String COLUMN_LOCALE_NAME = "locale";
	public static final String COLUMN_CONTENT_NAME = "content";
	public static final String COLUMN_HIDUKE_NAME = "date";

	// Fields
	private Long rowid = null;

	private String locale = null;
	private String content = null;
	private String hiduke = null;

	public Holiday() {
		ini();
	}

	/**
	 * Resets the three text fields to empty and leaves rowid untouched, so calling it on a loaded
	 * object keeps that object's identity.
	 */
	public void ini() {

		locale = "";
		
		content = "";
		hiduke = "";
	}

	public Long getRowid() {
		return rowid;
	}

	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * Replaces a stored null with an empty string and keeps it, so setValue never writes null
	 * content; getLocale has no such guard.
	 */
	public String getContent() {

		if (content == null) {
			content = "";
		}
		return content;
	}

	public void setContent(String content) {

		this.content = content;
	}

	/**
	 * Applies the same null-to-empty rule as getContent.
	 */
	public String getHiduke() {

		if (hiduke == null) {
			hiduke = "";
		}

		return hiduke;
	}

	public void setHiduke(String hiduke) {
		this.hiduke = hiduke;
	}

	/**
	 * Joins the fields without separators: locale en, content Holiday and hiduke x give
	 * enHolidayx.
	 */
	@Override
	public String toString() {
		return getLocale() + getContent() + getHiduke();
	}

}
